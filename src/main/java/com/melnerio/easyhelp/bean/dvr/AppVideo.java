/*
 * Video file entry with the same five-field parcel layout as the photo classes, sorting newest
 * first by fileTime.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

public class AppVideo extends BaseFile implements Parcelable, Comparable<AppVideo>, Serializable {
    
    public AppVideo() {
        
    }
    
    /**
     * Reads in the same order writeToParcel writes; a change to one side must be made to the
     * other.
     */
    protected AppVideo(Parcel in) {
        
        filePath = in.readString();
        fileName = in.readString();
        fileShowName = in.readString();
        fileSize = in.readLong();
        fileTime = in.readLong();
        
    }
    
    public static final Creator<AppVideo> CREATOR = new Creator<AppVideo>() {
        
        @Override
        public AppVideo createFromParcel(Parcel in) {
            return new AppVideo(in);
        }
        
        @Override
        public AppVideo[] newArray(int size) {
            return new AppVideo[size];
        }
        
    };
    
    @Override
    public int compareTo(AppVideo another) {
        
        // Descending by fileTime, so sorting a non-empty list puts the most recent video at index
        // 0.
        if (fileTime > another.fileTime) {
            return -1;
        } else if (fileTime < another.fileTime) {
            return 1;
        }
        
        return 0;
    }
    
    @Override
    public int describeContents() {
        
        return 0;
    }
    
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        
        dest.writeString(filePath);
        dest.writeString(fileName);
        dest.writeString(fileShowName);
        dest.writeLong(fileSize);
        dest.writeLong(fileTime);
        
    }
    
    /**
     * Plain holder for width, height and duration with no behaviour of its own.
     */
    public static class LocalVideoInfo {
        
        public int width;
        
        public int height;
        
        public int duration;
        
    }
    
}
