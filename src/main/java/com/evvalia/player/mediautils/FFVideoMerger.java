/*
 * Wraps a native engine that joins several video files into one target file. The constructor gets
 * a native handle from initNative, and mergeFiles, isMerging and cancel each pass that handle back
 * to native code. Progress comes back through onMergerCallback, which turns an integer event type
 * into one call on the registered FFVideoMergerCallback. The handle is released in finalize and
 * reset to zero, so a second release is skipped.
 */
package com.evvalia.player.mediautils;

import java.util.List;

public class FFVideoMerger {
	/**
	 * Event codes compared in onMergerCallback: began 0, ended 1, merging 2, failed 3, cancel 4.
	 */
	private static final int MERGER_TYPE_BEGAN = 0;
	private static final int MERGER_TYPE_ENDED = MERGER_TYPE_BEGAN + 1;
	private static final int MERGER_TYPE_MERGING = MERGER_TYPE_ENDED + 1;
	private static final int MERGER_TYPE_FAILED = MERGER_TYPE_MERGING + 1;
	private static final int MERGER_TYPE_CANCEL = MERGER_TYPE_FAILED + 1;

	public static final String MERGER_TAG_XPLORE = "XPLORE";

	/**
	 * Native handle; zero means there is no native object yet or it has been released.
	 */
	private long mJni = 0;
	private FFVideoMergerCallback mFFVideoMergerCallback = null;

	public interface FFVideoMergerCallback {
		void onVideoMergerBegan(FFVideoMerger merger);
		void onVideoMergerEnded(FFVideoMerger merger);
		void onVideoMerging(FFVideoMerger merger, float percent);
		void onVideoMergerFailed(FFVideoMerger merger);
		void onVideoMergerCancel(FFVideoMerger merger);
	}

	public void setFFVideoMergerCallback(FFVideoMergerCallback callback) {
		mFFVideoMergerCallback = callback;
	}

	public FFVideoMerger(String tag) {
		mJni = initNative(tag);
	}

	/**
	 * Runs only if the handle is non-zero, and zeroes it afterwards.
	 */
	@Override
	protected void finalize() throws Throwable {
		if (0 != mJni) {
			uninitNative(mJni);
			mJni = 0;
		}
	}

	public void mergeFiles(String[] files, String targetFile, boolean detectAudio) {
		mergerFilesNative(mJni, files, targetFile, detectAudio);
	}

	public boolean isMerging() {
		return isMergingNative(mJni);
	}

	public void mergerFiles(List<String> fileNames, String targetFile, boolean detectAudio) {
		// toArray(new String[0]) returns a new array sized to the list, so a list of three names
		// becomes a three-element array.
		mergeFiles(fileNames.toArray(new String[0]), targetFile, detectAudio);
	}

	public void cancel() {
		cancelNative(mJni);
	}

	//call back from native;
	private void onMergerCallback(int type, float percent) {
		// Events are dropped when no callback is set; a type outside 0..4 matches no branch and is
		// ignored.
		if (null == mFFVideoMergerCallback) {
			return;
		}

		if (MERGER_TYPE_MERGING == type) {
			mFFVideoMergerCallback.onVideoMerging(FFVideoMerger.this, percent);
		} else if (MERGER_TYPE_BEGAN == type) {
			mFFVideoMergerCallback.onVideoMergerBegan(FFVideoMerger.this);
		} else if (MERGER_TYPE_ENDED == type) {
			mFFVideoMergerCallback.onVideoMergerEnded(FFVideoMerger.this);
		} else if (MERGER_TYPE_CANCEL == type) {
			mFFVideoMergerCallback.onVideoMergerCancel(FFVideoMerger.this);
		} else if (MERGER_TYPE_FAILED == type) {
			mFFVideoMergerCallback.onVideoMergerFailed(FFVideoMerger.this);
		}
	}

	private native long initNative(String tag);
	private native void uninitNative(long jni);
	private native void mergerFilesNative(long jni, String[] sourceFiles, String targetFile, boolean detectAudio);
	private native void cancelNative(long jni);
	private native boolean isMergingNative(long jni);

	static {
		System.loadLibrary("Player");
	}
}
