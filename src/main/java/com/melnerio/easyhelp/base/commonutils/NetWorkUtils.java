/*
 * Classifies the phone's active network through ConnectivityManager. Both public checks go through
 * activeNetwork and treat a missing or unconnected network as no network. Then the transport type
 * decides between Wi-Fi and mobile data, and for mobile data the subtype picks the generation.
 */
package com.melnerio.easyhelp.base.commonutils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.telephony.TelephonyManager;

/**
 * The active network: getNetworkClass gives 0 none, 1 2G, 2 3G, 3 4G and later, 4 Wi-Fi.
 */
public class NetWorkUtils {
    public static final int NETWORK_CLASS_UNKNOWN = 0;
    public static final int NETWORK_CLASS_2_G = 1;
    public static final int NETWORK_CLASS_3_G = 2;
    public static final int NETWORK_CLASS_4_G = 3;
    public static final int NETWORK_WIFI = 4;

    public static int getNetworkClass(Context context) {
        NetworkInfo info = activeNetwork(context);
        // A missing ConnectivityManager also ends here, because activeNetwork then returns null.
        if (info == null || !info.isConnected()) {
            return NETWORK_CLASS_UNKNOWN;
        }
        if (info.getType() == ConnectivityManager.TYPE_WIFI) {
            return NETWORK_WIFI;
        }
        // A Wi-Fi connection has already returned 4, so only other transports reach this switch on
        // the subtype.
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
                return NETWORK_CLASS_2_G;
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_NR:
                return NETWORK_CLASS_4_G;
            // Any subtype not listed above lands here, so UMTS, HSPA and unknown codes all count
            // as 3G, giving 2.
            default:
                return NETWORK_CLASS_3_G;
        }
    }

    public static boolean isWifiConnected(Context context) {
        NetworkInfo info = activeNetwork(context);
        return info != null && info.isConnected() && info.getType() == ConnectivityManager.TYPE_WIFI;
    }

    private static NetworkInfo activeNetwork(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        return cm == null ? null : cm.getActiveNetworkInfo();
    }
}
