/*
 * Holds the phone's Wi-Fi connection details and decides whether that connection leads to a
 * supported camera. Recognition tries a case-insensitive SSID prefix, then a MAC prefix, then an
 * exact MAC from mac-config.txt in the app root, which is read once when the class loads.
 * isAvailableDevice accepts a recognised connection that has an address, and isAvailableWifi the
 * opposite: an unrecognised one with a MAC and an address.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.manager.AppFileManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.util.ArrayList;
import java.util.List;

public class ConnectDevice implements Parcelable {
    
    /**
     * SSID prefixes, compared case-insensitively against the start of the SSID.
     */
    private static final String[] SSID_ARRAY = {
            "CarDV",
            "GACT",
            "amba",
            "Lexus"
    };
    
    /**
     * MAC prefixes of three octets, compared case-insensitively against the start of deviceMac.
     */
    private static final String[] MAC_ARRAY = {
            "00:e0:4c",
            "c8:8c:63",
            "54:e4:bd"
    };
    
    /**
     * Exact MACs from mac-config.txt; null when the file is missing or unreadable, which leaves
     * only the built-in lists.
     */
    private static List<String> CONFIG_MAC;
    
    private static List<String> readMacArrayFromFile(File file) {
        
        BufferedReader br = null;
        List<String> lstMac = new ArrayList<String>();
        
        try {
            
            br = new BufferedReader(new FileReader(file));
            
            String line = null;
            
            while ((line = br.readLine()) != null) {
                // Each line is trimmed but kept even when empty; any read error discards all lines
                // and returns null.
                lstMac.add(line.trim());
            }
            
        } catch (Exception e) {
            e.printStackTrace();
            lstMac = null;
        } finally {
            if (br != null) {
                try {
                    br.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }
        
        return lstMac;
        
    }
    
    static {
        
        // Runs once at class load, so later edits to the file are not seen by this class in the
        // running process, and AppFileManager must be usable by then.
        File macFile = new File(AppFileManager.getInstance().getAppRoot(), "mac-config.txt");
        
        if (macFile.exists()) {
            CONFIG_MAC = readMacArrayFromFile(macFile);
        } else {
            CONFIG_MAC = null;
        }
        
    }
    
    public String phoneMac = null;
    public String ssid = null;
    public String deviceMac = null;
    /**
     * Packed IPv4 address, low byte first as AmbaSDKExt.ip2Str reads it; 0 counts as no address in
     * both availability checks.
     */
    public int ipAddress = 0;
    public int networdId = 0;
    public int linkSpeed = 0;
    public int rssi = 0;
    
    private String mIpAddr = null;
    
    public int init() {
        return 0;
    }
    
    public String getDevIpAddr() {
        return mIpAddr;
    }
    
    public int uninit() {
        
        return 0;
    }
    
    @Override
    public String toString() {
        return "mac = " + phoneMac + ", ssid = " + ssid + ",bssid = " + deviceMac + ", netWorkId = " + networdId;
    }
    
    private static boolean containIgonreCase(String src, String sub) {
        
        boolean bRet = false;
        
        if ((src == null) || (sub == null) || (src.length() < sub.length())) {
            return false;
        }
        
        // Tests a case-insensitive prefix: "ABCdef" with "abc" gives true, "xABC" gives false, and
        // a src shorter than sub gives false.
        src = src.substring(0, sub.length());
        
        if ((src != null) && src.equalsIgnoreCase(sub)) {
            bRet = true;
        }
        
        return bRet;
    }
    
    public static boolean isOurDevice(String ssid, String deviceMac) {
        
        if (null != ssid) {
            
            // This placeholder SSID is accepted outright, before any MAC check.
            if ("<unknown ssid>".equals(ssid)) {
                return true;
            }
            
            // Passes the SSID through Utils.removeStringPrefixAndSufixx with quote marks, since
            // Android's WifiInfo reports SSIDs in double quotes.
            ssid = Utils.removeStringPrefixAndSufixx(ssid, "\"", "\"");
            
            for (int i = 0; i < SSID_ARRAY.length; i++) {
                if (containIgonreCase(ssid, SSID_ARRAY[i])) {
                    return true;
                }
            }
        }
        
        if (deviceMac != null) {
            for (int i = 0; i < MAC_ARRAY.length; i++) {
                if (containIgonreCase(deviceMac, MAC_ARRAY[i])) {
                    return true;
                }
            }
            
            // Config MACs must match the whole deviceMac, unlike the prefix lists above.
            if (CONFIG_MAC != null) {
                for (String mac : CONFIG_MAC) {
                    if (deviceMac.equalsIgnoreCase(mac)) {
                        return true;
                    }
                }
            }
            
        }
        
        // Reached with no match: a null or empty SSID still counts as ours even when deviceMac
        // matched nothing; only an unmatched non-empty SSID returns false.
        if (ssid == null || ssid.length() == 0) {
            return true;
        }
        
        return false;
    }
    
    public boolean isAvailableDevice() {
        
        if (!isOurDevice(ssid, deviceMac)) {
            return false;
        }
        
        return ipAddress != 0;
    }
    
    public boolean isAvailableWifi() {
        
        if (deviceMac == null) {
            return false;
        }
        
        // A recognised camera is rejected here, so this check and isAvailableDevice never both
        // return true for one object.
        if (isOurDevice(ssid, deviceMac)) {
            return false;
        }
        
        return ipAddress != 0;
    }
    
    @Override
    public int describeContents() {
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
    }
    
    public static final Creator<ConnectDevice> CREATOR = new Creator<ConnectDevice>() {
        
        @Override
        public ConnectDevice createFromParcel(Parcel source) {
            return null;
        }
        
        @Override
        public ConnectDevice[] newArray(int size) {
            return new ConnectDevice[size];
        }
    };
}
