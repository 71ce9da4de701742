/*
 * Downloads queued mp4 videos over the socket one chunk at a time. download() records a task's
 * chunk total and queues it, downloadNext() posts the request for the head task's next chunk, and
 * onEventAsync takes each Cmd_03_03 reply on the main thread, appends its bytes to a file under
 * SocketConstant.DOCUMENT_VIDEO, then requests the following chunk or retires the task and moves
 * on. Two SharedPreferences files keep each name's chunk total and saved index, and progress
 * reaches listeners through the Handler. isDownloading decides whether download() must start the
 * queue itself.
 */
package com.melnerio.easyhelp.socket.center;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Message;

import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_03;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.ArrayList;
import java.util.HashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 视频文件下载
 *
 */
public class VideoDownloader {

    /**
     * Created on the first getInstance call and cleared by exit, so a later getInstance builds a
     * new instance that registers with EventBus again.
     */
    private static VideoDownloader downloader;
    /**
     * Names still allowed to request further chunks; once a name leaves this set, its next reply
     * is still saved but no further chunk is asked for.
     */
    private HashSet<String> continueSet;
    private List<OnDownloadListener> downloadListeners;
    // 当前是否在下载中
    private boolean isDownloading;

    public interface OnDownloadListener {
        void onDownloadSucceed(String fileName, int maxCount, int current, Cmd_03_01.FileInfo fileInfo);
    }

    public static VideoDownloader getInstance() {
        if (downloader == null) {
            downloader = new VideoDownloader();
        }
        return downloader;
    }

    public void addOnDownloadListener(OnDownloadListener downloadListener) {
        if (downloadListener != null) {
            downloadListeners.add(downloadListener);
        }
    }

    public void removeOnDownloadListener(OnDownloadListener downloadListener) {
        downloadListeners.remove(downloadListener);
    }

    // 视频的分片总数
    private static final String PREF_COUNT = "pref_count";
    // 正在加载的视频的分片索引
    private static final String PREF_LOADING = "pref_loading";
    private SharedPreferences countPreferences;
    private SharedPreferences indexPreferences;
    private Queue<Download> downloadQueue;

    /**
     * Needs MonApplication to exist already; registering here is what lets onEventAsync receive
     * replies.
     */
    protected VideoDownloader() {
        countPreferences = MonApplication.getInstance().getSharedPreferences(PREF_COUNT, Context.MODE_PRIVATE);
        indexPreferences = MonApplication.getInstance().getSharedPreferences(PREF_LOADING, Context.MODE_PRIVATE);
        downloadQueue = new LinkedList<>();
        continueSet = new HashSet<>();
        downloadListeners = new ArrayList<>();
        EventBus.getDefault().register(this);
    }

    /**
     * Returns 0 when no total is stored for the name.
     */
    public int getCount(String fileName) {
        return countPreferences.getInt(fileName, 0);
    }

    public void removeCount(String fileName) {
        countPreferences.edit().remove(fileName).apply();
    }

    public int getIndex(String fileName) {
        return indexPreferences.getInt(fileName, 0);
    }

    public void removeIndex(String fileName) {
        indexPreferences.edit().remove(fileName).apply();
    }

    /**
     * The total is written before queueing; a name added twice gives two queue entries, and
     * getDownload always finds the first.
     */
    public void download(Download download) {
        countPreferences.edit().putInt(download.getName(), download.getMaxIndex()).apply();
        continueSet.add(download.getName());
        downloadQueue.add(download);
        // 如果当前未下载
        if (!isDownloading) {
            downloadNext();
        }
    }

    public boolean isDownloading() {
        return isDownloading;
    }

    /**
     * 队列中是否包含指定的任务
     */
    public boolean isInDownload(String name) {
        for (Download down : downloadQueue) {
            if (down.getName().equals(name)) {
                return true;
            }
        }
        return false;
    }

    /**
     * 获取指定的下载对象
     */
    private Download getDownload(String name) {
        for (Download down : downloadQueue) {
            if (down.getName().equals(name)) {
                return down;
            }
        }
        return null;
    }

    /**
     * Clears isDownloading even when the named task is not the one running; the break stops the
     * loop right after the removal, so the iterator is never used on the changed queue.
     */
    public void cancelDownload(String name) {
        isDownloading = false;
        continueSet.remove(name);
        for (Download down : downloadQueue) {
            if (down.getName().equals(name)) {
                downloadQueue.remove(down);
                break;
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(Cmd_03_03 cmd_03_03) {
        String name = cmd_03_03.name;
        // Replies for names not ending in "mp4" are ignored here.
        if (!name.endsWith("mp4")) {
            return;
        }
        Download download = getDownload(name);
        // 不存在下载队列中
        if (download == null) {
            isDownloading = false;
            downloadNext();
            return;
        }

        if (!save(name, cmd_03_03.data, cmd_03_03.index)) {
            // 写入失败，放弃当前任务并开始下一个
            isDownloading = false;
            continueSet.remove(name);
            downloadQueue.remove(download);
            downloadNext();
            return;
        }
        // Moves the task past the chunk just saved, e.g. a reply with index 4 makes 5 the next
        // index.
        download.setNextIndex(cmd_03_03.index + 1);
        // 如果下载未完成
        if (download.getNextSize() > 0) {
            // Overwrites the index save just stored with the next chunk to request, so getIndex
            // then returns that chunk.
            indexPreferences.edit().putInt(download.getName(), download.getNextIndex()).apply();
            handler.sendMessage(handler.obtainMessage(0, download.getCurrentIndex(), 0, download));

            if (continueSet.contains(name)) {
                // 当前下载未取消，则直接下载剩余的内容
                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(download.getNextCmd());
            } else {
                // 当前下载取消，则直接重置下一个任务
                isDownloading = false;
                downloadNext();
            }
        } else {
            // 下载结束，重置下一个任务
            isDownloading = false;
            // The finished task and both of its stored values are dropped before the next task
            // starts.
            downloadQueue.remove(download);
            countPreferences.edit().remove(name).apply();
            indexPreferences.edit().remove(name).apply();

            // Listeners still get the finished task after it has left the queue, as chunk maxIndex
            // of maxIndex, also when the size is an exact multiple of the chunk size.
            handler.sendMessage(handler.obtainMessage(0, download.getMaxIndex(), 0, download));
            downloadNext();
        }

    }

    /**
     * 下载下一个
     */
    public void downloadNext() {
        // peek leaves the head in the queue until it finishes, fails or is cancelled; on an empty
        // queue isDownloading is left as it is.
        if (!downloadQueue.isEmpty()) {
            isDownloading = true;
            Download down = downloadQueue.peek();
            // Reports the head task's current position before its next chunk is requested.
            handler.sendMessage(handler.obtainMessage(0, down.getCurrentIndex(), 0, down));
            PostExecutor.getInstance(Center.SCOCKET_TYPE).post(down.getNextCmd());
        }
    }

    /**
     * A Handler built without a Looper uses the Looper of the thread that constructs this object,
     * so listeners run on that thread. arg1 is the chunk index when the message was sent: more
     * chunks may be saved before it is handled.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            if (downloadListeners != null) {
                Download down = (Download) msg.obj;
                for (OnDownloadListener downloadListener : downloadListeners) {
                    // Every listener gets the name, the chunk total and the index captured in
                    // arg1, not the task's index when the message is handled.
                    downloadListener.onDownloadSucceed(down.getName(), down.getMaxIndex(), msg.arg1, down.fileInfo);
                }
            }

        }
    };


    /**
     * 保存为下载的mp4文件或缓存视频片段
     */
    /**
     * Returns false only when writing the chunk failed.
     */
    private boolean save(String name, byte[] videoContent, int index) {
        List<String> addressList = new ArrayList<>();
        File file = new File(SocketConstant.DOCUMENT_VIDEO);
        // 判断文件夹是否存在,如果不存在则创建文件夹
        if (!file.exists()) {
            // The result of mkdirs is not checked; a failure shows up as the IOException when the
            // stream opens.
            file.mkdirs();
        }
        String filePath = SocketConstant.DOCUMENT_VIDEO + name;
        File targetFile = new File(filePath);
        // A name resolving outside the video folder, such as one with ".." segments, writes
        // nothing but still returns true, so the task goes on.
        if (!isInsideFolder(file, targetFile)) {
            return true;
        }

        FileOutputStream fos = null;
        try {
            // Append mode: chunks are joined in arrival order. Chunk 0 starts the file afresh, so a
            // video downloaded again replaces its old copy; a resumed download appends.
            fos = new FileOutputStream(targetFile, index > 0);
            fos.write(videoContent);
            fos.flush();

            // Stores the index of the chunk just written.
            indexPreferences.edit().putInt(name, index).apply();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
        return true;
    }

    /**
     * Canonical paths resolve ".." and symbolic links before comparing. The added separator stops
     * a sibling such as "/x/video2/a.mp4" from matching the base "/x/video". Any IOException
     * counts as outside.
     */
    private static boolean isInsideFolder(File folder, File target) {
        try {
            String base = folder.getCanonicalPath();
            if (!base.endsWith(File.separator)) {
                base += File.separator;
            }
            return target.getCanonicalPath().startsWith(base);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Empties the queue and the continue set but keeps listeners, the EventBus registration and
     * the stored totals and indexes.
     */
    public void close() {
        continueSet.clear();
        downloadQueue.clear();
        isDownloading = false;
    }

    /**
     * After this the instance no longer receives replies, and getInstance returns a new object.
     */
    public void exit() {
        close();
        EventBus.getDefault().unregister(this);
        downloadListeners.clear();
        downloader = null;
    }

}
