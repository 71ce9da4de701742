/*
 * Extends the GSY standard video player so it is drawn from an empty layout resource, and exposes
 * its start action publicly.
 */
package com.melnerio.easyhelp.ybs.video;

import android.content.Context;
import android.util.AttributeSet;

import com.melnerio.easyhelp.R;
import com.shuyu.gsyvideoplayer.video.StandardGSYVideoPlayer;

public class YbsVideo extends StandardGSYVideoPlayer {

    public YbsVideo(Context context, Boolean fullFlag) {
        super(context, fullFlag);
    }

    public YbsVideo(Context context) {
        super(context);
    }

    public YbsVideo(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Lets outside code trigger the player's start-icon handling without a tap.
     */
    public void clickStart() {
        clickStartIcon();
    }

    @Override
    public int getLayoutId() {
        return R.layout.empty_layout;
    }
}
