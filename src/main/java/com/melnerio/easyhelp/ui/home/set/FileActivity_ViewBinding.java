/*
 * Binds FileActivity's top bar, tab indicator and view pager to its fields, and nulls them on
 * unbind(). The one-argument constructor searches the window's decor view, so it must run after
 * the layout is set. Each lookup throws when its id is missing or the view has another class, and
 * a second unbind() throws because target is already null.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;

import androidx.viewpager.widget.ViewPager;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FileActivity_ViewBinding implements Unbinder {
  private FileActivity target;

  public FileActivity_ViewBinding(FileActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FileActivity_ViewBinding(FileActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.fileIndicator = Utils.findRequiredViewAsType(source, R.id.file_indicator, "field 'fileIndicator'", ScrollIndicatorView.class);
    target.fileViewPager = Utils.findRequiredViewAsType(source, R.id.file_viewPager, "field 'fileViewPager'", ViewPager.class);
  }

  @Override
  public void unbind() {
    FileActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.fileIndicator = null;
    target.fileViewPager = null;
  }
}
