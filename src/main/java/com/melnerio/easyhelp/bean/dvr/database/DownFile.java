/*
 * Holds one download row. state takes one of the four DOWNLOAD_STATE values and starts at WAIT.
 * fileShowName is not a column of the download table.
 */
package com.melnerio.easyhelp.bean.dvr.database;

public class DownFile {
    public static final int DOWNLOAD_STATE_WAIT = 1;
    public static final int DOWNLOAD_STATE_DOWNING = 2;
    public static final int DOWNLOAD_STATE_FINISH = 3;
    public static final int DOWNLOAD_STATE_FAILED = 4;

    public int id;
    public String fileName;
    public String fileShowName;
    public String filePath;
    public int state = DOWNLOAD_STATE_WAIT;
    public int currentSize;
    public int totalSize;
}
