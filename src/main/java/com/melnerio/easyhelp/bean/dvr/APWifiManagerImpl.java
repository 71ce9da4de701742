/*
 * Runs the Wi-Fi side for devices that host their own access point, through the system
 * WifiManager. init must run first, because it fetches the WifiManager that every other method
 * uses. uninit releases the lock taken by lockWifi. getConnectDevice reads the current link into a
 * ConnectDevice and also stores it, and the two getLast methods return that stored copy without
 * asking the system again.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.text.TextUtils;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.bean.dvr.database.Device;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Wi-Fi back-end for devices that are access points: the phone joins the device's network through
 * the system WifiManager.
 */
@SuppressWarnings("deprecation")
public class APWifiManagerImpl extends WifiManagerImpl {

    private WifiManager mWifiManager = null;
    private WifiManager.WifiLock mWifiLock = null;
    private ConnectDevice mLastConnectDevice = null;

    public APWifiManagerImpl(Context context) {
        super(context);
    }

    @Override
    public boolean init() {
        mWifiManager = (WifiManager) mContext.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
        // Returns false when the system gives no Wi-Fi service; in that case mWifiManager stays
        // null and the other methods must not be called.
        return mWifiManager != null;
    }

    @Override
    public boolean uninit() {
        unlockWifi();
        return true;
    }

    public void scanOnce() {
        // Only requests a scan; the results arrive later and are read with getScanResult.
        mWifiManager.startScan();
    }

    public boolean isWifiEnable() {
        return mWifiManager.isWifiEnabled();
    }

    /**
     * Joins the first saved network that is not a device network. 0 when one is enabled, -1 when
     * none is.
     */
    @Override
    public int connectAvailableNetwork() {
        List<WifiConfiguration> configs = mWifiManager.getConfiguredNetworks();
        if (configs != null) {
            for (WifiConfiguration config : configs) {
                // Saved networks of our devices are skipped by SSID and BSSID. enableNetwork with
                // true also disables every other network, so the first call that succeeds leaves
                // that network as the one the phone joins.
                if (!ConnectDevice.isOurDevice(config.SSID, config.BSSID) && mWifiManager.enableNetwork(config.networkId, true)) {
                    return 0;
                }
            }
        }
        return -1;
    }

    @Override
    public boolean connectDevice(Device device) {
        WifiConfiguration config = new WifiConfiguration();
        // WifiConfiguration expects the SSID and key in double quotes; unquoted values are read as
        // hex.
        config.SSID = "\"" + device.ssid + "\"";
        if (TextUtils.isEmpty(device.password)) {
            // An empty or null password sets up an open network with no key management.
            config.allowedKeyManagement.set(WifiConfiguration.KeyMgmt.NONE);
        } else {
            config.preSharedKey = "\"" + device.password + "\"";
        }
        // addNetwork returns -1 on failure, and then enableNetwork is not tried at all.
        int networkId = mWifiManager.addNetwork(config);
        return networkId != -1 && mWifiManager.enableNetwork(networkId, true);
    }

    @Override
    public boolean disCurrentConnectDevice() {
        return mWifiManager.disconnect();
    }

    @Override
    public boolean disConnectDevice(ConnectDevice device) {
        if (device == null) {
            return false;
        }
        // The saved network is disabled first so the system does not rejoin it right after the
        // disconnect.
        mWifiManager.disableNetwork(device.networdId);
        return mWifiManager.disconnect();
    }

    /**
     * The current connection, ssid without quotes and ipAddress as WifiInfo gives it (low byte
     * first).
     */
    @Override
    public ConnectDevice getConnectDevice() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        if (info == null) {
            return null;
        }
        ConnectDevice device = new ConnectDevice();
        // getSSID returns the name wrapped in quotes; the quotes are stripped here to give the
        // plain name.
        device.ssid = Utils.removeStringPrefixAndSufixx(info.getSSID(), "\"", "\"");
        device.deviceMac = info.getBSSID();
        device.phoneMac = info.getMacAddress();
        device.ipAddress = info.getIpAddress();
        device.networdId = info.getNetworkId();
        device.linkSpeed = info.getLinkSpeed();
        device.rssi = info.getRssi();
        // Cached for getLastConnectDevice and getLastConnectDeviceMac, which return null until
        // this method has run once.
        mLastConnectDevice = device;
        return device;
    }

    @Override
    public ConnectDevice getLastConnectDevice() {
        return mLastConnectDevice;
    }

    @Override
    public String getConnectDeviceMacAddress() {
        // Goes through getConnectDevice, so calling this also refreshes the cached last device.
        ConnectDevice device = getConnectDevice();
        return device == null ? null : device.deviceMac;
    }

    @Override
    public String getLastConnectDeviceMac() {
        return mLastConnectDevice == null ? null : mLastConnectDevice.deviceMac;
    }

    @Override
    public int getWifiTransportSpeed() {
        WifiInfo info = mWifiManager.getConnectionInfo();
        // Link speed is in Mbps, and 0 is returned when there is no connection info.
        return info == null ? 0 : info.getLinkSpeed();
    }

    /**
     * The last scan as AP devices, strongest signal first.
     */
    @Override
    public List<Device> getScanResult() {
        List<Device> devices = new ArrayList<Device>();
        List<ScanResult> results = mWifiManager.getScanResults();
        if (results == null) {
            return devices;
        }
        for (ScanResult result : results) {
            Device device = new Device();
            device.ssid = result.SSID;
            device.macAddress = result.BSSID;
            device.cap = result.capabilities;
            // calculateSignalLevel maps the dBm reading to a level from 0 to
            // WIFI_SIGNAL_TOTAL_LEVEL minus one.
            device.sig = WifiManager.calculateSignalLevel(result.level, Device.WIFI_SIGNAL_TOTAL_LEVEL);
            device.type = Device.WIFI_TYPE_AP;
            devices.add(device);
        }
        // The order comes from Device's own compareTo.
        Collections.sort(devices);
        return devices;
    }

    @Override
    public boolean lockWifi() {
        // The lock is created once and reused. A WifiLock is reference-counted by default, so the
        // isHeld checks here and in unlockWifi keep repeated calls from acquiring it twice or
        // releasing it when it is not held.
        if (mWifiLock == null) {
            mWifiLock = mWifiManager.createWifiLock(WifiManager.WIFI_MODE_FULL_HIGH_PERF, "APWifiManagerImpl");
        }
        if (!mWifiLock.isHeld()) {
            mWifiLock.acquire();
        }
        return true;
    }

    @Override
    public boolean unlockWifi() {
        if (mWifiLock != null && mWifiLock.isHeld()) {
            mWifiLock.release();
        }
        return true;
    }
}
