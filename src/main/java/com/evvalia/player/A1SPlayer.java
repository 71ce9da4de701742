/*
 * Wraps one native player, created in the constructor and addressed through the handle kept in
 * mJni, which every public method passes to a matching native call. The expected order is
 * construct, setVideoView, openFiles, then start/play/pause/seek, and finally closeFiles or
 * destroy. Opening files also builds an AudioTrack from the sample rate, channel count and format
 * the native side reports, and closing tears it down. The private on*Callback methods turn integer
 * event codes into calls on the optional listener interfaces, pass YUV frames to the VideoView and
 * write PCM chunks to the AudioTrack. A separate block drives an H.264 MediaCodec that decodes to
 * a surface on the same view. Access to the AudioTrack is guarded by the monitor of this object.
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

public class A1SPlayer
{
    static {
        // Loads the native library "Player" once, when the class is initialized; every native
        // method below depends on it, and class loading fails if it cannot be found.
        System.loadLibrary("Player");
    }

    /**
     * Handle returned by initNative, passed as the first argument to every native call; it is only
     * assigned in the constructor.
     */
    private long mJni = 0;

    private VideoView mVideoView;

    //Play
    private OnPlayCallback mOnPlayCallback = null; //播放回调
    /**
     * onPlayCallback compares its type argument against these codes; any code not listed here is
     * ignored there.
     */
    private static final int A1SPLAYER_PLAYING          = 4; //播放过程中
    private static final int A1SPLAYER_PLAY_BEGAN       = 0; //开始播放
    private static final int A1SPLAYER_PLAY_FAILED      = 3; //播放失败
    private static final int A1SPLAYER_PLAY_ENDED       = 1; //播放结束
    private static final int A1SPLAYER_PLAY_CANCEL      = 2; //播放取消
    private static final int A1SPLAYER_BUFFER_BEGAN     = 5; //正在缓存
    private static final int A1SPLAYER_BUFFER_ENDED     = 6; //缓存结束

    //Stream
    private OnStreamCallback mOnStreamCallback = null; //图像回调
    /**
     * Type codes checked by onStreamCallback: 0 reports a finished snapshot, 1 a finished
     * recording.
     */
    private static final int A1SPLAYER_STREAM_TYPE_CAPTURE   = 0; //快照
    private static final int A1SPLAYER_STREAM_TYPE_RECORD    = 1; //录像

    //Subtitle
    private OnSubtitleCallback mOnSubtitleCallback = null; //字幕回调

    /**
     * Values accepted by setVideoDecodeType.
     */
    public static final int A1SPLAYER_VIDEO_DECODE_TYPE_SOFTWARE = 0; //软解码
    public static final int A1SPLAYER_VIDEO_DECODE_TYPE_HARDWARE = 1; //硬解码

    public A1SPlayer()
    {
        mJni = initNative();
    }

    public void setOnPlayCallback(OnPlayCallback callback)
    {
        mOnPlayCallback = callback;
    }

    public void setOnStreamCallback(OnStreamCallback callback)
    {
        mOnStreamCallback = callback;
    }

    public void setOnSubtitleCallback(OnSubtitleCallback callback)
    {
        mOnSubtitleCallback = callback;
    }

    public void destroy()
    {
        destroyAudio();
        // Audio output is stopped and released before the native instance is freed.
        uninitNative(mJni);
    }

    public void setVideoView(VideoView videoView)
    {
        mVideoView = videoView;

        // The view is stored for onVideoCallback and startMediaCodec, and a new Surface over its
        // SurfaceTexture is handed to native; a null view throws here.
        setSurfaceNative(mJni, new Surface(mVideoView.getSurfaceTexture()));
    }

    public boolean isOpenFiles()
    {
        return isOpenFilesNative(mJni);
    }

    public int openFiles(String [] path)
    {
        // A negative result is returned as is, and no AudioTrack is built in that case.
        int rst = openFilesNative(mJni, path);
        if (rst < 0)
            return rst;

        // initAudio does nothing if a track already exists or the reported rate or channel count
        // is not positive, so media without audio leaves no track.
        initAudio(getAudioSampleRateNative(mJni), getAudioChannelsNative(mJni), getAudioFormatNative(mJni));
        return rst;
    }

    public int openFiles(String [] path, double[] time)
    {
        // Same flow as openFiles, but the time array is passed to native together with the paths.
        int rst = openFilesWithDurationsNative(mJni, path, time);
        if (rst < 0)
            return rst;

        initAudio(getAudioSampleRateNative(mJni), getAudioChannelsNative(mJni), getAudioFormatNative(mJni));
        return rst;
    }

    public int closeFiles()
    {
        // Dropping the track here lets the next openFiles build a new one that matches the new
        // media's audio format.
        destroyAudio();

        return closeFilesNative(mJni);
    }

    public void start()
    {
        startNative(mJni);
    }

    public void stop()
    {
        stopNative(mJni);
    }

    public boolean isPlaying()
    {
        return isPlayingNative(mJni);
    }

    public void play()
    {
        playNative(mJni);
    }

    public void pause()
    {
        pauseNative(mJni);
    }

    public double getCurrentTime()
    {
        return getCurrentTimeNative(mJni);
    }

    public double getDuration()
    {
        return getDurationNative(mJni);
    }

    public void seek(double time)
    {
        seekNative(mJni, time);
    }

    public void setVideoDecodeType(int type)
    {
        setVideoDecodeTypeNative(mJni, type);
    }

    public void setSwitchDelay(long delay)
    {
        setSwitchDelayNative(mJni, delay);
    }

    public boolean isRecording()
    {
        return isRecordingNative(mJni);
    }

    public int captureStream(String path)
    {
        return captureStreamNative(mJni, path);
    }

    public int recordStream(String path, String path2, double time)
    {
        return recordStreamNative(mJni, path, path2, time);
    }

    public int stopRecordStream()
    {
        return stopRecordStreamNative(mJni);
    }

    public void setPacketCacheCount(int count)
    {
        setPacketCacheCountNative(mJni, count);
    }

    public void setFrameCacheCount(int count)
    {
        setFrameCacheCountNative(mJni, count);
    }

    public void setVideoDropCount(int count)
    {
        setVideoDropCountNative(mJni, count);
    }

    public void setBufferTimesMax(int times)
    {
        setBufferTimesMaxNative(mJni, times);
    }

    public void setVideoInterval(int interval)
    {
        setVideoIntervalNative(mJni, interval);
    }

    /**
     * Planar Y, U and V arrays plus the frame size go to the view; a frame is dropped when no view
     * has been set.
     */
    private void onVideoCallback(byte[] y, byte[] u, byte[] v, int width, int height)
    {
        if (mVideoView != null) {
            mVideoView.updateYUVData(y, u, v, width, height);
        }
    }

    /**
     * With no listener every event is dropped; only PLAYING carries time and duration, and the
     * other codes map to calls without arguments.
     */
    private void onPlayCallback(int type, double time, double duration)
    {
        if (mOnPlayCallback == null)
            return;

        if (type == A1SPLAYER_PLAYING)
        {
            mOnPlayCallback.onPlaying(time, duration);
        }
        else if (type == A1SPLAYER_BUFFER_BEGAN)
        {
            mOnPlayCallback.onBufferBegan();
        }
        else if (type == A1SPLAYER_BUFFER_ENDED)
        {
            mOnPlayCallback.onBufferEnded();
        }
        else if (type == A1SPLAYER_PLAY_BEGAN)
        {
            mOnPlayCallback.onPlayBegan();
        }
        else if (type == A1SPLAYER_PLAY_ENDED)
        {
            mOnPlayCallback.onPlayEnded();
        }
        else if (type == A1SPLAYER_PLAY_CANCEL)
        {
            mOnPlayCallback.onPlayCancel();
        }
        else if (type == A1SPLAYER_PLAY_FAILED)
        {
            mOnPlayCallback.onPlayFailed();
        }
    }

    /**
     * A capture reports only its path; a recording also passes time, which arrives in the
     * listener's parameter named index. Other types are ignored.
     */
    private void onStreamCallback(String path, int type, int time)
    {
        if (mOnStreamCallback == null)
            return;

        if (type == A1SPLAYER_STREAM_TYPE_CAPTURE) {
            mOnStreamCallback.onCaptureJpgFinish(path);
        } else if (type == A1SPLAYER_STREAM_TYPE_RECORD) {
            mOnStreamCallback.onRecordVideoFinish(path, time);
        }
    }

    private void onSubtitleCallback(String message)
    {
        if (mOnSubtitleCallback == null)
            return;

        mOnSubtitleCallback.onSubtitleCallback(message);
    }

    //@INTERFACE
    //播放回调
    public interface OnPlayCallback
    {
        public void onPlaying(double time, double duration);
        public void onPlayFailed();
        public void onPlayBegan();
        public void onPlayEnded();
        public void onPlayCancel();
        public void onBufferBegan();
        public void onBufferEnded();
    }

    //图像回调
    public interface OnStreamCallback
    {
        public void onCaptureJpgFinish(String path);
        public void onRecordVideoFinish(String path, int index);
    }

    //字幕回调
    public interface OnSubtitleCallback
    {
        public void onSubtitleCallback(String message);
    }

    //@VIDEO
    private native long initNative();
    private native void uninitNative(long a1splayer);
    private native void setSurfaceNative(long a1splayer, Surface surface);

    private native boolean isOpenFilesNative(long a1splayer);
    private native int openFilesNative(long a1splayer, String [] path);
    private native int openFilesWithDurationsNative(long a1splayer, String [] path, double[] time);
    private native int closeFilesNative(long a1splayer);
    private native void startNative(long a1splayer);
    private native void stopNative(long a1splayer);
    private native boolean isPlayingNative(long a1splayer);
    private native void playNative(long a1splayer);
    private native void pauseNative(long a1splayer);
    private native double getCurrentTimeNative(long a1splayer);
    private native double getDurationNative(long a1splayer);
    private native void seekNative(long a1splayer, double time);

    private native void setVideoDecodeTypeNative(long a1splayer, int type);
    private native void setSwitchDelayNative(long a1splayer, long delay);

    private native boolean isRecordingNative(long a1splayer);
    private native int captureStreamNative(long a1splayer, String path);
    private native int recordStreamNative(long a1splayer, String path, String path2, double time);
    private native int stopRecordStreamNative(long a1splayer);

    private native void setPacketCacheCountNative(long a1splayer, int count);
    private native void setFrameCacheCountNative(long a1splayer, int count);
    private native void setVideoDropCountNative(long a1splayer, int count);
    private native void setBufferTimesMaxNative(long a1splayer, int times);
    private native void setVideoIntervalNative(long a1splayer, int interval);
    private native void setValueForKeyNative(long a1splayer, String value, String key);

    //@AUDIO
    private AudioTrack mAudioTrack = null;
    private float mVolume = 1.0f;
    private native int getAudioSampleRateNative(long a1splayer);
    private native int getAudioChannelsNative(long a1splayer);
    private native int getAudioFormatNative(long a1splayer);

    private void onAudioCallback(byte[] data)
    {
        // Sharing the lock with destroyAudio keeps a write from reaching a track that is being
        // stopped and released.
        synchronized (this) {
            if (mAudioTrack != null) {
                mAudioTrack.write(data, 0, data.length);
            }
        }
    }

    public void setVolume(float v)
    {
        // The volume is kept even when no track exists, so initAudio applies it to the next track;
        // both channels always get the same gain.
        mVolume = v;
        synchronized (this) {
            if (mAudioTrack != null) {
                mAudioTrack.setStereoVolume(mVolume, mVolume);
            }
        }
    }

    private void initAudio(int sample_rate, int channel_count, int channel_format)
    {
        // Only one track exists at a time; a non-positive rate or channel count means the media
        // has no usable audio.
        if (mAudioTrack != null || sample_rate <= 0 || channel_count <= 0)
            return;

        synchronized (this)
        {
            // Any count other than 1 is configured as stereo, so for example 6 channels still
            // become CHANNEL_OUT_STEREO.
            int channel_config = channel_count == 1 ? AudioFormat.CHANNEL_OUT_MONO : AudioFormat.CHANNEL_OUT_STEREO;
            int audio_format = AudioFormat.ENCODING_DEFAULT;
            // Codes 0 and 5 select 8-bit PCM and 1 and 6 select 16-bit PCM; any other code keeps
            // ENCODING_DEFAULT.
            if (channel_format == 0 || channel_format == 5)
            {
                audio_format = AudioFormat.ENCODING_PCM_8BIT;
            }
            else if (channel_format == 1 || channel_format == 6)
            {
                audio_format = AudioFormat.ENCODING_PCM_16BIT;
            }

            // The streaming buffer is sized to the platform minimum for this rate, channel layout
            // and encoding.
            int m = AudioTrack.getMinBufferSize(sample_rate, channel_config, audio_format);
            mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sample_rate, channel_config, audio_format, m, AudioTrack.MODE_STREAM);
            mAudioTrack.setStereoVolume(mVolume, mVolume);
            // Playback starts right away, so each chunk written by onAudioCallback is heard as it
            // arrives.
            mAudioTrack.play();
        }
    }

    private void destroyAudio()
    {
        if (mAudioTrack == null)
            return;

        synchronized (this)
        {
            mAudioTrack.stop();
            mAudioTrack.release();
            // Null marks that no track exists, so initAudio may build one again and
            // onAudioCallback and setVolume skip it.
            mAudioTrack = null;
        }
    }

    //@ MEDIA_CODEC
    private MediaCodec mMediaCodec = null;
    /**
     * Decoder output surface, created over the view's SurfaceTexture apart from the one given to
     * native in setVideoView, and released in stopMediaCodec.
     */
    private Surface mCodecSurface = null;
    /**
     * Input buffers fetched after start; decodeMediaCodec fills them by the index the codec hands
     * out.
     */
    private ByteBuffer[] mMediaCodecInputBuffer = null;
    private void startMediaCodec(int width, int height)
    {
        try {
            // An H.264 decoder is created for the given frame size.
            MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
            mMediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString(MediaFormat.KEY_MIME));
            if (mMediaCodec == null)
                return;

            mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
            mCodecSurface = new Surface(mVideoView.getSurfaceTexture());
            // Output renders straight to the view's texture, so setVideoView must have been called
            // first.
            mMediaCodec.configure(mediaFormat, mCodecSurface, null, 0);
            mMediaCodec.start();
            mMediaCodecInputBuffer = mMediaCodec.getInputBuffers();
        } catch (Exception e) {
            // On any failure the codec is released and nulled, so renderMediaCodec,
            // flushMediaCodec and stopMediaCodec treat it as absent.
            e.printStackTrace();
            if (mMediaCodec != null) {
                mMediaCodec.release();
                mMediaCodec = null;
            }
        }
    }
    private void stopMediaCodec()
    {
        if (mMediaCodec == null)
            return;

        // The codec is stopped and released before its output surface is released.
        mMediaCodec.stop();
        mMediaCodec.release();
        mMediaCodec = null;

        if (mCodecSurface != null) {
            mCodecSurface.release();
            mCodecSurface = null;
        }
    }

    /**
     * Polls for a free input buffer without waiting and returns its index, or a negative value
     * when none is free, in which case nothing is queued and the data must be offered again. Null
     * data queues an empty end-of-stream buffer; us is the presentation time in microseconds.
     * Exceptions are printed and swallowed, so the returned index can be non-negative even if
     * queueing failed.
     */
    private int decodeMediaCodec(byte[] data, long us)
    {
        int index = -1;
        try {
            index = mMediaCodec.dequeueInputBuffer(0);
            if (index >= 0) {
                if (data != null) {
                    ByteBuffer buffer = mMediaCodecInputBuffer[index];
                    // Clearing resets the position so the packet is written from the buffer's
                    // start; data larger than its capacity throws, and that is caught below.
                    buffer.clear();
                    buffer.put(data, 0, data.length);
                    mMediaCodec.queueInputBuffer(index, 0, data.length, us, 0);
                } else {
                    mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }

    /**
     * Takes at most one output buffer without waiting. The status codes return -1; a real buffer
     * is released and drawn only if render is true and it holds data, so empty end-of-stream
     * buffers are never drawn. A buffer stamped 40000 µs returns 40000.
     */
    private long renderMediaCodec(boolean render)
    {
        if (mMediaCodec == null)
            return -1;

        MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int index = -1;
        try {
            index = mMediaCodec.dequeueOutputBuffer(info, 0);
            switch (index)
            {
                case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
                case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
                case MediaCodec.INFO_TRY_AGAIN_LATER:
                    break;
                default:
                    if (index >= 0)
                        mMediaCodec.releaseOutputBuffer(index, (render && info.size != 0));
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        // The status codes are all negative, so this single test covers them along with failures.
        return (index < 0) ? -1 : info.presentationTimeUs;
    }

    private void flushMediaCodec()
    {
        if (mMediaCodec == null)
            return;

        // Discards every queued input and pending output buffer; the codec stays started and input
        // buffers can be queued again.
        mMediaCodec.flush();
    }
}
