/*
 * Finds SetRLSActivity's top bar and RecyclerView under a root View and assigns them to the
 * activity's fields; each lookup throws if the id is missing or the view has another type. The
 * one-argument constructor uses the window's decor view, and unbind clears both fields and throws
 * when called twice.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetRLSActivity_ViewBinding implements Unbinder {
  private SetRLSActivity target;

  public SetRLSActivity_ViewBinding(SetRLSActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetRLSActivity_ViewBinding(SetRLSActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.recyclerRls = Utils.findRequiredViewAsType(source, R.id.recycler_rls, "field 'recyclerRls'", RecyclerView.class);
  }

  @Override
  public void unbind() {
    SetRLSActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.recyclerRls = null;
  }
}
