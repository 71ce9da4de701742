/*
 * Finds the activity's top bar, ten RelativeLayout rows, two custom switches, five texts and a
 * divider view, searching either the activity's window or a supplied root view, and stores each
 * one in a field of the activity. Eight of the rows forward clicks to the activity's single
 * onViewClicked method, while the record and prompt rows and both switches get no listener here.
 * unbind nulls all nineteen fields, then removes the eight listeners, and throws if the binding
 * was already cleared.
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

public class SetActivity_ViewBinding implements Unbinder {
  private SetActivity target;

  /**
   * One saved reference per clickable row, eight in all, each kept only so unbind can clear that
   * row's listener.
   */
  private View relativeRatioView;

  private View relativeLongView;

  private View relativeSensorView;

  private View relativeSsidView;

  private View relativeVersionView;

  private View relativeAdvanView;

  private View relativeClearView;

  private View relativeVolumeView;

  public SetActivity_ViewBinding(SetActivity target) {
    // Searching the decor view means the content layout must already be set; otherwise the first
    // lookup, top_bar, throws.
    this(target, target.getWindow().getDecorView());
  }

  /**
   * target is final so the anonymous listeners below can call it. They capture the activity
   * itself, not this binding's field, so nulling the field in unbind does not stop them; only
   * removing the listeners does.
   */
  public SetActivity_ViewBinding(final SetActivity target, View source) {
    this.target = target;

    target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
    View view;
    // Each clickable row is found untyped first, so the same view can be cast into the activity's
    // field and also kept for its listener. The description names both the field and the method,
    // so a failed lookup says which binding broke.
    view = Utils.findRequiredView(source, R.id.relative_ratio, "field 'relativeRatio' and method 'onViewClicked'");
    target.relativeRatio = Utils.castView(view, R.id.relative_ratio, "field 'relativeRatio'", RelativeLayout.class);
    relativeRatioView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        // Every row calls the same onViewClicked with the clicked view, so the activity must
        // switch on its id. The debouncing listener drops a second click that comes before the
        // first one finishes.
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_long, "field 'relativeLong' and method 'onViewClicked'");
    target.relativeLong = Utils.castView(view, R.id.relative_long, "field 'relativeLong'", RelativeLayout.class);
    relativeLongView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_sensor, "field 'relativeSensor' and method 'onViewClicked'");
    target.relativeSensor = Utils.castView(view, R.id.relative_sensor, "field 'relativeSensor'", RelativeLayout.class);
    relativeSensorView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // The switches are bound without listeners, so any reaction to toggling them has to be set up
    // by the activity itself.
    target.switchRecord = Utils.findRequiredViewAsType(source, R.id.switch_record, "field 'switchRecord'", CustomSwitch.class);
    view = Utils.findRequiredView(source, R.id.relative_ssid, "field 'relativeSsid' and method 'onViewClicked'");
    target.relativeSsid = Utils.castView(view, R.id.relative_ssid, "field 'relativeSsid'", RelativeLayout.class);
    relativeSsidView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.relative_version, "field 'relativeVersion' and method 'onViewClicked'");
    target.relativeVersion = Utils.castView(view, R.id.relative_version, "field 'relativeVersion'", RelativeLayout.class);
    relativeVersionView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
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
    // relative_record and relative_prompt are rows that get no listener, unlike the eight
    // clickable rows around them.
    target.relativeRecord = Utils.findRequiredViewAsType(source, R.id.relative_record, "field 'relativeRecord'", RelativeLayout.class);
    target.switchPrompt = Utils.findRequiredViewAsType(source, R.id.switch_prompt, "field 'switchPrompt'", CustomSwitch.class);
    target.relativePrompt = Utils.findRequiredViewAsType(source, R.id.relative_prompt, "field 'relativePrompt'", RelativeLayout.class);
    view = Utils.findRequiredView(source, R.id.relative_volume, "field 'relativeVolume' and method 'onViewClicked'");
    target.relativeVolume = Utils.castView(view, R.id.relative_volume, "field 'relativeVolume'", RelativeLayout.class);
    relativeVolumeView = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // viewLine is kept as a plain View, so no type check is made for it.
    target.viewLine = Utils.findRequiredView(source, R.id.view_line, "field 'viewLine'");
    // These five texts are bound without listeners, and a missing id still throws with the field
    // name in the message.
    target.tvTatio = Utils.findRequiredViewAsType(source, R.id.tv_tatio, "field 'tvTatio'", TextView.class);
    target.tvLong = Utils.findRequiredViewAsType(source, R.id.tv_long, "field 'tvLong'", TextView.class);
    target.tvSensor = Utils.findRequiredViewAsType(source, R.id.tv_sensor, "field 'tvSensor'", TextView.class);
    target.tvVolume = Utils.findRequiredViewAsType(source, R.id.tv_volume, "field 'tvVolume'", TextView.class);
    target.tvLeftSsid = Utils.findRequiredViewAsType(source, R.id.tv_left_ssid, "field 'tvLeftSsid'", TextView.class);
  }

  @Override
  public void unbind() {
    SetActivity target = this.target;
    // A second unbind throws here, because the first one set target to null before clearing
    // anything.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.topBar = null;
    target.relativeRatio = null;
    target.relativeLong = null;
    target.relativeSensor = null;
    target.switchRecord = null;
    target.relativeSsid = null;
    target.relativeVersion = null;
    target.relativeAdvan = null;
    target.relativeClear = null;
    target.relativeRecord = null;
    target.switchPrompt = null;
    target.relativePrompt = null;
    target.relativeVolume = null;
    target.viewLine = null;
    target.tvTatio = null;
    target.tvLong = null;
    target.tvSensor = null;
    target.tvVolume = null;
    target.tvLeftSsid = null;

    // Listeners are detached after the fields are cleared, through this binding's own references,
    // so each saved view must still be non-null. Calling unbind only once keeps that true.
    relativeRatioView.setOnClickListener(null);
    relativeRatioView = null;
    relativeLongView.setOnClickListener(null);
    relativeLongView = null;
    relativeSensorView.setOnClickListener(null);
    relativeSensorView = null;
    relativeSsidView.setOnClickListener(null);
    relativeSsidView = null;
    relativeVersionView.setOnClickListener(null);
    relativeVersionView = null;
    relativeAdvanView.setOnClickListener(null);
    relativeAdvanView = null;
    relativeClearView.setOnClickListener(null);
    relativeClearView = null;
    relativeVolumeView.setOnClickListener(null);
    relativeVolumeView = null;
  }
}
