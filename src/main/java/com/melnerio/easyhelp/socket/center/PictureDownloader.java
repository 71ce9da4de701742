/*
 * Downloads pictures from the device one at a time, chunk by chunk, into DOCUMENT_PICTURE.
 * download queues an entry and, when idle, downloadNext posts that entry's next command. Each
 * Cmd_03_03 reply for a ".jpeg" name arrives on the main thread through EventBus. save appends its
 * chunk to the file, and onEventAsync then asks for the next chunk or, when none is left, drops
 * the entry and starts the next one. continueSet holds the names still wanted since the last
 * cancelAll.
 */
package com.melnerio.easyhelp.socket.center;

import android.os.Handler;
import android.os.Message;
import android.util.Log;

import com.melnerio.easyhelp.bean.cmd.Cmd_03_03;
import com.melnerio.easyhelp.socket.PostExecutor;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Queue;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class PictureDownloader {

    public interface OnDownloadListener {
        void onDownloadSucceed(String diagName, String path);
    }

    private static PictureDownloader downloader;

    private OnDownloadListener downloadListener;

    private boolean isDownloading;

    /**
     * Built without a Looper argument, so it delivers on the thread that first called getInstance.
     * The listener gets the name and the full file path when a download starts, after a chunk that
     * leaves more to fetch, and at the end.
     */
    public Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);

            if (downloadListener != null) {
                Download download = (Download) msg.obj;
                downloadListener.onDownloadSucceed(download.getName(), SocketConstant.DOCUMENT_PICTURE + download.getName());
            }
        }
    };

    private Queue<Download> downloadQueue = new LinkedList<>();

    /**
     * Names are added by download and leave only through cancelAll or close, so a name stays
     * wanted after its download finishes.
     */
    private HashSet<String> continueSet = new HashSet<>();

    /**
     * Created lazily; after close clears it, the next call builds a new instance, which registers
     * with EventBus again.
     */
    public static PictureDownloader getInstance() {
        if (downloader == null) {
            downloader = new PictureDownloader();
        }
        return downloader;
    }

    public void setOnDownloadListener(OnDownloadListener listener) {
        this.downloadListener = listener;
    }

    protected PictureDownloader() {
        EventBus.getDefault().register(this);
    }

    /**
     * A repeated name is queued a second time rather than merged. While a download is in flight
     * the new entry waits for the current one to finish.
     */
    public void download(Download download) {
        continueSet.add(download.getName());
        downloadQueue.add(download);
        if (!isDownloading) {
            downloadNext();
        }
    }

    /**
     * Resetting isDownloading lets the next download call send its request at once.
     */
    public void cancelAll() {
        continueSet.clear();
        downloadQueue.clear();
        isDownloading = false;
    }

    private Download getDownload(String diagName) {
        Iterator<Download> iterator = downloadQueue.iterator();
        while(iterator.hasNext()) {
            Download download = iterator.next();
            if (download.getName().equals(diagName)) {
                return download;
            }
        }
        return null;
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEventAsync(Cmd_03_03 cmd) {
        Log.e("22", "=======onEventAsync======");
        String name = cmd.name;

        if (name.endsWith(".jpeg")) {
            save(name, cmd.data, cmd.index);

            // 取消不下载的: cancelAll emptied the queue, and a download started since then has its
            // own request in flight, so nothing more is asked for.
            if (!continueSet.contains(name)) {
                return;
            }

            // 续传
            Download download = getDownload(name);
            // A wanted name with no queued entry, such as a late reply for a download that already
            // finished, counts as done, and the queue moves on.
            if (download == null) {
                isDownloading = false;
                downloadNext();
                return;
            }
            // Example: the reply for chunk 4 sets the next index to 5. getNextSize then decides
            // whether chunk 5 exists, and 0 or less means the file is complete.
            download.setNextIndex(cmd.index + 1);
            int nextSize = download.getNextSize();
            if (nextSize > 0) {
                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(download.getNextCmd());
                handler.sendMessage(handler.obtainMessage(0, download));
            } else {
                isDownloading = false;
                // The entry is removed only here, so getDownload can find it for every chunk
                // reply.
                downloadQueue.remove(download);
                handler.sendMessage(handler.obtainMessage(0, download));
                downloadNext();
            }
        }
    }

    private void downloadNext() {
        if (downloadQueue.isEmpty()) return;
        isDownloading = true;
        Download download = downloadQueue.peek();
        handler.sendMessage(handler.obtainMessage(0, download));
        PostExecutor.getInstance(Center.SCOCKET_TYPE).post(download.getNextCmd());
    }

    private void save(String name, byte[] bytes, int index) {
        File file = new File(SocketConstant.DOCUMENT_PICTURE);
        if (!file.exists()) {
            file.mkdirs();
        }

        file = new File(SocketConstant.DOCUMENT_PICTURE + name);
        FileOutputStream fos = null;
        try {
            // A name resolving outside the folder, such as "../a.jpeg", fails this prefix test and
            // nothing is written, though onEventAsync still asks for the next chunk.
            String basePath = new File(SocketConstant.DOCUMENT_PICTURE).getCanonicalPath() + File.separator;
            if (!file.getCanonicalPath().startsWith(basePath)) {
                return;
            }
            // Append mode joins the chunks. Chunk 0 starts the file afresh, so a copy left over
            // from an earlier download is replaced.
            fos = new FileOutputStream(file, index > 0);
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
     * Also drops the shared instance and unregisters, so this object gets no more replies.
     */
    public void close() {
        continueSet.clear();
        downloadQueue.clear();
        isDownloading = false;
        downloader = null;
        EventBus.getDefault().unregister(this);
    }
}
