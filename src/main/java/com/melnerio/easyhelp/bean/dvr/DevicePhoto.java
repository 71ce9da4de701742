/*
 * Photo listed on the camera, built on DeviceFile and passed between components through a Parcel
 * or Java serialization.
 */
package com.melnerio.easyhelp.bean.dvr;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.bean.dvr.database.DeviceFile;

import java.io.Serializable;

public class DevicePhoto extends DeviceFile implements Parcelable, Serializable {
	
	public DevicePhoto() {

	}

	/**
	 * Copies the five file fields one by one rather than through a superclass constructor.
	 */
	public DevicePhoto(DevicePhoto other) {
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
		// Same order as AppPhoto and AppVideo: filePath, fileName, fileShowName, fileSize,
		// fileTime; createFromParcel below reads them back in this order.
		dest.writeString(filePath);
		dest.writeString(fileName);
		dest.writeString(fileShowName);
		dest.writeLong(fileSize);
		dest.writeLong(fileTime);

	}

	public static final Parcelable.Creator<DevicePhoto> CREATOR = new Parcelable.Creator<DevicePhoto>() {

		@Override
		public DevicePhoto createFromParcel(Parcel source) {
			
			DevicePhoto photo = new DevicePhoto();
			photo.filePath = source.readString();
			photo.fileName = source.readString();
			photo.fileShowName = source.readString();
			photo.fileSize = source.readLong();
			photo.fileTime = source.readLong();
			
			return photo;
		}

		@Override
		public DevicePhoto[] newArray(int size) {
			return new DevicePhoto[size];
		}

	};
}
