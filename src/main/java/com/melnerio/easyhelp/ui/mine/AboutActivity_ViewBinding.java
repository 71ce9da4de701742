/*
 * Assigns AboutActivity's top bar and version text, searching either a given view or the window's
 * decor view. unbind nulls both fields and forgets the target, so calling it again throws.
 */
package com.melnerio.easyhelp.ui.mine;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Butter Knife binding for AboutActivity: the top bar and the version text.
 */
public class AboutActivity_ViewBinding implements Unbinder {
  private AboutActivity target;

  public AboutActivity_ViewBinding(AboutActivity target) {
    // The decor view only holds these ids once the activity's layout has been set.
    this(target, target.getWindow().getDecorView());
  }

  public AboutActivity_ViewBinding(AboutActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.tvVersion = Utils.findRequiredViewAsType(source, R.id.tv_version, "field 'tvVersion'", TextView.class);
  }

  @Override
  public void unbind() {
    AboutActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvVersion = null;
  }
}
