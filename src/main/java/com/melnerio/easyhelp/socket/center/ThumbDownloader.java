/*
 * Downloads thumbnails one at a time into DOCUMENT_THUMB. download queues an entry, replacing any
 * entry with the same name, and downloadNext posts the head entry's command. The Cmd_03_02 reply
 * arrives on the main thread through EventBus and carries the whole image. It is saved, its entry
 * is removed and the next one is requested. Replies whose name is no longer queued are dropped
 * unsaved. The listener hears of a download when it starts and when it ends, with the folder path
 * rather than the file path.
 */
package com.melnerio.easyhelp.socket.center;

import android.os.Handler;
import android.os.Message;

import com.melnerio.easyhelp.bean.cmd.Cmd_03_02;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 *<p>下载缩略图</p>
 */
public class ThumbDownloader{

    /** 下载监听 */
    public interface OnDownloadListener {
        void onDownloadSucceed(String diagName, String path);
    }

    private static ThumbDownloader downloader;
    private OnDownloadListener downloadListener;
    private boolean isDownloading;
    /**
     * Built without a Looper argument, so it delivers on the thread that first called getInstance.
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (downloadListener != null) {
                Download download = (Download) msg.obj;
                downloadListener.onDownloadSucceed(download.getName(), SocketConstant.DOCUMENT_THUMB);
            }
        }
    };
    /**
     * Used first in, first out: add puts entries at the tail and peek reads the head.
     */
    private Queue<Download> downloadStack = new LinkedList<>();

    public static ThumbDownloader getInstance() {
        if (downloader == null) {
            downloader = new ThumbDownloader();
        }
        return downloader;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    protected ThumbDownloader() {
        EventBus.getDefault().register(this);
    }

    /**
     * Removing first keeps each name queued once. If the removed entry was in flight,
     * isDownloading stays true, so no new request goes out and the pending reply matches the
     * re-added entry.
     */
    public void download(Download download) {
        cancelDownload(download.getName());
        downloadStack.add(download);
        if (!isDownloading) downloadNext();
    }

    private Download getDownload(String diagName) {
        Iterator<Download> iterator = downloadStack.iterator();
        while(iterator.hasNext()) {
            Download download = iterator.next();
            if (download.getName().equals(diagName)) {
                return download;
            }
        }
        return null;
    }

    /**
     * Returning right after the removal stops the iterator from being used on a list it no longer
     * matches, which would make it throw.
     */
    public void cancelDownload(String diagName) {
        Iterator<Download> iterator = downloadStack.iterator();
        while(iterator.hasNext()) {
            Download download = iterator.next();
            if (download.getName().equals(diagName)) {
                downloadStack.remove(download);
                return;
            }
        }
    }

    /**
     * A reply still in flight is ignored afterwards, since getDownload no longer finds its name.
     */
    public void cancelAll() {
        isDownloading = false;
        downloadStack.clear();
    }

    /**
     * A thumbnail comes whole in one 03_02 reply: it is saved, its entry leaves the queue and the
     * next one is asked for.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(Cmd_03_02 cmd) {
        Download download = getDownload(cmd.getName());
        if (download == null) {
            return;
        }
        save(cmd.getName(), cmd.getImgData());
        cancelDownload(cmd.getName());
        // Clearing the flag before downloadNext leaves the downloader idle when the queue is
        // empty, so the next download call starts at once.
        isDownloading = false;
        handler.sendMessage(handler.obtainMessage(0, download));
        downloadNext();
    }

    private void downloadNext() {
        if (downloadStack.isEmpty()) return;
        isDownloading = true;
        // peek leaves the head in the queue. Only cancelDownload and cancelAll take entries out;
        // a finished thumbnail goes through cancelDownload.
        Download download = downloadStack.peek();
        handler.sendMessage(handler.obtainMessage(0, download));
        PostExecutor.getInstance(Center.SCOCKET_TYPE).post(download.getNextCmd());
    }

    private void save(String name, byte[] bytes) {
        File file = new File(SocketConstant.DOCUMENT_THUMB);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(SocketConstant.DOCUMENT_THUMB + name);
        FileOutputStream fos = null;
        try {
            String basePath = new File(SocketConstant.DOCUMENT_THUMB).getCanonicalPath() + File.separator;
            // A name resolving outside the folder, such as "../x", fails this test and is not
            // written, yet its entry still counts as done.
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return;
            }
            // A thumbnail comes whole, so a copy from an earlier download is replaced.
            fos = new FileOutputStream(file, false);
            fos.write(bytes);
            fos.flush();
        } catch (IOException e) {
            e.printStackTrace();
        } finally {
            if (fos != null) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Drops the shared instance and unregisters, so getInstance builds a new one that registers
     * again.
     */
    public void close() {
        downloadStack.clear();
        isDownloading = false;
        downloader = null;
        EventBus.getDefault().unregister(this);
    }
}
