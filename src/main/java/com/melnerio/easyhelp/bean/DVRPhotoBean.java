/*
 * A Serializable holder for one photo on the dash cam together with its copy on the phone. Callers
 * fill it through setters and read it back through getters. The down flag is kept next to
 * localPath.
 */
package com.melnerio.easyhelp.bean;

import java.io.Serializable;

/**
 * A photo on the dash cam's card, with where it was downloaded to.
 */
public class DVRPhotoBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized objects readable while the fields stay compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * photoPath is where the file sits on the device, and localPath is where its copy is kept on
     * the phone.
     */
    private String photoPath;
    private String photoName;
    private String photoShowName;
    private String localPath;
    private long photoSize;
    private long photoTime;
    private boolean down;

    public String getPhotoPath() {
        return photoPath;
    }

    public void setPhotoPath(String photoPath) {
        this.photoPath = photoPath;
    }

    public String getPhotoName() {
        return photoName;
    }

    public void setPhotoName(String photoName) {
        this.photoName = photoName;
    }

    public void setPhotoShowName(String photoShowName) {
        this.photoShowName = photoShowName;
    }

    public String getLocalPath() {
        return localPath;
    }

    public void setLocalPath(String localPath) {
        this.localPath = localPath;
    }

    public long getPhotoSize() {
        return photoSize;
    }

    public void setPhotoSize(long photoSize) {
        this.photoSize = photoSize;
    }

    public long getPhotoTime() {
        return photoTime;
    }

    public void setPhotoTime(long photoTime) {
        this.photoTime = photoTime;
    }

    public boolean isDown() {
        return down;
    }

    public void setDown(boolean down) {
        this.down = down;
    }
}
