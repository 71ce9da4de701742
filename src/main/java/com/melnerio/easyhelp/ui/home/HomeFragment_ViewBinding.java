/*
 * Binds HomeFragment's view fields and click handlers to views found under a root the caller
 * supplies, and undoes both in unbind. The constructor looks up each view by id with ButterKnife's
 * Utils and writes it straight into the fragment's fields. It attaches a DebouncingOnClickListener
 * that forwards to target.onViewClicked, so that one method gets clicks from all five clickable
 * views and must tell them apart by the View passed in. Each clickable view is also kept in a
 * private field here so unbind can strip its listener, and unbind works only once per instance.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;

public class HomeFragment_ViewBinding implements Unbinder {
    private HomeFragment target;

    /**
     * Kept only so unbind can clear the listener on tv_device_recorder; the next four view fields
     * play the same role for tv_device_mirror, tv_device_purifier, tv_device_aroma and
     * tv_device_light in that order.
     */
    private View view7f0902ae;

    private View view7f0902ab;

    private View view7f0902ad;

    private View view7f0902a8;

    private View view7f0902aa;

    /**
     * If a required id is missing under source, or belongs to a view of the wrong class, the Utils
     * lookup throws IllegalStateException with the quoted description in its message. The layout
     * passed as source must therefore contain every id used below.
     */
    public HomeFragment_ViewBinding(final HomeFragment target, View source) {
        this.target = target;

        View view;
        target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerDevice'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.tv_device_recorder, "field 'tvDeviceRecorder' and method 'onViewClicked'");
        target.tvDeviceRecorder = Utils.castView(view, R.id.tv_device_recorder, "field 'tvDeviceRecorder'", TextView.class);
        view7f0902ae = view;
        // DebouncingOnClickListener ignores clicks that arrive before it re-enables itself on the
        // main thread, so a quick double tap reaches onViewClicked once.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_device_mirror, "field 'tvDeviceMirror' and method 'onViewClicked'");
        target.tvDeviceMirror = Utils.castView(view, R.id.tv_device_mirror, "field 'tvDeviceMirror'", TextView.class);
        view7f0902ab = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        view = Utils.findRequiredView(source, R.id.tv_device_purifier, "field 'tvDevicePurifier' and method 'onViewClicked'");
        target.tvDevicePurifier = Utils.castView(view, R.id.tv_device_purifier, "field 'tvDevicePurifier'", TextView.class);
        view7f0902ad = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        target.seekBar = Utils.findRequiredViewAsType(source, R.id.seek_bar, "field 'seekBar'", SeekBar.class);
        view = Utils.findRequiredView(source, R.id.tv_device_aroma, "field 'tvDeviceAroma' and method 'onViewClicked'");
        target.tvDeviceAroma = Utils.castView(view, R.id.tv_device_aroma, "field 'tvDeviceAroma'", TextView.class);
        view7f0902a8 = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
        // tv_device_light gets a click handler but no fragment field, so only its stored view and
        // listener exist to be cleared later.
        view = Utils.findRequiredView(source, R.id.tv_device_light, "method 'onViewClicked'");
        view7f0902aa = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View p0) {
                target.onViewClicked(p0);
            }
        });
    }

    @Override
    public void unbind() {
        HomeFragment target = this.target;
        // A second unbind finds target already null and throws instead of silently doing nothing.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.recyclerDevice = null;
        target.tvDeviceRecorder = null;
        target.tvDeviceMirror = null;
        target.tvDevicePurifier = null;
        target.seekBar = null;
        target.tvDeviceAroma = null;

        // Each anonymous listener captured the fragment, so removing it stops these views from
        // keeping the fragment reachable.
        view7f0902ae.setOnClickListener(null);
        view7f0902ae = null;
        view7f0902ab.setOnClickListener(null);
        view7f0902ab = null;
        view7f0902ad.setOnClickListener(null);
        view7f0902ad = null;
        view7f0902a8.setOnClickListener(null);
        view7f0902a8 = null;
        view7f0902aa.setOnClickListener(null);
        view7f0902aa = null;
    }
}
