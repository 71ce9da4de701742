/*
 * Looks up top_bar, in the given view or in the activity's decor view, and assigns it to
 * AromaActivity.topBar as a QMUITopBarLayout.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Binds AromaActivity's single topBar field. unbind() clears it and throws if called a second
 * time.
 */
public class AromaActivity_ViewBinding implements Unbinder {
  private AromaActivity target;

  public AromaActivity_ViewBinding(AromaActivity target) {
    // The decor-view form needs the activity's content view to be set already.
    this(target, target.getWindow().getDecorView());
  }

  public AromaActivity_ViewBinding(AromaActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
  }

  @Override
  public void unbind() {
    AromaActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling the target first is what makes a repeat unbind hit the check above.
    this.target = null;

    target.topBar = null;
  }
}
