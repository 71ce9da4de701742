/*
 * Assigns the fragment's top bar, refresh layout, pager, indicator, container and banner from its
 * root view by id, casting each to the declared type. unbind drops the stored target and nulls
 * every one of those fields. A second call throws IllegalStateException.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import android.view.View;
import android.widget.LinearLayout;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.youth.banner.Banner;

/**
 * Butter Knife binding for InforFragment. All six views are required.
 */
public class InforFragment_ViewBinding implements Unbinder {
  private InforFragment target;

  public InforFragment_ViewBinding(InforFragment target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.refreshLayout = Utils.findRequiredViewAsType(source, R.id.refreshLayout, "field 'refreshLayout'", SmartRefreshLayout.class);
    target.inforViewPager = Utils.findRequiredViewAsType(source, R.id.infor_viewPager, "field 'inforViewPager'", ViewPager.class);
    // The view at infor_indicator must be a ScrollIndicatorView, or the cast check fails here.
    target.inforIndicator = Utils.findRequiredViewAsType(source, R.id.infor_indicator, "field 'inforIndicator'", ScrollIndicatorView.class);
    target.Linear = Utils.findRequiredViewAsType(source, R.id.Linear, "field 'Linear'", LinearLayout.class);
    target.banner = Utils.findRequiredViewAsType(source, R.id.banner, "field 'banner'", Banner.class);
  }

  @Override
  public void unbind() {
    InforFragment target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // The target is cleared before the fields, so a repeat unbind never nulls them again.
    this.target = null;

    target.topBar = null;
    target.refreshLayout = null;
    target.inforViewPager = null;
    target.inforIndicator = null;
    target.Linear = null;
    target.banner = null;
  }
}
