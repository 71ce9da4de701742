/*
 * Represents a video file from the device as a DeviceFile that can be copied, passed through an
 * Android Parcel and sorted newest first by fileTime. writeToParcel and createFromParcel must keep
 * the same field order: path, name, show name, then size and time.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.bean.dvr.database.DeviceFile;

import java.io.Serializable;

@SuppressWarnings("serial")
public class DeviceVideo extends DeviceFile implements Parcelable, Comparable<DeviceVideo>, Serializable{
	
	public DeviceVideo(){
		
	}
	
	/**
	 * Copies only these five fields; a null source throws NullPointerException.
	 */
	public DeviceVideo(DeviceVideo video){
		this.filePath = video.filePath;
		this.fileName = video.fileName;
		this.fileSize = video.fileSize;
		this.fileTime = video.fileTime;
		this.fileShowName = video.fileShowName;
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
	
	public static final Parcelable.Creator<DeviceVideo> CREATOR = new Parcelable.Creator<DeviceVideo>(){

		@Override
		public DeviceVideo[] newArray(int size) {
			return new DeviceVideo[size];
		}

		@Override
		public DeviceVideo createFromParcel(Parcel source) {
			DeviceVideo video = new DeviceVideo();
			video.filePath = source.readString();
			video.fileName = source.readString();
			video.fileShowName = source.readString();
			video.fileSize = source.readLong();
			video.fileTime = source.readLong();
			return video;
		}
	};
	
	/**
	 * A larger fileTime sorts first, so times 200 and 100 order as 200, 100; equal times give 0.
	 */
	@Override
	public int compareTo(DeviceVideo another) {
		if (fileTime > another.fileTime) {
			return -1;
		}else if (fileTime < another.fileTime) {
			return 1;
		}else {
			return 0;
		}
	}

}
