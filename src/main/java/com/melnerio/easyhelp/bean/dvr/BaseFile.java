/*
 * Common fields for device and app media files, plus helpers that derive a display name from a raw
 * file name.
 */
package com.melnerio.easyhelp.bean.dvr;

import com.melnerio.easyhelp.base.Utils;

public class BaseFile {
    
    public String filePath;
    
    public String fileName;
    
    public String fileShowName;
    
    public long fileSize;
    
    public long fileTime;
    
    public BaseFile() {
        
    }
    
    public BaseFile(BaseFile other) {
        filePath = other.filePath;
        fileName = other.fileName;
        fileSize = other.fileSize;
        fileTime = other.fileTime;
        fileShowName = other.fileShowName;
    }
    
    public static String getFileShowNameFromFileName(String fileName) {
        // Applies the T1 naming rule; the C1 rule is only reached by calling it directly.
        return getFileShowNameFromFileName_T1(fileName);
    }
    
    // T1显示文件名
    public static String getFileShowNameFromFileName_T1(String fileName) {
        // Names of 14 chars or fewer, names whose char at index 14 is not '-', and names ending in
        // "-thm.MP4" pass through unchanged; otherwise the first 14 chars are joined to
        // Utils.getFileNameSuffix(fileName, true), so "ABCDEFGHIJKLMN-xyz.MP4" keeps
        // "ABCDEFGHIJKLMN" plus that suffix.
        if (fileName == null || fileName.length() <= 14) {
            return fileName;
        }
        
        if (fileName.charAt(14) != '-') {
            return fileName;
        }
        
        if (fileName.endsWith("-thm.MP4")) {
            return fileName;
        }
        
        String segStr = Utils.getFileNameSuffix(fileName, true);
        
        fileName = fileName.substring(0, 14) + segStr;
        
        return fileName;
    }
    
    // C1显示文件名
    public static String getFileShowNameFromFileName_C1(String fileName) {
        
        try {
            if (fileName == null) {
                return null;
            }
            
            // Only names of exactly 56 chars are shortened, to their first 15 chars plus the
            // suffix; a failure while doing so is logged and null is returned.
            if (fileName.length() != 56) {
                return fileName;
            }
            
            String segStr = Utils.getFileNameSuffix(fileName, true);
            
            fileName = fileName.substring(0, 15) + segStr;
            
        } catch (Exception e) {
            e.printStackTrace();
            fileName = null;
        }
        
        return fileName;
        
    }
    
}
