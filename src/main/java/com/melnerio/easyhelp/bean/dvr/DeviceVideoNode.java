/*
 * Pairs a device video with its downloaded copy in the app, if there is one, plus a selection
 * flag, and passes all three through an Android Parcel. The Parcel constructor must read in the
 * order writeToParcel writes: downloadedVideo, then video, then the flag.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class DeviceVideoNode implements Serializable, Parcelable {
    public AppVideo downloadedVideo = null;// APP下载文件的信息
    public DeviceVideo video = null;// 设备上视频文件的信息
    public boolean isSelected = false;

    public DeviceVideoNode(DeviceVideo video, boolean isSelected,
            AppVideo downloadedVideo) {
        this.video = video;
        this.isSelected = isSelected;
        this.downloadedVideo = downloadedVideo;
    }

    /**
     * Starts unselected with no downloaded copy.
     */
    public DeviceVideoNode(DeviceVideo video) {
        this(video, false, null);
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        this.isSelected = selected;
    }

    protected DeviceVideoNode(Parcel in) {
        // Each readParcelable needs the class's own loader; a null written by writeParcelable
        // reads back as null.
        downloadedVideo = in.readParcelable(AppVideo.class.getClassLoader());
        video = in.readParcelable(DeviceVideo.class.getClassLoader());
        isSelected = in.readByte() != 0;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeParcelable(downloadedVideo, flags);
        dest.writeParcelable(video, flags);
        // Stored as byte 1 or 0; reading treats any non-zero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    public static final Parcelable.Creator<DeviceVideoNode> CREATOR = new Parcelable.Creator<DeviceVideoNode>() {
        @Override
        public DeviceVideoNode createFromParcel(Parcel in) {
            return new DeviceVideoNode(in);
        }

        @Override
        public DeviceVideoNode[] newArray(int size) {
            return new DeviceVideoNode[size];
        }
    };
}
