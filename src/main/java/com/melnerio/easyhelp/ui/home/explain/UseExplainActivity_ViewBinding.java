/*
 * Binds the usage explanation screen's top bar to the activity's field and nulls it on unbind().
 * The one-argument constructor searches the window's decor view, so the layout must be set first.
 * A missing id throws while binding, and a second unbind() throws.
 */
package com.melnerio.easyhelp.ui.home.explain;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class UseExplainActivity_ViewBinding implements Unbinder {
  private UseExplainActivity target;

  public UseExplainActivity_ViewBinding(UseExplainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public UseExplainActivity_ViewBinding(UseExplainActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    UseExplainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
