/*
 * Looks up the activity's top bar and two version text views by resource id in the given root
 * view, or in the window's decor view when only the activity is passed, and stores them on the
 * activity; unbind clears those fields and the held target.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetVersionActivity_ViewBinding implements Unbinder {
  private SetVersionActivity target;

  public SetVersionActivity_ViewBinding(SetVersionActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetVersionActivity_ViewBinding(SetVersionActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.tvVersionNum = Utils.findRequiredViewAsType(source, R.id.tv_version_num, "field 'tvVersionNum'", TextView.class);
    target.tvVersionDate = Utils.findRequiredViewAsType(source, R.id.tv_version_date, "field 'tvVersionDate'", TextView.class);
  }

  @Override
  public void unbind() {
    SetVersionActivity target = this.target;
    // A second unbind finds target null and throws, so the bindings can be cleared only once.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvVersionNum = null;
    target.tvVersionDate = null;
  }
}
