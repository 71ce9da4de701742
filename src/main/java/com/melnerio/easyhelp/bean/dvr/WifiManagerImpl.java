/*
 * Abstract Wi-Fi backend: subclasses implement connecting to and disconnecting from devices,
 * scanning, transport speed, and locking Wi-Fi. It holds one listener of each kind from
 * WifiManagerUtil in protected fields, so subclasses can report state changes.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;

import com.melnerio.easyhelp.bean.dvr.database.Device;
import com.melnerio.easyhelp.manager.TManager;

import java.util.List;

public abstract class WifiManagerImpl extends TManager {

    protected WifiManagerUtil.OnWifiStateChangeListener mWifiStateChangeListener = null;
    /**
     * The detail listener receives finer steps of a connection, such as obtaining an IP or a wrong
     * password.
     */
    protected WifiManagerUtil.OnWifiDetailStateChangeListener mWifiDetailStateChangerListener = null;

    public WifiManagerImpl(Context context) {
        super(context);
    }

    public abstract int connectAvailableNetwork();
    public abstract boolean connectDevice(Device device);
    public abstract boolean disCurrentConnectDevice();
    public abstract boolean disConnectDevice(ConnectDevice device);
    public abstract ConnectDevice getConnectDevice();
    public abstract ConnectDevice getLastConnectDevice();
    public abstract String getConnectDeviceMacAddress();
    public abstract String getLastConnectDeviceMac();
    public abstract int getWifiTransportSpeed();
    public abstract List<Device> getScanResult();
    public abstract boolean lockWifi();
    public abstract boolean unlockWifi();

    /**
     * Replaces any earlier listener; passing null clears it.
     */
    public void setOnWifiStateChangeListener(WifiManagerUtil.OnWifiStateChangeListener listener) {
        mWifiStateChangeListener = listener;
    }

    public void setOnWifiDetailStateChangeListener(WifiManagerUtil.OnWifiDetailStateChangeListener listener){
        mWifiDetailStateChangerListener = listener;
    }

}
