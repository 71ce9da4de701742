package com.melnerio.easyhelp.base.compressorutils;

import android.content.Context;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Local files: folder listings, the app's download folders, names.
 */
public class FileUtil {

    /**
     * Paths of the files directly in dir, by name; empty when dir does not exist.
     */
    public static List<String> getLocalFileList(String dir) {
        List<String> paths = new ArrayList<>();
        File[] files = new File(dir).listFiles();
        if (files == null) return paths;
        Arrays.sort(files);
        for (File file : files) {
            if (file.isFile()) paths.add(file.getAbsolutePath());
        }
        return paths;
    }

    /**
     * The app's folder for downloads (type 1) or thumbnails (type 2); created when missing.
     */
    public static String getDiskDownloadDir(Context context, int type) {
        File root = context.getExternalFilesDir(null);
        if (root == null) root = context.getFilesDir();
        File dir = new File(root, type == 1 ? "download" : "thumb");
        if (!dir.exists()) dir.mkdirs();
        return dir.getAbsolutePath();
    }

    /**
     * "a/b.mp4" gives "a/b"; the name itself when it has no dot.
     */
    public static String getFileNameNoEx(String filename) {
        if (filename == null) return null;
        int dot = filename.lastIndexOf('.');
        return dot < 0 ? filename : filename.substring(0, dot);
    }

    public static boolean fileIsExists(String path) {
        return path != null && new File(path).exists();
    }

    public static boolean fileIsExists(File file) {
        return file != null && file.exists();
    }

    public static boolean deleteFile(String path) {
        if (path == null) return false;
        File file = new File(path);
        return file.isFile() && file.delete();
    }
}
