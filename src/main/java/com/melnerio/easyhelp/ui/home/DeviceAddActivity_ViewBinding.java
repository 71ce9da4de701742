/*
 * Sets six DeviceAddActivity fields from views looked up by id under a root view, and sets them
 * back to null on unbind; it registers no listeners.
 */
package com.melnerio.easyhelp.ui.home;

import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.melnerio.easyhelp.R;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

public class DeviceAddActivity_ViewBinding implements Unbinder {
    private DeviceAddActivity target;

    public DeviceAddActivity_ViewBinding(DeviceAddActivity target) {
        // This constructor uses the window's decor view as the root, so the activity's content
        // view must already be set when it is called.
        this(target, target.getWindow().getDecorView());
    }

    public DeviceAddActivity_ViewBinding(DeviceAddActivity target, View source) {
        this.target = target;

        // Each lookup throws if its id is absent or has another type, so the layout must contain
        // all six views with these classes.
        target.topBar = Utils.findRequiredViewAsType(source, R.id.top_bar, "field 'topBar'", QMUITopBarLayout.class);
        target.tvDevice = Utils.findRequiredViewAsType(source, R.id.tv_device, "field 'tvDevice'", TextView.class);
        target.recyclerDevice = Utils.findRequiredViewAsType(source, R.id.recycler_device, "field 'recyclerDevice'", RecyclerView.class);
        target.linear = Utils.findRequiredViewAsType(source, R.id.linear, "field 'linear'", LinearLayout.class);
        target.recyclerview = Utils.findRequiredViewAsType(source, R.id.recyclerview, "field 'recyclerview'", RecyclerView.class);
        target.relativeDevice = Utils.findRequiredViewAsType(source, R.id.relative_device, "field 'relativeDevice'", FrameLayout.class);
    }

    @Override
    public void unbind() {
        DeviceAddActivity target = this.target;
        // A second unbind throws because target was set to null by the first one.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        // Setting the fields to null drops the activity's references to its views after unbinding.
        target.topBar = null;
        target.tvDevice = null;
        target.recyclerDevice = null;
        target.linear = null;
        target.recyclerview = null;
        target.relativeDevice = null;
    }
}
