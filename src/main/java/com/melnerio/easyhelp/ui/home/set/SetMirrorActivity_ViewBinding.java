/*
 * Connects SetMirrorActivity's annotated fields and click method to the views under a root View,
 * using ButterKnife's Utils and Unbinder. The constructor looks up each id and fails with an
 * exception naming the field when a required view is missing or of the wrong type. It wires each
 * of the eight clickable rows to target.onViewClicked through a DebouncingOnClickListener and
 * keeps those rows in its own fields. unbind later uses them to remove the listeners, then nulls
 * every bound field; it may run once per binding.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.view.CustomSwitch;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class SetMirrorActivity_ViewBinding implements Unbinder {
  /**
   * Held only until unbind; a null here marks the binding as already cleared.
   */
  private SetMirrorActivity target;

  /**
   * Row views kept only so unbind can detach their click listeners; they are the same objects
   * assigned to the target's row fields.
   */
  private View relativeWifiView;
  private View relativeLengthView;
  private View relativeModelsView;
  private View relativeAheadView;
  private View relativeAfterView;
  private View relativeSensiView;
  private View relativeAdvanView;
  private View relativeClearView;

  /**
   * Uses the window's decor view as the root, so the activity's content view must already be set
   * or every lookup fails.
   */
  public SetMirrorActivity_ViewBinding(SetMirrorActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  public SetMirrorActivity_ViewBinding(final SetMirrorActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    target.switchLock = Utils.findRequiredViewAsType(source, R.id.switch_lock, "field 'switchLock'", CustomSwitch.class);
    View view;
    // Each clickable row is found once, cast to RelativeLayout and given a listener. The
    // description names both the field and the method, so a lookup error says which binding needed
    // the view.
    view = Utils.findRequiredView(source, R.id.relative_wifi, "field 'relativeWifi' and method 'onViewClicked'");
    target.relativeWifi = Utils.castView(view, R.id.relative_wifi, "field 'relativeWifi'", RelativeLayout.class);
    relativeWifiView = view;
    // The debouncing listener drops repeat clicks that arrive before the main thread re-enables
    // it, so a quick double tap reaches onViewClicked once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views without a click handler use findRequiredViewAsType, which does the lookup and the type
    // check in one call.
    target.tvLength = Utils.findRequiredViewAsType(source, R.id.tv_length, "field 'tvLength'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_length, "field 'relativeLength' and method 'onViewClicked'");
    target.relativeLength = Utils.castView(view, R.id.relative_length, "field 'relativeLength'", RelativeLayout.class);
    relativeLengthView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_models, "field 'relativeModels' and method 'onViewClicked'");
    target.relativeModels = Utils.castView(view, R.id.relative_models, "field 'relativeModels'", RelativeLayout.class);
    relativeModelsView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAhead = Utils.findRequiredViewAsType(source, R.id.tv_ahead, "field 'tvAhead'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_ahead, "field 'relativeAhead' and method 'onViewClicked'");
    target.relativeAhead = Utils.castView(view, R.id.relative_ahead, "field 'relativeAhead'", RelativeLayout.class);
    relativeAheadView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvAfter = Utils.findRequiredViewAsType(source, R.id.tv_after, "field 'tvAfter'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_after, "field 'relativeAfter' and method 'onViewClicked'");
    target.relativeAfter = Utils.castView(view, R.id.relative_after, "field 'relativeAfter'", RelativeLayout.class);
    relativeAfterView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvSensi = Utils.findRequiredViewAsType(source, R.id.tv_sensi, "field 'tvSensi'", TextView.class);
    view = Utils.findRequiredView(source, R.id.relative_sensi, "field 'relativeSensi' and method 'onViewClicked'");
    target.relativeSensi = Utils.castView(view, R.id.relative_sensi, "field 'relativeSensi'", RelativeLayout.class);
    relativeSensiView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.switchSense = Utils.findRequiredViewAsType(source, R.id.switch_sense, "field 'switchSense'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.relative_advan, "field 'relativeAdvan' and method 'onViewClicked'");
    target.relativeAdvan = Utils.castView(view, R.id.relative_advan, "field 'relativeAdvan'", RelativeLayout.class);
    relativeAdvanView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_clear, "field 'relativeClear' and method 'onViewClicked'");
    target.relativeClear = Utils.castView(view, R.id.relative_clear, "field 'relativeClear'", RelativeLayout.class);
    relativeClearView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvModel = Utils.findRequiredViewAsType(source, R.id.tv_model, "field 'tvModel'", TextView.class);
  }

  @Override
  public void unbind() {
    SetMirrorActivity target = this.target;
    // Because target is nulled on the first call, a second unbind throws here instead of clearing
    // fields twice.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling the activity's fields drops its references to the views once the binding is
    // released.
    target.topBar = null;
    target.switchLock = null;
    target.relativeWifi = null;
    target.tvLength = null;
    target.relativeLength = null;
    target.relativeModels = null;
    target.tvAhead = null;
    target.relativeAhead = null;
    target.tvAfter = null;
    target.relativeAfter = null;
    target.tvSensi = null;
    target.relativeSensi = null;
    target.switchSense = null;
    target.relativeAdvan = null;
    target.relativeClear = null;
    target.tvModel = null;

    // Listeners are removed before the references are dropped, so the row views no longer call
    // back into the activity.
    relativeWifiView.setOnClickListener(null);
    relativeWifiView = null;
    relativeLengthView.setOnClickListener(null);
    relativeLengthView = null;
    relativeModelsView.setOnClickListener(null);
    relativeModelsView = null;
    relativeAheadView.setOnClickListener(null);
    relativeAheadView = null;
    relativeAfterView.setOnClickListener(null);
    relativeAfterView = null;
    relativeSensiView.setOnClickListener(null);
    relativeSensiView = null;
    relativeAdvanView.setOnClickListener(null);
    relativeAdvanView = null;
    relativeClearView.setOnClickListener(null);
    relativeClearView = null;
  }
}
