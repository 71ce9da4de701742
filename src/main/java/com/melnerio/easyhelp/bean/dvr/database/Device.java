/*
 * Holds one device record, used both as a row of the device table and as a Parcelable passed
 * between Android components. The table and the parcel carry different fields. The table stores
 * ssid, MAC, password, cap, sig, type and login time. The parcel carries id, ssid, MAC, password,
 * cap, sig, type, linkInfo and state.
 */
package com.melnerio.easyhelp.bean.dvr.database;

import android.os.Parcel;
import android.os.Parcelable;

public class Device implements Parcelable, Comparable<Device>{

    public static final int WIFI_TYPE_AP = 1;
    public static final int WIFI_TYPE_P2P = 2;
    public static final int WIFI_SIGNAL_TOTAL_LEVEL = 5;

    /**
     * Stays -1 until Database fills it from _id after an insert or a read.
     */
    public int id = -1;
    public boolean remenber = false;
    public String ssid = null;
    public String macAddress = null;
    public String password = null;
    public String cap;
    public int sig;
    public int type;
    public long lastLoginTime = 0;
    public String linkInfo = null;
    public int state;

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public String toString() {
        return "id = " + id + ", ssid = " + ssid + ", mac = " + macAddress + ", password = " + password;
    }

    /**
     * The write order must match createFromParcel field for field. lastLoginTime and remenber are
     * not written, so a copy read from a parcel has lastLoginTime 0 and remenber false.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(id);
        dest.writeString(ssid);
        dest.writeString(macAddress);
        dest.writeString(password);
        dest.writeString(cap);
        dest.writeInt(sig);
        dest.writeInt(type);
        dest.writeString(linkInfo);
        dest.writeInt(state);
    }

    public static final Parcelable.Creator<Device> CREATOR = new Parcelable.Creator<Device>() {
        @Override
        public Device[] newArray(int size) {
            return new Device[size];
        }
        @Override
        public Device createFromParcel(Parcel source) {
            Device d = new Device();
            d.id = source.readInt();
            d.ssid = source.readString();
            d.macAddress = source.readString();
            d.password = source.readString();
            d.cap = source.readString();
            d.sig = source.readInt();
            d.type = source.readInt();
            d.linkInfo = source.readString();
            d.state = source.readInt();
            return d;
        }
    };

    /**
     * Higher sig sorts first, so sig 4 comes before sig 2; equal sig values compare as 0.
     */
    @Override
    public int compareTo(Device another) {
        if (this.sig > another.sig) {
            return -1;
        }else if (this.sig < another.sig) {
            return 1;
        }
        return 0;
    }

    /**
     * Returns false when either device is null. Otherwise the ssid and the MAC must both match,
     * ignoring case. d1's ssid and macAddress must not be null, or equalsIgnoreCase throws.
     */
    public static boolean isSameDevice(Device d1, Device d2) {
        if (d1 == null || d2 == null) {
            return false;
        }
        if (d1.ssid.equalsIgnoreCase(d2.ssid) 
                && d1.macAddress.equalsIgnoreCase(d2.macAddress)) {
            return true;
        }
        return false;
    }
}
