// Stand-in for GSYVideoPlayer's StandardGSYVideoPlayer (not served here; live video is a renderer):
// a player view that takes its URL and keeps its playing state, without decoding anything. It
// inflates getLayoutId() when a subclass gives one, else shows back, start and fullscreen buttons.
package com.shuyu.gsyvideoplayer.video;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

public class StandardGSYVideoPlayer extends FrameLayout {
    public static final int CURRENT_STATE_NORMAL = 0;
    public static final int CURRENT_STATE_PLAYING = 2;
    public static final int CURRENT_STATE_PAUSE = 5;

    private String url;
    private int currentState = CURRENT_STATE_NORMAL;
    private ImageView backButton;
    private ImageView fullscreenButton;

    public StandardGSYVideoPlayer(Context context, Boolean fullFlag) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context) {
        super(context);
        init(context);
    }

    public StandardGSYVideoPlayer(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    private void init(Context context) {
        setBackgroundColor(0xFF000000);
        if (getLayoutId() != 0) {
            View.inflate(context, getLayoutId(), this);
            return;
        }
        int size = (int) (40 * getResources().getDisplayMetrics().density);
        backButton = new ImageView(context);
        backButton.setImageResource(android.R.drawable.ic_media_previous);
        addView(backButton, new LayoutParams(size, size, Gravity.TOP | Gravity.START));
        ImageView start = new ImageView(context);
        start.setImageResource(android.R.drawable.ic_media_play);
        start.setOnClickListener(v -> clickStartIcon());
        addView(start, new LayoutParams(size, size, Gravity.CENTER));
        fullscreenButton = new ImageView(context);
        addView(fullscreenButton, new LayoutParams(size, size, Gravity.BOTTOM | Gravity.END));
    }

    public int getLayoutId() {
        return 0;
    }

    public boolean setUp(String url, boolean cacheWithPlay, String title) {
        this.url = url;
        currentState = CURRENT_STATE_NORMAL;
        return true;
    }

    public String getUrl() {
        return url;
    }

    public int getCurrentState() {
        return currentState;
    }

    /**
     * Here a set URL takes the state straight to playing, with no media prepared; the library's
     * player first goes through a preparing state while its kernel loads the source, and only
     * reaches playing once that succeeds.
     */
    public void startPlayLogic() {
        if (url != null) currentState = CURRENT_STATE_PLAYING;
    }

    public void startAfterPrepared() {
        if (url != null) currentState = CURRENT_STATE_PLAYING;
    }

    public void onPrepared() {
        if (url != null) currentState = CURRENT_STATE_PLAYING;
    }

    public void onVideoPause() {
        if (currentState == CURRENT_STATE_PLAYING) currentState = CURRENT_STATE_PAUSE;
    }

    public void onVideoResume() {
        if (currentState == CURRENT_STATE_PAUSE) currentState = CURRENT_STATE_PLAYING;
    }

    protected void clickStartIcon() {
        if (currentState == CURRENT_STATE_PLAYING) {
            currentState = CURRENT_STATE_PAUSE;
        } else if (currentState == CURRENT_STATE_PAUSE) {
            currentState = CURRENT_STATE_PLAYING;
        } else {
            startPlayLogic();
        }
    }

    public void release() {
        currentState = CURRENT_STATE_NORMAL;
    }

    public ImageView getBackButton() {
        return backButton;
    }

    public ImageView getFullscreenButton() {
        return fullscreenButton;
    }

    public void setEnlargeImageRes(int res) {
        if (fullscreenButton != null) fullscreenButton.setImageResource(res);
    }

    /**
     * The empty body ignores the image given here, unlike the library, which keeps it as the
     * fullscreen button's icon while the player is in full screen.
     */
    public void setShrinkImageRes(int res) {
    }
}
