/*
 * Plays an RTSP live stream in landscape through YbsVideo with the Ijk player manager. initView
 * forces landscape, sizes the container to full height and 600dp width, shows the base dialog, and
 * starts the player. createPlayer cancels the dialog right after calling startAfterPrepared. The
 * player is released on stop, set up again on restart, and released and set to null on destroy,
 * while tapping the full-screen icon finishes the activity.
 */
package com.melnerio.easyhelp.ui.home;

import android.content.pm.ActivityInfo;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import butterknife.BindView;
import butterknife.OnClick;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.ybs.video.YbsVideo;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.evvalia.ambasdk.AmbaSDK;

/**
 * des:全屏
 */
public class FullscreenActivity extends BaseActivity {
    @BindView(R.id.dvr_video)
    YbsVideo mPlayer;
    @BindView(R.id.iv_full)
    ImageView ivFull;

    private AmbaSDK mAmbaSDK;
    @BindView(R.id.relative_all)
    RelativeLayout relativeAll;

    @Override
    public int getLayoutId() {
        return R.layout.activity_full_z;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        QMUIStatusBarHelper.translucent(this);
        //全屏横排显示
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //强制为横屏

        // The cast requires relativeAll's parent to be a FrameLayout; any other parent throws
        // ClassCastException.
        FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) relativeAll.getLayoutParams();
        // -1 is MATCH_PARENT, so the container fills the parent's height.
        layoutParams.height = -1;
        layoutParams.width = Utils.dip2px(this, 600);//宽600
        relativeAll.setLayoutParams(layoutParams);
        if (dialog != null) {
            dialog.show();
        }
        mAmbaSDK = AmbaSDK.getInstance();
        createPlayer();
    }


    @OnClick(R.id.iv_full)
    public void onViewClicked() {
        finish();
    }

    /**
     * 播放
     */
    private void createPlayer() {
        // The player manager class is set before setUp so that this player uses the Ijk manager.
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        IjkPlayerManager.setLogLevel(8);
        mPlayer.setUp("rtsp://" + System.getProperty("easyhelp.dvr40.host", "192.168.40.1") + "/live", false, null);
        mPlayer.startAfterPrepared();
        // The dialog is cancelled as soon as startAfterPrepared returns, without waiting for
        // playback to begin.
        stopAnim();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // The player is released here and set up again in onRestart; it is set to null only in
        // onDestroy.
        if (mPlayer != null) {
            mPlayer.release();
        }
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        // mPlayer is null only after onDestroy, so on every restart before that the stream is set
        // up again.
        if (mPlayer != null) {
            createPlayer();
        }
    }

    @Override
    protected void onDestroy() {
        // The player is released before the superclass tears the activity down.
        destroyPlayer();
        super.onDestroy();
    }

    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        }
    }

    private void stopAnim() {
        if (dialog != null) {
            dialog.cancel();
        }
    }
}
