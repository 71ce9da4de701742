/*
 * Binds the detail screen's views to fields of DetailActivity and sends clicks on three of them to
 * its onViewClicked method, and unbind undoes all of this. The constructor looks up each view by
 * id inside the source view, and the lookup fails if a view is missing or has the wrong type. The
 * three clickable views are also kept in fields of this class, so unbind can detach their
 * listeners after it clears the activity's fields. unbind can run only once.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.qmuiteam.qmui.widget.webview.QMUIWebView;

public class DetailActivity_ViewBinding implements Unbinder {
  private DetailActivity target;

  private View view7f0902a2;

  private View view7f0901f8;

  private View view7f0902d8;

  public DetailActivity_ViewBinding(DetailActivity target) {
    // This form searches the whole activity window, so the activity's content view must already be
    // set when it runs.
    this(target, target.getWindow().getDecorView());
  }

  public DetailActivity_ViewBinding(final DetailActivity target, View source) {
    this.target = target;

    View view;
    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.tvDetailTitle = Utils.findRequiredViewAsType(source, R.id.tv_detail_title, "field 'tvDetailTitle'", TextView.class);
    target.tvDetailTime = Utils.findRequiredViewAsType(source, R.id.tv_detail_time, "field 'tvDetailTime'", TextView.class);
    // The view is found first and cast afterwards, because the same reference also gets the click
    // listener. DebouncingOnClickListener drops rapid repeat taps.
    view = Utils.findRequiredView(source, R.id.tv_detail_collect, "field 'tvDetailCollect' and method 'onViewClicked'");
    target.tvDetailCollect = Utils.castView(view, R.id.tv_detail_collect, "field 'tvDetailCollect'", TextView.class);
    // This field is the only way unbind can still reach the view after the target's field is set
    // to null.
    view7f0902a2 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.webView = Utils.findRequiredViewAsType(source, R.id.web_view, "field 'webView'", QMUIWebView.class);
    target.linearCollect = Utils.findRequiredViewAsType(source, R.id.linear_collect, "field 'linearCollect'", LinearLayout.class);
    target.relativeTimeC = Utils.findRequiredViewAsType(source, R.id.relative_time_c, "field 'relativeTimeC'", RelativeLayout.class);
    // All three clickable views call the same onViewClicked method, so that method has to tell
    // them apart by the id of the view it receives.
    view = Utils.findRequiredView(source, R.id.relative_collect, "field 'relativeCollect' and method 'onViewClicked'");
    target.relativeCollect = Utils.castView(view, R.id.relative_collect, "field 'relativeCollect'", RelativeLayout.class);
    view7f0901f8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_query, "field 'tvQuery' and method 'onViewClicked'");
    target.tvQuery = Utils.castView(view, R.id.tv_query, "field 'tvQuery'", TextView.class);
    view7f0902d8 = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvCollect = Utils.findRequiredViewAsType(source, R.id.tv_collect, "field 'tvCollect'", TextView.class);
  }

  @Override
  public void unbind() {
    DetailActivity target = this.target;
    // target is set to null before any other work, so a second call to unbind fails here instead
    // of working on fields that are already cleared.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.tvDetailTitle = null;
    target.tvDetailTime = null;
    target.tvDetailCollect = null;
    target.webView = null;
    target.linearCollect = null;
    target.relativeTimeC = null;
    target.relativeCollect = null;
    target.tvQuery = null;
    target.tvCollect = null;

    // Removing the listeners stops the views from keeping the activity alive through the anonymous
    // listener classes.
    view7f0902a2.setOnClickListener(null);
    view7f0902a2 = null;
    view7f0901f8.setOnClickListener(null);
    view7f0901f8 = null;
    view7f0902d8.setOnClickListener(null);
    view7f0902d8 = null;
  }
}
