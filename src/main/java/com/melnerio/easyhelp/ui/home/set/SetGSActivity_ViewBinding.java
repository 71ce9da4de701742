/*
 * Connects a SetGSActivity to its layout by finding the top bar and the collision and parking
 * RecyclerViews by id and assigning them to the activity's fields. A required id that is missing
 * makes the lookup throw, with the quoted field name in the message.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetGSActivity_ViewBinding implements Unbinder {
  private SetGSActivity target;

  /**
   * Binds against the window's decor view, so the content view must already be set.
   */
  public SetGSActivity_ViewBinding(SetGSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetGSActivity_ViewBinding(SetGSActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.recyclerCollision = Utils.findRequiredViewAsType(source, R.id.recycler_collision, "field 'recyclerCollision'", RecyclerView.class);
    target.recyclerParking = Utils.findRequiredViewAsType(source, R.id.recycler_parking, "field 'recyclerParking'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetGSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.recyclerCollision = null;
    target.recyclerParking = null;
  }
}
