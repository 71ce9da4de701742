/*
 * Connects the device to a Wi-Fi network, given either a saved network id or an SSID and password,
 * and reports the result to up to two listeners through the handler. Each connect call resets the
 * shared flags and starts a worker thread. The worker asks WifiManager to join, through a
 * reflected connect method or else enableNetwork. It then starts a polling thread and waits on
 * mLock for up to 15 seconds. The poller notifies mLock once the target network is connected, and
 * cancelConnect also notifies it. The worker turns success, cancel or failure into a message code,
 * and the handler disconnects on failure or cancel before calling the listeners.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnerio.easyhelp.base.commonutils.ToastUitl;

import java.lang.reflect.Method;
import java.util.List;

/**
 * 连接Wi-Fi热点管理类
 */

public class WifiConnector {

    /**
     * These codes serve both as handler message what values and as the listener resultCode;
     * CONNECT_FAILED_INFO_1 is posted only when a saved configuration could not be removed and
     * connecting with it failed.
     */
    public static final int CONNECT_WIFI_SUCCEED = 1;
    public static final int CONNECT_WIFI_FAILED = 2;
    public static final int CONNECT_WIFI_CANCEL = 3;
    public static final int CONNECT_FAILED_INFO_1 = 4;
    /**
     * Milliseconds onConnect waits on mLock before treating the attempt as not connected.
     */
    private static final int WIFI_CONNECT_TIMEOUT = 15000;
    private static final String TAG = "WifiConnector";
    /**
     * Monitor shared by the waiting worker thread, the polling thread and cancelConnect; a notify
     * on it ends the worker's wait early.
     */
    private final Object mLock = new Object();
    /**
     * Keeps the polling loop running; cleared on success, by cancelConnect, or by onConnect once
     * its wait ends.
     */
    private boolean checkConnect = false;
    /**
     * Set on the caller's thread and cleared at the end of the worker, so a second connect call in
     * between returns without doing anything.
     */
    private boolean connecting = false;
    /**
     * Makes onConnect skip its wait and makes the worker post CONNECT_WIFI_CANCEL instead of a
     * failure code.
     */
    private boolean cancelConnect = false;
    /**
     * Id of the network chosen by the SSID connect path, or -1 for none; at -1, disConnectWifi
     * acts on the current connection instead.
     */
    private int mNetworkID = -1;
    private WifiManager mWifiManager;
    private boolean mIsConnnected = false;
    private Context mContext;
    private WifiConnectListener mConnectActivityListener;
    private WifiConnectListener mWifiListActivityListener;
    /**
     * The no-argument Handler binds to the Looper of the thread that constructs this object, so
     * listener callbacks run on that thread rather than on the worker threads.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            switch (msg.what) {
                case CONNECT_WIFI_SUCCEED:
                    if (mConnectActivityListener != null)
                        mConnectActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_SUCCEED);
                    if (mWifiListActivityListener != null)
                        mWifiListActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_SUCCEED);
                    break;
                // Failure and cancel both request a disconnect before any listener hears the
                // result.
                case CONNECT_WIFI_FAILED:
                    // 连接失败，断开连接
                    disConnectWifi();
                    if (mConnectActivityListener != null) {
                        mConnectActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_FAILED);
                    }
                    if (mWifiListActivityListener != null) {
                        mWifiListActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_FAILED);
                    }
                    break;
                case CONNECT_WIFI_CANCEL:
                    // 取消连接，断开连接
                    disConnectWifi();
                    if (mConnectActivityListener != null) {
                        mConnectActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_CANCEL);
                    }
                    if (mWifiListActivityListener != null) {
                        mWifiListActivityListener.OnWifiConnectCompleted(CONNECT_WIFI_CANCEL);
                    }
                    break;
                // Unlike CONNECT_WIFI_FAILED, this code reaches the listeners without a
                // disconnect.
                case CONNECT_FAILED_INFO_1:
                    if (mConnectActivityListener != null) {
                        mConnectActivityListener.OnWifiConnectCompleted(CONNECT_FAILED_INFO_1);
                    }
                    if (mWifiListActivityListener != null) {
                        mWifiListActivityListener.OnWifiConnectCompleted(CONNECT_FAILED_INFO_1);
                    }
                    break;
                default:
                    break;
            }
        }
    };

    public WifiConnector(Context context) {
        mContext = context;
        // The WifiManager comes from the application context, while mContext is kept for the
        // ConnectivityManager lookups.
        mWifiManager = (WifiManager) context.getApplicationContext().getSystemService(Context.WIFI_SERVICE);
    }

    public void setConnectActivityListener(WifiConnectListener listener) {
        mConnectActivityListener = listener;
    }

    public void setWifiListActivityListener(WifiConnectListener wifiConnectListener) {
        this.mWifiListActivityListener = wifiConnectListener;
    }

    /**
     * Removes the network by the current mNetworkID, then clears the flags. Clearing checkConnect
     * stops the poller at its next loop check. The waiting worker then sees mIsConnnected false
     * and cancelConnect true, posts CONNECT_WIFI_CANCEL, and the handler calls disConnectWifi
     * again.
     */
    public void cancelConnect() {
        mWifiManager.disableNetwork(mNetworkID);
        mWifiManager.removeNetwork(mNetworkID);
        mWifiManager.disconnect();
        mNetworkID = -1;
        checkConnect = false;
        mIsConnnected = false;
        cancelConnect = true;
        // The notify wakes a worker that is already waiting; a worker that has not reached its
        // wait yet skips it because cancelConnect is now true.
        synchronized (mLock) {
            mLock.notify();
        }
    }

    /**
     * 手机连接断开
     */
    public void disConnectWifi() {
        // Only a network chosen by this object is removed by id. Otherwise the current connection
        // is removed only if its SSID contains "LS-".
        if (mNetworkID != -1) {
            mWifiManager.disconnect();
            mWifiManager.disableNetwork(mNetworkID);
            mWifiManager.removeNetwork(mNetworkID);
            mNetworkID = -1;
        } else if ((mWifiManager.getConnectionInfo().getSSID() != null) &&
                mWifiManager.getConnectionInfo().getSSID().contains("LS-")) {
            // Uses the id of whatever network the device is connected to right now.
            int i = mWifiManager.getConnectionInfo().getNetworkId();
            mWifiManager.disableNetwork(i);
            mWifiManager.removeNetwork(i);
            mWifiManager.disconnect();
        }
    }

    /**
     * 连接指定的WiFi
     *
     * @param netWorkId
     */
    public void connectWifi(final int netWorkId) {
        // Returns at once; the outcome arrives later through the listeners. This path never sets
        // mNetworkID, so a failure's disConnectWifi acts only on the current connection.
        if (connecting) {
            return;
        }
        connecting = true;
        cancelConnect = false;
        mIsConnnected = false;
        // Set before the worker starts so the poller's loop condition is already true when it
        // begins.
        checkConnect = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // onConnect blocks this worker for up to the timeout. Success is tested first,
                // then cancel; anything else counts as failure.
                if (onConnect(netWorkId)) {
                    handler.sendEmptyMessage(CONNECT_WIFI_SUCCEED);
                } else if (cancelConnect) {
                    handler.sendEmptyMessage(CONNECT_WIFI_CANCEL);
                } else {
                    handler.sendEmptyMessage(CONNECT_WIFI_FAILED);
                }
                // Cleared only after the result is posted, so a new connect call cannot overlap
                // this one.
                connecting = false;
            }
        }).start();
    }

    protected boolean onConnect(final int netWorkId) {
        Method connect = connectWifiByReflectMethod(netWorkId);
        // A null result means reflection found no method, the invoke threw, or the API level is
        // 16. In that case enableNetwork(id, true) makes the request, and if it refuses,
        // mIsConnnected is returned, which connectWifi set to false.
        if (connect == null) {
            Log.i(TAG, "connect wifi by enableNetwork method, Add by alex.doe");
            if (!mWifiManager.enableNetwork(netWorkId, true)) {
                return mIsConnnected;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Each pass reads the connection state, sleeps 500 ms, then tests what it read. A
                // match can therefore be seen up to about half a second late.
                while (checkConnect) {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "run: "+checkConnect);

                    // Both must hold: the current connection has the target id and the Wi-Fi
                    // NetworkInfo reports connected. Association with some other network does not
                    // count.
                    if (wifiInfo.getNetworkId() == netWorkId && mNetworkInfo.isConnected()) {
                        mIsConnnected = true;
                        checkConnect = false;
                        synchronized (mLock) {
                            mLock.notify();
                        }
                        return;
                    }
                }
            }

        }).start();
        synchronized (mLock) {
            try {
                // wait returns on notify or after WIFI_CONNECT_TIMEOUT. If the poller notified
                // before this wait began, the wait runs the full 15 s, but mIsConnnected is
                // already true, so the result is still success.
                if (!cancelConnect) mLock.wait(WIFI_CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        // Stops a poller that is still looping after a timeout.
        checkConnect = false;
        return mIsConnnected;
    }


    /**
     * 连接指定的SSID
     *
     * @param ssid
     * @param password
     */
    public void connectWifi(final String ssid, final String password) {
        if (connecting) {
            return;
        }
        Log.i(TAG, "connect: " + ssid);
        connecting = true;
        // Reset so a stale id from an earlier attempt is never polled for or removed.
        mNetworkID = -1;
        cancelConnect = false;
        mIsConnnected = false;
        checkConnect = true;
        new Thread(new Runnable() {
            @Override
            public void run() {
                final WifiConfiguration wifiConfiguration = isExsits(ssid);
                if (wifiConfiguration != null) {
                    if (mWifiManager.removeNetwork(wifiConfiguration.networkId)) {
                        Log.i(TAG, "run: removeNetwork = true");
                        WifiConfiguration wifiInfo = createWifiInfo(ssid, password);
                        if (onConnect(wifiInfo, 0)) {
                            handler.sendEmptyMessage(CONNECT_WIFI_SUCCEED);
                        } else if (cancelConnect) {
                            handler.sendEmptyMessage(CONNECT_WIFI_CANCEL);
                        } else {
                            handler.sendEmptyMessage(CONNECT_WIFI_FAILED);
                        }
                    } else {
                        Log.i(TAG, "run: removeNetwork = false");
                        if (onConnect(wifiConfiguration, 1)) {
                            handler.sendEmptyMessage(CONNECT_WIFI_SUCCEED);
                        } else if (cancelConnect) {
                            handler.sendEmptyMessage(CONNECT_WIFI_CANCEL);
                        } else {
                            handler.sendEmptyMessage(CONNECT_FAILED_INFO_1);
                        }
                    }

                } else {
                    WifiConfiguration wifiInfo = createWifiInfo(ssid, password);
                    if (onConnect(wifiInfo, 0)) {
                        handler.sendEmptyMessage(CONNECT_WIFI_SUCCEED);
                    } else if (cancelConnect) {
                        handler.sendEmptyMessage(CONNECT_WIFI_CANCEL);
                    } else {
                        handler.sendEmptyMessage(CONNECT_WIFI_FAILED);
                    }
                }
                connecting = false;
            }
        }).start();
    }

    /**
     * Type 0 adds the configuration and keeps the id addNetwork returns. Type 1 keeps the saved
     * networkId. Any other type leaves mNetworkID at the -1 that connectWifi set.
     */
    protected boolean onConnect(WifiConfiguration wifiConfig, int type) {
        if (type == 0) {
            mNetworkID = mWifiManager.addNetwork(wifiConfig);
        } else if (type == 1) {
            mNetworkID = wifiConfig.networkId;
        }
        Method connect = connectWifiByReflectMethod(mNetworkID);
        if (connect == null) {
            Log.i(TAG, "connect wifi by enableNetwork method, Add by alex.doe");
            if (!mWifiManager.enableNetwork(mNetworkID, true)) {
                return mIsConnnected;
            }
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                while (checkConnect) {
                    WifiInfo wifiInfo = mWifiManager.getConnectionInfo();
                    ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
                    NetworkInfo mNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
                    try {
                        Thread.sleep(500);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }

                    Log.i(TAG, "run: "+checkConnect);

                    // Compares against the field, not a local copy, so cancelConnect's reset to -1
                    // also stops a match.
                    if (wifiInfo.getNetworkId() == mNetworkID && mNetworkInfo.isConnected()) {
                        mIsConnnected = true;
                        checkConnect = false;
                        synchronized (mLock) {
                            mLock.notify();
                        }
                        return;
                    }
                }
            }
        }).start();
        synchronized (mLock) {
            try {
                if (!cancelConnect) mLock.wait(WIFI_CONNECT_TIMEOUT);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        }
        checkConnect = false;

        return mIsConnnected;
    }

    /**
     * 查看是否存在此SSID
     *
     * @param ssid
     * @return
     */
    private WifiConfiguration isExsits(String ssid) {
        List<WifiConfiguration> existingConfigs = mWifiManager.getConfiguredNetworks();
        WifiConfiguration existingConfig = null;
        if (existingConfigs != null) {
            for (WifiConfiguration wifiConfiguration : existingConfigs) {
                if (wifiConfiguration.SSID != null && wifiConfiguration.SSID.equals("\"" + ssid + "\"")) {
                    existingConfig = wifiConfiguration;
                }
            }
        }
        return existingConfig;
    }

    private WifiConfiguration createWifiInfo(String ssid, String password) {
        WifiConfiguration configuration = new WifiConfiguration();
        // Wrapping in double quotes marks both values as plain text: ssid Home and password abc
        // become "\"Home\"" and "\"abc\"".
        configuration.SSID = "\"" + ssid + "\"";
        configuration.preSharedKey = "\"" + password + "\"";
        configuration.status = WifiConfiguration.Status.ENABLED;
        return configuration;
    }

    /**
     * 通过反射调用WifiManager的隐藏连接方法
     *
     * @param netId
     * @return
     */
    private Method connectWifiByReflectMethod(int netId) {
        Method connect = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            Log.i(TAG, "connectWifiByReflectMethod road 1");
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();
            for (Method methods1 : methods) {
                if ("connect".equalsIgnoreCase(methods1.getName())) {
                    Class<?>[] types = methods1.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            // If more than one method matches, the last match in declaration order
                            // is the one kept.
                            connect = methods1;
                        }
                    }
                }
            }
            if (connect != null) {
                try {
                    // The null fills the second parameter; an exception from the invoke returns
                    // null so the caller falls back to enableNetwork.
                    connect.invoke(mWifiManager, netId, null);
                    Log.i(TAG, "invoke: 0");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        } else if (Build.VERSION.SDK_INT == 16/* Build.VERSION_CODES.JELLY_BEAN */) {
            Log.i(TAG, "connectWifiByReflectMethod road 2");
            return connect;
        } else if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH
                && Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN) {
            Log.i(TAG, "connectWifiByReflectMethod road 3");
            Method[] methods = mWifiManager.getClass().getDeclaredMethods();
            for (Method m : methods) {
                if ("connectNetwork".equalsIgnoreCase(m.getName())) {
                    Class<?>[] types = m.getParameterTypes();
                    if (types != null && types.length > 0) {
                        if ("int".equalsIgnoreCase(types[0].getName())) {
                            connect = m;
                        }
                    }
                }
            }
            if (connect != null) {
                try {
                    connect.invoke(mWifiManager, netId);
                    Log.i(TAG, "invoke: 1");
                } catch (Exception e) {
                    e.printStackTrace();
                    Log.i(TAG, "connectWifiByReflectMethod Android " + Build.VERSION.SDK_INT + " error!");
                    return null;
                }
            }
        }
        return connect;
    }

    public String getWifiIpAddr() {
        int ipAddress = mWifiManager.getConnectionInfo().getIpAddress();
        if (ipAddress == 0) {
            ToastUitl.showShort("IP地址错误");
        }
        return String.format("%d.%d.%d.%d",
                (ipAddress & 0xff), (ipAddress >> 8 & 0xff),
                (ipAddress >> 16 & 0xff), (ipAddress >>> 24));
    }

    /**
     * @return true if Wifi is connected then otherwise false
     */
    public boolean isWiFiActive() {
        // Scans every network the ConnectivityManager reports and returns true at the first one
        // whose type name is "WIFI" and that is connected.
        ConnectivityManager connectivityManager = (ConnectivityManager) mContext.getSystemService(mContext.CONNECTIVITY_SERVICE);
        if (connectivityManager != null) {
            NetworkInfo[] networkInfo = connectivityManager.getAllNetworkInfo();
            if (networkInfo != null)
                for (int i = 0; i < networkInfo.length; i++) {
                    if (networkInfo[i].getTypeName().equals("WIFI") && networkInfo[i].isConnected()) {
                        return true;
                    }
                }
        }
        return false;
    }


    /**
     * Receives one of the four CONNECT_ codes, called on the handler's thread.
     */
    public interface WifiConnectListener {
        void OnWifiConnectCompleted(int resultCode);
    }
}
