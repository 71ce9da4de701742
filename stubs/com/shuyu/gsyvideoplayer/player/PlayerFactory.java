// Stand-in for GSYVideoPlayer's PlayerFactory (not served here): remembers which player kernel to use.
package com.shuyu.gsyvideoplayer.player;

public class PlayerFactory {
    private static Class<?> playManager;

    public static void setPlayManager(Class<?> manager) {
        playManager = manager;
    }
}
