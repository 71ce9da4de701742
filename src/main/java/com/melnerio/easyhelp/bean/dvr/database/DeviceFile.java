/*
 * Builds a network URL and a readable timestamp for a file on the device, working from the
 * inherited filePath and fileName.
 */
package com.melnerio.easyhelp.bean.dvr.database;

import android.os.Parcelable;

import com.melnerio.easyhelp.bean.dvr.BaseFile;

public abstract class DeviceFile extends BaseFile implements Parcelable{
	 /**
	  * Keeps filePath from the first "/AMBA", or failing that from "/EVENT", and puts a fixed HTTP
	  * base ending in /DCIM in front. Returns null when neither occurs. filePath must not be null.
	  */
	 public String getHttpPath() {
	        int index = filePath.indexOf("/AMBA");
	        if (index >= 0) {
	            return "http://192.168.42.1/DCIM" + filePath.substring(index);
	        }
	        index = filePath.indexOf("/EVENT");
	        if (index >= 0) {
	            return "http://192.168.42.1/DCIM" + filePath.substring(index);
	        }
	        return null;
	    }

	    /**
	     * Reads the parent folder's six characters as year, month and day, and the name's first
	     * six as the time. For example, folder "aabbcc" with name "ddeeff.x" gives "20aa/bb/cc
	     * dd:ee:ff". If parsing fails, for instance when fileName is not in filePath, it returns
	     * fileName.
	     */
	    public String getDateTime() {
	        if (filePath == null) {
	            return null;
	        }

	        try {
	            int index = filePath.lastIndexOf(fileName);
	            String temp = filePath.substring(0, index-1);
	            temp = temp.substring(temp.lastIndexOf('/') + 1);
	            String date = "20" + temp.substring(0, 2) + "/" + temp.substring(2, 4) + "/" + temp.substring(4, 6);
	            String t = fileName.substring(0, 2) + ":" + fileName.substring(2, 4) + ":" + fileName.substring(4, 6);
	            return date + " " + t;
	        }catch (Exception ex) {
	            ex.printStackTrace();
	        }
	        return fileName;
	    }
}
