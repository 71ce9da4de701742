/*
 * Thin Java front for a native converter. The constructor creates a native handle and registers
 * this object as its callback target, each method forwards that handle, and destory unregisters
 * the callback before freeing the handle and zeroing it.
 */
package com.evvalia.player.mediautils;

public class VideoConverter {
    private long mJni = 0;

    public VideoConverter() {
        mJni = initNative();
        setCallbackNative(mJni, this);
    }

    public void destory() {
        removeCallbackNative(mJni);
        uninitNative(mJni);
        mJni = 0;
    }

    public int convertAvi2Mp4(String inputFile, String outputFile) {
        // Returns the native status code unchanged.
        return startConvertNative(mJni, inputFile, outputFile);
    }

    public int cancelConvert() {
        return cancelConvertNative(mJni);
    }

    private native long initNative();
    private native int uninitNative(long jni);
    private native int startConvertNative(long jni, String inputFile, String outputFile);
    private native int cancelConvertNative(long jni);
    private native int setCallbackNative(long jni, VideoConverter converter);
    private native int removeCallbackNative(long jni);

    static {
        System.loadLibrary("Player");
    }
}
