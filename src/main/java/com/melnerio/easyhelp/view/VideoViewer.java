/*
 * Hosts a libVLC player inside this SurfaceView. createPlayer releases any earlier player, builds
 * a LibVLC and MediaPlayer with network caching options, attaches this view as the video output,
 * loads the media from a path or URI with hardware decoding, and starts playback. Player events go
 * through a weakly held listener, which logs them and, when a Handler is set, posts Messages whose
 * arg1 holds one of the MSG_VIDEOVIEWER_* codes. releasePlayer is the single teardown step, and
 * play, pause and stop do nothing until a player exists.
 */
package com.melnerio.easyhelp.view;

import android.content.Context;
import android.net.Uri;
import android.os.Handler;
import android.os.Message;
import android.util.AttributeSet;
import android.util.Log;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.ViewGroup;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

import org.videolan.libvlc.IVLCVout;
import org.videolan.libvlc.LibVLC;
import org.videolan.libvlc.Media;
import org.videolan.libvlc.MediaPlayer;

public class VideoViewer extends SurfaceView implements IVLCVout.Callback {
    private static final String TAG = "VideoViewer";

    /**
     * These codes are sent in Message.arg1. POSITION also carries the new position in obj, and
     * BUFFERING carries the buffering value, truncated to an int, in arg2.
     */
    public static final int MSG_VIDEOVIEWER_STOP = 1001;
    public static final int MSG_VIDEOVIEWER_START = 1002;
    public static final int MSG_VIDEOVIEWER_POSITION = 1003;
    public static final int MSG_VIDEOVIEWER_FINISH = 1004;
    public static final int MSG_VIDEOVIEWER_PAUSE = 1005;
    public static final int MSG_VIDEOVIEWER_BUFFERING = 1006;

    private LibVLC libvlc;
    private Context mContext;
    /**
     * Each VideoViewer has its own player, created on its own LibVLC and released with it.
     */
    private MediaPlayer mMediaPlayer;
    /**
     * Optional target for event messages; when null, events are only logged. It is read on every
     * event, so it may be set before or after createPlayer.
     */
    private Handler mHandler;
    private SurfaceHolder surfaceHolder;

    public VideoViewer(Context context) {
        super(context);
        init(context);
    }

    public VideoViewer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public VideoViewer(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context);
    }

    private void init(Context context) {
        mContext = context;
    }

    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    @Override
    public void onNewLayout(IVLCVout vlcVout, int width, int height, int visibleWidth, int visibleHeight, int sarNum, int sarDen) {
        // Layouts with a zero width or height are skipped; otherwise the reported sizes are only
        // logged and the view is set to fill its parent in both directions.
        if (width * height == 0)
            return;
        Log.i(TAG, "onNewLayout: width = " + width + " height = " + height);
        Log.i(TAG, "onNewLayout: visibleWidth = " + visibleWidth + " visibleHeight = " + visibleHeight);

        ViewGroup.LayoutParams lp = getLayoutParams();
        lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
        lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
        setLayoutParams(lp);
    }

    @Override
    public void onSurfacesCreated(IVLCVout vlcVout) {
        Log.i(TAG, "onSurfacesCreated: ");
    }

    @Override
    public void onSurfacesDestroyed(IVLCVout vlcVout) {
        Log.i(TAG, "onSurfacesDestroyed: ");
    }

    @Override
    public void onHardwareAccelerationError(IVLCVout vlcVout) {
        Log.i(TAG, "onHardwareAccelerationError: ");
    }

    /**
     * parseAsUri chooses between a parsed Uri and a plain path string; netCacheVal is applied both
     * as a LibVLC-wide option and as a per-media option.
     */
    public void createPlayer(String path, boolean parseAsUri, int netCacheVal) {
        //释放之前占用的各种资源（方法内有判空处理）
        releasePlayer();

        ArrayList<String> options = new ArrayList<>();
        //设置缓存
        options.add("--network-caching=" + netCacheVal);

        //实例化LibVLC
        libvlc = new LibVLC(options);
        //获取SurfaceHolder
        surfaceHolder = getHolder();
        // The screen stays on while this surface is shown.
        surfaceHolder.setKeepScreenOn(true);

        //实例化播放类
        mMediaPlayer = new MediaPlayer(libvlc);
        //设置事件监听
        mMediaPlayer.setEventListener(mPlayerListener);

        // This view is attached as the output and registered for layout callbacks before the media
        // is set and play is called.
        final IVLCVout ivlcVout = mMediaPlayer.getVLCVout();
        ivlcVout.setVideoView(this);
        ivlcVout.addCallback(this);
        ivlcVout.attachViews();

        Media media;
        //开始播放视频
        if (parseAsUri) {
            media = new Media(libvlc, Uri.parse(path));
        } else {
            media = new Media(libvlc, path);
        }
        // Enables hardware decoding and forces it for this media.
        media.setHWDecoderEnabled(true, true);
        // Per-media options use a leading colon; clock jitter and clock synchro are both set to 0.
        media.addOption(":network-caching=" + netCacheVal);
        media.addOption(":clock-jitter=0");
        media.addOption(":clock-synchro=0");

        mMediaPlayer.setMedia(media);
        // The player keeps its own reference after setMedia, so releasing here only drops the
        // local one.
        media.release();
        mMediaPlayer.play();
    }

    public void play() {
        // releasePlayer clears both libvlc and mMediaPlayer. These checks are what turn
        // play, pause and stop into no-ops after a release.
        if (libvlc != null && mMediaPlayer != null)
            mMediaPlayer.play();
    }

    public void pause() {
        if (libvlc != null && mMediaPlayer != null)
            mMediaPlayer.pause();
    }

    public void stop() {
        if (libvlc != null && mMediaPlayer != null)
            mMediaPlayer.stop();
    }

    public void releasePlayer() {
        if (libvlc != null && mMediaPlayer != null) {
            // Teardown order: stop, detach the views, release the player, then release the LibVLC
            // it was created on. Nothing happens unless both exist.
            mMediaPlayer.stop();
            mMediaPlayer.getVLCVout().detachViews();
            mMediaPlayer.release();
            mMediaPlayer = null;
            surfaceHolder = null;
            libvlc.release();
            libvlc = null;
        }
    }

    public void seekTo(float pos) {
        // libVLC takes the position as a fraction of the media length, so 0.5 jumps to the middle.
        if (mMediaPlayer != null)
            mMediaPlayer.setPosition(pos);
    }

    public long getDuration() {
        // Returns 0 when no player exists; otherwise the length the current media reports, in
        // milliseconds.
        return (mMediaPlayer == null) ? 0 : mMediaPlayer.getMedia().getDuration();
    }

    public boolean isPlaying() {
        return (mMediaPlayer == null) ? false : mMediaPlayer.isPlaying();
    }

    /**
     * The listener holds only a weak reference to this view, so the player does not keep the view
     * alive.
     */
    private MediaPlayer.EventListener mPlayerListener = new MyPlayerListener(this);

    /**
     * A static nested class keeps no hidden reference to the enclosing view.
     */
    private static class MyPlayerListener implements MediaPlayer.EventListener {
        private WeakReference<VideoViewer> mOwner;

        public MyPlayerListener(VideoViewer owner) {
            mOwner = new WeakReference<VideoViewer>(owner);
        }

        @Override
        public void onEvent(MediaPlayer.Event event) {
            VideoViewer player = mOwner.get();

            switch (event.type) {
                case MediaPlayer.Event.EndReached:
                    Log.w(TAG, "MediaPlayer EndReached");
                    // The whole player is released before FINISH is posted, so play, pause and
                    // stop do nothing until createPlayer runs again.
                    player.releasePlayer();
                    if (player.mHandler != null) {
                        // Each event takes a fresh Message from the handler; it is handled on that
                        // handler's thread, not on the thread that fired the event.
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_FINISH;
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                case MediaPlayer.Event.Playing:
                    Log.e(TAG, "MediaPlayer Playing");
                    if (player.mHandler != null) {
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_START;
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                case MediaPlayer.Event.Paused:
                    Log.w(TAG, "MediaPlayer PAUSE");
                    if (player.mHandler != null) {
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_PAUSE;
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                case MediaPlayer.Event.Stopped:
                    Log.w(TAG, "MediaPlayer STOP");
                    if (player.mHandler != null) {
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_STOP;
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                case MediaPlayer.Event.PositionChanged:
                    if (player.mHandler != null) {
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_POSITION;
                        // The position is a float fraction of the length, boxed into obj.
                        msg.obj = event.getPositionChanged();
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                case MediaPlayer.Event.Buffering: {
                    Log.e(TAG, "MediaPlayer Buffering:" + event.getBuffering());
                    if (player.mHandler != null) {
                        Message msg = player.mHandler.obtainMessage();
                        msg.arg1 = MSG_VIDEOVIEWER_BUFFERING;
                        // The cast truncates, so a buffering value of 57.8 is sent as 57.
                        msg.arg2 = (int) event.getBuffering();
                        player.mHandler.sendMessage(msg);
                    }
                    break;
                }
                // All other player events are ignored.
                default:
                    break;
            }
        }
    }
}
