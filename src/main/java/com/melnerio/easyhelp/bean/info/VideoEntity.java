/*
 * Describes one video file: title, event flag, optional thumbnail Bitmap and path, two stored
 * paths, size, a bad-file flag, time and two selection flags, passed between components as a
 * Parcelable or Serializable. As with photos, the title alone decides equals, hashCode and
 * ordering. getSavePath picks one of two local folders by looking for EVT in filepath_M, not by
 * the isEventVideo flag, and names the file by title plus filepath_M's extension.
 */
package com.melnerio.easyhelp.bean.info;

import android.graphics.Bitmap;
import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.http.WificamConstant;

import java.io.Serializable;

/**
 * 视频信息实体类
 */
public class VideoEntity implements Serializable, Comparable, Parcelable {
    private String title;
    private boolean isSelected;
    private boolean isSelectedT;
    /**
     * Set by callers; getSavePath does not read it.
     */
    private boolean isEventVideo;
    /**
     * May be null; it is parceled along with the other fields through writeParcelable.
     */
    private Bitmap bitmap;
    private String thunbPath;
    private String filepath_M;
    private String filepath_Dvr;
    private long size;
    private boolean isBad;
    private String time;
    private long fileTime;

    public VideoEntity(String title, boolean isSelected, boolean isEventVideo, Bitmap bitmap, String thunbPath, String filepath_M, String filepath_Dvr, long size, boolean isBad, String time, long fileTime) {
        this.title = title;
        this.isSelected = isSelected;
        this.isEventVideo = isEventVideo;
        this.bitmap = bitmap;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
        this.isBad = isBad;
        this.time = time;
        this.fileTime = fileTime;
    }

    /**
     * Field order mirrors writeToParcel, with the bitmap fourth and isSelectedT last; the Bitmap
     * class loader is passed so readParcelable can rebuild the bitmap.
     */
    protected VideoEntity(Parcel in) {
        title = in.readString();
        isSelected = in.readByte() != 0;
        isEventVideo = in.readByte() != 0;
        bitmap = in.readParcelable(Bitmap.class.getClassLoader());
        thunbPath = in.readString();
        filepath_M = in.readString();
        filepath_Dvr = in.readString();
        size = in.readLong();
        isBad = in.readByte() != 0;
        time = in.readString();
        fileTime = in.readLong();
        isSelectedT = in.readByte() != 0;
    }

    public static final Creator<VideoEntity> CREATOR = new Creator<VideoEntity>() {
        @Override
        public VideoEntity createFromParcel(Parcel in) {
            return new VideoEntity(in);
        }

        @Override
        public VideoEntity[] newArray(int size) {
            return new VideoEntity[size];
        }
    };

    public String getSavePath() {
        String savePath;
        // A case-sensitive substring test: a path containing /EVT/ or EVT0001.MP4 goes to
        // LOCAL_EVT_VIDEO, while lower-case evt falls to LOCAL_DRF_VIDEO.
        if ((getFilepath_M().contains("EVT"))) {
            savePath = WificamConstant.LOCAL_EVT_VIDEO + "/" + getVideoFullName();
        } else {
            savePath = WificamConstant.LOCAL_DRF_VIDEO + "/" + getVideoFullName();
        }
        return savePath;
    }

    public boolean isSelectedT() {
        return isSelectedT;
    }

    public void setSelectedT(boolean selectedT) {
        isSelectedT = selectedT;
    }

    public long getFileTime() {
        return fileTime;
    }

    public void setFileTime(long fileTime) {
        this.fileTime = fileTime;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public String getVideoFullName() {
        return title + getVideoFormat();
    }

    public String getVideoFormat() {
        // Returns the text from the last dot on, e.g. .MP4; a path with no dot throws
        // StringIndexOutOfBoundsException.
        return filepath_M.substring(filepath_M.lastIndexOf('.'));
    }


    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public boolean isSelected() {
        return isSelected;
    }

    public void setSelected(boolean selected) {
        isSelected = selected;
    }

    public boolean isEventVideo() {
        return isEventVideo;
    }

    public void setEventVideo(boolean eventVideo) {
        isEventVideo = eventVideo;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public String getThunbPath() {
        return thunbPath;
    }

    public void setThunbPath(String thunbPath) {
        this.thunbPath = thunbPath;
    }

    public String getFilepath_M() {
        return filepath_M;
    }

    public void setFilepath_M(String filepath_M) {
        this.filepath_M = filepath_M;
    }

    public String getFilepath_Dvr() {
        return filepath_Dvr;
    }

    public void setFilepath_Dvr(String filepath_Dvr) {
        this.filepath_Dvr = filepath_Dvr;
    }

    public long getSize() {
        return size;
    }

    public void setSize(long size) {
        this.size = size;
    }

    public boolean isBad() {
        return isBad;
    }

    public void setBad(boolean bad) {
        isBad = bad;
    }


    /**
     * The copy shares the same Bitmap object, not a duplicate, and starts with isSelectedT false
     * because the constructor does not take it.
     */
    public VideoEntity copy() {
        return new VideoEntity(this.title, this.isSelected, this.isEventVideo,
                this.bitmap, this.thunbPath, this.filepath_M, this.filepath_Dvr, this.size, this.isBad, this.time, this.fileTime);
    }

    @Override
    public String toString() {
        return "VideoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", isEventVideo=" + isEventVideo +
                ", bitmap=" + bitmap +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                ", isBad=" + isBad +
                ", time='" + time + '\'' +
                ", fileTime=" + fileTime +
                '}';
    }

    /**
     * Title only, consistent with equals; a null title throws NullPointerException.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // A non-VideoEntity argument, null included, returns false.
        if (o instanceof VideoEntity) {
            VideoEntity videoEntity = (VideoEntity) o;
            return this.title.equals(videoEntity.title);
        } else {
            return false;
        }
    }

    /**
     * Reversed arguments give descending, case-insensitive order by title: comparing clip_a with
     * CLIP_B returns a positive value, so CLIP_B comes first; titles equal apart from case return
     * 0.
     */
    @Override
    public int compareTo(Object o) {
        VideoEntity videoEntity = (VideoEntity) o;
        return videoEntity.getTitle().compareToIgnoreCase(title);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeByte((byte) (isEventVideo ? 1 : 0));
        // writeParcelable records the bitmap's class name before its data, which readParcelable
        // uses to recreate it; a null bitmap is written as a marker and read back as null.
        dest.writeParcelable(bitmap, flags);
        dest.writeString(thunbPath);
        dest.writeString(filepath_M);
        dest.writeString(filepath_Dvr);
        dest.writeLong(size);
        dest.writeByte((byte) (isBad ? 1 : 0));
        dest.writeString(time);
        dest.writeLong(fileTime);
        dest.writeByte((byte) (isSelectedT ? 1 : 0));
    }
}
