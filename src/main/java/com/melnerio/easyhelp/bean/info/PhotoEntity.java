/*
 * Describes one photo file with its title, thumbnail and two stored paths, size, time and two
 * selection flags, and can travel between components as a Parcelable or Serializable. Identity is
 * the title alone: equals, hashCode and compareTo all use it, so two entries with the same title
 * count as one in sets and maps. The local save path is built from the title plus the extension of
 * filepath_M.
 */
package com.melnerio.easyhelp.bean.info;

import android.os.Parcel;
import android.os.Parcelable;

import com.melnerio.easyhelp.http.WificamConstant;

import java.io.Serializable;

/**
 * 图片信息实体类
 */
public class PhotoEntity implements Serializable, Comparable , Parcelable {
    private String title;
    private boolean isSelected;
    private boolean isSelectedT;
    private String thunbPath;
    private String filepath_M;
    private String filepath_Dvr;
    private long size;
    private String time;
    private long fileTime;


    public PhotoEntity(String title, boolean isSelected, String thunbPath, String filepath_M, String filepath_Dvr, long size, String time, long fileTime) {
        this.title = title;
        this.isSelected = isSelected;
        this.thunbPath = thunbPath;
        this.filepath_M = filepath_M;
        this.filepath_Dvr = filepath_Dvr;
        this.size = size;
        this.time = time;
        this.fileTime = fileTime;
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with isSelectedT last; changing
     * one side without the other misaligns every later field.
     */
    protected PhotoEntity(Parcel in) {
        title = in.readString();
        isSelected = in.readByte() != 0;
        thunbPath = in.readString();
        filepath_M = in.readString();
        filepath_Dvr = in.readString();
        size = in.readLong();
        time = in.readString();
        fileTime = in.readLong();
        isSelectedT = in.readByte() != 0;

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

    public String getSavePath() {
        // Example: title IMG001 with filepath_M ending in A.JPG gives LOCAL_PHOTO + /IMG001.JPG.
        return WificamConstant.LOCAL_PHOTO + "/" + getPhotoFullName();
    }

    public String getPhotoFullName() {
        return title + getPhotoFormat();
    }

    public String getPhotoFormat() {
        // Takes everything from the last dot, dot included: a/b.c/IMG.JPG gives .JPG; a path with
        // no dot makes lastIndexOf return -1 and substring throw StringIndexOutOfBoundsException,
        // and a null filepath_M throws NullPointerException.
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


    /**
     * The copy has isSelectedT false, since the constructor does not take that flag.
     */
    public PhotoEntity copy() {
        return new PhotoEntity(this.title, this.isSelected,
                this.thunbPath, this.filepath_M, this.filepath_Dvr, this.size, this.time, this.fileTime);
    }

    @Override
    public String toString() {
        return "PhotoEntity{" +
                "title='" + title + '\'' +
                ", isSelected=" + isSelected +
                ", thunbPath='" + thunbPath + '\'' +
                ", filepath_M='" + filepath_M + '\'' +
                ", filepath_Dvr='" + filepath_Dvr + '\'' +
                ", size=" + size +
                '}';
    }

    /**
     * Uses title alone, matching equals; a null title throws NullPointerException here and in
     * equals.
     */
    @Override
    public int hashCode() {
        return title.hashCode();
    }

    @Override
    public boolean equals(Object o) {
        // Any argument that is not a PhotoEntity, null included, is not equal and returns false.
        if (o instanceof PhotoEntity) {
            PhotoEntity photoEntity = (PhotoEntity) o;
            return this.title.equals(photoEntity.title);
        } else {
            return false;
        }
    }

    /**
     * Compares the other title to this one, giving descending case-insensitive order: this Apple
     * against Banana returns a positive value, so Banana sorts first. A non-PhotoEntity argument
     * throws ClassCastException.
     */
    @Override
    public int compareTo(Object o) {
        PhotoEntity photoEntity = (PhotoEntity)o;
        return photoEntity.getTitle().compareToIgnoreCase(title);
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(title);
        // Booleans are written as one byte, 1 or 0, and read back with any non-zero byte as true.
        dest.writeByte((byte) (isSelected ? 1 : 0));
        dest.writeString(thunbPath);
        dest.writeString(filepath_M);
        dest.writeString(filepath_Dvr);
        dest.writeLong(size);
        dest.writeString(time);
        dest.writeLong(fileTime);
        dest.writeByte((byte) (isSelectedT ? 1 : 0));
    }

    public static final Creator<PhotoEntity> CREATOR = new Creator<PhotoEntity>() {
        @Override
        public PhotoEntity createFromParcel(Parcel in) {
            return new PhotoEntity(in);
        }

        @Override
        public PhotoEntity[] newArray(int size) {
            return new PhotoEntity[size];
        }
    };
}
