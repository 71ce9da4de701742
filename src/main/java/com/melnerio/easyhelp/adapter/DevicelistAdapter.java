/*
 * Binds each BLE Device to a row built from item_devices_list_layout and writes the device's name
 * into the tv_deviceName text view.
 */
package com.melnerio.easyhelp.adapter;

import android.content.Context;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.base.BaseAdapter;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.ble.Device;

public class DevicelistAdapter extends BaseAdapter<Device> {
    private Context context;
    private int posit;

    public DevicelistAdapter(Context context) {
        // Passes 1 in the place where the other BaseAdapter subclasses here pass their isHeader
        // argument.
        super(context, R.layout.item_devices_list_layout, 1);
        this.context = context;
    }

    @Override
    public void bind(BaseViewHolder viewHolder, Device itemData, int position) {
        ImageView iv_bssid = viewHolder.getView(R.id.iv_bssid);
        TextView tv_deviceName = viewHolder.getView(R.id.tv_deviceName);
        String name = itemData.getName();
        // The name is set on every bind, so a recycled row always shows the current device's name.
        tv_deviceName.setText(name);
        int intRssi = itemData.getRssi();
    }
}
