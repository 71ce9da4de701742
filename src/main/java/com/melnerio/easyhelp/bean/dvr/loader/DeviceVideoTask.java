/*
 * Bundles a list row's holder and its video node into one load request, with file, bitmap and info
 * slots that start null.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.graphics.Bitmap;

import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.melnerio.easyhelp.bean.dvr.viewholder.DeviceVideoViewHolder;
import com.evvalia.ambasdk.AmbaFileInfo;

import java.io.File;

public class DeviceVideoTask {
	public File h264File = null; 
	public Bitmap bitmap = null;
	public AmbaFileInfo info = null;
	public DeviceVideoNode videoNode = null;
	public DeviceVideoViewHolder holder = null;

	
	public DeviceVideoTask(DeviceVideoViewHolder holder) {
		this.holder = holder;
		this.videoNode = holder.videoNode;
		h264File = null; 
		bitmap = null;
		info = null;
	}
	
	/**
	 * Equality follows the holder, so TasksLoader.addTask replaces a queued task for the same row;
	 * with a null holder it falls back to identity.
	 */
	public boolean equals(Object o) {
		if (o instanceof DeviceVideoTask)
		{
			DeviceVideoTask task = (DeviceVideoTask) o;
			if (this.holder != null)
			{
				return this.holder.equals(task.holder);
			}
		}
		return super.equals(o);
	}
}
