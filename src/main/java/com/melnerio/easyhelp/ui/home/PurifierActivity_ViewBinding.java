/*
 * Binds fourteen views into PurifierActivity and sends clicks from five of them (tv_hint,
 * iv_switch, iv_auto, iv_lock and relative_time) to target.onViewClicked, which has to branch on
 * the View it receives. Each of those five views is also kept in a private field. unbind first
 * nulls every activity field, then detaches those five listeners and drops the views, and it works
 * once per instance.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.view.WaveView;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.warkiz.widget.IndicatorSeekBar;

public class PurifierActivity_ViewBinding implements Unbinder {
    private PurifierActivity target;

    /**
     * Holds tv_hint after binding so unbind can remove its listener; the next four fields do the
     * same for iv_switch, iv_auto, iv_lock and relative_time in that order.
     */
    private View view7f0902ba;

    private View view7f090128;

    private View view7f090111;

    private View view7f09011e;

    private View view7f090211;

    public PurifierActivity_ViewBinding(PurifierActivity target) {
        // Uses the window's decor view as root, so the activity's content view must be set first
        // or every required lookup throws.
        this(target, target.getWindow().getDecorView());
    }

    /**
     * target is final because each anonymous listener below captures it.
     */
    public PurifierActivity_ViewBinding(final PurifierActivity target, View source) {
        this.target = target;

        View view;
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        target.ivRound = Utils.findRequiredViewAsType(source, R.id.iv_round, "field 'ivRound'", ImageView.class);
        // tv_hint is cast to ImageView, not TextView; castView throws IllegalStateException if the
        // view with this id is of another class, so the layout and the field type must agree.
        view = Utils.findRequiredView(source, R.id.tv_hint, "field 'tvHint' and method 'onViewClicked'");
        target.tvHint = Utils.castView(view, R.id.tv_hint, "field 'tvHint'", ImageView.class);
        view7f0902ba = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.tvNumber = Utils.findRequiredViewAsType(source, R.id.tv_number, "field 'tvNumber'", TextView.class);
        target.tvState = Utils.findRequiredViewAsType(source, R.id.tv_state, "field 'tvState'", TextView.class);
        view = Utils.findRequiredView(source, R.id.iv_switch, "field 'ivSwitch' and method 'onViewClicked'");
        target.ivSwitch = Utils.castView(view, R.id.iv_switch, "field 'ivSwitch'", ImageView.class);
        view7f090128 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_auto, "field 'ivAuto' and method 'onViewClicked'");
        target.ivAuto = Utils.castView(view, R.id.iv_auto, "field 'ivAuto'", ImageView.class);
        view7f090111 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_lock, "field 'ivLock' and method 'onViewClicked'");
        target.ivLock = Utils.castView(view, R.id.iv_lock, "field 'ivLock'", ImageView.class);
        view7f09011e = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // iv_time gets a field but no click handler in this binding.
        target.ivTime = Utils.findRequiredViewAsType(source, R.id.iv_time, "field 'ivTime'", ImageView.class);
        // relative_time is bound as a RelativeLayout, so the whole layout area, not a single
        // image, forwards its clicks to onViewClicked.
        view = Utils.findRequiredView(source, R.id.relative_time, "field 'relativeTime' and method 'onViewClicked'");
        target.relativeTime = Utils.castView(view, R.id.relative_time, "field 'relativeTime'", RelativeLayout.class);
        view7f090211 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.ivTimeClose = Utils.findRequiredViewAsType(source, R.id.iv_time_close, "field 'ivTimeClose'", ImageView.class);
        target.tvAirState = Utils.findRequiredViewAsType(source, R.id.tv_air_state, "field 'tvAirState'", TextView.class);
        target.waveView = Utils.findRequiredViewAsType(source, R.id.wave_view, "field 'waveView'", WaveView.class);
        // waveView must be a WaveView and indicatorSeek an IndicatorSeekBar, or the typed lookup
        // throws.
        target.indicatorSeek = Utils.findRequiredViewAsType(source, R.id.indicator_seek, "field 'indicatorSeek'", IndicatorSeekBar.class);
    }

    @Override
    public void unbind() {
        PurifierActivity target = this.target;
        // A second unbind finds target already null and throws, because the first call cleared it.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.topBar = null;
        target.ivRound = null;
        target.tvHint = null;
        target.tvNumber = null;
        target.tvState = null;
        target.ivSwitch = null;
        target.ivAuto = null;
        target.ivLock = null;
        target.ivTime = null;
        target.relativeTime = null;
        target.ivTimeClose = null;
        target.tvAirState = null;
        target.waveView = null;
        target.indicatorSeek = null;

        // Each anonymous listener captured the activity, so removing it before dropping the stored
        // view stops the view from keeping the activity reachable.
        view7f0902ba.setOnClickListener(null);
        view7f0902ba = null;
        view7f090128.setOnClickListener(null);
        view7f090128 = null;
        view7f090111.setOnClickListener(null);
        view7f090111 = null;
        view7f09011e.setOnClickListener(null);
        view7f09011e = null;
        view7f090211.setOnClickListener(null);
        view7f090211 = null;
    }
}
