/*
 * Wraps a native media player handle and bridges it to Android views, decoders and audio output.
 * The constructor obtains a native handle that every public control method passes to its matching
 * native method. In the other direction, the native side invokes the private callback methods,
 * which turn integer event codes into listener calls, push YUV frames to the VideoView and write
 * PCM bytes to an AudioTrack. open prepares rendering and audio before opening natively, and close
 * tears them down after closing natively. The private MediaCodec helpers manage an AVC decoder
 * that draws into a Surface on the view's texture.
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

public class RDPlayer {

	/**
	 * Event codes matched against the what argument of onFileOpenCallback; any other value is
	 * ignored.
	 */
	private static final int FILE_OPENED				= 0;
	private static final int FILE_OPEN_FAILED			= 1;
	private static final int FILE_CLOSED				= 2;

	/**
	 * Codes for onPlayCallback; the values 2 and 3 have no constant, so such codes reach no
	 * listener method.
	 */
	private static final int PLAY_BEGAN					= 0;
	private static final int PLAY_ENDED					= 1;
	private static final int PLAYING					= 4;
	private static final int PLAY_BUFFER_BEGAN			= 5;
	private static final int PLAY_BUFFER_ENDED			= 6;

	/**
	 * Codes for onStreamCallback; STREAM_CAPTURE_ENDED is reported to the listener as
	 * onCaptureSuccess.
	 */
	private static final int STREAM_CAPTURE_ENDED		= 0;
	private static final int STREAM_CAPTURE_FAILED		= 1;
	private static final int STREAM_RECORD_BEGAN		= 2;
	private static final int STREAM_RECORD_ENDED		= 3;
	private static final int STREAM_RECORD_FAILED		= 4;
	
	/**
	 * Compared with getDecodeType; only the software value makes startVideoViewRender start the
	 * view's render thread.
	 */
	public static final int RDPLAYER_DECODE_SOFTWARE		= 0;
	public static final int RDPLAYER_DECODE_HARDWARE		= 1;
	
	public static final int RDPLAYER_OPEN_FLAG_NOBUFFER		= 0;
	public static final int RDPLAYER_OPEN_FLAG_TCP			= 1;

	public static final String RDPLAYER_TAG_XPLORE	= "XPLORE";

	/**
	 * Handle returned by initNative and passed as the first argument to every native method except
	 * initNative; set to zero once finalize has released it.
	 */
	private long					mJni				= 0;
	private VideoView				mVideoView			= null;
	private MediaCodec				mMediaCodec			= null;
	private Surface					mCodecSurface		= null;
	/**
	 * Kept so that an AudioTrack created later by createAudioTrack starts at the last volume set.
	 */
	private float					mVolume				= 1.0f;
	private AudioTrack				mAudioTrack			= null;

	private OnOpenFileCallback		mOnOpenFileCallback		= null;
	private OnPlayCallback			mOnPlayCallback			= null;
	private OnSubtitleCallback		mOnSubtitleCallback		= null;
	private OnStreamCallback		mOnStreamCallback		= null;

	public interface OnOpenFileCallback {

		void			onFileOpened(String path);
		void			onFileOpenFailed(String path);
		void			onFileClosed(String path);

	}

	public interface OnPlayCallback {

		void			onPlayBegan();
		void			onPlayEnded();
		void			onPlaying(double currentTime, double duration);

		void			onBufferBegan();
		void			onBufferEnded();

	}

	public interface OnSubtitleCallback {

		void			onPlaySubtitle(String subtitle);

	}

	public interface OnStreamCallback {

		void			onCaptureSuccess(String path);
		void			onCaptureFailed(String path);

		void			onRecordBegan(String path);
		void			onRecordEnded(String path);
		void			onRecordFailed(String path);

	}

	static {
		System.loadLibrary("Player");
	}

	public RDPlayer() {
		this(null);
	}

	/**
	 * The no-argument constructor passes null as the camera name.
	 */
	public RDPlayer(String cameraName) {
		mJni = initNative(cameraName);
	}

	/**
	 * The view must be non-null and its surface texture must exist, because a Surface is built on
	 * it at once and handed to the native side.
	 */
	public void setVideoView(VideoView view) {
		mVideoView = view;

		Surface surface = new Surface(mVideoView.getSurfaceTexture());
		setSurfaceNative(mJni, surface);
	}

	/**
	 * Releases the native handle when the object is garbage collected, then zeroes the field.
	 */
	@Override
	protected void finalize() throws Throwable {
		super.finalize();

		uninitNative(mJni);
		mJni = 0;
	}

	/**
	 * Builds an AVC decoder of the given size that outputs to a new Surface on the view's texture.
	 * If any step throws, the codec is released and the field is reset to null, so
	 * renderMediaCodec and flushMediaCodec return without doing anything.
	 */
	private void startMediaCodec(int width, int height) {
		try {
			MediaFormat format = MediaFormat.createVideoFormat(MediaFormat.MIMETYPE_VIDEO_AVC, width, height);

			mMediaCodec = MediaCodec.createDecoderByType(format.getString(MediaFormat.KEY_MIME));
			if (mMediaCodec == null) {
				return;
			}

			format.setInteger(MediaFormat.KEY_MAX_INPUT_SIZE, 0);

			mCodecSurface = new Surface(mVideoView.getSurfaceTexture());
			mMediaCodec.configure(format, mCodecSurface, null, 0);
			mMediaCodec.start();
		}
		catch (Exception e) {
			e.printStackTrace();
			if (mMediaCodec != null) {
				mMediaCodec.release();
				mMediaCodec = null;
			}
		}
	}
	
	/**
	 * The codec is stopped and released before its output Surface, because the codec draws into
	 * that Surface.
	 */
	private void stopMediaCodec() {
		if (mMediaCodec == null) {
			return;
		}
		
		mMediaCodec.stop();
		mMediaCodec.release();
		mMediaCodec = null;

		if (mCodecSurface != null) {
			mCodecSurface.release();
			mCodecSurface = null;
		}
	}

	/**
	 * Never blocks, since the dequeue timeout is 0. Returns the input buffer index used, or a
	 * negative value when no buffer is free. If there is no codec, the NullPointerException is
	 * caught and -1 is returned. A null data array queues an empty end-of-stream buffer instead of
	 * a sample. The time argument becomes the sample's presentation timestamp.
	 */
	private int decodeMediaCodec(byte[] data, long time) {
		int index = -1;

		try {
			index = mMediaCodec.dequeueInputBuffer(0);
			if (index >= 0) {
				if (data != null) {
					ByteBuffer buffer = mMediaCodec.getInputBuffers()[index];
					// Resets position and limit, so the sample is written from offset 0 and the
					// queued length equals data.length.
					buffer.clear();
					buffer.put(data, 0, data.length);

					mMediaCodec.queueInputBuffer(index, 0, data.length, time, 0);
				}
				else {
					mMediaCodec.queueInputBuffer(index, 0, 0, 0, MediaCodec.BUFFER_FLAG_END_OF_STREAM);
				}
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}

		return index;
	}

	/**
	 * Returns the presentation time in microseconds of the output buffer it released, or -1 when
	 * there is no codec or dequeueOutputBuffer returns a status code. The status codes are all
	 * negative, so the index < 0 test covers them.
	 */
	private long renderMediaCodec(boolean isVideo) {
		if (mMediaCodec == null) {
			return -1;
		}
		
		MediaCodec.BufferInfo bufferInfo = new MediaCodec.BufferInfo();
		int index = -1;
		
		try {
			index = mMediaCodec.dequeueOutputBuffer(bufferInfo, 0);
			if (index == MediaCodec.INFO_OUTPUT_BUFFERS_CHANGED) {

			}
			else if (index == MediaCodec.INFO_OUTPUT_FORMAT_CHANGED) {

			}
			else if (index == MediaCodec.INFO_TRY_AGAIN_LATER) {

			}
			else if (index >= 0) {
				// The buffer is drawn to the Surface only for video with a non-empty payload;
				// other buffers go back to the codec unrendered.
				mMediaCodec.releaseOutputBuffer(index, isVideo && bufferInfo.size != 0);	
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		
		if (index < 0) {
			return -1;
		}
		else {
			return bufferInfo.presentationTimeUs;
		}
	}

	/**
	 * Discards the input and output buffers the codec still holds; a missing codec is skipped.
	 */
	private void flushMediaCodec() {
		if (mMediaCodec == null) {
			return;
		}
		
		mMediaCodec.flush();
	}

	private void startVideoViewRender() {
		// Runs the stop step first, so calling this again does not overlap with an earlier start.
		stopVideoViewRender();

		if (mVideoView != null && getDecodeType() == RDPLAYER_DECODE_SOFTWARE) {
			mVideoView.startRenderThread();
		}
	}

	private void stopVideoViewRender() {

	}
	
	/**
	 * Any earlier track is destroyed first, so at most one track exists. The track plays 32000 Hz
	 * mono 16-bit PCM using the minimum buffer size. onAudioCallback writes native bytes to it
	 * unchanged, so the data must already be in this format. Playback starts at once so that
	 * streamed writes are heard.
	 */
	private synchronized void createAudioTrack() {
		destroyAudioTrack();
		
		int bufferSize = AudioTrack.getMinBufferSize(32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT);
		mAudioTrack = new AudioTrack(AudioManager.STREAM_MUSIC, 32000, AudioFormat.CHANNEL_OUT_MONO, AudioFormat.ENCODING_PCM_16BIT, bufferSize, AudioTrack.MODE_STREAM);
		mAudioTrack.setStereoVolume(mVolume, mVolume);
		mAudioTrack.play();
	}
	
	/**
	 * Shares the object lock with onAudioCallback, so a write never runs during stop or release.
	 */
	private synchronized void destroyAudioTrack() {
		if (mAudioTrack != null) {
			mAudioTrack.stop();
			mAudioTrack.release();
			mAudioTrack = null;
		}
	}
	
	/**
	 * The value is stored even when no track exists, so the next created track uses it.
	 */
	private synchronized void setVolume(float volume) {
		mVolume = volume;
		
		if (mAudioTrack != null) {
			mAudioTrack.setStereoVolume(mVolume, mVolume);
		}
	}

	/**
	 * Rendering and audio are set up before openNative, so frames and audio sent while opening
	 * have a target. Returns the native result unchanged.
	 */
	public int open(String path, int flag) {
		startVideoViewRender();
		createAudioTrack();

		return openNative(mJni, path, flag);
	}

	public void close() {
		close(false);
	}

	/**
	 * The native side is closed first, then the audio track is destroyed; force is passed through
	 * to closeNative.
	 */
	public void close(boolean force) {
		closeNative(mJni, force);
		stopVideoViewRender();
		destroyAudioTrack();
	}

	public void play() {
		playNative(mJni);
	}

	public void pause() {
		pauseNative(mJni);
	}

	public void seek(double time) {
		seekNative(mJni, time);
	}

	public boolean isOpenFile() {
		return isOpenFileNative(mJni);
	}

	public boolean isPlaying() {
		return isPlayingNative(mJni);
	}

	public double getCurrentTime() {
		return getCurrentTimeNative(mJni);
	}

	public double getDuration() {
		return getDurationNative(mJni);
	}

	public boolean isRecording() {
		return isRecordingNative(mJni);
	}

	public void captureStream(String path) {
		captureStreamNative(mJni, path);
	}

	/**
	 * RDPLAYER_TAG_XPLORE is the one tag value this class defines.
	 */
	public void recordStream(String path, String tag, double duration) {
		recordStreamNative(mJni, path, tag, duration);
	}

	public void recordStop() {
		recordStopNative(mJni);
	}

	public int getDecodeType() {
		return getDecodeTypeNative(mJni);
	}

	public void setDecodeType(int type) {
		setDecodeTypeNative(mJni, type);
	}

	public void setPacketCacheCount(int count) {
		setPacketCacheCountNative(mJni, count);
	}

	public void setVideoDropCount(int count) {
		setVideoDropCountNative(mJni, count);
	}

	public void setVideoInterval(long interval) {
		setVideoIntervalNative(mJni, interval);
	}

	public void setBufferTimesMax(int times) {
		setBufferTimesMaxNative(mJni, times);
	}
	
	public void setLive(boolean live) {
		setLiveNative(mJni, live);
	}
	
	public void setDenoise(boolean denoise) {
		setDenoiseNative(mJni, denoise);
	}

	public void setFindStreamInfo(boolean findStreamInfo) {
		setFindStreamInfoNative(mJni, findStreamInfo);
	}

	public void setOnOpenFileCallback(OnOpenFileCallback callback) {
		mOnOpenFileCallback = callback;
	}

	public void setOnPlayCallback(OnPlayCallback callback) {
		mOnPlayCallback = callback;
	}
	
	public void setOnSubtitleCallback(OnSubtitleCallback callback) {
		mOnSubtitleCallback = callback;
	}

	public void setOnStreamCallback(OnStreamCallback callback) {
		mOnStreamCallback = callback;
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void onFileOpenCallback(String path, int what) {
		// Without a listener the event is dropped; any code other than the three file codes is
		// ignored.
		if (mOnOpenFileCallback == null) {
			return;
		}

		if (what == FILE_OPENED) {
			mOnOpenFileCallback.onFileOpened(path);
		}
		else if (what == FILE_OPEN_FAILED) {
			mOnOpenFileCallback.onFileOpenFailed(path);
		}
		else if (what == FILE_CLOSED) {
			mOnOpenFileCallback.onFileClosed(path);
		}
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void onPlayCallback(int what, double currentTime, double duration) {
		if (mOnPlayCallback == null) {
			return;
		}

		if (what == PLAY_BEGAN) {
			mOnPlayCallback.onPlayBegan();
		}
		else if (what == PLAY_ENDED) {
			mOnPlayCallback.onPlayEnded();
		}
		else if (what == PLAYING) {
			// Only the PLAYING code uses currentTime and duration; for the other codes these
			// arguments are ignored.
			mOnPlayCallback.onPlaying(currentTime, duration);
		}
		else if (what == PLAY_BUFFER_BEGAN) {
			mOnPlayCallback.onBufferBegan();
		}
		else if (what == PLAY_BUFFER_ENDED) {
			mOnPlayCallback.onBufferEnded();
		}
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void onSubtitleCallback(String subtitle) {
		if (mOnSubtitleCallback == null) {
			return;
		}

		mOnSubtitleCallback.onPlaySubtitle(subtitle);
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void onStreamCallback(String path, int what) {
		if (mOnStreamCallback == null) {
			return;
		}

		if (what == STREAM_CAPTURE_ENDED) {
			mOnStreamCallback.onCaptureSuccess(path);
		}
		else if (what == STREAM_CAPTURE_FAILED) {
			mOnStreamCallback.onCaptureFailed(path);
		}
		else if (what == STREAM_RECORD_BEGAN) {
			mOnStreamCallback.onRecordBegan(path);
		}
		else if (what == STREAM_RECORD_ENDED) {
			mOnStreamCallback.onRecordEnded(path);
		}
		else if (what == STREAM_RECORD_FAILED) {
			mOnStreamCallback.onRecordFailed(path);
		}
	}

	// Called from native code.
	@SuppressWarnings("unused")
	private void onYUVCallback(byte[] y, byte[] u, byte[] v, int width, int height) {
		// Frames are dropped until setVideoView has set a view.
		if (mVideoView != null) {
			mVideoView.updateYUVData(y, u, v, width, height);
		}
	}
	
	// Called from native code.
	@SuppressWarnings("unused")
	private synchronized void onAudioCallback(byte[] buffer) {
		// Synchronized with createAudioTrack and destroyAudioTrack, so each write goes to a track
		// that is still live, or is skipped when there is none.
		if (mAudioTrack != null) {
			mAudioTrack.write(buffer, 0, buffer.length);
		}
	}
	
	/**
	 * Returns the handle stored in mJni; every other native method takes that handle first.
	 */
	private native long initNative(String cameraName);
	private native void uninitNative(long jni);
	private native void setSurfaceNative(long jni, Surface surface);

	private native int openNative(long jni, String path, int flag);
	private native void closeNative(long jni, boolean force);

	private native void playNative(long jni);
	private native void pauseNative(long jni);
	private native void seekNative(long jni, double time);

	private native boolean isOpenFileNative(long jni);
	private native boolean isPlayingNative(long jni);

	private native double getCurrentTimeNative(long jni);
	private native double getDurationNative(long jni);

	private native boolean isRecordingNative(long jni);
	private native void captureStreamNative(long jni, String path);
	private native void recordStreamNative(long jni, String path, String tag, double duration);
	private native void recordStopNative(long jni);

	private native int getDecodeTypeNative(long jni);
	private native void setDecodeTypeNative(long jni, int type);
	private native void setPacketCacheCountNative(long jni, int count);
	private native void setVideoDropCountNative(long jni, int count);
	private native void setVideoIntervalNative(long jni, long interval);
	private native void setBufferTimesMaxNative(long jni, int times);
	private native void setLiveNative(long jni, boolean live);
	private native void setDenoiseNative(long jni, boolean denoise);
	private native void setFindStreamInfoNative(long jni, boolean findStreamInfo);

}
