/*
 * Keeps the device's file listing split into videos, emergency videos and pictures, and manages
 * the local copies and cache files for them. requestFiles arms fileRunnable, which sends a
 * Cmd_03_01 list request only while Center is in document mode. The Cmd_03_01 reply arrives on the
 * main thread, cancels further runs and goes through setFiles, which sorts the entries and
 * notifies the listeners. Listener setters replay an already loaded list. The delete methods
 * remove local files, send Cmd_03_04 to the device and drop list entries, and the save methods
 * write lists through FileInfoSerializer.
 */
package com.melnerio.easyhelp.socket.center;

import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;

import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_04;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class DocumentCenter {
    private static DocumentCenter cache = null;
    /**
     * The three lists stay null until setFiles first gets a non-null list, and clearAll makes them
     * null again. The listener setters use null to tell "not loaded" apart from "empty".
     */
    private List<Cmd_03_01.FileInfo> videos;
    private List<Cmd_03_01.FileInfo> emergencies;
    private List<Cmd_03_01.FileInfo> pictures;
    private List<Cmd_03_01.FileInfo> mVideo;
    private OnVideoListInitListener videoListInitListener;
    private OnEmergencyListInitListener emergencyListInitListener;
    private OnPictureListInitListener pictureListInitListener;

    private DocumentCenter() {
    }

    public static DocumentCenter getInstance() {
        if (null == cache) {
            cache = new DocumentCenter();
        }
        return cache;
    }

    public void register() {
        EventBus.getDefault().register(this);
    }

    /**
     * Setting fileHandler to null stops any pending list request. requestFiles creates a new
     * Handler before it is used again.
     */
    public void unregister() {
        if (null != fileHandler) {
            fileHandler.removeMessages(0);
            fileHandler = null;
        }
        EventBus.getDefault().unregister(this);
    }

    public void setFiles(List<Cmd_03_01.FileInfo> files) {

        // A null list leaves the three lists as they were, and the listeners are still called with
        // them.
        if (null != files) {
            // The lists are cleared and refilled in place, so the same list objects are kept
            // across refreshes.
            if (null != videos) {
                videos.clear();
            } else {
                videos = new ArrayList<Cmd_03_01.FileInfo>();
            }

            if (null != emergencies) {
                emergencies.clear();
            } else {
                emergencies = new ArrayList<Cmd_03_01.FileInfo>();
            }

            if (null != pictures) {
                pictures.clear();
            } else {
                pictures = new ArrayList<Cmd_03_01.FileInfo>();
            }

            for (Cmd_03_01.FileInfo fileInfo : files) {
                // Every entry from the device is marked as not present locally on each refresh.
                fileInfo.setInLocal(false);
                // type 1 with e 1 goes to emergencies, type 1 with any other e goes to videos, and
                // any other type (for example 2) goes to pictures.
                if (fileInfo.getType() == 1) {
                    if (fileInfo.getE() == 1) {
                        emergencies.add(fileInfo);
                    } else {
                        videos.add(fileInfo);
                    }
                } else {
                    pictures.add(fileInfo);
                }
            }
        }

        File fileDir = new File(SocketConstant.DOCUMENT_ROOT);
        // mkdir creates only the last directory level, so the parent must already exist.
        if (!fileDir.exists()) {
            fileDir.mkdir();
        }
        if (null != videoListInitListener) {
            videoListInitListener.onVideoListInit(videos);
        }

        if (null != emergencyListInitListener) {
            emergencyListInitListener.onEmergencyListInit(emergencies);
        }

        if (null != pictureListInitListener) {
            pictureListInitListener.onPictureListInit(pictures);
        }
        // The reversal runs after the listeners were called, on the same list object that was
        // passed to them.
        Collections.reverse(pictures);
    }

    /**
     * Writes nothing for an empty list, so an earlier cache file stays as it is.
     */
    public void saveVideoInfo() {
        File cacheDir = new File(SocketConstant.DOCUMENT_VIDEO_CACHE);
        try {
            if (videos.size() > 0) {
                FileInfoSerializer.serializeToFile(cacheDir, videos);
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveEmergencyVideoInfo() {
        File cacheDir = new File(SocketConstant.DOCUMENT_EMERGENCIES_CACHE);
        try {
            FileInfoSerializer.serializeToFile(cacheDir, emergencies);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void saveImageInfo() {
        File cacheDir = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
        try {

            FileInfoSerializer.serializeToFile(cacheDir, pictures);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Overwrites the picture cache with the given list rather than with the held pictures list.
     */
    public void updateImageInfo(List<Cmd_03_01.FileInfo> files) {
        File cacheDir = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
        try {
            FileInfoSerializer.serializeToFile(cacheDir, files);

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * The first run comes 500 ms later. Each call posts the runnable once more.
     */
    public void requestFiles() {
        if (null == fileHandler) {
            fileHandler = new Handler();
        }
        fileHandler.postDelayed(fileRunnable, 500);
        Log.e("22", "---------------------star---------------------");
    }

    /**
     * Deletes the file locally and on the device, then drops the first videos entry with this
     * name. The break right after remove stops the for-each loop before it advances over the
     * changed list.
     */
    public void delVideoAll(String fileName) {

        delVideoLocal(fileName);
        delVideoRemote(fileName);
        for (Cmd_03_01.FileInfo info : videos) {
            if (fileName.equals(info.getName())) {
                videos.remove(info);
                File videoFile = new File(SocketConstant.DOCUMENT_VIDEO + fileName);
                videoFile.delete();
                break;
            }
        }

    }

    /**
     * The same name is deleted under both the picture and the video directory, and VideoDownloader
     * drops its count and index for it.
     */
    public void delVideoLocal(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File picFile=new File(SocketConstant.DOCUMENT_PICTURE + fileName);
        if(picFile.exists()){
            picFile.delete();
        }
        Log.i("localVideoName",fileName);
        File videoFile = new File(SocketConstant.DOCUMENT_VIDEO + fileName);
        if (videoFile.exists()) {
            videoFile.delete();
        }
        VideoDownloader.getInstance().removeCount(fileName);
        VideoDownloader.getInstance().removeIndex(fileName);
    }

    /**
     * The delete command is always sent. The downloaded file and the list entry are removed only
     * when VideoDownloader holds a non-zero index for the name.
     */
    public void delVideoRemote(String name) {
        PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_03_04().setName(name));
        if (VideoDownloader.getInstance().getIndex(name) != 0) {
            File downFile=new File(SocketConstant.DOCUMENT_VIDEO + name);
            if(downFile.exists()){
                downFile.delete();
            }
            if(null!=videos){
                Iterator<Cmd_03_01.FileInfo> iterator = videos.iterator();
                while (iterator.hasNext()) {
                    Cmd_03_01.FileInfo fileInfo = iterator.next();
                    if (name.equals(fileInfo.getName())) {
                        videos.remove(fileInfo);
                        break;
                    }
                }
            }

        }
    }

    /**
     * Only the in-memory emergency list changes; no file is deleted and no command is sent.
     */
    public void delEmergency(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }

        if (null != emergencies) {
            Iterator<Cmd_03_01.FileInfo> iterator = emergencies.iterator();
            while (iterator.hasNext()) {
                Cmd_03_01.FileInfo fileInfo = iterator.next();
                if (fileName.equals(fileInfo.getName())) {
                    emergencies.remove(fileInfo);
                    break;
                }
            }
        }
    }

    public void delPicture(String fileName) {
        if (TextUtils.isEmpty(fileName)) {
            return;
        }
        File file = new File(SocketConstant.DOCUMENT_PICTURE + fileName);
        file.delete();

        if (null != pictures) {
            Iterator<Cmd_03_01.FileInfo> iterator = pictures.iterator();
            while (iterator.hasNext()) {
                Cmd_03_01.FileInfo fileInfo = iterator.next();
                if (fileName.equals(fileInfo.getName())) {
                    pictures.remove(fileInfo);
                    break;
                }
            }
        }

        // The cache file is deleted first. When the last picture is removed, serializeToFile
        // writes nothing, so no cache still listing the removed entry is left behind.
        if (pictures != null) {
            File picCacheDir = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
            picCacheDir.delete();
            File cacheDir = new File(SocketConstant.DOCUMENT_PICTURE_CACHE);
            try {
                FileInfoSerializer.serializeToFile(cacheDir, pictures);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A no-arg Handler is bound to the looper of the thread that builds this instance.
     */
    private Handler fileHandler = new Handler();

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(Cmd_03_01 cmd_03_01) {
        // A reply makes any scheduled rerun of the list request unnecessary.
        fileHandler.removeCallbacks(fileRunnable);
        Log.e("22", "======cmd.getFiles()=========" + cmd_03_01.getFiles().size());
        setFiles(cmd_03_01.getFiles());
    }


    public interface OnVideoListInitListener {
        void onVideoListInit(List<Cmd_03_01.FileInfo> videos);
    }

    public interface OnEmergencyListInitListener {
        void onEmergencyListInit(List<Cmd_03_01.FileInfo> videos);
    }

    public interface OnPictureListInitListener {
        void onPictureListInit(List<Cmd_03_01.FileInfo> pictures);
    }

    /**
     * Stores the listener and calls it at once when the list is already loaded, so a late listener
     * still gets data.
     */
    public void setOnVideoListInitListener(OnVideoListInitListener videoListInitListener) {
        this.videoListInitListener = videoListInitListener;
        if (null != videos) {
            videoListInitListener.onVideoListInit(videos);
        }
    }

    public void setOnEmergencyListInitListener(OnEmergencyListInitListener emergencyListInitListener) {
        this.emergencyListInitListener = emergencyListInitListener;
        if (null != emergencies) {
            emergencyListInitListener.onEmergencyListInit(emergencies);
        }
    }

    public void setOnPictureListInitListener(OnPictureListInitListener pictureListInitListener) {
        this.pictureListInitListener = pictureListInitListener;
        if (null != pictures) {
            pictureListInitListener.onPictureListInit(pictures);
        }
    }

    /**
     * Setting the lists to null, not only clearing them, makes the listener setters skip the
     * replay and makes setFiles build new lists.
     */
    public void clearAll() {
        if (null == videos) return;// 尚未加载文件列表
        videos.clear();
        videos = null;
        emergencies.clear();
        emergencies = null;
        pictures.clear();
        pictures = null;
    }

    /**
     * Counts the requests sent during the current run of fileRunnable.
     */
    int pendingRequests = 0;
    private Runnable fileRunnable = new Runnable() {

        @Override
        public void run() {
            Log.e("22", "---------------------1---------------------");
            // The runnable reschedules itself first, so outside document mode it retries every 30
            // seconds. Once a request is sent in document mode, the check below cancels that rerun
            // and resets the count, so each armed run sends one request.
            fileHandler.postDelayed(this, 30 * 1000);
            Log.e("22", "---------------------2---------------------");
            if (Center.getInstance().getState() == Center.STATE_DOCUMENT) {
                pendingRequests += 1;
                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_03_01().setList(Cmd_03_01.VIDEO_LIST_ALL).setProtected(3));
                Log.e("22", "---------------------3---------------------");
            }
            if (pendingRequests > 0) {
                fileHandler.removeCallbacks(this);
                pendingRequests = 0;
            }
        }
    };

    /**
     * Returns the names of plain files in mPath whose trimmed, lower-cased name ends in ".mp4".
     * For example, "CLIP.MP4 " matches and is added unchanged. A missing directory tree is created
     * first.
     */
    public List<String> getName(String mPath) {
        List<String> path = new ArrayList<String>();
        File f = new File(mPath);
        if (!f.exists()) {
            f.mkdirs();
        }
        File[] files = f.listFiles();
        for (int i = 0; i < files.length; i++) {
            File d = files[i];
            if (!d.isDirectory()) {
                String name = d.getName();
                String suffix = name.trim().toLowerCase();
                if (suffix.endsWith(".mp4")) {
                    path.add(name);
                }

            }

        }
        return path;
    }
}
