// Stand-in for ffmpeg-kit (com.arthenica.ffmpegkit, native, withdrawn, not served here): there is
// no FFmpeg to run, so every command ends at once as a failed session.
package com.arthenica.ffmpegkit;

import android.util.Log;

public class FFmpegKit {
    public static FFmpegSession execute(String command) {
        Log.w("FFmpegKit", "no FFmpeg available, command failed: " + command);
        return new FFmpegSession(command, new ReturnCode(ReturnCode.FAILURE));
    }
}
