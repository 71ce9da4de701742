/*
 * Binds the air quality screen's top bar and nested scroll view to the activity's fields, and
 * nulls both on unbind(). It searches the window's decor view unless another root is passed in. A
 * missing or mistyped id throws while binding, and a second unbind() throws because target is
 * already null.
 */
package com.melnerio.easyhelp.ui.home.explain;

import android.view.View;

import androidx.core.widget.NestedScrollView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class AirQualityActivity_ViewBinding implements Unbinder {
  private AirQualityActivity target;

  public AirQualityActivity_ViewBinding(AirQualityActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public AirQualityActivity_ViewBinding(AirQualityActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.nestedScroll = Utils.findRequiredViewAsType(source, R.id.nested_scroll, "field 'nestedScroll'", NestedScrollView.class);
  }

  @Override
  public void unbind() {
    AirQualityActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.nestedScroll = null;
  }
}
