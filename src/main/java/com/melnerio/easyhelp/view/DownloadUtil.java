/*
 * Fetches one URL on OkHttp's background threads and streams the body into a file. download()
 * enqueues the call, and the callback copies the body in 8 KB chunks. Each result is posted to the
 * main thread through one Handler. Only the latest call is kept, so cancel() reaches that one
 * alone.
 */
package com.melnerio.easyhelp.view;

import android.os.Handler;
import android.os.Looper;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.ResponseBody;

/**
 * Downloads one URL over HTTP into a file, reporting progress in percent; the listener is called
 * on the main thread. cancel() stops the running download, which then reports a failure and
 * leaves no partial file.
 */
public class DownloadUtil {
    private static DownloadUtil downloadUtil;
    private final OkHttpClient okHttpClient = new OkHttpClient();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private Call call;

    public static synchronized DownloadUtil getInstance() {
        if (downloadUtil == null) downloadUtil = new DownloadUtil();
        return downloadUtil;
    }

    private DownloadUtil() {
    }

    public void download(String url, String savePath, OnDownloadListener listener) {
        Request request = new Request.Builder().url(url).build();
        call = okHttpClient.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(Call call, IOException e) {
                // Covers network errors and a cancel that comes before the response arrives.
                handler.post(listener::onDownloadFailed);
            }

            @Override
            public void onResponse(Call call, Response response) {
                File file = new File(savePath);
                try (ResponseBody body = response.body()) {
                    // A non-2xx status or a missing body takes the same failure path as an I/O
                    // error.
                    if (!response.isSuccessful() || body == null) throw new IOException("HTTP " + response.code());
                    File parent = file.getParentFile();
                    // Missing parent directories are made first; if that fails, the download
                    // fails.
                    if (parent != null && !parent.isDirectory() && !parent.mkdirs()) throw new IOException("cannot create " + parent);
                    // contentLength() is -1 when the server sends no length; then no progress is
                    // reported, only the final result.
                    long total = body.contentLength();
                    long sum = 0;
                    byte[] buf = new byte[8192];
                    try (InputStream is = body.byteStream(); OutputStream os = new FileOutputStream(file)) {
                        int len;
                        while ((len = is.read(buf)) != -1) {
                            os.write(buf, 0, len);
                            sum += len;
                            if (total > 0) {
                                // Multiplying in long before dividing avoids overflow and rounding
                                // down to 0; 50000 of 200000 bytes gives 25.
                                int progress = (int) (sum * 100 / total);
                                handler.post(() -> listener.onDownloading(progress));
                            }
                        }
                    }
                    // Posted after the streams close, so the file is complete when the listener
                    // sees it.
                    handler.post(() -> listener.onDownloadSuccess(file.getAbsolutePath()));
                } catch (IOException e) {
                    // Any failure after the file was opened deletes what was written, including a
                    // read broken off by cancel().
                    file.delete();
                    handler.post(listener::onDownloadFailed);
                }
            }
        });
    }

    public void cancel() {
        if (call != null) call.cancel();
    }

    public interface OnDownloadListener {
        void onDownloadSuccess(String path);

        void onDownloading(int progress);

        void onDownloadFailed();
    }
}
