/*
 * Binds MainActivity's page pager and bottom tab bar to their views and clears them again. The
 * one-argument constructor searches the window's decor view, and unbind may run only once: a
 * second call throws.
 */
package com.melnerio.easyhelp;

import android.view.View;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.view.NoTouchViewPager;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

/**
 * Butter Knife binding for MainActivity: the page pager and the bottom tab bar.
 */
public class MainActivity_ViewBinding implements Unbinder {
  private MainActivity target;

  public MainActivity_ViewBinding(MainActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public MainActivity_ViewBinding(MainActivity target, View source) {
    this.target = target;

    // Fails at once when the layout has no view with this id or the view is of another type,
    // rather than leaving the field null.
    target.viewPager = Utils.findRequiredViewAsType(source, R.id.viewPager, "field 'viewPager'", NoTouchViewPager.class);
    target.tab = Utils.findRequiredViewAsType(source, R.id.tab, "field 'tab'", PageNavigationView.class);
  }

  @Override
  public void unbind() {
    MainActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.viewPager = null;
    target.tab = null;
  }
}
