/*
 * Lays out and manages the app's files in two trees: saved videos, photos, music, GPS, exception
 * logs and firmware in a fixed folder on shared external storage, and a cache under the
 * app-specific external files directory, split into local, per-device and network parts. Each
 * folder getter builds on its parent's getter and creates its own level if it is missing, so
 * nested paths come into being on first use. Listing methods scan one folder, keep names by
 * suffix, wrap each file in a bean and sort the result. Around this sit recursive delete, move and
 * copy helpers, a small binary cache of video metadata, and a cache wipe that runs at most once a
 * week, with its last run time saved through WRControlManager.
 */
package com.melnerio.easyhelp.manager;

import android.content.Context;
import android.os.Environment;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.bean.dvr.AppPhoto;
import com.melnerio.easyhelp.bean.dvr.AppVideo;
import com.melnerio.easyhelp.bean.dvr.BaseFile;
import com.melnerio.easyhelp.bean.dvr.ConnectDevice;
import com.melnerio.easyhelp.bean.dvr.MemorySizeTool;
import com.melnerio.easyhelp.bean.dvr.WRControlManager;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class TAppFileManagerImpl extends AppFileManagerImpl {


    /**
     * Compared ignoring case against the suffix that Utils.getFileNameSuffix returns, so
     * "CLIP.MP4" matches ".mp4".
     */
    private static final String[] VIDEO_SUFFIX = {".mp4",".mov",".avi",".mjpg",".m4a"};
    private static final String[] PHOTO_SUFFIX = {".png",".jpg",".jpeg"};
    private static final String[] MUSIC_SUFFIX = {".mp3",".aac",".pcm"};

    public TAppFileManagerImpl(Context context) {
        super(context);
    }


    /**
     * Only MEDIA_MOUNTED counts; a read-only mount (MEDIA_MOUNTED_READ_ONLY) returns false.
     */
    public boolean isSDCardCanWrite() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            return true;
        } else
            return false;
    }

    /**
     * Returns null when storage is not writable, and getAppRoot passes that null on to its
     * callers.
     */
    public File getSDCardRoot() {
        if (!isSDCardCanWrite())
            return null;
        else
            return Environment.getExternalStorageDirectory();

    }

    /**
     * Creates a single folder level with mkdir, which is enough because its parent is the storage
     * root.
     */
    public File getAppRoot() {
        File sdcardRoot = getSDCardRoot();
        if (sdcardRoot == null)
            return null;
        File mRoot = new File(sdcardRoot, "LexusDVR");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    /**
     * Unlike getDeviceFirmwareRoot, this does not check getAppRoot for null before building the
     * child path.
     */
    public File getLocalVideoRoot() {
        File root = getAppRoot();
        File mRoot = new File(root, "Video.LexusDVR");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getLocalPhotoRoot() {
        File root = getAppRoot();
        File mRoot = new File(root, "Photo.LexusDVR");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getExceptionRoot() {
        File root = getAppRoot();
        File mRoot = new File(root, "exception");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getMusicRoot() {
        File root = getAppRoot();
        File mRoot = new File(root, "Music.LexusDVR");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    /**
     * Uses mkdirs, which also creates any missing parent folders, and returns null when the app
     * root is unavailable.
     */
    public File getDeviceFirmwareRoot() {
        File root = getAppRoot();
        if (root == null)
            return null;
        File binRoot = new File(root, "bin");
        if (!binRoot.exists()) {
            binRoot.mkdirs();
        }
        return binRoot;
    }



    public File getGPSRoot() {
        File root = getAppRoot();
        File mRoot = new File(root, "GPS.LexusDVR");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    /**
     * getExternalFilesDir gives a folder private to the app, and Android removes it when the app
     * is uninstalled.
     */
    public File getCacheRoot() {
        File mRoot = mContext.getExternalFilesDir("Cache");
        // Unavailable when shared storage is not mounted
        if (mRoot == null)
            return null;
        if (!mRoot.exists()) {
            mRoot.mkdirs();
        }
        return mRoot;

    }

    public File getLocalCacheRoot() {
        File root = getCacheRoot();
        if (root == null)
            return null;
        File mRoot = new File(root, "Local");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getLocalVideoCacheRoot() {
        File root = getLocalCacheRoot();
        if (root == null)
            return null;
        File mRoot = new File(root, "Video");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getLocalPhotoCacheRoot() {
        File root = getLocalCacheRoot();
        if (root == null)
            return null;
        File mRoot = new File(root, "Photo");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    /**
     * Each device gets its own folder named after its ssid with ':' replaced by '-', so "AA:BB"
     * becomes "AA-BB". A null device returns the shared Device folder itself.
     */
    public File getDeviceCacheRoot(ConnectDevice device) {
        File root = getCacheRoot();
        if (root == null)
            return null;
        File mRoot = new File(root, "Device");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }

        if (device != null) {
            String deviceName = device.ssid.replace(':', '-');
            File deviceRoot = new File(mRoot, deviceName);
            if (!deviceRoot.exists()) {
                deviceRoot.mkdir();
            }
            return deviceRoot;
        }
        return mRoot;
    }

    /**
     * The Normal and Event video folders below nest inside this one, so they also land under the
     * device's own folder.
     */
    public File getDeviceVideoCacheRoot(ConnectDevice device) {
        File root = getDeviceCacheRoot(device);
        if (root == null)
            return null;
        File mRoot = new File(root, "Video");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }

    public File getDeviceNormalVideoCacheRoot(ConnectDevice device) {
        File root = getDeviceVideoCacheRoot(device);
        if (root == null)
            return null;
        File mRoot = new File(root, "Normal");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;

    }


    public File getDeviceEventVideoCacheRoot(ConnectDevice device) {
        File root = getDeviceVideoCacheRoot(device);
        if (root == null)
            return null;
        File mRoot = new File(root, "Event");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;

    }


    public File getDevicePhotoCacheRoot(ConnectDevice device) {
        File root = getDeviceCacheRoot(device);
        if (root == null)
            return null;
        File mRoot = new File(root, "Photo");
        if (!mRoot.exists()) {
            mRoot.mkdir();

        }
        return mRoot;
    }


    public File getNetworkCacheRoot() {
        File root = getCacheRoot();
        if (root == null)
            return null;
        File cacheRoot = new File(root, "Network");
        if (!cacheRoot.exists()) {
            cacheRoot.mkdir();
        }
        return cacheRoot;
    }

    /**
     * Returns the total size of the whole app tree, which includes the video, photo, music, GPS,
     * exception and firmware folders.
     */
    public long getUsedMemory() {
        File root = getAppRoot();
        return MemorySizeTool.getFileOrFolderSize(root);
    }

    public long getVideoUsedMemory() {
        File root = getLocalVideoRoot();
        return MemorySizeTool.getFileOrFolderSize(root);
    }

    /**
     * The app root folder itself is deleted too; the next getAppRoot call recreates it.
     */
    public void clearAllFile() {
        File root = getAppRoot();
        if (root != null) {
            deleteFile(root);
        }
    }

    /**
     * Deletes depth-first, clearing children before their parent, because File.delete fails on a
     * directory that still has entries. If listFiles returns null, for example when the directory
     * cannot be read, nothing is deleted.
     */
    public void deleteFile(File file) {
        if (file == null)
            return;
        if (file.isFile()) {
            file.delete();
        } else {
            if (file.listFiles() == null)
                return;
            File[] files = file.listFiles();
            for (File childFile : files) {
                deleteFile(childFile);
            }
            file.delete();
        }
    }

    public boolean moveFileOrDirectory(String oldPath, String newPath) {
        // Stops a folder being moved into itself, for example "/a/b" to "/a/b/c", which would make
        // the recursion walk into its own output. The test is a plain substring check on the two
        // paths.
        if (newPath.contains(oldPath)){
            return false;
        }
        return moveDirectory(oldPath, newPath);
    }

    /**
     * Compares and moves using absolute paths, so relative File arguments are resolved against the
     * working directory first.
     */
    public boolean moveFileOrDirectory(File oldRoot, File newRoot) {
        return moveFileOrDirectory(oldRoot.getAbsolutePath(), newRoot.getAbsolutePath());
    }

    /**
     * Moves with File.renameTo into destDirName, keeping the file name. renameTo only works within
     * a single filesystem. Returns false if the source is missing or is not a regular file.
     */
    private boolean moveFile(String srcFileName, String destDirName) {
        File srcFile = new File(srcFileName);
        if (!srcFile.exists() || !srcFile.isFile())
            return false;
        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();

        return srcFile.renameTo(new File(destDirName + File.separator + srcFile.getName()));
    }

    /**
     * Mirrors the folder tree under the destination and moves files one at a time. It returns
     * false at the first failure and leaves files already moved where they are. Source folders are
     * left behind, empty.
     */
    private boolean moveDirectory(String srcDirName, String destDirName) {
        File srcDir = new File(srcDirName);
        if (!srcDir.exists() || !srcDir.isDirectory())
            return false;
        File destDir = new File(destDirName);
        if (!destDir.exists())
            destDir.mkdirs();
        File[] files = srcDir.listFiles();
        for (File file : files) {
            if (file.isFile()) {
                if (!(moveFile(file.getAbsolutePath(), destDir.getAbsolutePath()))) {
                    return false;
                }
            } else if (file.isDirectory()) {
                if (!moveDirectory(file.getAbsolutePath(), destDir.getAbsolutePath() + File.separator + file.getName())) {
                    return false;
                }
            }
        }
        return true;
    }


    public boolean isVideo(String fileName) {
        // Names shorter than four characters are rejected before the suffix is looked up.
        if ((fileName != null) && (fileName.length() >= 4)) {
            String suffix = Utils.getFileNameSuffix(fileName, true);
            for (int i = 0; i < VIDEO_SUFFIX.length; i++) {
                if ((suffix != null) && (suffix.equalsIgnoreCase(VIDEO_SUFFIX[i]))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Returns null, not an empty list, when the folder cannot be listed. The list is sorted by
     * AppVideo's natural ordering. fileSize is narrowed to int, so a length above
     * Integer.MAX_VALUE wraps around.
     */
    public ArrayList<AppVideo> getAllVideoFile() {
        File root = getLocalVideoRoot();
        if (root == null) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<AppVideo> videos = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            if (isVideo(files[i].getName())) {
                AppVideo video = new AppVideo();
                video.fileName = files[i].getName();
                video.fileShowName = BaseFile.getFileShowNameFromFileName(video.fileName);
                video.fileTime = files[i].lastModified();
                video.filePath = files[i].getAbsolutePath();
                video.fileSize = (int) files[i].length();
                videos.add(video);
            }
        }

        Collections.sort(videos);
        return videos;
    }

    /**
     * Keeps every entry except names ending in ".tmp", whatever their type. The display name is
     * the raw file name, not a value derived from BaseFile.
     */
    public List<AppVideo> getDownloadedVideo() {
        File root = getLocalVideoRoot();
        if (root == null) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<AppVideo> videos = new ArrayList<>();
        for (int i = 0; i < files.length; i++) {
            String fileName = files[i].getName();
            if (!fileName.endsWith(".tmp")) {
                AppVideo video = new AppVideo();
                video.fileName=files[i].getName();
                video.fileTime=files[i].lastModified();
                video.filePath=files[i].getAbsolutePath();
                video.fileSize=(int)files[i].length();
                video.fileShowName=video.fileName;
                videos.add(video);
            }
        }
        Collections.sort(videos);
        return videos;
    }

    public boolean isPhoto(String fileName) {
        if ((fileName != null) && (fileName.length() >= 4)) {
            String suffix = Utils.getFileNameSuffix(fileName, true);
            for (int i = 0; i < PHOTO_SUFFIX.length; i++) {
                if (suffix.equalsIgnoreCase(PHOTO_SUFFIX[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    public boolean isMusic(String fileName) {
        if ((fileName != null) && (fileName.length() >= 4)) {
            String suffix = Utils.getFileNameSuffix(fileName, true);
            for (int i = 0; i < MUSIC_SUFFIX.length; i++) {
                if (suffix.equalsIgnoreCase(MUSIC_SUFFIX[i])) {
                    return true;
                }
            }
        }

        return false;
    }

    /**
     * Same scan as getAllVideoFile, applied to the photo folder with the photo suffix test.
     */
    public ArrayList<AppPhoto> getAllPhotoFile() {
        File root = getLocalPhotoRoot();
        if (root == null) {
            return null;
        }
        File[] files = root.listFiles();
        if (files == null) {
            return null;
        }
        ArrayList<AppPhoto> photos = new ArrayList<AppPhoto>();
        for (int i = 0; i < files.length; i++) {
            if (isPhoto(files[i].getName())) {
                AppPhoto photo = new AppPhoto();
                photo.fileName=files[i].getName();
                photo.fileTime=files[i].lastModified();
                photo.filePath=files[i].getAbsolutePath();
                photo.fileSize=(int) files[i].length();
                photo.fileShowName=photo.fileName;
                photos.add(photo);
            }
        }

        Collections.sort(photos);
        return photos;
    }

    /**
     * An empty file counts as absent: the method returns true only when the file exists and its
     * length is greater than 0.
     */
    public boolean isFileExists(String fileName) {
        File f = new File(fileName);
        if (f.exists() && f.length() > 0)
            return true;
        return false;
    }

    /**
     * Writes three big-endian ints (duration, width, height), 12 bytes in total, to
     * "<fileName>.info" in the local video cache. Returns -1 for null info and 0 otherwise. An
     * existing file is never overwritten.
     */
    public int writeLocalVideoInfoToCache(String fileName, AppVideo.LocalVideoInfo info) {
        if(info==null){
            return -1;
        }
        File root=getLocalVideoCacheRoot();
        File f=new File(root,fileName+".info");
        if(f.exists()){
            return 0;
        }
        DataOutputStream out=null;
        try{
            out=new DataOutputStream(new FileOutputStream(f));
            out.writeInt(info.duration);
            out.writeInt(info.width);
            out.writeInt(info.height);
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
            // Removes a partly written file so readLocalVideoInfoFromCache does not find a
            // truncated record and take it as valid.
            f.delete();
        } finally {
            if(out!=null){
                try{
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return 0;
    }

    /**
     * Reads the fields back in the order writeLocalVideoInfoToCache wrote them. Returns null when
     * there is no file. On a read error it still returns the object; fields read before the error
     * keep their values.
     */
    public AppVideo.LocalVideoInfo readLocalVideoInfoFromCache(String fileName) {
        File root=getLocalVideoCacheRoot();
        File f=new File(root,fileName+".info");
        if(f.exists()==false){
            return null;
        }
        AppVideo.LocalVideoInfo info=new AppVideo.LocalVideoInfo();
        DataInputStream in=null;
        try{
            in=new DataInputStream(new FileInputStream(f));
            info.duration=in.readInt();
            info.width=in.readInt();
            info.height=in.readInt();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if(in!=null){
                try{
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return info;
    }



    public void clearCacheAsync() {
        long lastClearTimestamp = WRControlManager.getInstance(mContext).getLong("app_clear_cache", 0l);
        long currentTimestamp = System.currentTimeMillis();
        // 7*24*60*60*1000 = 604,800,000 ms, which is one week and still fits in an int. The stored
        // default of 0 means the first call ever always clears the cache.
        if (currentTimestamp - lastClearTimestamp > 7 * 24 * 60 * 60 * 1000) {
            // The timestamp is saved before the thread starts, so if the wipe fails or is cut
            // short, it is not tried again for another week.
            WRControlManager.getInstance(mContext).putLong("app_clear_cache", currentTimestamp);
            Thread thread = new Thread() {

                @Override
                public void run() {
                    // Runs on a new thread so the caller is not blocked. It deletes the cache root
                    // itself, and later cache getters recreate it on demand.
                    File cacheRoot = getCacheRoot();
                    deleteFile(cacheRoot);
                }
            };
            thread.start();
        }
    }

    /**
     * Deletes synchronously on the calling thread and leaves the weekly timestamp unchanged.
     */
    public void clearAllCache() {
        File cacheRoot = getCacheRoot();
        deleteFile(cacheRoot);
    }

    /**
     * Deletes only the direct children whose names end in "-tmp"; subfolders are not searched.
     */
    public void cleanDownloadTmpFile(File dir) {
        if (dir == null)
            return;
        File[] files = dir.listFiles();
        if (files == null || files.length == 0)
            return;
        for (File file : files) {
            if (file.getName().endsWith("-tmp"))
                file.delete();
        }
    }


    /**
     * A file source is copied straight to dest. For a directory, dest must already exist; each
     * child folder is created with mkdir before the method recurses into it.
     */
    public void copyDirectory(File source, File dest) {
        if (source.isFile())
            copyFile(source, dest);
        else {
            File[] children = source.listFiles();
            for (File child : children) {
                if (child.isDirectory()) {
                    File childDest = new File(dest, child.getName());
                    if (!childDest.exists())
                        childDest.mkdir();
                    copyDirectory(child, childDest);
                } else
                    copyFile(child, new File(dest, child.getName()));
            }
        }
    }

    /**
     * Copies in 1 KB chunks until read returns -1 at end of file. Any exception gives false, and a
     * partly written dest may be left on disk.
     */
    public boolean copyFile(File source, File dest) {
        boolean success = false;
        FileInputStream in = null;
        FileOutputStream out = null;
        try {
            in = new FileInputStream(source);
            out = new FileOutputStream(dest);
            byte[] buffer = new byte[1024];
            int count;
            while ((count = in.read(buffer)) > 0) {
                out.write(buffer, 0, count);
            }
            success = true;
        } catch (Exception e) {
            // failure is reported through the return value
        } finally {
            if (in != null)
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            if (out != null)
                try {
                    out.close();
                } catch (Exception e) {
                    e.printStackTrace();
                }
        }
        return success;
    }

    /**
     * Returns null when the folder is missing, empty or unlistable. If files exist but none end in
     * ".bin", it returns an empty list instead.
     */
    public ArrayList<File> getDeviceDownloadFirmware() {
        File root = getDeviceFirmwareRoot();
        if (root == null)
            return null;
        File[] files = root.listFiles();
        if (files == null || files.length == 0)
            return null;
        ArrayList<File> fws = new ArrayList<File>();
        for (int i = 0; i < files.length; i++) {
            File f = files[i];
            if (f != null && f.getName() != null && f.getName().endsWith(".bin")) {
                fws.add(files[i]);
            }
        }

        Collections.sort(fws, new Comparator<File>() {

            @Override
            public int compare(File f1, File f2) {
                // Arguments are reversed to sort by name in descending order, so "fw_2.bin" comes
                // before "fw_1.bin".
                return f2.getName().compareTo(f1.getName());
            }

        });
        return fws;
    }

    /**
     * init and uninit both succeed with no work, so reset() on this manager has no effect.
     */
    @Override
    public boolean init() {
        return true;
    }

    @Override
    public boolean uninit() {
        return true;
    }


}
