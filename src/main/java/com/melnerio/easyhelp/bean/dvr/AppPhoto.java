/*
 * Photo file entry that can be passed through a Parcel or Java serialization and sorts newest
 * first by fileTime.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import java.io.Serializable;

/**
 *
 * App应用图片文件
 *
 */

public class AppPhoto extends BaseFile implements Parcelable, Comparable<AppPhoto>, Serializable {
    
    /**
     * createFromParcel must read the five fields in the exact order writeToParcel writes them:
     * filePath, fileName, fileShowName, fileSize, fileTime.
     */
    public static Creator<AppPhoto> CREATOR = new Creator<AppPhoto>() {
        
        @Override
        public AppPhoto createFromParcel(Parcel source) {
            
            AppPhoto photo = new AppPhoto();
            photo.filePath = source.readString();
            photo.fileName = source.readString();
            photo.fileShowName = source.readString();
            photo.fileSize = source.readLong();
            photo.fileTime = source.readLong();
            return photo;
        }
        
        @Override
        public AppPhoto[] newArray(int size) {
            return new AppPhoto[size];
        }
        
    };
    
    public AppPhoto() {
        
    }
    
    /**
     * Copies the five BaseFile fields; the strings themselves are shared, not duplicated.
     */
    public AppPhoto(AppPhoto other) {
        filePath = other.filePath;
        fileName = other.fileName;
        fileSize = other.fileSize;
        fileTime = other.fileTime;
        fileShowName = other.fileShowName;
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
    
    @Override
    public int compareTo(AppPhoto another) {
        
        // Larger fileTime comes first: with times 200 and 100, the photo at 200 sorts ahead; equal
        // times compare as 0.
        if (fileTime > another.fileTime) {
            return -1;
        } else if (fileTime < another.fileTime) {
            return 1;
        } else {
            return 0;
        }
        
    }
    
}
