// Stand-in for GSYVideoPlayer's IjkPlayerManager (not served here; ijkplayer is native): the
// kernel's log level.
package com.shuyu.gsyvideoplayer.player;

public class IjkPlayerManager {
    private static int logLevel;

    public static void setLogLevel(int level) {
        logLevel = level;
    }
}
