package com.melnerio.easyhelp.bean;

import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;

/**
 * A row of a device's GATT table: a service (isService) or one of its characteristics.
 */
public class Item {
    public int index;
    public int level;
    public int type;
    public boolean isService;
    public BluetoothGattService service;
    public BluetoothGattCharacteristic characteristic;

    public Item(int index, int level, int type) {
        this.index = index;
        this.level = level;
        this.type = type;
    }
}
