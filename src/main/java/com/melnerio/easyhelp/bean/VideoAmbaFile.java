/*
 * Describes one media file record with its name, remote path, size, local file and thumbnail
 * paths, type codes and shown, downloaded and selected flags. It is persisted as a greenDAO
 * entity, passed between Android components as a Parcelable, and sorted by creation time. Download
 * kind, download progress and an in-memory selection flag are marked @Transient, so greenDAO does
 * not store them. writeToParcel and the Parcel constructor must handle the same fields in the same
 * order. The transient selection flag is not parcelled and restarts as false on the receiving
 * side.
 */
package com.melnerio.easyhelp.bean;

import android.os.Parcel;
import android.os.Parcelable;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;
import org.greenrobot.greendao.annotation.Transient;

import java.io.Serializable;
import java.util.concurrent.atomic.AtomicBoolean;

@Entity
public class VideoAmbaFile implements Serializable, Comparable<VideoAmbaFile>, Parcelable {
    /**
     * Codes for the kind of download in progress, 101 to 104. downloadType starts at 0, which none
     * of these codes uses.
     */
    public static final int DOWNLOAD_TYPE_VIDEO_FLAG = 101;
    public static final int DOWNLOAD_TYPE_VIDEO_THUMB_FLAG = 102;
    public static final int DOWNLOAD_TYPE_IMAGE_FLAG = 103;
    public static final int DOWNLOAD_TYPE_VIDEO_BIG_THUMB_FLAG = 104;

    private static final long serialVersionUID = -2701739273368158488L;
    /**
     * The creation time is also the greenDAO primary key, so two files with the same time share
     * one row. As a Long it may be null, and the parcel code encodes that with a marker byte.
     */
    @Id
    private Long fileTime;//文件创建时间
    private String fileName;
    private String filePath;
    private long fileSize;//文件大小
    private String downloadh264File = "";
    private String locationFileThumb = "";
    private String locationImageThumb = "";
    private String fileDirTime = "";
    private int fileType;//文件类型
    private boolean show = false;//是否显示
    private boolean download;//是否已下载
    @Transient
    private int downloadType;//现在的下载状态
    /**
     * Separate from isSelected. This flag lives only in memory: greenDAO does not store it and the
     * parcel does not carry it. IsSelect() returns the same object, so toggling it through the
     * getter changes this file directly.
     */
    @Transient
    private AtomicBoolean select = new AtomicBoolean(false);// 是否被选择
    @Transient
    private int progress;// 下载进度
    private int type;
    private boolean isSelected; //是否勾选（取消选择）

    public VideoAmbaFile() {
    }

    /**
     * Copies every persisted field. The transient ones keep their defaults: downloadType 0,
     * progress 0 and a fresh select that is false.
     */
    public VideoAmbaFile(Long fileTime, String fileName, String filePath, long fileSize, String downloadh264File
            , String locationFileThumb, String locationImageThumb, String fileDirTime, int fileType, boolean show
            , boolean download, int type, boolean isSelected) {
        this.fileTime = fileTime;
        this.fileName = fileName;
        this.filePath = filePath;
        this.fileSize = fileSize;
        this.downloadh264File = downloadh264File;
        this.locationFileThumb = locationFileThumb;
        this.locationImageThumb = locationImageThumb;
        this.fileDirTime = fileDirTime;
        this.fileType = fileType;
        this.show = show;
        this.download = download;
        this.type = type;
        this.isSelected = isSelected;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public boolean isShow() {
        return show;
    }

    public void setShow(boolean show) {
        this.show = show;
    }

    public int getDownloadType() {
        return downloadType;
    }

    public void setDownloadType(int downloadType) {
        this.downloadType = downloadType;
    }

    public int getProgress() {
        return progress;
    }

    public void setProgress(int progress) {
        this.progress = progress;
    }

    public AtomicBoolean IsSelect() {
        return select;
    }

    public void setSelect(AtomicBoolean isSelect) {
        this.select = isSelect;
    }

    public Long getFileTime() {
        return fileTime;
    }

    public void setFileTime(Long fileTime) {
        this.fileTime = fileTime;
    }

    public String getFileName() {
        return fileName;
    }

    public void setFileName(String fileName) {
        this.fileName = fileName;
    }

    public String getFilePath() {
        return filePath;
    }

    public void setFilePath(String filePath) {
        this.filePath = filePath;
    }

    public long getFileSize() {
        return fileSize;
    }

    public void setFileSize(long fileSize) {
        this.fileSize = fileSize;
    }

    public String getDownloadh264File() {
        return downloadh264File;
    }

    public void setDownloadh264File(String downloadh264File) {
        this.downloadh264File = downloadh264File;
    }

    public String getLocationFileThumb() {
        return locationFileThumb;
    }

    public void setLocationFileThumb(String locationFileThumb) {
        this.locationFileThumb = locationFileThumb;
    }

    public int getFileType() {
        return fileType;
    }

    public void setFileType(int fileType) {
        this.fileType = fileType;
    }

    public String getFileDirTime() {
        return fileDirTime;
    }

    public void setFileDirTime(String fileDirTime) {
        this.fileDirTime = fileDirTime;
    }

    @Override
    public String toString() {
        // Includes the transient fields too. select prints through AtomicBoolean's own toString as
        // true or false.
        return "VideoAmbaFile{" +
                "fileTime=" + fileTime +
                ", fileName='" + fileName + '\'' +
                ", filePath='" + filePath + '\'' +
                ", fileSize=" + fileSize +
                ", downloadh264File='" + downloadh264File + '\'' +
                ", locationFileThumb='" + locationFileThumb + '\'' +
                ", locationImageThumb='" + locationImageThumb + '\'' +
                ", fileDirTime='" + fileDirTime + '\'' +
                ", fileType=" + fileType +
                ", show=" + show +
                ", download=" + download +
                ", downloadType=" + downloadType +
                ", select=" + select +
                ", progress=" + progress +
                ", type=" + type +
                ", isSelected=" + isSelected +
                '}';
    }

    /**
     * Reads the same field as isShow(). getDownload and getIsSelected likewise give get-prefixed
     * access to their fields.
     */
    public boolean getShow() {
        return this.show;
    }

    public String getLocationImageThumb() {
        return locationImageThumb;
    }

    public void setLocationImageThumb(String locationImageThumb) {
        this.locationImageThumb = locationImageThumb;
    }

    public boolean getDownload() {
        return this.download;
    }

    public void setDownload(boolean download) {
        this.download = download;
    }

    // Newest first: larger fileTime sorts before smaller.
    @Override
    public int compareTo(VideoAmbaFile v) {
        // Unboxes both Long values, so both fileTime values must be non-null or this throws a
        // NullPointerException. For example, comparing 200 with 100 returns -1, which puts 200
        // first.
        if (fileTime < v.fileTime) {
            return 1;
        } else if (fileTime > v.fileTime) {
            return -1;
        } else {
            return 0;
        }
    }

    protected VideoAmbaFile(Parcel in) {
        // This byte is the null marker written by writeToParcel. 0 means fileTime was null and no
        // long follows. Any other value means a long follows.
        if (in.readByte() == 0) {
            fileTime = null;
        } else {
            fileTime = in.readLong();
        }
        // Every later read mirrors writeToParcel field for field. Adding or moving a field on only
        // one side shifts every value read after it.
        fileName = in.readString();
        filePath = in.readString();
        fileSize = in.readLong();
        downloadh264File = in.readString();
        locationFileThumb = in.readString();
        locationImageThumb = in.readString();
        fileDirTime = in.readString();
        fileType = in.readInt();
        // Booleans travel as single bytes, written as 1 or 0. Any nonzero byte reads back as true.
        show = in.readByte() != 0;
        download = in.readByte() != 0;
        // downloadType and progress are carried in the parcel even though greenDAO does not store
        // them, so a download's state survives the hand-off. select is not carried and is reset to
        // false by its field initializer.
        downloadType = in.readInt();
        progress = in.readInt();
        type = in.readInt();
        isSelected = in.readByte() != 0;
    }

    /**
     * Parcelable requires a static field with this exact name. Android reads it to rebuild single
     * instances and arrays.
     */
    public static final Creator<VideoAmbaFile> CREATOR = new Creator<VideoAmbaFile>() {
        @Override
        public VideoAmbaFile createFromParcel(Parcel in) {
            return new VideoAmbaFile(in);
        }

        @Override
        public VideoAmbaFile[] newArray(int size) {
            return new VideoAmbaFile[size];
        }
    };

    @Override
    public int describeContents() {
        // Returns 0 because no field holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        if (fileTime == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeLong(fileTime);
        }
        dest.writeString(fileName);
        dest.writeString(filePath);
        dest.writeLong(fileSize);
        dest.writeString(downloadh264File);
        dest.writeString(locationFileThumb);
        dest.writeString(locationImageThumb);
        dest.writeString(fileDirTime);
        dest.writeInt(fileType);
        dest.writeByte((byte) (show ? 1 : 0));
        dest.writeByte((byte) (download ? 1 : 0));
        dest.writeInt(downloadType);
        dest.writeInt(progress);
        dest.writeInt(type);
        dest.writeByte((byte) (isSelected ? 1 : 0));
    }

    /**
     * Reads the same field as isSelected(). setIsSelected and setSelected likewise write the same
     * field.
     */
    public boolean getIsSelected() {
        return isSelected;
    }

    public void setIsSelected(boolean isSelected) {
        this.isSelected = isSelected;
    }

}
