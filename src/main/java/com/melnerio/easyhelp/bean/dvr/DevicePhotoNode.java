/*
 * List entry pairing a camera photo with its selection state and the app's local copy of it.
 */
package com.melnerio.easyhelp.bean.dvr;

import java.io.Serializable;

/**
 * 
 * 如果是本地存在的图片，会设置downloadedPhoto，否则设置为Null
 * 
 */

public class DevicePhotoNode implements Serializable {

	public DevicePhoto photo;

	public boolean isSelected = false;

	public AppPhoto downloadedPhoto;

	public DevicePhotoNode(DevicePhoto device, boolean selected, AppPhoto downloaded) {
		photo = device;
		isSelected = selected;
		downloadedPhoto = downloaded;
	}

	public DevicePhotoNode(DevicePhoto device) {
		// Starts unselected with no local copy.
		this(device, false, null);
	}

	public boolean isSelected() {
		return isSelected;
	}

	public void setSelected(boolean selected) {
		isSelected = selected;
	}

}
