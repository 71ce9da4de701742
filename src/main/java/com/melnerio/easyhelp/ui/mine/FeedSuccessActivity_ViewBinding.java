/*
 * Binds the activity's single top bar field from a view tree, by default the window's decor view,
 * and sets it to null on unbind.
 */
package com.melnerio.easyhelp.ui.mine;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class FeedSuccessActivity_ViewBinding implements Unbinder {
  private FeedSuccessActivity target;

  public FeedSuccessActivity_ViewBinding(FeedSuccessActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public FeedSuccessActivity_ViewBinding(FeedSuccessActivity target, View source) {
    this.target = target;

    // This is a required lookup, so a missing top_bar id or a view of the wrong type fails at bind
    // time.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    FeedSuccessActivity target = this.target;
    // Calling unbind twice throws, since the first call clears target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
  }
}
