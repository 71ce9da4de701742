/*
 * Connects MineFragment's annotated fields to views in an inflated layout and routes the six rows'
 * clicks to onViewClicked. unbind undoes all of it. The constructor looks up each ID in source and
 * fails if the view is absent or of the wrong type. It keeps its own reference to each clickable
 * view so unbind can still remove the listeners after the fragment's fields are nulled. unbind may
 * succeed only once.
 */
package com.melnerio.easyhelp.ui.mine;

import android.view.View;
import android.widget.RelativeLayout;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class MineFragment_ViewBinding implements Unbinder {
  /**
   * Set by the constructor and cleared by unbind; null means the binding has been released.
   */
  private MineFragment target;

  /**
   * The row views are held here, not read back from the fragment. unbind nulls the fragment's
   * fields first and still needs these to detach listeners.
   */
  private View relativeCollectView;

  private View relativeFeedbackView;

  private View relativeAboutView;

  private View relativePrivacyView;

  private View relativeAgreeView;

  private View relativeQueryView;

  public MineFragment_ViewBinding(final MineFragment target, View source) {
    this.target = target;

    // Throws if the ID is missing or the view is not a QMUITopBarLayout. The quoted text names the
    // field in that error.
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // The view is looked up once, cast into the field and reused as the click source, so the field
    // and the listener share one object.
    view = Utils.findRequiredView(source, R.id.relative_collect, "field 'relativeCollect' and method 'onViewClicked'");
    target.relativeCollect = Utils.castView(view, R.id.relative_collect, "field 'relativeCollect'", RelativeLayout.class);
    relativeCollectView = view;
    // ButterKnife's DebouncingOnClickListener ignores a click that arrives before the previous one
    // has been handled, so a fast double tap starts one activity. doClick passes the tapped view,
    // whose ID onViewClicked switches on.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_feedback, "field 'relativeFeedback' and method 'onViewClicked'");
    target.relativeFeedback = Utils.castView(view, R.id.relative_feedback, "field 'relativeFeedback'", RelativeLayout.class);
    relativeFeedbackView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_about, "field 'relativeAbout' and method 'onViewClicked'");
    target.relativeAbout = Utils.castView(view, R.id.relative_about, "field 'relativeAbout'", RelativeLayout.class);
    relativeAboutView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_privacy, "field 'relativePrivacy' and method 'onViewClicked'");
    target.relativePrivacy = Utils.castView(view, R.id.relative_privacy, "field 'relativePrivacy'", RelativeLayout.class);
    relativePrivacyView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_agree, "field 'relativeAgree' and method 'onViewClicked'");
    target.relativeAgree = Utils.castView(view, R.id.relative_agree, "field 'relativeAgree'", RelativeLayout.class);
    relativeAgreeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_query, "field 'relativeQuery' and method 'onViewClicked'");
    target.relativeQuery = Utils.castView(view, R.id.relative_query, "field 'relativeQuery'", RelativeLayout.class);
    relativeQueryView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
  }

  @Override
  public void unbind() {
    MineFragment target = this.target;
    // A second call fails here, before it can reach view fields that were already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Nulling target before the rest of the cleanup means any later call hits the check above.
    this.target = null;

    // Releases the fragment's references to this layout's views.
    target.topBar = null;
    target.relativeCollect = null;
    target.relativeFeedback = null;
    target.relativeAbout = null;
    target.relativePrivacy = null;
    target.relativeAgree = null;
    target.relativeQuery = null;

    // Removing each listener drops the anonymous class, which captured target, so the view no
    // longer reaches the fragment.
    relativeCollectView.setOnClickListener(null);
    relativeCollectView = null;
    relativeFeedbackView.setOnClickListener(null);
    relativeFeedbackView = null;
    relativeAboutView.setOnClickListener(null);
    relativeAboutView = null;
    relativePrivacyView.setOnClickListener(null);
    relativePrivacyView = null;
    relativeAgreeView.setOnClickListener(null);
    relativeAgreeView = null;
    relativeQueryView.setOnClickListener(null);
    relativeQueryView = null;
  }
}
