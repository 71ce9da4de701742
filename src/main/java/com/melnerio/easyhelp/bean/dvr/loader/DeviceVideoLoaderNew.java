/*
 * Produces video thumbnails for DeviceVideoViewHolder rows through a chain of tagged tasks given
 * to TasksLoader. The thumb step tries a cached thumbnail and file info, falling back to the
 * download step, which fetches an H.264 thumbnail file and file info and queues decode; decode
 * turns the file into a Bitmap and queues cache, which shows it and saves it as a JPEG beside the
 * H.264 file. Decoding draws through UIMediaCodec into the TextureView when the device lists a
 * non-Google OMX codec, and otherwise converts the file to JPEG with MediaUtils and reads that
 * back. The TextureView listener passes drawn frames to the decode step through mBitmap and
 * mTextureUpdate.
 */
package com.melnerio.easyhelp.bean.dvr.loader;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.SurfaceTexture;
import android.os.Build;
import android.view.Surface;
import android.view.TextureView;

import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.bean.dvr.AmbaSDKExt;
import com.melnerio.easyhelp.bean.dvr.DeviceVideo;
import com.melnerio.easyhelp.bean.dvr.WifiManagerUtil;
import com.melnerio.easyhelp.bean.dvr.viewholder.DeviceVideoViewHolder;
import com.melnerio.easyhelp.ybs.utils.MediaUtils;

import java.io.File;
import java.io.FileInputStream;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserFactory;

public class DeviceVideoLoaderNew extends TasksLoader<DeviceVideoTask>
        implements TextureView.SurfaceTextureListener {

    private static final String TAG_THUMB = "thumb";
    private static final String TAG_DOWNLOAD = "download";
    private static final String TAG_DECODE = "decode";
    private static final String TAG_CACHE = "cache";

    private int mThumbWidth = -1;
    private int mThumbHeight = -1;
    private UIMediaCodec mDecoder = null;
    private TextureView mTextureView = null;
    private boolean mSupportHardwareDecode = false;
    /**
     * Passed to AmbaSDKExt for both the cache lookup and the download, so it should be set before
     * tasks are added.
     */
    private int mVideoType = 0;
    /**
     * Written by the texture-update callback and read by the spinning decode worker; volatile
     * makes each write visible to that loop.
     */
    private volatile Bitmap mBitmap = null;
    private volatile boolean mTextureUpdate = false;


    public DeviceVideoLoaderNew(Context context, TextureView view, int width, int height) {
        super(context);
        mTextureView = view;
        mThumbWidth = width;
        mThumbHeight = height;
        mTextureView = view;
        if (mTextureView != null) {
            mTextureView.setSurfaceTextureListener(this);
            // TextureView.getBitmap copies at the view's own size, so sizing the view to the
            // thumbnail gives thumbnail-sized frames once it is laid out.
            mTextureView.getLayoutParams().width = mThumbWidth;
            mTextureView.getLayoutParams().height = mThumbHeight;
        }
        // The hardware path needs both a TextureView to draw into and a vendor codec listed by the
        // system.
        mSupportHardwareDecode = mTextureView != null && isSupportMediaCodecHardDecoder();
    }

    public void setVideoType(int type) {
        mVideoType = type;
    }

    public void addDeviceVideo(DeviceVideoViewHolder holder) {
        addTask(new DeviceVideoTask(holder), TAG_THUMB);
    }

    @Override
    public void loadTask(DeviceVideoTask task, String tag) {
        if (TAG_THUMB.equals(tag)) {
            loadThumbTask(task);
        } else if (TAG_DOWNLOAD.equals(tag)) {
            loadDownloadTask(task);
        } else if (TAG_DECODE.equals(tag)) {
            try {
                loadDecodeTask(task);
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
        } else if (TAG_CACHE.equals(tag)) {
            loadCacheTask(task);
        }
    }

    public void loadThumbTask(final DeviceVideoTask task) {
        final DeviceVideo video = task.videoNode.video;
        task.info = AmbaSDKExt.getInstance().getCacheFileInfo(WifiManagerUtil.getInstance().getConnectDevice(), video.fileName);
        task.bitmap = AmbaSDKExt.getInstance().getCachedVideoThumb(mVideoType, video.fileName, mThumbWidth);
        // Missing either the bitmap or the info sends the task straight to download on the current
        // thread rather than queuing it.
        if (task.bitmap == null || task.info == null) {
            loadDownloadTask(task);
        } else {
            updateDeviceVideoTask(task);
        }
    }

    public void loadDownloadTask(DeviceVideoTask task) {
        final DeviceVideo video = task.videoNode.video;
        task.h264File = AmbaSDKExt.getInstance().downloadDeviceVideoH264Thumb(mVideoType, video.fileName, video.filePath);
        task.info = AmbaSDKExt.getInstance().getAmbaFileInfoAndCached(WifiManagerUtil.getInstance().getConnectDevice(), video.fileName, video.filePath);
        // Decode is queued only when the file was downloaded; otherwise the chain stops and the
        // row keeps whatever image it had.
        if (task.h264File != null) {
            addTask(task, TAG_DECODE);
        }
    }

    public void loadDecodeTask(DeviceVideoTask task) throws InterruptedException {
        if (mSupportHardwareDecode) {
            // The decoder is built on the first decode; it needs the view's surface texture, so
            // the worker sleeps in 1 ms steps until the view is available.
            if (mDecoder == null) {
                while (mTextureView.isAvailable() == false) {
                    Thread.sleep(1);
                }
                final Surface surface = new Surface(mTextureView.getSurfaceTexture());
                mDecoder = new UIMediaCodec(surface);
            }
            if (task.h264File != null) {
                // Both are reset before decoding so that the wait below ends on the next texture
                // update after this decode starts; if the decode thread is interrupted first,
                // task.bitmap may stay null and nothing is cached.
                mTextureUpdate = false;
                mBitmap = null;
                mDecoder.decodeH264File(task.h264File);
                // wait until the decoded frame has been drawn to the texture view
                while (mTextureUpdate == false && isThreadInterrupted(TAG_DECODE) == false) {
                    Thread.sleep(1);
                }
                task.bitmap = mBitmap;
                if (task.bitmap != null) {
                    addTask(task, TAG_CACHE);
                }
            }
        } else {
            // The JPEG path replaces ".h264" with ".jpg" in the file path, so /x/a.h264 becomes
            // /x/a.jpg; the result is read back scaled by the thumbnail width.
            final String jpegPath = task.h264File.getAbsolutePath().replace(".h264", ".jpg");
            MediaUtils.h264ToJpeg(task.h264File.getAbsolutePath(), jpegPath);
            task.bitmap = Utils.decodeBitmapFromFile(jpegPath, mThumbWidth);
            if (task.bitmap != null) {
                addTask(task, TAG_CACHE);
            }
        }
    }

    public void loadCacheTask(final DeviceVideoTask task) {
        if (task.bitmap != null) {
            updateDeviceVideoTask(task);
            // The same derived path is used, so the software path overwrites the JPEG MediaUtils
            // wrote with the scaled bitmap.
            final String jpegPath = task.h264File.getAbsolutePath().replace(".h264", ".jpg");
            Utils.saveBitmapAsFile(task.bitmap, jpegPath);
        }
    }

    @Override
    public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {

    }

    @Override
    public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
        return false;
    }

    @Override
    public void onSurfaceTextureUpdated(SurfaceTexture surface) {
        // Each update copies the current frame; the decode loop keeps whichever copy is latest
        // when it wakes.
        mBitmap = mTextureView.getBitmap();
        mTextureUpdate = true;
    }


    private void updateDeviceVideoTask(final DeviceVideoTask task) {
        // The UI changes only if the holder still shows the node this task was created for, and
        // the image is set on the UI thread.
        if (task.videoNode == task.holder.videoNode) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    if (task.info != null) {
                        Utils.getDurationFormat(task.info.duration);
                    }
                    task.holder.thumbImageView.setImageBitmap(task.bitmap);
                }
            });
        }
    }

    /**
     * Decoding is cancelled before the base class cancels its tasks; the decoder is released only
     * after that and cleared, so the next decode builds a new one.
     */
    @Override
    public void cancel() {
        if (mDecoder != null) {
            mDecoder.cancelDecodeH264();
        }
        super.cancel();
        if (mDecoder != null) {
            mDecoder.release();
            mDecoder = null;
        }
    }


    /**
     * Needs API 21 or later, then scans /system/etc/media_codecs.xml and returns true if any
     * MediaCodec element's first attribute starts with "OMX." but not "OMX.google."; a missing
     * file leaves the result false.
     */
    private boolean isSupportMediaCodecHardDecoder() {
        if (Build.VERSION.SDK_INT < 21) { return false; }
        boolean result = false;
        final File xmlFile = new File("/system/etc/media_codecs.xml");
        FileInputStream xmlStream = null;
        try {
            xmlStream = new FileInputStream(xmlFile);
        } catch (Exception e) {
        }
        if (xmlStream != null) {
            try {
                final XmlPullParser parser = XmlPullParserFactory.newInstance().newPullParser();
                parser.setInput(xmlStream, "UTF-8");
                int eventType = parser.getEventType();
                while (eventType != XmlPullParser.END_DOCUMENT) {
                    final String tag = parser.getName();
                    // any vendor OMX codec other than the Google software ones counts as hardware
                    if (eventType == XmlPullParser.START_TAG && "MediaCodec".equals(tag)) {
                        final String name = parser.getAttributeValue(0);
                        if (name.startsWith("OMX.") && name.startsWith("OMX.google.") == false) {
                            result = true;
                        }
                    }
                    eventType = parser.next();
                }
            } catch (Exception e) {
            } finally {
                try {
                    xmlStream.close();
                } catch (Exception e) {
                }
            }
        }
        return result;
    }

}
