/*
 * Groups the files of one day under a time label, with one list for each file model the app
 * handles. There are no setters, and a list that has not been filled reads as null. Callers should
 * check the list that fits their device before use.
 */
package com.melnerio.easyhelp.bean;

import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.dvr.DevicePhotoNode;
import com.melnerio.easyhelp.bean.dvr.DeviceVideoNode;
import com.melnerio.easyhelp.bean.info.PhotoEntity;
import com.melnerio.easyhelp.bean.info.VideoEntity;

import java.util.List;

/**
 * The files of one day, of whichever kind the device lists.
 */
public class FileBean {
    private String time;
    /**
     * Each list holds a different element type, so a caller must pick the getter that matches how
     * its device lists files.
     */
    private List<VideoAmbaFile> files;
    private List<VideoEntity> videos;
    private List<PhotoEntity> photos;
    private List<Cmd_03_01.FileInfo> fileInfos;
    private List<DeviceVideoNode> videoNodes;
    private List<DevicePhotoNode> photoNodes;

    public String getTime() {
        return time;
    }

    public List<VideoAmbaFile> getFiles() {
        return files;
    }

    public List<VideoEntity> getVideos() {
        return videos;
    }

    public List<PhotoEntity> getPhotos() {
        return photos;
    }

    public List<Cmd_03_01.FileInfo> getFileInfos() {
        return fileInfos;
    }

    public List<DeviceVideoNode> getVideoNodes() {
        return videoNodes;
    }

    public List<DevicePhotoNode> getPhotoNodes() {
        return photoNodes;
    }
}
