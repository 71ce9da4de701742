/*
 * Wraps a native playback engine whose handle, mJni, is created in the constructor and passed to
 * every native call. The engine reaches back into this object, registered with setCallbackNative,
 * through the on*Callback methods that no Java code here calls. In hardware decode mode,
 * compressed video packets go into an AVC MediaCodec that draws onto the VideoView's surface
 * texture. In software mode, YUV frames are handed to the VideoView, whose render thread is
 * started on open. Audio PCM is written to an AudioTrack built on the first audio callback.
 * Expected order: construct, set listeners and decode mode, open, start/play, closeFile, destroy.
 */
package com.evvalia.player;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioManager;
import android.media.AudioTrack;
import android.media.MediaCodec;
import android.media.MediaFormat;
import android.util.Log;
import android.view.Surface;

import com.evvalia.player.view.VideoView;

import java.nio.ByteBuffer;

public class Player {
	
	public static final int SUBTITLE_TYPE_TEXT					= 0;
	public static final int SUBTITLE_TYPE_ASS					= 1;
	/**
	 * Compared against getDecodeModeNative to choose between MediaCodec decoding and YUV
	 * callbacks.
	 */
	public final static int DECODE_MODE_SOFTWARE				= 0;
	public final static int DECODE_MODE_HARDWARE				= 1;
	/**
	 * Values for the flag argument of openKnownSizeFile, handed unchanged to openFileNative.
	 */
	public final static int OPEN_FLAG_NOBUFFER					= 1;
	public final static int OPEN_FLAG_TCP						= 2;
	
	
	public final static String TAG_PLAYER						= "Player";
	public final static String TAG_XPLORE_PLAYER				= "XplorePlayer";
	/**
	 * Event codes the engine passes to onPlayCallback; a code matching none of its branches is
	 * ignored.
	 */
	private final static int PLAYER_PLAYER_TYPE_BEGIN			= 0;
	private final static int PLAYER_PLAYER_TYPE_PLAYING			= 1;
	private final static int PLAYER_PLAYER_TYPE_END				= 2;
	private final static int PLAYER_PLAYER_TYPE_FAILED			= 3;
	private final static int PLAYER_PLAYER_TYPE_CANCEL			= 4;
	/**
	 * Event codes the engine passes to onStreamCallback.
	 */
	private final static int STREAM_CALLBACK_TYPE_CAPTURE		= 0;
	private final static int STREAM_CALLBACK_TYPE_RECORD		= 1;
	private final static int MSG_SHOW_LOADDING					= 49;
	private final static int MSG_HIDDE_LOADDING					= 50;
	private final static int MSG_CLEAR_SURFACE					= 51;
	
	
	/**
	 * Native engine handle; 0 means not created yet or already destroyed, which destroy uses to
	 * run only once.
	 */
	private long mJni											= 0;
	private final static String TAG								= "JAVA_Player";

	private Context mContext									= null;
	private MediaCodec mMediaCodec								= null;
	private VideoView mVideoView								= null;
	private ByteBuffer[] mMediaCodecInputBuffer					= null;
	private ByteBuffer[] mMediaCodecOutputBuffer				= null;
	private AudioTrack mAudioTrack								= null;
	private Object mAudioObject									= new Object();
	private final int TIMEOUT_USEC								= 3000;
	private final int TIMEOUT_USEC_OUT							= 3000;
	/**
	 * Cached duration; any value <= 0 makes getDuration ask the engine, and closeFile resets it to
	 * -1 for the next file.
	 */
	private long mVideoDuration									= -1;
	private OnMediaCallback mMediaCallback						= null;
	private OnPlayListener mPlayListener						= null;
	private OnStreamCallback mStreamCallback					= null;
	
	
	public interface OnMediaCallback {
		public void onYuvVideoCallback(byte[] yData, byte[] uData, byte[] vData, int width, int height);
		public void onSubtitleCallback(int type, String text);
		public void onAudioCallback(byte[] data);
	}
	
	public interface OnPlayListener {
		public void onPlay(long current, long total);
		public void onPlayFailed();
		public void onBeginPlay();
		public void onEndPlay();
	}
	
	public interface OnStreamCallback {
		public void onCaptureFinishCallback(String path);
		public void onRecordStopCallback(String path);
		public void onSeekCallback(int result, long seekMs);
	}

	
	static {
		System.loadLibrary("Player");
	}
	
	private synchronized void reInitMediaCodec(String mime, int width, int height) {
	}
	
	/**
	 * Software path: each frame's planes go to the view first and then to the optional media
	 * listener, and either may be absent.
	 */
	public void onYuvVideoCallback(byte[] yData, byte[] uData, byte[] vData, int width, int height) {
		if(mVideoView != null) {
			mVideoView.updateYUVData(yData, uData, vData, width, height);
		}
		if(mMediaCallback != null) {
			mMediaCallback.onYuvVideoCallback(yData, uData, vData, width, height);
		}
	}
	
	/**
	 * Drains at most one decoded frame without waiting (timeout 0). Returns its presentation time
	 * in microseconds, or -1 when no codec exists or the dequeue yields a negative status code.
	 * The render flag chooses between drawing the frame and dropping it.
	 */
	private synchronized long displayVideo(boolean render) {
		Log.d(TAG, "displayVideo");
		if(mMediaCodec == null) {
			Log.d(TAG, "mMediaCodec == null");
			return -1;
		}
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = -1;
        try {
            outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
            Log.d(TAG, "outIndex = " + outIndex + ", us = " + info.presentationTimeUs);
            switch (outIndex) 
            {
	            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
	            	Log.d(TAG, "outIndex == INFO_OUTPUT_BUFFERS_CHANGED");
	                break;
	            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
	            {
	                final String newFormat = mMediaCodec.getOutputFormat().toString();
	            	Log.d(TAG, "outIndex == INFO_OUTPUT_FORMAT_CHANGED");
	            	Log.d(TAG, "New format " + newFormat);
	            	break;
	            }
	            case MediaCodec.INFO_TRY_AGAIN_LATER:
	            	Log.d(TAG, "outIndex == INFO_TRY_AGAIN_LATER");
	            	break;
	            default:
	                if (outIndex >= 0) 
	                {
	                    mMediaCodec.releaseOutputBuffer(outIndex, render);
	                }
	                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(outIndex < 0)
        	return -1;
        return info.presentationTimeUs;
	}
	
	/**
	 * Same drain as above, but a frame is drawn only when its size is nonzero, so empty output
	 * buffers are released without rendering.
	 */
	private synchronized long displayVideo() {
		if(mMediaCodec == null) {
			Log.d(TAG, "mMediaCodec == null");
			return -1;
		}
        final MediaCodec.BufferInfo info = new MediaCodec.BufferInfo();
        int outIndex = -1;
        try {
            outIndex = mMediaCodec.dequeueOutputBuffer(info, 0);
            switch (outIndex) 
            {
	            case MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED:
	            	Log.d(TAG, "outIndex == INFO_OUTPUT_BUFFERS_CHANGED");
	                break;
	            case MediaCodec.INFO_OUTPUT_FORMAT_CHANGED:
	            {
	                final String newFormat = mMediaCodec.getOutputFormat().toString();
	            	Log.d(TAG, "outIndex == INFO_OUTPUT_FORMAT_CHANGED");
	            	Log.d(TAG, "New format " + newFormat);
	            	break;
	            }
	            default:
	                if (outIndex >= 0) 
	                {
	                    mMediaCodec.releaseOutputBuffer(outIndex, info.size != 0);
	                }
	                break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        if(outIndex < 0)
        	return -1;
        return info.presentationTimeUs;
	}
	
	/**
	 * Feeds one packet to the codec without waiting for a free input buffer, so the packet is lost
	 * when none is free. Returns the input index, or -1 when there is no codec or no free buffer.
	 * A null data marks end of stream.
	 */
	private synchronized int decodeVideo(byte[] data, long pts, long syncTime1) {
		if(mMediaCodec == null)
			return -1;
		int inputIndex = -1;
		try {
			inputIndex = mMediaCodec.dequeueInputBuffer(0);
            if (inputIndex >= 0) 
            {
            	if(data != null) {
	            	// Uses the buffer array fetched once in initMediaCodec; the index from
	            	// dequeueInputBuffer selects the slot.
	            	final ByteBuffer inputBuffer = mMediaCodecInputBuffer[inputIndex];
	                inputBuffer.clear();
	    			inputBuffer.put(data, 0, data.length);
	                // Times 1000 turns pts into the microseconds MediaCodec expects, so pts is
	                // read as milliseconds: 40 becomes 40000.
	                mMediaCodec.queueInputBuffer(inputIndex, 0, data.length, pts * 1000, 0);
            	} else {
            		Log.e(TAG, "BUFFER_FLAG_END_OF_STREAM");
                    mMediaCodec.queueInputBuffer(inputIndex, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
                    Log.e(TAG, "BUFFER_FLAG_END_OF_STREAM 1");
            	}
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return inputIndex;
	}
	
	/**
	 * Queues one packet, then drains at most one output frame; the returned 0 carries no result of
	 * either step.
	 */
	private synchronized int decodeVideoAndDisplay(byte[] data, long pts, long mTimeout) {
		decodeVideo(data, pts, mTimeout);
        displayVideo();
        return 0;
	}
	
	@SuppressWarnings("unused")
	public void onUndecodeVideoCallback(byte[] data, long pts, long syncTime, int videoWidth, int videoHeight) {
		try {
			decodeVideo(data, pts, syncTime);
		} catch (Exception e) {
			e.printStackTrace();
		}
		return;
	}
	
	@SuppressWarnings("unused")
	public void onPlayCallback(int type, long current, long total) {
		if(type == PLAYER_PLAYER_TYPE_BEGIN) {
			if(mPlayListener != null) {
				mPlayListener.onBeginPlay();
			}
		} else if(type == PLAYER_PLAYER_TYPE_PLAYING) {
			if(mPlayListener != null) {
				mPlayListener.onPlay(current, total);
			}
		} else if(type == PLAYER_PLAYER_TYPE_END) {
			if(mPlayListener != null) {
				mPlayListener.onEndPlay();
			}
		} else if(type == PLAYER_PLAYER_TYPE_FAILED) {
			if(mPlayListener != null) {
				mPlayListener.onPlayFailed();
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void onStreamCallback(int type, String path) {
		if(type == STREAM_CALLBACK_TYPE_CAPTURE) {
			if(mStreamCallback != null) {
				mStreamCallback.onCaptureFinishCallback(path);
			}
		} else if(type == STREAM_CALLBACK_TYPE_RECORD) {
			if(mStreamCallback != null) {
				mStreamCallback.onRecordStopCallback(path);
			}
		}
	}
	
	@SuppressWarnings("unused")
	private void onSeekCallback(int result, long seekMs) {
		if(mStreamCallback != null) {
			mStreamCallback.onSeekCallback(result, seekMs);
		}
	}
	
	@SuppressWarnings("unused")
	public void onPlayFailed() {
		if(mPlayListener != null) {
			mPlayListener.onPlayFailed();
		}
	}
	
	@SuppressWarnings("unused")
	public void onSubtitleCallback(int subtitleType, String data) {
		if(mMediaCallback != null)
			mMediaCallback.onSubtitleCallback(subtitleType, data);
	}
	
	@SuppressWarnings("unused")
	public void onAudioCallback(byte[] data) {
		if(mAudioTrack == null) {
			initAudio(getAudioSampleRateNative(mJni), getAudioChannelsNative(mJni), getAudioFormat(mJni));
		}
		synchronized(this) {
			if(mAudioTrack != null) {
				mAudioTrack.write(data, 0, data.length);
			}
		}
	}
	
	/**
	 * Stops and releases the track under the same lock as writes, then nulls it so the next audio
	 * callback builds a fresh one.
	 */
	private void destroyAudio() {
		if(mAudioTrack == null)
			return;
		synchronized(this) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * Maps engine values to AudioTrack settings: channel 1 gives mono and any other positive count
	 * gives stereo. bitPerSample 0 or 5 gives 8-bit PCM, 1 or 6 gives 16-bit, and anything else
	 * gives ENCODING_DEFAULT. For example, (44100, 2, 1) yields a stereo 16-bit stream track sized
	 * at the platform minimum buffer and started immediately.
	 */
	private void initAudio(int sampleRateInHz, int channel, int bitPerSample) {
		if(mAudioTrack != null)
			return;
		if(sampleRateInHz <= 0 || channel <= 0)
			return;
		Log.d("JAVA_Player", "initAudio, sampleRate = " + sampleRateInHz + ", channel = " + channel + ", format = " + bitPerSample);
		synchronized(this) {
			int audioChannels = AudioFormat.CHANNEL_OUT_STEREO;
			if(channel == 1)
				audioChannels = AudioFormat.CHANNEL_OUT_MONO;
			
			int audioBitPerSample = AudioFormat.ENCODING_DEFAULT;
			if(bitPerSample == 0 || bitPerSample == 5)
				audioBitPerSample = AudioFormat.ENCODING_PCM_8BIT;
			else if(bitPerSample == 1 || bitPerSample == 6)
				audioBitPerSample = AudioFormat.ENCODING_PCM_16BIT;
				
			int bufSize = AudioTrack.getMinBufferSize(sampleRateInHz, audioChannels, audioBitPerSample);
			Log.d("JAVA_Player", "bufSize = " + bufSize);
			mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, sampleRateInHz, audioChannels, audioBitPerSample, bufSize, AudioTrack.MODE_STREAM);
			mAudioTrack.setStereoVolume(1.0f, 1.0f);
			mAudioTrack.play();
		}
	}
	
	/**
	 * No-op when a codec already exists or the engine is in software mode, so the decode mode must
	 * be set before opening. Any failure tears down the partly built codec, leaving the decode
	 * paths returning -1.
	 */
	private void initMediaCodec(Surface surface, int width, int height) throws Exception {
    	try {
    		if(mMediaCodec != null || getDecodeModeNative(mJni) == DECODE_MODE_SOFTWARE)
    			return;
    		
		    final MediaFormat mediaFormat = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);
		    mMediaCodec = MediaCodec.createDecoderByType(mediaFormat.getString("mime"));
		    if(mMediaCodec == null) {
		    	Log.e(TAG, "decoder create fail!");
		    	return;
		    }
		    mediaFormat.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);
		    mMediaCodec.configure(mediaFormat, surface, null, 0);
		    mMediaCodec.start();
		    // Buffer arrays are only valid after start(), and decodeVideo indexes into the input
		    // array.
		    mMediaCodecInputBuffer =  mMediaCodec.getInputBuffers();
			mMediaCodecOutputBuffer =  mMediaCodec.getOutputBuffers();
    	} catch (Exception e) {
    		e.printStackTrace();
    		destroyMediaCodec();
    	}
    }
	
	/**
	 * Stop and release are tried separately so release still runs if stop throws. Nulling the
	 * field makes later calls no-ops and makes the decode methods return -1.
	 */
	private void destroyMediaCodec() {
    	if(mMediaCodec == null) {
    		return;
    	}
        try {
        	mMediaCodec.stop();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        try {
        	mMediaCodec.release();
        } catch (Exception e) {
        	e.printStackTrace();
        }
        mMediaCodec = null;
    }
	
	public Player(Context context, VideoView videoView) {
		mContext = context;
		mVideoView = videoView;
		// The native instance must exist before this object can be registered to receive its
		// callbacks.
		mJni = initNative();
		setCallbackNative(mJni, this);
	}
	
	/**
	 * 
	 * @param context
	 * @param videoView
	 * @param playerTag use TAG_PLAYER or TAG_XPLORE_PLAYER
	 */
	public Player(Context context, VideoView videoView, String playerTag) {
		mContext = context;
		mVideoView = videoView;
		mJni = initWithTagNative(playerTag);
		setCallbackNative(mJni, this);
	}

	public void setVolume(int volume) {
		setAudioVolumeNative(mJni, volume);
	}
	
	public void setOnMediaCallback(OnMediaCallback mediaCallback) {
		mMediaCallback = mediaCallback;
	}
	
	public void setOnPlayListener(OnPlayListener playListener) {
		mPlayListener = playListener;
	}
	
	public void setOnStreamCallback(OnStreamCallback streamCallback) {
		mStreamCallback = streamCallback;
	}
	
	/**
	 * Runs once: stops playback, releases the file, codec and audio, then frees the native
	 * instance and zeroes the handle.
	 */
	public void destroy() {
		if(mJni == 0)
			return;
		stop();
		closeFile();
		uninitNative(mJni);
		mJni = 0;
	}

	public void enableDispatch(boolean isEnable) {
		enableDispatchNative(mJni, isEnable);
	}
	
	public void enableDenoise(boolean isEnable) {
		enableDenoiseNative(mJni, isEnable);
	}
	
	public void enableAdjustPts(boolean isEnable) {
		enableAdjustPtsNative(mJni, isEnable);
	}
	
	public void setAudioCacheCount(int count) {
		setAudioCacheCountNative(mJni, count);
	}

	public int openFile(String path) {
		// Opens with a 1920x1080 codec size and no open flags.
		return openKnownSizeFile(path, 1920, 1080, 0);
	}
	
	/**
	 * Both branches create the codec on a Surface over the view's texture. A null view throws
	 * inside the try and is caught, so no codec is built. Width and height size the decoder
	 * format, flag is passed to the engine, and the codec exists before the engine opens the path.
	 */
	public int openKnownSizeFile(String path, int width, int height, int flag) {
		try {
        	if(mVideoView.isAvailable()) {
	        	Log.e("isTextureAvailable", "true");
	        	initMediaCodec(new Surface(mVideoView.getSurfaceTexture()), width, height);
        	} else {
        		Log.e("isTextureAvailable", "false");
        		initMediaCodec(new Surface(mVideoView.getSurfaceTexture()), width, height);
        	}
        } catch (Exception e) {
            e.printStackTrace();
        }
		if(getDecodeModeNative(mJni) == DECODE_MODE_SOFTWARE && mVideoView != null) {
			mVideoView.startRenderThread();
		}
		return openFileNative(mJni, path, flag);
	}

	public int closeFile() {
		Log.d("JAVA_Player", "player->closeFile() Start");
		// The duration cache, audio track and codec are all reset afterwards, so the next open
		// starts from scratch.
		int result = closeFileNative(mJni);
    	mVideoDuration = -1;
		destroyAudio();
    	destroyMediaCodec();
		Log.d("JAVA_Player", "player->closeFile() End");
		return result;
	}
	
	public void setDecodeMode(int decodeMode) {
		setDecodeModeNative(mJni, decodeMode);
	}
	
	public int captureInStream(String path) {
		return captureInStreamNative(mJni, path);
	}
	
	public int startRecordFromStream(String path) {
		// The recording type is the text after the last dot: "clip.mp4" gives "mp4"; a null path
		// or one without a dot gives null. Times -1 are passed for both start and end.
		String type = null;
		if(path != null) {
			int index = path.lastIndexOf(".");
			if(index != -1) {
				type = path.substring(index + 1);
			}
		}
		return startRecordFromStreamNative(mJni, -1, -1, path, type);
	}
	
	public int startRecordFromStream(long startTime, long endTime, String path, String type) {
		return startRecordFromStreamNative(mJni, startTime, endTime, path, type);
	}
	
	public int stopRecordFromStream() {
		return stopRecordFromStreamNative(mJni);
	}
	
	public boolean canSeek() {
		return canSeekNative(mJni);
	}
	
	/**
	 * Synchronized with the decode and drain methods so a flush cannot interleave with queueing or
	 * dequeueing.
	 */
	public synchronized void flush() {
		try {
			if(mMediaCodec != null) {
				mMediaCodec.flush();
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
	
	public void setDropFrameCount(int count) {
		setDropFrameCountNative(mJni, count);
	}
	
	public void setCacheFrameCount(int count) {
		setCacheFrameCountNative(mJni, count);
	}
	
	public void setCachePacketCount(int count) {
		setCachePacketCountNative(mJni, count);
	}
	
	public void setCancelWhenFinish(boolean isCancel) {
		setCancelWhenFinishNative(mJni, isCancel);
	}
	
	public boolean isRecording() {
		return isRecordingNative(mJni);
	}
	
	public boolean isReady() {
		return isReadyNative(mJni);
	}
	
	public static String getPlayerVersion() {
		return getVersionNative();
	}
	
	public boolean isCurrentOpenFile() {
		return isCurrentOpenFileNative(mJni);
	}
	
	/**
	 * A positive value here is returned by getDuration without asking the engine.
	 */
	public void setVideoDuration(long duration) {
		mVideoDuration = duration;
	}
	
	public void setLiveStream(boolean isLiveStream) {
		setLiveStreamNative(mJni, isLiveStream);
	}
	
	private native void enableDenoiseNative(long jni, boolean isEnable);
	
	private native void enableAdjustPtsNative(long jni, boolean isEnable);
	
	private native int getVideoWidthNative(long jni);
	
	private native int getVideoHeightNative(long jni);
	
	private native boolean canSeekNative(long jni);
	
	private native int startRecordFromStreamNative(long jni, long startTime, long endTime, String path, String type);
	
	private native int stopRecordFromStreamNative(long jni);
	
	private native int captureInStreamNative(long jni, String path);
	
	private native int getDecodeModeNative(long jni);
	
	private native int setDecodeModeNative(long jni, int decodeModel);
	
	private native int openFileNative(long jni, String path, int flag);

	private native int closeFileNative(long jni);
	
	private native void setDropFrameCountNative(long jni, int frameCount);
	
	private native void setCacheFrameCountNative(long jni, int frameCount);
	
	private native void setCachePacketCountNative(long jni, int packetCount);
	
	private native void setCancelWhenFinishNative(long jni, boolean isCancel);
	
	private native void setAudioCacheCountNative(long jni, int count);
	
	private native boolean isRecordingNative(long jni);
	
	private native boolean isReadyNative(long jni);
	
	private native int setCallbackNative(long jni, Player player);

	private native void startNative(long jni);

	private native void stopNative(long jni);

	private native int playNative(long jni);

	private native int pauseNative(long jni);
	
	private native boolean isPlayNative(long jni);

	private native long initNative();
	
	private native long initWithTagNative(String playerTag);

	private native int uninitNative(long jni);

	private native long getVideoDurationNative(long jni);

	private native long getVideoPositionNative(long jni);

	private native int seekToPositionNative(long jni, long position);
	
	private native int getAudioSampleRateNative(long jni);
	
	private native int getAudioChannelsNative(long jni);
	
	private native int getAudioFormat(long jni);
	
	private native boolean hasAudioNative(long jni);
	
	private native boolean hasVideoNative(long jni);
	
	private native boolean hasSubtitleNative(long jni);
	
	private static native String getVersionNative();
	
	private native boolean isCurrentOpenFileNative(long jni);
	
	private native void setAudioVolumeNative(long jni, int volume);
	
	private native void enableDispatchNative(long jni, boolean isEnable);
	
	private native void setLiveStreamNative(long jni, boolean isLiveStream);
	
	public static native void enableLog(boolean isEnable);
	
	@Override
	protected void finalize() throws Throwable {
		destroy();
		super.finalize();
	}

	public void start() {
		startNative(mJni);
	}

	public void stop() {
		stopNative(mJni);

	}

	public void play() {
		playNative(mJni);
	}

	public void pause() {
		pauseNative(mJni);

	}

	/**
	 * Duration is fetched from the engine only while the cache is <= 0; for example, after
	 * closeFile sets -1 the next call queries again, and a later positive result is kept.
	 */
	public long getDuration() {
		if(mVideoDuration <= 0)
			mVideoDuration = getVideoDurationNative(mJni);
		return mVideoDuration;
	}

	public long getCurrentPosition() {
		return getVideoPositionNative(mJni);
	}

	public void seekTo(long position) {
		// Discards PCM already queued in the track so audio from before the seek is not heard
		// after it.
		if(mAudioTrack != null) {
			mAudioTrack.flush();
		}
		seekToPositionNative(mJni, position);
	}

	public boolean isPlaying() {
		return isPlayNative(mJni);
	}

	public long getBufferPercentage() {
		// Always 0; buffering progress is not read from the engine.
		return 0;
	}

	public boolean canPause() {
		return true;
	}

	public boolean canSeekBackward() {
		return canSeekNative(mJni);
	}

	public boolean canSeekForward() {
		return canSeekNative(mJni);
	}

	public boolean isFullScreen() {
		return false;
	}

}
