/*
 * Loads thumbnails for a list of camera files into ImageViews. A file already in the picture
 * folder is served from an LRU bitmap cache or decoded on a background thread. A missing or
 * undecodable file is queued and handed to PictureDownloader, whose success callback decodes it
 * and sets it on the view still waiting for that name. Views are held weakly by file name, and
 * each view carries the FileInfo it now shows as a keyed tag, so a recycled view is not given a
 * picture meant for another row.
 */
package com.melnerio.easyhelp.socket;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.util.LruCache;
import android.widget.ImageView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.cmd.Cmd_03_01;
import com.melnerio.easyhelp.socket.center.FileDownload;
import com.melnerio.easyhelp.socket.center.PictureDownloader;
import com.melnerio.easyhelp.socket.center.SocketConstant;

import java.io.File;
import java.io.IOException;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Stack;

public class PictureLoader {

    /**
     * Weak, so views of finished screens can be collected while a download is pending.
     */
    private HashMap<String, WeakReference<ImageView>> imageViews;

    /**
     * Pending downloads, taken last in first out.
     */
    private Stack<Cmd_03_01.FileInfo> names;

    private static PictureLoader loader;

    private LruCache<String, Bitmap> imagesCache;

    public static PictureLoader getInstance() {
        if (loader == null) {
            loader = new PictureLoader();
        }
        return loader;
    }

    private PictureLoader() {
        names = new Stack<>();
        imageViews = new HashMap<>();
        PictureDownloader.getInstance().setOnDownloadListener(new PictureDownloader.OnDownloadListener() {
            @Override
            public void onDownloadSucceed(String filename, String filePath) {
                show(filename);
            }
        });
        // The cache budget is one fifth of the heap now allocated, measured in bytes by sizeOf;
        // for example, a 64 MB heap gives about 12.8 MB of bitmaps.
        int maxMemory = (int) Runtime.getRuntime().totalMemory();//获取当前堆内存总量
        int cacheSize = maxMemory / 5;
        imagesCache = new LruCache<String, Bitmap>(cacheSize) {

            //用于计算每个条目的大小
            protected int sizeOf(String key, Bitmap bitmap) {
                return bitmap.getByteCount();
            }
        };

    }

    /**
     * Must be called on a thread with a Looper, because the Handler binds to it. The bitmap
     * decoded off-thread is posted back there and set only if the view's plain tag still equals
     * position.
     */
    public synchronized void load(final ImageView imageView, final Cmd_03_01.FileInfo fileInfo, final int position) {
        final Handler handler = new Handler() {
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 1) {
                    Bitmap bitmap = (Bitmap) msg.obj;
                    Log.e("22", "=====imageView=======" + imageView);
                    Log.e("22", "=====imageView.getTag()=======" + imageView.getTag());
                    Log.e("22", "=====imageView.getTag().intValue=======" + (Integer) imageView.getTag());
                    if ((Integer) imageView.getTag() == position) {
                        imageView.setImageBitmap(bitmap);
                    }
                }
            }

        };
        // Drops an earlier pending request for the same file, so its old view entry is forgotten
        // and it is not queued twice.
        int index = names.indexOf(fileInfo);
        if (index != -1) {
            names.remove(index);
            imageViews.remove(fileInfo.getName());
        }
        imageView.setTag(R.id.imageName, fileInfo);
        // Names that resolve outside the picture folder are ignored.
        if (!isInPictureFolder(fileInfo.getName())) {
            return;
        }
        final File file = new File(SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
        if (file.exists()) {
            // The cache is keyed by absolute path, matching the put below.
            final Bitmap bitmap = imagesCache.get(file.getAbsolutePath());
            if (bitmap == null) {
                new Thread() {
                    @Override
                    public final void run() {
                        Bitmap bitmap = decode(SocketConstant.DOCUMENT_PICTURE + fileInfo.getName());
                        if (bitmap == null) {
                            // A file that exists but cannot be decoded is fetched again.
                            addStack(imageView, fileInfo);
                        } else {
                            imagesCache.put(file.getAbsolutePath(), bitmap);
                            handler.sendMessage(handler.obtainMessage(1, bitmap));
                        }
                    }
                }.start();

            } else {
                imageView.setImageBitmap(bitmap);
            }
        } else {
            addStack(imageView, fileInfo);
        }
    }

    private synchronized void addStack(ImageView imageView, Cmd_03_01.FileInfo fileInfo) {
        names.push(fileInfo);
        imageViews.put(fileInfo.getName(), new WeakReference<>(imageView));
        // Push then pop, so the entry just added is the one downloaded at once.
        showNext();
    }

    private void showNext() {
        if (!names.isEmpty()) {
            Cmd_03_01.FileInfo fileInfo = names.pop();
            FileDownload file = new FileDownload(fileInfo.getName(), fileInfo.getSize(),
                    (int) fileInfo.getSize(), 0, fileInfo);
            PictureDownloader.getInstance().download(file);
        }
    }

    private void show(String fileName) {
        if (!isInPictureFolder(fileName)) {
            return;
        }
        Bitmap bitmap = decode(SocketConstant.DOCUMENT_PICTURE + fileName);
        if (bitmap != null) {
            WeakReference<ImageView> imageViewWeakReference = imageViews.get(fileName);
            if (imageViewWeakReference != null && imageViewWeakReference.get() != null) {
                ImageView imageView = imageViewWeakReference.get();
                Cmd_03_01.FileInfo fileInfo = (Cmd_03_01.FileInfo) imageView.getTag(R.id.imageName);
                // The view may have been rebound to another file since the request; only a still
                // matching view is updated.
                if (fileName.equals(fileInfo.getName())) {
                    imageView.setImageBitmap(bitmap);
                }
            }

        }
    }

    private static boolean isInPictureFolder(String name) {
        if (name == null) {
            return false;
        }
        try {
            // Both paths are canonicalised so that "..", "." and symbolic links are resolved.
            // Appending the separator makes the folder itself, and sibling folders sharing its
            // prefix, fail the check. Example: with base /pics, name ../x.jpg resolves to /x.jpg
            // and is rejected.
            File base = new File(SocketConstant.DOCUMENT_PICTURE).getCanonicalFile();
            File target = new File(SocketConstant.DOCUMENT_PICTURE + name).getCanonicalFile();
            return target.getPath().startsWith(base.getPath() + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private Bitmap decode(String path) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        // The first pass reads only the dimensions without allocating pixels.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(path, options);
        if (options.outWidth != 0 && options.outHeight != 0) {
            // Scales the larger side toward about 400 px: 1600x1200 gives max(4, 3) = 4, so
            // 400x300. Images under 400 px give 0, which BitmapFactory treats as no scaling, and
            // it may round other factors down to a power of two.
            int max = Math.max(options.outWidth / 400, options.outHeight / 400);
            options.inJustDecodeBounds = false;
            options.inSampleSize = max;
            return BitmapFactory.decodeFile(path, options);
        }
        // A zero dimension means the bounds decode failed; null makes load queue a download.
        return null;
    }

}
