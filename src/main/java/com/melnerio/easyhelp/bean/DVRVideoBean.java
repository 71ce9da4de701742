/*
 * Holds one dash cam video and its local copy, and can be passed both as Serializable and as
 * Parcelable. The Parcel constructor and writeToParcel must read and write the fields in the same
 * order and with the same types. A new field therefore has to be added to both methods at the same
 * position.
 */
package com.melnerio.easyhelp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 * A video on the dash cam's card, with where it was downloaded to.
 */
public class DVRVideoBean implements Serializable, Parcelable {
    private static final long serialVersionUID = 1L;

    private String videoPath;
    private String videoName;
    private String videoShowName;
    private String localPath;
    private long videoSize;
    private long videoTime;
    private boolean down;

    public DVRVideoBean() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them: four strings, then two longs,
     * then one byte. Reading them in another order would mix up the values.
     */
    protected DVRVideoBean(Parcel in) {
        videoPath = in.readString();
        videoName = in.readString();
        videoShowName = in.readString();
        localPath = in.readString();
        videoSize = in.readLong();
        videoTime = in.readLong();
        // The boolean travels as a byte, 1 for true and 0 for false; any non-zero byte reads back
        // as true.
        down = in.readByte() != 0;
    }

    /**
     * Android looks up this static field by the name CREATOR to rebuild single objects and arrays
     * from a Parcel.
     */
    public static final Creator<DVRVideoBean> CREATOR = new Creator<DVRVideoBean>() {
        @Override
        public DVRVideoBean createFromParcel(Parcel in) {
            return new DVRVideoBean(in);
        }

        @Override
        public DVRVideoBean[] newArray(int size) {
            return new DVRVideoBean[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no file descriptors are written into the Parcel.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(videoPath);
        dest.writeString(videoName);
        dest.writeString(videoShowName);
        dest.writeString(localPath);
        dest.writeLong(videoSize);
        dest.writeLong(videoTime);
        dest.writeByte((byte) (down ? 1 : 0));
    }

    public String getVideoPath() {
        return videoPath;
    }

    public void setVideoPath(String videoPath) {
        this.videoPath = videoPath;
    }

    public String getVideoName() {
        return videoName;
    }

    public void setVideoName(String videoName) {
        this.videoName = videoName;
    }

    public void setVideoShowName(String videoShowName) {
        this.videoShowName = videoShowName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getVideoSize() {
        return videoSize;
    }

    public void setVideoSize(long videoSize) {
        this.videoSize = videoSize;
    }

    public long getVideoTime() {
        return videoTime;
    }

    public void setVideoTime(long videoTime) {
        this.videoTime = videoTime;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
