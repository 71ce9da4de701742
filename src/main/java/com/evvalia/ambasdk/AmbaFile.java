/*
 * Holds one file's path, name, timestamp in seconds and size. It prints these as a readable block
 * and supplies a comparator that orders files newest first, with names breaking ties.
 */
package com.evvalia.ambasdk;

import java.text.SimpleDateFormat;
import java.util.Comparator;

public class AmbaFile {
    public String filepath;
    public String filename;
    public long filetime;
    public long filesize;

    public static final int AMBA_FILE_TYPE_NORMAL_VIDEO = 0;
    public static final int AMBA_FILE_TYPE_EVENT_VIDEO = 1; 
    public static final int AMBA_FILE_TYPE_PHOTO = 2;

    public AmbaFile()
    {
    }

    /**
     * A name with no dot at all counts as a directory, so "DCIM" gives true and "a.mp4" gives
     * false; a null name gives false.
     */
    public boolean isDirectory()
    {
        if(filename == null) {
            return false;
        }
        return filename.lastIndexOf(".") == -1;
    }

    public String toString() {
        SimpleDateFormat f = new SimpleDateFormat("yyyy/MM/dd HH:mm:ss");
        StringBuffer sb = new StringBuffer();
        sb.append("{\n");
        sb.append("\tName : " + filename + "\n");
        // filetime holds seconds, so it is scaled to milliseconds before formatting; 60 becomes
        // 60000.
        sb.append("\tTime : " + f.format(filetime*1000) + "\n");
        sb.append("\tSize : " + filesize + "\n");
        sb.append("}");
        return sb.toString();
    }

    public static Comparator<AmbaFile>  fileTimeDescComparator = new Comparator<AmbaFile> () {
        public int compare(AmbaFile file1, AmbaFile file2) 
        {
            int flag = (int)(file1.filetime - file2.filetime);
            
            if(flag == 0) {
                // same time ==> compare the file name.
                flag = file1.filename.compareTo(file2.filename);
            }

            // newest first: sort descending.
            if(flag<0) {
                // A negative flag means file1 is older, so it goes after file2; filetime 100
                // therefore sorts behind 200.
                return 1;
            } else if (flag>0) {
                return -1;
            } else {
                return 0;
            }
        }
    };
}
