/*
 * Binds LoginActivity's annotated fields to views looked up under a root view and routes clicks on
 * four of them to onViewClicked. The one-argument constructor uses the window's decor view as that
 * root. Each lookup throws when the id is missing or the view has the wrong type, naming the field
 * and method in its message. unbind releases everything once; a second call throws
 * IllegalStateException.
 */
package com.melnerio.easyhelp.ui;

import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class LoginActivity_ViewBinding implements Unbinder {
  private LoginActivity target;

  /**
   * Kept so unbind can detach the click listeners after the activity's fields have been cleared.
   */
  private View submitView;
  private View loginUserView;
  private View loginPrivacyView;
  private View loginSeleView;

  public LoginActivity_ViewBinding(LoginActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public LoginActivity_ViewBinding(final LoginActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    View submitView = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(submitView, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    this.submitView = submitView;
    // DebouncingOnClickListener drops rapid repeat clicks before calling doClick, which passes the
    // clicked view so onViewClicked can switch on its id.
    submitView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View loginUserView = Utils.findRequiredView(source, R.id.tv_login_user, "field 'tvLoginUser' and method 'onViewClicked'");
    target.tvLoginUser = Utils.castView(loginUserView, R.id.tv_login_user, "field 'tvLoginUser'", TextView.class);
    this.loginUserView = loginUserView;
    loginUserView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View loginPrivacyView = Utils.findRequiredView(source, R.id.tv_login_privacy, "field 'tvLoginPrivacy' and method 'onViewClicked'");
    target.tvLoginPrivacy = Utils.castView(loginPrivacyView, R.id.tv_login_privacy, "field 'tvLoginPrivacy'", TextView.class);
    this.loginPrivacyView = loginPrivacyView;
    loginPrivacyView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    View loginSeleView = Utils.findRequiredView(source, R.id.tv_login_sele, "field 'tvLoginSele' and method 'onViewClicked'");
    target.tvLoginSele = Utils.castView(loginSeleView, R.id.tv_login_sele, "field 'tvLoginSele'", TextView.class);
    this.loginSeleView = loginSeleView;
    loginSeleView.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    LoginActivity target = this.target;
    // Clearing target first makes any later call fail here instead of touching views already set
    // to null.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvSubmit = null;
    target.tvLoginUser = null;
    target.tvLoginPrivacy = null;
    target.tvLoginSele = null;

    // Removing the listeners drops the references to the activity that the views hold through
    // them.
    submitView.setOnClickListener(null);
    submitView = null;
    loginUserView.setOnClickListener(null);
    loginUserView = null;
    loginPrivacyView.setOnClickListener(null);
    loginPrivacyView = null;
    loginSeleView.setOnClickListener(null);
    loginSeleView = null;
  }
}
