/*
 * Singleton that coordinates Wi-Fi work for devices; it hands nearly every call to one
 * APWifiManagerImpl and remembers the current device. getInstance returns null until initInstance
 * has run. After uninitInstance releases the AP manager, calls that need it do nothing or return
 * null, 0 or false, though disConnectApDevice still returns true. The current device comes from
 * the setter or, if none was set, from the database. Network checks combine the AP connection with
 * the mobile data state.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.melnerio.easyhelp.bean.dvr.database.Database;
import com.melnerio.easyhelp.bean.dvr.database.Device;
import com.melnerio.easyhelp.manager.TManager;

import java.util.List;

/**
 * 协调各wifi管理器间的操作
 */
@SuppressWarnings("deprecation")
public class WifiManagerUtil extends TManager {

    /**
     * Set in the constructor and cleared to null by uninit. Every use checks for null first,
     * except isWifiEnable, which relies on its catch.
     */
    private APWifiManagerImpl mApImpl = null;
    private Device mCurrentDevice= null;

    /**
     * Connection path of the last connectDevice call: 1 for AP, 2 otherwise; it starts at 1.
     */
    private int mCurrentConnectModel = 1;

    private WifiManagerUtil(Context context) {
        super(context);
        mApImpl = new APWifiManagerImpl(context);
    }

    private static WifiManagerUtil gInstance = null;

    /**
     * Each call builds a fresh instance and replaces gInstance without calling uninit on the old
     * one. It then returns init's result, which is always true.
     */
    public static boolean initInstance(Context context) {
        gInstance = new WifiManagerUtil(context);
        if (gInstance != null) {
            return gInstance.init();
        }
        return false;
    }

    /**
     * Returns true when there is no instance. gInstance stays set, so getInstance still returns
     * the released object.
     */
    public static boolean uninitInstance() {
        if (gInstance != null) {
            return gInstance.uninit();
        }
        return true;
    }

    public Device getCurrentDevice() {
        if (mCurrentDevice != null) {
            return mCurrentDevice;
        }

        // Asks for devices ordered by login time with argument 1 and caches the first one. A null
        // or empty list leaves the cache null, so the query runs again on the next call.
        List<Device> deviceList = Database.getInstance().getAllDeviceOrderByLoginTime(1);
        if (deviceList != null && deviceList.size() > 0) {
            mCurrentDevice = deviceList.get(0);
        }
        return mCurrentDevice;
    }

    public void setCurrentDevice(Device device) {
        mCurrentDevice = device;
    }

    public static WifiManagerUtil getInstance() {
        return gInstance;
    }

    @Override
    public boolean init() {
        if (mApImpl != null) {
            mApImpl.init();
        }
        return true;
    }

    @Override
    public boolean uninit() {
        if (mApImpl != null) {
            mApImpl.uninit();
            mApImpl = null;
        }
        return true;
    }

    public void scanApOnce() {
       if (mApImpl != null) {
           mApImpl.scanOnce();
       }
    }

    public List<Device> getApScanResult() {
        if (mApImpl == null) {
            return null;
        }
        return mApImpl.getScanResult();
    }

    public int connectAvailableNetwork() {
        if (mApImpl != null) {
            return mApImpl.connectAvailableNetwork();
        } else  {
            return 0;
        }
    }

    /**
     * Type 1 goes to the AP manager and records model 1. Any other type, or type 1 after uninit,
     * records model 2 and returns false. A null device throws inside the try, so it returns false
     * and leaves the model unchanged.
     */
    public boolean connectDevice(Device device) {
        try {
            // 类型1为AP设备，其余按P2P处理
            if (device.type == 1) {
                if (mApImpl != null) {
                    mCurrentConnectModel = 1;
                    return mApImpl.connectDevice(device);
                }
            }

            mCurrentConnectModel = 2;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    public boolean disCurrentConnectDevice() {
        // Returns the result of the AP disconnect call.
        return disConnectApDevice(getApConnectDevice());
    }

    /**
     * Ignores the AP manager's own result and returns true, even when the manager is gone.
     */
    public boolean disConnectApDevice(ConnectDevice device) {
        if (mApImpl != null) {
            mApImpl.disConnectDevice(device);
        }
        return true;
    }

    public ConnectDevice getApConnectDevice() {
        if (mApImpl != null) {
            return mApImpl.getConnectDevice();
        }
        return null;
    }

    public String getConnectDeviceMacAddress() {
        ConnectDevice device = getConnectDevice();
        if(device == null) {
            return null;
        }

        return device.deviceMac;
    }

    /**
     * Checks only the AP connection, so it gives the same result as getApConnectDevice.
     */
    public ConnectDevice getConnectDevice() {
        ConnectDevice device = getApConnectDevice();
        if(device != null) {
            return device;
        }

        return null;
    }

    public String getApConnectDeviceMacAddress() {
        ConnectDevice device = getApConnectDevice();
        if(device == null) {
            return null;
        }

        return device.deviceMac;
    }

    /**
     * mApImpl is null after uninit; the exception that follows is caught and reported as false.
     */
    public boolean isWifiEnable() {
        try {
            return mApImpl.isWifiEnable();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return false;
    }

    /**
     * True if the AP-connected device reports usable Wi-Fi; otherwise true only when mobile data
     * is connected.
     */
    public boolean isNetworkAvailable() {
        ConnectDevice device = getConnectDevice();
        if (device != null && device.isAvailableWifi()) {
            return true;
        }

        if (isConnectTo3G4G()) {
            return true;
        }
        return false;
    }

    public boolean isDeviceAvailable() {
        ConnectDevice device = getConnectDevice();
        if(device == null) {
            return false;
        }

        if(device.isAvailableDevice()) {
            return true;
        }

        return false;
    }
    /**
     * Reads the state of the TYPE_MOBILE network. Any exception, such as a null NetworkInfo on a
     * device without mobile data, leaves the result false.
     */
    public boolean isConnectTo3G4G() {
        boolean ret = false;
        try {
            ret = ((ConnectivityManager) mContext
                    .getSystemService(Context.CONNECTIVITY_SERVICE))
                    .getNetworkInfo(ConnectivityManager.TYPE_MOBILE).getState()
                    == NetworkInfo.State.CONNECTED;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return ret;
    }

    public void setApOnWifiStateChangeListener(OnWifiStateChangeListener listener) {
        if (mApImpl != null) {
            mApImpl.setOnWifiStateChangeListener(listener);
        }
    }

    public void setApOnWifiDetailStateChangeListener(OnWifiDetailStateChangeListener listener) {
        if (mApImpl != null) {
            mApImpl.setOnWifiDetailStateChangeListener(listener);
        }
    }

    public static interface OnWifiStateChangeListener {
        public void onWifiConnecting();
        public void onWifiConnected();
        public void onWifiDisConnecting();
        public void onWifiDisConnected();
    }

    /**
     * Finer steps of a connection than OnWifiStateChangeListener reports, including obtaining an
     * IP, a poor link and a wrong password.
     */
    public static interface OnWifiDetailStateChangeListener {
        public void onConnecting();
        public void onConnected();
        public void onVerifyingPoorLink();
        public void onConnectFailed();
        public void onDisConnecting();
        public void onDisConnected();
        public void onObtainingIp();
        public void onErrorPassword();
    }

    // P2P的接口未完成
    public boolean disConnectP2PDevice(ConnectDevice device) {
        return true;
    }

    public int getTransportSpeed() {
        return 0;
    }
}
