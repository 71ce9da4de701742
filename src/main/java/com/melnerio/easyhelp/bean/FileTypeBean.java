package com.melnerio.easyhelp.bean;

/**
 * A tab of the file screen: its title, file type and device type.
 */
public class FileTypeBean {
    private String title;
    private int fileType;
    private int deviceType;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public int getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(int deviceType) {
        this.deviceType = deviceType;
    }
}
