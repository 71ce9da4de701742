/*
 * Wraps a native player instance, identified by the handle in mJni, behind a Java API, and plays
 * its decoded output on Android. Public methods forward to native methods, passing that handle.
 * The private on...Callback methods turn integer codes and data into calls on the registered
 * listeners and the video view. openFile creates an AudioTrack from the audio parameters the
 * native side reports, and closeFile or destroy releases it. Access to the track is serialized on
 * this instance's monitor. The MediaCodec helpers decode H.264 onto a Surface built from the video
 * view's texture.
 */
package com.evvalia.player;

import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.view.Surface;

import com.evvalia.player.view.VideoView;

import java.nio.ByteBuffer;

public class FFPlayer {
    public static final String FFPLAYER_TAG_DEFAULT = "";
    public static final String FFPLAYER_TAG_XPLORE = "XPLORE";

    /**
     * Flag values for openFile's nFlags; they occupy distinct bits.
     */
    public static final int FFPLAYER_FLAGS_NOBUFFERS = 0x01;
    public static final int FFPLAYER_FLAGS_TCP = 0x02;

    /**
     * Values passed through setVideoDecodeType.
     */
    public static final int FFPLAYER_VIDEO_DECODE_TYPE_SOFTWARE = 0;
    public static final int FFPLAYER_VIDEO_DECODE_TYPE_HARDWARE = 1;

    /**
     * Codes that onPlayCallback maps to OnPlayCallback methods.
     */
    private static final int FFPLAYER_PLAY_BEGAN = 0;
    private static final int FFPLAYER_PLAY_ENDED = 1;
    private static final int FFPLAYER_PLAY_CANCEL = 2;
    private static final int FFPLAYER_PLAY_FAILED = 3;
    private static final int FFPLAYER_PLAYING = 4;
    private static final int FFPLAYER_BUFFER_BEGAN = 5;
    private static final int FFPLAYER_BUFFER_ENDED = 6;
    /**
     * Types that onStreamCallback maps to OnStreamCallback methods.
     */
    private static final int FFPLAYER_STREAM_TYPE_CAPTURE = 0;
    private static final int FFPLAYER_STREAM_TYPE_RECORD = 1;

    static {
        // Runs once when the class loads, so the native methods below are bound before any
        // instance can call them.
        System.loadLibrary("Player");
    }

    public interface OnPlayCallback {
        void onPlayBegan();

        void onPlayEnded();

        void onPlayCancel();

        void onPlayFailed();

        void onBufferBegan();

        void onBufferEnded();

        void onPlaying(double currentTime, double totalTime);
    }

    public interface OnStreamCallback {
        void onCaptureJpgFinish(String path);

        void onRecordVideoFinish(String path, int nThreshold);
    }

    public interface OnSubtitleCallback {
        void onSubtitleCallback(String message);
    }

    private OnPlayCallback mOnPlayCallback = null;
    private OnStreamCallback mOnStreamCallback = null;
    private OnSubtitleCallback mOnSubtitleCallback = null;
    private VideoView mVideoView;
    /**
     * Handle returned by initNative and passed to every native call; destroy resets it to 0, which
     * finalize uses to avoid releasing it twice.
     */
    private long mJni = 0;

    // Audio
    private AudioTrack mAudioTrack = null;
    /**
     * Kept apart from the track, so a track that initAudio creates later starts at the last volume
     * set here.
     */
    private float mVolume = 1.0f;

    // Video
    private MediaCodec mMediaCodec = null;
    private Surface mCodecSurface = null;
    /**
     * Input buffers cached once the codec starts; indexed by the value dequeueInputBuffer returns.
     */
    private ByteBuffer[] mMediaCodecInputBuffer = null;

    public FFPlayer(String nameManager) {
        mJni = initNative(nameManager);
    }

    public void setOnPlayCallback(OnPlayCallback callback) {
        mOnPlayCallback = callback;
    }

    public void setOnStreamCallback(OnStreamCallback callback) {
        mOnStreamCallback = callback;
    }

    public void setOnSubtitleCallback(OnSubtitleCallback callback) {
        mOnSubtitleCallback = callback;
    }

    /**
     * Frames are dropped while no view has been set.
     */
    private void onVideoCallback(byte[] pY, byte[] pU, byte[] pV, int nYLen, int nUVLen) {
        if (mVideoView != null) {
            mVideoView.updateYUVData(pY, pU, pV, nYLen, nUVLen);
        }
    }

    /**
     * Does nothing without a listener, and ignores codes outside the seven known ones; currentTime
     * and totalTime are used only for FFPLAYER_PLAYING.
     */
    private void onPlayCallback(int nCode, double currentTime, double totalTime) {
        if (mOnPlayCallback == null)
            return;

        if (nCode == FFPLAYER_PLAYING) {
            mOnPlayCallback.onPlaying(currentTime, totalTime);
        } else if (nCode == FFPLAYER_BUFFER_BEGAN) {
            mOnPlayCallback.onBufferBegan();
        } else if (nCode == FFPLAYER_BUFFER_ENDED) {
            mOnPlayCallback.onBufferEnded();
        } else if (nCode == FFPLAYER_PLAY_BEGAN) {
            mOnPlayCallback.onPlayBegan();
        } else if (nCode == FFPLAYER_PLAY_ENDED) {
            mOnPlayCallback.onPlayEnded();
        } else if (nCode == FFPLAYER_PLAY_CANCEL) {
            mOnPlayCallback.onPlayCancel();
        } else if (nCode == FFPLAYER_PLAY_FAILED) {
            mOnPlayCallback.onPlayFailed();
        }
    }

    /**
     * nThreshold reaches the listener only for recordings; capture results pass just the path.
     */
    private void onStreamCallback(String path, int nType, int nThreshold) {
        if (mOnStreamCallback == null)
            return;

        if (nType == FFPLAYER_STREAM_TYPE_CAPTURE) {
            mOnStreamCallback.onCaptureJpgFinish(path);
        } else if (nType == FFPLAYER_STREAM_TYPE_RECORD) {
            mOnStreamCallback.onRecordVideoFinish(path, nThreshold);
        }
    }

    private void onSubtitleCallback(String message) {
        if (mOnSubtitleCallback == null)
            return;

        mOnSubtitleCallback.onSubtitleCallback(message);
    }

    /**
     * Audio is torn down before the native instance is released; zeroing the handle afterwards
     * stops finalize from releasing it again.
     */
    public void destroy() {
        destroyAudio();
        uninitNative(mJni);
        mJni = 0;
    }

    @Override
    protected void finalize() throws Throwable {
        super.finalize();

        // Releases the native instance only if destroy was never called.
        if (mJni != 0) {
            uninitNative(mJni);
        }
    }

    /**
     * view must be non-null; each call wraps its current SurfaceTexture in a new Surface and hands
     * it to the native side.
     */
    public void setVideoView(VideoView view) {
        mVideoView = view;
        setSurfaceNative(mJni, new Surface(mVideoView.getSurfaceTexture()));
    }

    public boolean isOpenFile() {
        return isOpenFileNative(mJni);
    }

    /**
     * A negative result means the open failed, and no audio track is created. On success the track
     * uses the sample rate, channel count and format the native side reports. Because initAudio
     * returns early when a track exists, reopening without closeFile keeps the old track's
     * settings.
     */
    public int openFile(String url, int nFlags) {
        int ret = openFileNative(mJni, url, nFlags);
        if (ret >= 0) {
            initAudio(getAudioSampleRateNative(mJni), getAudioChannelsNative(mJni), getAudioFormatNative(mJni));
        }
        return ret;
    }

    public int closeFile() {
        // The track is stopped before the native file is closed.
        destroyAudio();
        return closeFileNative(mJni);
    }

    public void start() {
        startNative(mJni);
    }

    public void stop() {
        stopNative(mJni);
    }

    public boolean isPlaying() {
        return isPlayingNative(mJni);
    }

    public void play() {
        playNative(mJni);
    }

    public void pause() {
        pauseNative(mJni);
    }

    public double getCurrentTime() {
        return getCurrentTimeNative(mJni);
    }

    public double getDuration() {
        return getDurationNative(mJni);
    }

    public void seek(double seekTime) {
        seekNative(mJni, seekTime);
    }

    public void setVideoDecodeType(int nVideoDecodeType) {
        setVideoDecodeTypeNative(mJni, nVideoDecodeType);
    }

    public boolean isRecording() {
        return isRecordingNative(mJni);
    }

    public int captureStream(String path) {
        return captureStreamNative(mJni, path);
    }

    public int recordStream(String path, String prefix, double nDuration) {
        return recordStreamNative(mJni, path, prefix, nDuration);
    }

    public int stopRecordStream() {
        return stopRecordStreamNative(mJni);
    }

    public void setPacketCacheCount(int nPacketCacheCount) {
        setPacketCacheCountNative(mJni, nPacketCacheCount);
    }

    public void setFrameCacheCount(int nFrameCacheCount) {
        setFrameCacheCountNative(mJni, nFrameCacheCount);
    }

    public void setVideoDropCount(int nVideoDropCount) {
        setVideoDropCountNative(mJni, nVideoDropCount);
    }

    public void setBufferTimesMax(int nBufferTimesMax) {
        setBufferTimesMaxNative(mJni, nBufferTimesMax);
    }

    public void setVideoInterval(int nVideoInterval) {
        setVideoIntervalNative(mJni, nVideoInterval);
    }

    public void setValueForKey(String key, String value) {
        setValueForKeyNative(mJni, key, value);
    }

    /**
     * In streaming mode AudioTrack.write blocks until the data is queued. Because the lock is held
     * meanwhile, destroyAudio waits for any write in progress before releasing the track.
     */
    private void onAudioCallback(byte[] pAudioData) {
        synchronized (FFPlayer.this) {
            if (mAudioTrack != null) {
                mAudioTrack.write(pAudioData, 0, pAudioData.length);
            }
        }
    }

    public void setVolume(float volume) {
        // Stored outside the lock so the value survives when no track exists yet; the same gain is
        // applied to the left and right channels.
        mVolume = volume;
        synchronized (FFPlayer.this) {
            if (mAudioTrack != null) {
                mAudioTrack.setStereoVolume(mVolume, mVolume);
            }
        }
    }

    /**
     * Returns without creating a track if one already exists or the rate or channel count is not
     * positive.
     */
    private void initAudio(int nSampleRate, int nChannels, int nFormat) {
        if ((mAudioTrack != null) || (nSampleRate <= 0) || (nChannels <= 0))
            return;

        synchronized (FFPlayer.this) {
            // Only a count of exactly 1 selects mono; any other count, 6 for example, is played as
            // stereo.
            int channelConfig = AudioFormat.CHANNEL_OUT_STEREO;
            if (nChannels == 1) {
                channelConfig = AudioFormat.CHANNEL_OUT_MONO;
            }

            // Native format codes 0 or 5 select 8-bit PCM, and 1 or 6 select 16-bit PCM; any other
            // code keeps ENCODING_DEFAULT. For example, 44100 Hz, 2 channels and code 1 give a
            // stereo 16-bit track.
            int audioFormat = AudioFormat.ENCODING_DEFAULT;
            if (nFormat == 0 || nFormat == 5) {
                audioFormat = AudioFormat.ENCODING_PCM_8BIT;
            } else if (nFormat == 1 || nFormat == 6) {
                audioFormat = AudioFormat.ENCODING_PCM_16BIT;
            }

            // The track buffer is sized to the platform minimum for these parameters.
            int minBufferSize = AudioTrack.getMinBufferSize(nSampleRate, channelConfig, audioFormat);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, nSampleRate, channelConfig, audioFormat, minBufferSize, AudioTrack.MODE_STREAM);
            mAudioTrack.setStereoVolume(mVolume, mVolume);
            // Playback starts at once, so data written by onAudioCallback is heard as it arrives.
            mAudioTrack.play();
        }
    }

    private void destroyAudio() {
        // The null check sits outside the lock, and release and clearing happen inside it, so a
        // concurrent onAudioCallback sees either a live track or null.
        if (mAudioTrack != null) {
            synchronized (FFPlayer.this) {
                mAudioTrack.stop();
                mAudioTrack.release();
                mAudioTrack = null;
            }
        }
    }

    /**
     * Creates an AVC decoder for the given size that renders onto a Surface from the video view,
     * so mVideoView must already be set. Any exception is printed and the codec is released,
     * leaving mMediaCodec null.
     */
    private void startMediaCodec(int nWidth, int nHeight) {
        try {
            MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, nWidth, nHeight);
            mMediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
            if (mMediaCodec == null)
                return;

            format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            mCodecSurface = new Surface(mVideoView.getSurfaceTexture());
            mMediaCodec.configure(format, mCodecSurface, null, 0);
            mMediaCodec.start();

            mMediaCodecInputBuffer = mMediaCodec.getInputBuffers();
        } catch (Exception e) {
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }

    /**
     * The codec is stopped before release, and the output Surface is released after it.
     */
    private void stopMediaCodec() {
        if (mMediaCodec == null)
            return;

        mMediaCodec.stop();
        mMediaCodec.release();
        mMediaCodec = null;

        if (mCodecSurface != null) {
            mCodecSurface.release();
            mCodecSurface = null;
        }
    }

    /**
     * Uses a zero timeout, so the result is -1 when no input buffer is free or an exception
     * occurs. Passing null data queues an empty buffer flagged end-of-stream instead of a frame.
     * For example, 1200 bytes at pts 40000 fill buffer N from offset 0, and N is returned.
     */
    private int decodeMediaCodec(byte[] data, long pts) {
        int indexInputBuffer = -1;

        try {
            indexInputBuffer = mMediaCodec.dequeueInputBuffer(0);

            if (indexInputBuffer >= 0) {
                if (data != null) {
                    ByteBuffer byteBuffer = mMediaCodecInputBuffer[indexInputBuffer];
                    byteBuffer.clear();
                    byteBuffer.put(data, 0, data.length);
                    mMediaCodec.queueInputBuffer(indexInputBuffer, 0, data.length, pts, 0);
                } else {
                    mMediaCodec.queueInputBuffer(indexInputBuffer, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return indexInputBuffer;
    }

    /**
     * Returns the presentation time in microseconds of one output buffer it releases. It returns
     * -1 when there is no codec, when dequeueOutputBuffer reports a status code instead of an
     * index, or when an exception occurs.
     */
    private long renderMediaCodec(boolean render) {
        if (mMediaCodec == null)
            return -1;

        long pts = -1;
        int outIndex = -1;
        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();

        try {
            outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);

            switch (outIndex) {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED :
                {
                    break;
                }
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED :
                {
                    break;
                }
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                {
                    break;
                }
                default:
                {
                    if (outIndex >= 0) {
                        pts = info.presentationTimeUs;
                        // An output buffer is drawn only when rendering is requested and it holds
                        // data; empty buffers are released without drawing.
                        boolean bRender = (render && (info.size != 0));
                        mMediaCodec.releaseOutputBuffer(outIndex, bRender);
                    }
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }

        return pts;
    }

    /**
     * Discards queued input and pending output; does nothing before the codec is started.
     */
    private void flushMediaCodec() {
        if (mMediaCodec == null)
            return;

        mMediaCodec.flush();
    }

    /**
     * Every native method except initNative takes the handle that initNative returned.
     */
    private native long initNative(String nameManager);
    private native void uninitNative(long jni);
    private native void setSurfaceNative(long jni, Surface surface);
    private native boolean isOpenFileNative(long jni);
    private native int openFileNative(long jni, String url, int nFlags);
    private native int closeFileNative(long jni);
    private native void startNative(long jni);
    private native void stopNative(long jni);
    private native boolean isPlayingNative(long jni);
    private native void playNative(long jni);
    private native void pauseNative(long jni);
    private native double getCurrentTimeNative(long jni);
    private native double getDurationNative(long jni);
    private native void seekNative(long jni, double seekTime);
    private native void setVideoDecodeTypeNative(long jni, int nVideoDecodeType);
    private native boolean isRecordingNative(long jni);
    private native int captureStreamNative(long jni, String path);
    private native int recordStreamNative(long jni, String path, String prefix, double nDuration);
    private native int stopRecordStreamNative(long jni);
    private native void setPacketCacheCountNative(long jni, int nPacketCacheCount);
    private native void setFrameCacheCountNative(long jni, int nFrameCacheCount);
    private native void setVideoDropCountNative(long jni, int nVideoDropCount);
    private native void setBufferTimesMaxNative(long jni, int nBufferTimesMax);
    private native void setVideoIntervalNative(long jni, int nVideoInterval);
    private native void setValueForKeyNative(long jni, String key, String value);
    private native int getAudioSampleRateNative(long jni);
    private native int getAudioChannelsNative(long jni);
    private native int getAudioFormatNative(long jni);
}
