// Stand-in for ffmpeg-kit's ReturnCode (not served here).
package com.arthenica.ffmpegkit;

public class ReturnCode {
    public static final int SUCCESS = 0;
    /**
     * ffmpeg-kit defines SUCCESS and CANCEL (255), not FAILURE.
     */
    public static final int FAILURE = 1;
    private final int value;

    ReturnCode(int value) {
        this.value = value;
    }

    public int getValue() {
        return value;
    }

    public boolean isValueSuccess() {
        return value == SUCCESS;
    }
}
