/*
 * Drives a native clip engine that plays, joins and converts a list of video segments, and handles
 * Android audio and video output for it. The constructor gets a native handle and registers this
 * object with setCallbackNative; every later native call passes that handle. The on*Callback
 * methods turn integer states into listener calls. Audio arrives as PCM byte arrays and goes to an
 * AudioTrack built on the play-begin event. Video packets go to a MediaCodec decoder that renders
 * onto a Surface made from the VideoView's SurfaceTexture. Synchronized methods keep codec use on
 * one thread at a time.
 */
package com.evvalia.player.mediautils;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaExtractor;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.evvalia.player.view.VideoView;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.ByteBuffer;

public class VideoClip {
    /**
     * Passed unchanged to setVideoDecodeTypeNative.
     */
    public static final int VIDEO_DECODE_TYPE_SOFTWARE = 0;
    public static final int VIDEO_DECODE_TYPE_HARDWARE = 1;

    /**
     * Native handle; destroy sets it back to zero.
     */
    private long mJni = 0;
    private AudioTrack mAudioTrack = null;

    private MediaCodec mMediaCodec = null;
    private ByteBuffer [] mMediaCodecInputBuffer = null;
    private ByteBuffer [] mMediaCodecOutputBuffer = null;
    private VideoView mVideoView = null;
    private Surface mSurface = null;
    private Context mContext = null;

    private OnPlayListener mOnPlayListener = null;
    private OnConvertListener mOnConvertListener = null;

    /**
     * Play states compared in onPlayCallback.
     */
    private static final int VIDEO_CLIP_PLAY_BEGIN = 0;
    private static final int VIDEO_CLIP_PLAY_PLAYING = 1;
    private static final int VIDEO_CLIP_PLAY_END = 2;
    private static final int VIDEO_CLIP_PLAY_FAILED = 3;

    /**
     * Convert states compared in onConvertCallback.
     */
    private static final int VIDEO_CLIP_CONVERT_BEGIN = 0;
    private static final int VIDEO_CLIP_CONVERT_CONVERTING = 1;
    private static final int VIDEO_CLIP_CONVERT_END = 2;
    private static final int VIDEO_CLIP_CONVERT_FAILED = 3;

    private static final int VIDEO_PACKET_MAX_DURATION = 250;

    private static final String TAG = "VideoClip";

    public interface OnPlayListener{
        void onPlayBegin();
        void onPlayEnd();
        void onPlaying(long pts, long dts);
    }

    public interface OnConvertListener{
        void onConvertBegin();
        void onConverting(long pts, long dts);
        void onConvertEnd();
        void onConvertFailed();
    }

    public VideoClip(Context context) {
        mJni = initNative();
        setCallbackNative(mJni, this);
        mContext = context;
    }

    public void destroy() {
        // The codec goes first. The callback is unregistered before the native object is freed,
        // and the audio track is released last.
        uninitMediaCodec();
        removeCallbackNative(mJni);
        uninitNative(mJni);
        mJni = 0;
        destoryAudioTrack();
    }

    public void setVideoView(VideoView videoView) {
        mVideoView = videoView;
    }

    public void setVideoDecodeType(int type) {
        setVideoDecodeTypeNative(mJni, type);
    }

    public void onYuvVideoCallback(byte[] yBuff, byte[] uBuff, byte[] vBuff, int width, int height) {
        // Only logs the frame size; the three planes are not drawn here.
        Log.d(TAG, "onYuvVideoCallback, width = " + width + ", height = " + height);

    }

    public void onAudioCallback(byte[] audioData){
        // Null data is ignored. Data that arrives with no track (before play begins or after stop)
        // is dropped. Otherwise the whole array is written while holding this object's monitor,
        // the same lock the synchronized seek and codec methods use.
        if (null == audioData) {
            return;
        }

        synchronized(this) {
            if (null != mAudioTrack) {
                mAudioTrack.write(audioData, 0, audioData.length);
            }
        }
    }

    public void setOnPlayListener(OnPlayListener listener) {
        mOnPlayListener = listener;
    }

    public void onPlayCallback(int state, long pts, long dts) {
        if (VIDEO_CLIP_PLAY_BEGIN == state) {
            // The audio track is created once, on the first begin event, from the channel count,
            // sample rate and format codes reported by the native side.
            if (null == mAudioTrack) {
                initAudioTrack(getAudioChannelNative(mJni), getAudioSampleRateNative(mJni), getAudioFormatNative(mJni));
            }

            if (null != mOnPlayListener) {
                mOnPlayListener.onPlayBegin();
            }
        } else if (VIDEO_CLIP_PLAY_PLAYING == state) {
            if (null != mOnPlayListener) {
                mOnPlayListener.onPlaying(pts, dts);
            }
        } else if (VIDEO_CLIP_PLAY_END == state) {
            if (null != mOnPlayListener) {
                mOnPlayListener.onPlayEnd();
            }
        }
    }

    public void onConvertCallback(int state, long pts, long dts) {
        // Each state is forwarded only when a convert listener is set; other values are ignored.
        if (VIDEO_CLIP_CONVERT_BEGIN == state) {
            if (null != mOnConvertListener) {
                mOnConvertListener.onConvertBegin();
            }
        } else if (VIDEO_CLIP_CONVERT_CONVERTING == state) {
            if (null != mOnConvertListener) {
                mOnConvertListener.onConverting(pts, dts);
            }
        } else if (VIDEO_CLIP_CONVERT_END == state) {
            if (null != mOnConvertListener) {
                mOnConvertListener.onConvertEnd();
            }
        } else if (VIDEO_CLIP_CONVERT_FAILED == state) {
            if (null != mOnConvertListener) {
                mOnConvertListener.onConvertFailed();
            }
        }
    }

    public void setOnConvertListener(OnConvertListener listener) {
        mOnConvertListener = listener;
    }

    public void insertVideoFile(String filePath, float startTime, float endTime) {
        // Passes -1 as the index, whereas the overload below takes one from the caller.
        insertVideoFileNative(mJni, filePath, startTime, endTime, -1);
    }

    public void insertVideoFile(String filePath, float startTime, float endTime, int index) {
        insertVideoFileNative(mJni, filePath, startTime, endTime, index);
    }

    public void removeAllVideoFile() {
        removeAllVideoFileNative(mJni);
    }

    public void removeVideoFile(String filePath) {
        removeVideoFileNative(mJni, filePath);
    }

    public void play() {
        playNative(mJni);
    }

    public void pause() {
        pauseNative(mJni);
    }

    public boolean isPlayingFile() {
        return isPlayingNative(mJni);
    }

    public boolean isOpenFiles() {
        return isOpenFilesNative(mJni);
    }

    public void setAudioFile(String audioFile) {
        setAudioFileNative(mJni, audioFile);
    }

    public void setOutputFile(String outputFile) {
        setOutputFileNative(mJni, outputFile);
    }

    public void startPlayFile() {
        // Only opens the files natively; the audio track is set up later, when the begin state
        // arrives in onPlayCallback.
        openFilesNative(mJni);
    }

    public void stopPlayFile() {
        // After the files close, the codec and track are torn down. The next begin event then
        // builds a new track using the format reported at that time.
        closeFilesNative(mJni);
        uninitMediaCodec();
        destoryAudioTrack();
    }

    public void startMergerFiles() {
        startMergerNative(mJni);
    }

    public void cancelMergerFiles() {
        cancelMergerNative(mJni);
    }

    public synchronized void seekPlay(long second) {
        seekNative(mJni, second);
    }

    public long getVideoDuration(int type) {
        return getVideoDurationNative(mJni, type);
    }

    public long getVideoDurationInFile(int type) {
        return getVideoDurationInFileNative(mJni, type);
    }

    private void initAudioTrack(int channels, int sampleRate, int audioFormat) {
        // Does nothing if a track already exists or the sample rate is not positive. A channel
        // count of 1 gives mono; any other count gives stereo. For example, (1, 16000, 6) yields
        // mono 16-bit, and an unlisted format code falls back to ENCODING_DEFAULT.
        if (null != mAudioTrack || 0 >= sampleRate) {
            return;
        }

        int configChannels, outputAudioFormat;
        configChannels = (1 == channels) ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
        if (0 == audioFormat || 5 == audioFormat) {         //PCM8
            outputAudioFormat = AudioFormat.ENCODING_PCM_8BIT;
        } else if (1 == audioFormat || 6 == audioFormat) {  //PCM16
            outputAudioFormat = AudioFormat.ENCODING_PCM_16BIT;
        } else {
            outputAudioFormat = AudioFormat.ENCODING_DEFAULT;
        }

        // The minimum buffer size becomes the stream buffer, and play() starts the track at once
        // so that later writes are heard as they arrive.
        int bufferSize = AudioTrack.getMinBufferSize(sampleRate, configChannels, outputAudioFormat);
        mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRate, configChannels,
                outputAudioFormat, bufferSize, AudioTrack.MODE_STREAM);
        mAudioTrack.setStereoVolume(1.0f, 1.0f);
        mAudioTrack.play();
    }

    private void destoryAudioTrack() {
        if (null == mAudioTrack) {
            return;
        }

        mAudioTrack.release();
        mAudioTrack = null;
    }
    // --------------------------------------------------------------------
    private synchronized void reInitMediaCodec(String file, int width, int height) {
        Log.d(TAG, "reInitMediaCodec, filePath = " + file);

        uninitMediaCodec();
        initMediaCodec(width, height, file);
    }

    /**
     * Polls once without waiting (timeout 0). Returns the presentation time in microseconds of a
     * released buffer, or -1 for any status code, exception or missing codec.
     */
    private synchronized long displayVideo() {
        Log.d(TAG, "displayVideo");
        if (null == mMediaCodec) {
            Log.d(TAG, "mMediaCodec == null");
            return -1;
        }

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = -1;
        try {
            outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
            Log.d(TAG, "outIndex = " + outIndex + ", ms = " + info.presentationTimeUs);

            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                    Log.d(TAG, "outIndex == INFO_OUTPUT_BUFFERS_CHANGED");
                    break;
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                    MediaFormat format = mMediaCodec.getOutputFormat();
                    Log.d(TAG, "outIndex == INFO_OUTPUT_FORMAT_CHANGED");
                    Log.d(TAG, "New format " + format);
                    break;
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    Log.d(TAG, "outIndex == INFO_TRY_AGAIN_LATER");

                    break;
                default:
                    if (outIndex >= 0) {
                        // true renders the buffer to the Surface; an empty buffer is released
                        // without rendering.
                        mMediaCodec.releaseOutputBuffer(outIndex, info.size != 0);
                    }

            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        if (outIndex < 0) {
            return -1;
        } else {
            return info.presentationTimeUs;
        }
    }

    /**
     * pts and duration are in milliseconds and are multiplied by 1000 for the microsecond codec
     * API. With pts 40 and duration 40, it waits up to 40000 µs for an input buffer and queues the
     * packet at 40000 µs. Returns the input index; a negative index means nothing was queued.
     * Returns -1 if there is no codec.
     */
    private synchronized int decodeVideo(byte[] packet, long pts, long duration) {
        if (null == mMediaCodec) {
            return -1;
        }

        Log.e(TAG, "decodeVideo");
        int inIndex = 0;
        try {
            inIndex = mMediaCodec.dequeueInputBuffer(duration * 1000);
            Log.d(TAG, "inIndex = " + inIndex + ", position = " + pts + ", duration = " + duration);
            if (inIndex >= 0) {
                // A null packet queues an empty buffer flagged end of stream.
                if (null != packet) {
                    // Indexes the array cached in initMediaCodec. clear() resets the position so
                    // the packet is written from the start. A packet larger than the buffer's
                    // capacity makes put throw, and the catch below prints it.
                    ByteBuffer content = mMediaCodecInputBuffer[inIndex];
                    content.clear();
                    content.put(packet, 0, packet.length);
                    mMediaCodec.queueInputBuffer(inIndex, 0, packet.length, pts * 1000, 0);
                } else {
                    Log.e(TAG, "BUFFER_FLAG_END_OF_STREAM");
                    mMediaCodec.queueInputBuffer(inIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Log.e(TAG, "BUFFER_FLAG_END_OF_STREAM 1");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return inIndex;
    }

    private synchronized int decodeVideoAndDisplay(byte[] packet, long pts, long duration) {
        // Feeds one packet, then drains at most one output buffer. The results of both are ignored
        // and 0 is always returned.
        decodeVideo(packet, pts, duration);
        displayVideo();
        return 0;
    }

    public void initMediaCodec(int width, int height, String filePath) {
        // Returns silently if a codec already exists, no view is set, or the view's texture is not
        // ready. In that case mMediaCodec stays null and decodeVideo returns -1.
        if (null != mMediaCodec || null == mVideoView || !mVideoView.isAvailable()) {
            return;
        }

        Log.d(TAG, "initMediaCodec, width = " + width + ", height = " + height);

        mSurface = new Surface(mVideoView.getSurfaceTexture());
        try {

            // The file's video track format supplies both the MIME type that picks the decoder and
            // the configuration.
            MediaFormat mediaFormat = getVideoFormat(filePath);
            mMediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            if (null == mMediaCodec) {
                Log.e(TAG, "decoder create fail!");
                return;
            }

            mMediaCodec.setVideoScalingMode(MediaCodec.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
            mMediaCodec.configure(mediaFormat, mSurface, null, 0);
            mMediaCodec.start();
            // Cached after start(); decodeVideo relies on the input array to fill dequeued
            // buffers.
            mMediaCodecInputBuffer = mMediaCodec.getInputBuffers();
            mMediaCodecOutputBuffer = mMediaCodec.getOutputBuffers();
        } catch (Exception e) {
            Log.e(TAG, "VideoClip initMediaCodec failed");
            e.printStackTrace();
            // On failure both the codec and the Surface are released and nulled, so a later call
            // can try again from a clean state.
            if (null != mMediaCodec) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
            mSurface.release();
            mSurface = null;
        }
    }

    public void uninitMediaCodec() {
        // Each resource is stopped or released only if present and is then nulled, so repeated
        // calls do nothing further.
        if (null != mMediaCodec) {
            mMediaCodec.stop();
            mMediaCodec.release();
            mMediaCodec = null;
        }
        if (null != mSurface) {
            mSurface.release();
            mSurface = null;
        }
    }

    private MediaFormat getVideoFormat(String file) {
        // Returns the format of the first track whose MIME starts with "video/". The extractor is
        // released in the finally block on every path. If no video track exists or opening fails,
        // an AVC 1920x1080 format is returned instead.
        MediaExtractor extractor = null;
        try {
            extractor = new MediaExtractor();
            extractor.setDataSource(file);

            MediaFormat format;
            for (int index = 0; index < extractor.getTrackCount(); ++index) {
                format = extractor.getTrackFormat(index);
                if (format.getString(MediaFormat.KEY_MIME).startsWith("video/")) {
                    return format;
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != extractor) {
                extractor.release();
            }
        }

        return MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, 1920, 1080);
    }

    // --------------------------------------------------------------------

    public boolean isEof() {
        return isEofNative(mJni);
    }

    private void writeByteArray(byte[] array, String filePath) {
        // Overwrites the file with the whole array. Errors are printed, and the stream is closed
        // in finally if it was opened.
        FileOutputStream fos = null;
        try {
            fos = new FileOutputStream(filePath);
            fos.write(array);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (null != fos) {
                try {
                    fos.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    private void onSeekCallback(int type, long second) {
        // Flushing drops audio already queued in the track, and flushing the codec discards
        // pending input and output so frames from before the seek are not shown. Codec indices
        // held from before the flush are no longer valid.
        if (null != mAudioTrack) {
            mAudioTrack.flush();
        }

        if (null != mMediaCodec) {
            try {
                mMediaCodec.flush();
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }
    /**
     * Every native method except initNative takes the handle returned by initNative.
     */
    private native long initNative();
    private native int uninitNative(long jni);
    private native int openFilesNative(long jni);
    private native int closeFilesNative(long jni);
    private native int playNative(long jni);
    private native int pauseNative(long jni);
    private native int seekNative(long jni, long seekTime);
    private native boolean isPlayingNative(long jni);
    private native boolean isOpenFilesNative(long jni);
    private native int setAudioFileNative(long jni, String file);
    private native int setOutputFileNative(long jni, String file);
    private native int setVideoOutputSizeNative(long jni, int width, int height);
    private native String getCurrentFilePath(long jni);
    private native int getVideoOutputWidthNative(long jni);
    private native int getVideoOutputHeightNative(long jni);
    private native long getVideoDurationNative(long jni, int type);
    private native long getVideoDurationInFileNative(long jni, int type);
    private native int insertVideoFileNative(long jni, String file, float inTime, float outTime, int index);
    private native int removeAllVideoFileNative(long jni);
    private native int removeVideoFileNative(long jni, String file);
    private native int startMergerNative(long jni);
    private native int cancelMergerNative(long jni);
    private native int setCallbackNative(long jni, VideoClip player);
    private native int removeCallbackNative(long jni);
    private native int getAudioChannelNative(long jni);
    private native int getAudioSampleRateNative(long jni);
    private native int getAudioFormatNative(long jni);
    private native int setVideoDecodeTypeNative(long jni, int type);
    private native boolean isEofNative(long jni);

    static {
        // Loads the library when the class initialises, so the native methods are linked before
        // the constructor calls initNative.
        System.loadLibrary("Player");
    }
}
