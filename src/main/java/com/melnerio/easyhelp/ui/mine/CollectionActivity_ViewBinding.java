/*
 * Binds the activity's top bar, indicator and pager fields from a view tree, and clears them again
 * on unbind. The one-argument constructor uses the window's decor view as that tree.
 */
package com.melnerio.easyhelp.ui.mine;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class CollectionActivity_ViewBinding implements Unbinder {
  private CollectionActivity target;

  public CollectionActivity_ViewBinding(CollectionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public CollectionActivity_ViewBinding(CollectionActivity target, View source) {
    this.target = target;

    // Each lookup is required, so a missing id or a view of another type fails at bind time with
    // the field name in the message.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.inforIndicator = Utils.findRequiredViewAsType(source, R.id.infor_indicator, "field 'inforIndicator'", ScrollIndicatorView.class);
    target.inforViewPager = Utils.findRequiredViewAsType(source, R.id.infor_viewPager, "field 'inforViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    CollectionActivity target = this.target;
    // A second call to unbind throws, because target was already set to null by the first.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.inforIndicator = null;
    target.inforViewPager = null;
  }
}
