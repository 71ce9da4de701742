/*
 * Keeps the phone joined to a remembered Wi-Fi network while the app is in the foreground and
 * releases it when the app stops. saveNetID stores the current network id and SSID in preferences;
 * onResume finds that SSID in the latest scan, moves the phone onto the saved network with raised
 * priority and asks PostExecutor to reconnect the socket. onStop disables that network again and
 * re-enables the one it displaced, retrying on a Handler. The flags isLeave, isFirst and isStop
 * decide which steps may run, so the methods rely on being called in Activity lifecycle order.
 */
package com.melnerio.easyhelp.socket;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.ScanResult;
import android.net.wifi.WifiConfiguration;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Handler;

import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.socket.center.Center;

import java.util.List;

public class OwlEye {
    public static OwlEye instance;
    /**
     * Static so setNoDisableNetwork can set it without an instance; while true, onStop leaves the
     * network alone until the next onResume clears it.
     */
    private static boolean isVideoPlay;
    public String ssid;
    public int netID = -1;
    private Context context;
    private WifiManager wifiManager;
    /**
     * Id of the network displaced when switching to netID; disableNetwork enables it again.
     */
    private int m_diabledNetWorkId;
    private int count, type;
    private boolean isLeave = false, isFirst, isStop = true;

    public static OwlEye getInstance() {
        if (instance == null) {
            instance = new OwlEye();
        }
        return instance;
    }

    public void onPause() {
        isLeave = true;
    }

    /**
     * Must be called before any method that uses wifiManager or preferences, or those calls throw
     * a NullPointerException.
     */
    public void setContext(Context context) {
        this.context = context;
        wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
    }

    public void saveNetID() {
        WifiInfo myWifiInfo = wifiManager.getConnectionInfo();
        // getSSID returns the name wrapped in double quotes, which is why onResume adds quotes to
        // scan results before comparing.
        netID = myWifiInfo.getNetworkId();
        EasySP.init(context).putInt("netId", netID);
        EasySP.init(context).putString("ssid", myWifiInfo.getSSID());
        if (PostExecutor.getInstance(Center.SCOCKET_TYPE).getIsConnectd()) {
            ToastUitl.showShort("连接成功");
        } else
            ToastUitl.showShort("NO CONNECTD!");
    }

    public void onStop() {
        if (isVideoPlay) return;
        // Runs once per resume, because onResume sets isFirst and this clears it; setting isStop
        // makes the next onResume reload the saved id.
        if (isLeave && isFirst) {
            isStop = true;
            isFirst = false;
            count = 0;
            if (netID != -1) {
                disableNetwork();
            }
        }
    }

    private class DissableRun implements Runnable {

        @Override
        public void run() {
            count++;
            disableNetwork();
        }
    }

    private void disableNetwork() {
        if (isLeave) {
            // If disabling fails, it retries every 500 ms through DissableRun, which bumps count;
            // since onStop resets count to 0, there are at most eight retries. The displaced
            // network is re-enabled on every pass, whether or not the disable succeeded.
            if (!wifiManager.disableNetwork(netID) && count < 8) {
                System.out.println("aaaaaaaaaaaaa-------------断开失败");
                new Handler().postDelayed(new DissableRun(), 500);
            }
            wifiManager.enableNetwork(m_diabledNetWorkId, false);
        }
    }

    public void TimingDetection() {
        if (!isLeave) {
            connectWifi();
            System.out.println("————检查完毕————");
        }
    }

    public static boolean checkNetworkConnection(Context mContext) {
        ConnectivityManager connectivityManager
                = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo mWiFiNetworkInfo = connectivityManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (mWiFiNetworkInfo.isConnected()) {
            return true;
        }
        return false;
    }

    private class Connect implements Runnable {

        @Override
        public void run() {
            if (!isStop) {
                WifiDetectionManage.getInstance();
                connectWifi();
            }
        }
    }

    private void connectWifi() {
        System.out.println("————wifi0————");
        WifiInfo info1 = wifiManager.getConnectionInfo();
        // Already on a network whose SSID contains the fixed name, so nothing changes.
        if (info1.getSSID().indexOf("Lexus_DVR") != -1) {
            System.out.println("————wifi连接正确————" + info1.getSSID());
            return;
        }
        // Switches only when a saved id exists and differs from the current one.
        if (netID != -1 && info1.getNetworkId() != netID) {
            WifiConfiguration wfc = new WifiConfiguration();
            wfc.networkId = netID;
            wfc.priority = 10000;
            wifiManager.updateNetwork(wfc);
            wifiManager.saveConfiguration();
            // An id of -1 means no current network, so there is nothing to disable and restore
            // later.
            if (info1.getNetworkId() != -1) {
                m_diabledNetWorkId = info1.getNetworkId();
                wifiManager.disableNetwork(m_diabledNetWorkId);
            }
            System.out.println("-----------------断开wifi:" + info1.getSSID());
            wifiManager.disconnect();
            // Passing false, unlike onResume's true, leaves the other configured networks enabled.
            wifiManager.enableNetwork(netID, false);
            wifiManager.reconnect();
            System.out.println("-----------------重连wifi:" + info1.getSSID());
            PostExecutor.getInstance(Center.SCOCKET_TYPE).connect();
        }
        System.out.println("————结束————" + info1.getSSID());

    }

    public void onResume() {
        System.out.println("————1111111————");
        isVideoPlay = false;
        isFirst = true;
        isLeave = false;
        // Connect fires 500 ms later and acts only if isStop is still false by then.
        new Handler().postDelayed(new Connect(), 500);
        // Only the first resume after a stop reloads the saved network; later resumes rely on the
        // delayed Connect alone.
        if (isStop) {
            isStop = false;
            netID = -1;
            List<ScanResult> mwifiList = wifiManager.getScanResults();
            for (ScanResult scanResult : mwifiList
                    ) {
                String ssid1 = EasySP.init(context).getString("ssid");
                // Example: scan entry CamNet becomes "CamNet" in quotes and matches the stored
                // SSID, so the saved id is used only when that network is in range.
                if (("\"" + scanResult.SSID + "\"").equals(ssid1)) {
                    netID = EasySP.init(context).getInt("netId");
                }
            }
            if (netID == -1)
                return;
            WifiInfo info = wifiManager.getConnectionInfo();
            if (info.getNetworkId() != netID) {
                WifiConfiguration wfc = new WifiConfiguration();
                wfc.networkId = netID;
                wfc.priority = 10000;
                wifiManager.updateNetwork(wfc);
                wifiManager.saveConfiguration();

                m_diabledNetWorkId = info.getNetworkId();
                wifiManager.disableNetwork(m_diabledNetWorkId);
                System.out.println("————22222————");
                wifiManager.disconnect();
                wifiManager.enableNetwork(netID, true);
                wifiManager.reconnect();
                System.out.println("————现在连接：————" + info.getSSID());
                PostExecutor.getInstance(Center.SCOCKET_TYPE).connect();
            }
        }
    }

    public static void setNoDisableNetwork() {
        isVideoPlay = true;
        System.out.println("————本地播放————");
    }
}
