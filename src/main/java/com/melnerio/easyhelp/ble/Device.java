/*
 * Wraps a platform BluetoothDevice with its address fixed at construction, an RSSI (0 where
 * EasyBLE builds one outside a scan result) and a name that falls back to the system's cached name
 * when none is given. Connection writes connectionState, which is volatile so reads on other
 * threads see the latest value.
 */
package com.melnerio.easyhelp.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;

/**
 * 扫描到的或正在连接的设备
 */
public class Device {
    final BluetoothDevice originDevice;
    private String name;
    private final String address;
    private int rssi;
    volatile ConnectionState connectionState = ConnectionState.DISCONNECTED;

    @SuppressLint("MissingPermission")
    Device(BluetoothDevice originDevice, String name, int rssi) {
        this.originDevice = originDevice;
        this.address = originDevice.getAddress();
        this.name = name != null ? name : originDevice.getName();
        this.rssi = rssi;
    }

    public String getAddress() {
        return address;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getRssi() {
        return rssi;
    }

    public ConnectionState getConnectionState() {
        return connectionState;
    }
}
