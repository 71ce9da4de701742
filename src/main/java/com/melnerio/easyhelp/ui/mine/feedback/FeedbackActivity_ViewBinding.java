/*
 * Wires FeedbackActivity's views and its submit click, and undoes that on unbind. The constructor
 * looks up each required view in the given root and stores it straight into the activity's fields.
 * The submit view also gets a click listener that calls back into the activity. unbind() clears
 * those fields and the listener, and may run only once.
 */
package com.melnerio.easyhelp.ui.mine.feedback;

import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

/**
 * Butter Knife binding for FeedbackActivity. The submit button calls onViewClicked().
 */
public class FeedbackActivity_ViewBinding implements Unbinder {
  private FeedbackActivity target;

  private View tvSubmitView;

  public FeedbackActivity_ViewBinding(FeedbackActivity target) {
    // With no root given, the search starts at the window's decor view, so the activity's content
    // must already be set.
    this(target, target.getWindow().getDecorView());
  }

  public FeedbackActivity_ViewBinding(final FeedbackActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.recyclerType = Utils.findRequiredViewAsType(source, R.id.recycler_type, "field 'recyclerType'", RecyclerView.class);
    target.rcPic = Utils.findRequiredViewAsType(source, R.id.rc_pic, "field 'rcPic'", RecyclerView.class);
    target.editContact = Utils.findRequiredViewAsType(source, R.id.edit_contact, "field 'editContact'", EditText.class);
    target.editContent = Utils.findRequiredViewAsType(source, R.id.edit_content, "field 'editContent'", EditText.class);
    // Fetched as a plain View first, because it serves both the tvSubmit field and the click
    // listener.
    View view = Utils.findRequiredView(source, R.id.tv_submit, "field 'tvSubmit' and method 'onViewClicked'");
    target.tvSubmit = Utils.castView(view, R.id.tv_submit, "field 'tvSubmit'", TextView.class);
    // Kept so unbind() can remove the listener from this same view.
    tvSubmitView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked();
      }
    });
  }

  @Override
  public void unbind() {
    FeedbackActivity target = this.target;
    // A second unbind() throws here, because the first one cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.recyclerType = null;
    target.rcPic = null;
    target.editContact = null;
    target.editContent = null;
    target.tvSubmit = null;

    // Removing the listener drops the listener's reference to the activity.
    tvSubmitView.setOnClickListener(null);
    tvSubmitView = null;
  }
}
