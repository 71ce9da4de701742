/*
 * Drives a camera device from one screen in one of two modes, chosen by the "source" intent extra.
 * In mode "1" (car) it sends commands through AmbaSDK on background threads and plays an RTSP
 * stream in the YbsVideo view. In mode "2" (mirror) it runs a chain of HttpClient requests:
 * session, date, time, camera status, settings, SD card, then a five-second heartbeat. Each step
 * stores device state in the shared MirrorBean, and the reflash methods draw from it, also when
 * RxBus or EventBus events arrive. A one-second Timer posts to a main-looper Handler to update the
 * clock and the recording-time label.
 */
package com.melnerio.easyhelp.ui.home;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.Drawable;
import android.media.SoundPool;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.Animation;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.date.DateUtil;

import com.example.zhouwei.library.CustomPopWindow;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.xml.XMLSettingStatus;
import com.melnerio.easyhelp.bean.xml.XmlLiveYInfo;
import com.melnerio.easyhelp.bean.xml.XmlRecordingTime;
import com.melnerio.easyhelp.bean.xml.XmlReturnValue;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.rx.StringObserver;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.searvice.NetUidvrService;
import com.melnerio.easyhelp.ui.home.set.FileActivity;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.ui.home.set.SetActivity;
import com.melnerio.easyhelp.ui.home.set.SetMirrorActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.melnerio.easyhelp.ybs.video.YbsVideo;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.evvalia.ambasdk.AmbaSDK;

import io.reactivex.Observer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Consumer;

import java.util.Date;
import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class LexusActivity extends BaseActivity {
    /**
     * Message codes for mHandler: clockTimer posts HANDLER_CLOCK every second, and delayLiveTimer
     * posts HANDLER_MSG_DELAY_LIVE once after delayTime milliseconds.
     */
    private static final int HANDLER_MSG_DELAY_LIVE = 179306497;
    private static final int HANDLER_CLOCK = 179306498;
    private static final String TAG = "LexusActivity";
    /**
     * Set true in initView and, in mirror mode, again in onResume; set false in onPause. It tracks
     * whether the mirror screen is in the foreground.
     */
    private boolean bActivityRun;
    /**
     * Created on first use by whichever mirror-mode request runs first, then shared by every later
     * request.
     */
    private HttpClient mHttpClient;

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.mCurrentTextView)
    TextView mCurrentTextView;
    @BindView(R.id.tv_lu)
    TextView tvLu;
    @BindView(R.id.tv_lexus_time)
    TextView tvLexusTime;
    @BindView(R.id.dvr_video)
    YbsVideo mPlayer;
    @BindView(R.id.iv_emerg)
    ImageView ivEmerg;
    @BindView(R.id.tv_lexus_mute)
    TextView tvLexusMute;
    @BindView(R.id.tv_lexus_photo)
    TextView tvLexusPhoto;
    @BindView(R.id.tv_lexus_video)
    TextView tvLexusVideo;
    @BindView(R.id.tv_behind)
    TextView tvBehind;
    @BindView(R.id.iv_full)
    ImageView ivFull;
    @BindView(R.id.tv_lexus_cut)
    TextView tvLexusCut;
    @BindView(R.id.iv_park)
    ImageView ivPark;
    @BindView(R.id.linear_status)
    LinearLayout linearStatus;
    @BindView(R.id.iv_record)
    ImageView ivRecord;

    @BindView(R.id.iv_twinkle)
    ImageView ivTwinkle;

    @BindView(R.id.relative_table)
    RelativeLayout relativeTable;

    @BindView(R.id.relative_video)
    RelativeLayout relativeVideo;
    @BindView(R.id.linear_all)
    LinearLayout linearAll;

    WifiManager wifiManager;


    /**
     * Rebuilt by each showPop call; the popup's click listener dismisses it before acting on the
     * tapped row.
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * Replaced by each startAnimation call; the views hold the animation, so the old one is
     * dropped.
     */
    private AlphaAnimation twinkleAnimation;
    /**
     * Assigned only in the car-mode branch of initView, so in mirror mode it stays null and only
     * car-mode paths may use it.
     */
    private AmbaSDK mAmbaSDK;
    /**
     * Latches after the first AmbaSDK stop in destroyPlayer, so the SDK is stopped at most once
     * per activity.
     */
    private boolean destroyed = false;
    /**
     * Set true at the start of onDestroy; destroyPlayer stops the SDK only while this is true.
     */
    private boolean destroying;
    /**
     * Car-mode recording state: deviceRecord and updatePo treat 3 as recording. The initial 6 is
     * not 3, so before updatePo runs the first tap takes the start branch.
     */
    private int mDeviceStatus = 6;
    /**
     * Holds the device's camera_mic setting; microphone() flips it only after the device accepts
     * the change.
     */
    private boolean mDeviceMicrophoneOn = false;
    /**
     * Set by the 1281 EventBus message.
     */
    private boolean isOpen = false;
    private String source;   //1车载  2镜子
    private String titleName;
    private BoutBean boutBean;
    private MirrorBean mirrorBean;
    private boolean isPlaying;
    /**
     * Delay in milliseconds for the one-shot delayLiveTimer; both callers set it to 400 before
     * starting the timer.
     */
    private int delayTime;
    private Timer delayLiveTimer;
    private Timer clockTimer;
    /**
     * Toggled by each setHV call; true means landscape full-screen video.
     */
    private boolean isFull = false;
    private SoundPool soundPool;

    /**
     * Uses the main looper so Timer threads can cause view updates. On HANDLER_CLOCK it writes the
     * current date-time and the formatted recordTimeDuration, then increments the counter. The
     * label therefore shows the value from before the increment: starting from 0 it shows 0 at
     * once, 1 a second later, and so on. Other message codes are consumed and return true.
     */
    final Handler mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
        @Override
        public boolean handleMessage(Message message) {
            switch (message.what) {

                case HANDLER_CLOCK:
                    tvLexusTime.setText(TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHM));
                    mCurrentTextView.setText(Utils.formatSecond2(recordTimeDuration));
                    recordTimeDuration++;

                    break;
            }

            return true;
        }
    });
    /**
     * Elapsed recording seconds shown by the clock tick. starClockTimer reseeds it: from the
     * device's record time in car mode, with negatives clamped to 0, and to 0 in mirror mode.
     */
    private int recordTimeDuration;
    /**
     * Reused across device-time events so that only one comparison dialog exists.
     */
    private CommonDialog timeDialog;
    /**
     * Guard against repeated taps; set before the audio request and cleared in its response or
     * error callback.
     */
    private boolean isClickSoundRecord;
    /**
     * Guard against repeated taps; set before the capture request and cleared in onNext, onError
     * or onComplete.
     */
    private boolean isClickTakePhoto;
    private int takePhotoId;
    private Timer recOnceTimer;
    /**
     * Gate for getRecordingTime: set when a request starts, and reopened only when the device
     * answers with a status other than "0".
     */
    private boolean isGetOnceRec;
    /**
     * Five-second heartbeat timer, started at the end of the mirror-mode request chain and stopped
     * in onDestroy.
     */
    private Timer hearbeatTimer;

    @Override
    public int getLayoutId() {
        return R.layout.activity_lexus_z;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Reads the source, titleName and BoutBean extras, sets up the top bar, then branches by mode.
     * Every later method compares source with equals, so a missing "source" extra throws a
     * NullPointerException here.
     */
    @Override
    public void initView() {
        // Clears cached chip data before any SDK command in this screen runs.
        AmbaCmdUtil.clearChipCache();
        destroying = false;
        // The WifiManager and MirrorBean come from the application object, so MirrorBean state set
        // by other screens is visible here and changes made here outlive this activity.
        wifiManager = MonApplication.getInstance().getWifiManager();
        mirrorBean = MonApplication.getInstance().mirrorBean;

        bActivityRun = true;

        source = getIntent().getStringExtra("source");
        titleName = getIntent().getStringExtra("titleName");
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");


        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));    // 初始化 topbar
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(titleName).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.device_set, R.mipmap.device_set).setOnClickListener(v -> {
            showPop();
        });

        // Registered before the mode branch, so onMessageEvent receives events in both modes;
        // onDestroy unregisters.
        EventBus.getDefault().register(this);
        if (source.equals("1")) {                //车载

            // dialog is not declared in this class; it is shown as a busy indicator and closed by
            // stopAnim when a command or request finishes.
            if (null != dialog) {
                dialog.show();
            }

            // Starts device setup with sourceType passed as the int 2; the rel_pop_conn popup row
            // sends the same intent again.
            Intent intent = new Intent(this, DeviceInitService.class);
            intent.putExtra("sourceType", 2);
            startService(intent);

            // The picture-in-picture switch and the status row are only for the mirror mode.
            tvLexusCut.setVisibility(View.GONE);
            linearStatus.setVisibility(View.GONE);


            tvLexusVideo.setText(getResources().getString(R.string.lexus_video));
            tvLexusMute.setText(getResources().getString(R.string.lexus_mute));

            mAmbaSDK = AmbaSDK.getInstance();
            // Reads every setting synchronously on the main thread. Any camera_mic value other
            // than "OFF" counts as on, including a missing key, because "OFF".equals(null) is
            // false. An empty map leaves the microphone flag false.
            Map settingMap = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);
            if (CollUtil.isNotEmpty(settingMap)) {
                mDeviceMicrophoneOn = !("OFF").equals(settingMap.get("camera_mic"));
            }

            // A negative record time from the SDK is clamped to 0 so the clock never counts from
            // below zero.
            recordTimeDuration = mAmbaSDK.getDeviceRecordTime();
            if (recordTimeDuration < 0) {
                recordTimeDuration = 0;
            }

            // Draws the mute button from the flag read just above before the stream starts.
            updateMicro();

            createPlayer();
        } else if (source.equals("2")) {           //镜子

            tvLexusCut.setVisibility(View.VISIBLE);
            linearStatus.setVisibility(View.VISIBLE);
            // In mirror mode the record button becomes the event-record button and the mute button
            // becomes the audio-record toggle; the labels change here and the handlers branch on
            // source.
            tvLexusVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lexus_video_t, 0, 0);
            tvLexusVideo.setText(getResources().getString(R.string.lexus_urgency));
            tvLexusMute.setText(getResources().getString(R.string.lexus_record));

            isPlaying = false;
            // Sets a default HTTP live URL, with the host taken from a system property with a
            // fallback; getCameraStatus later replaces it depending on whether the device reports
            // a rear camera.
            mirrorBean.setLive_url("http://" + System.getProperty("easyhelp.mirror.host", "192.168.1.254") + ":8192");
            recordTimeDuration = 0;

            // initDeviceData starts the asynchronous session chain, initData queries recording and
            // event status alongside it, and initRxBus subscribes to refresh events. Their replies
            // can arrive in any order.
            initDeviceData();
            initData();
            initRxBus();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Car mode: the busy dialog is reopened on every resume because the viewfinder is
        // restarted each time.
        if (source.equals("1")) {                //车载

            if (null != dialog && !dialog.isShowing()) {
                dialog.show();
            }

            // The viewfinder start blocks, so it runs on a background thread; playback start and
            // the status read then go back to the UI thread. The one-second sleep there holds the
            // UI thread before updatePo reads the record state and sets the clock and icon.
            ThreadUtil.runOnBackThread(() -> {
                AmbaCmdUtil.startDvrRecordVF(mAmbaSDK);
                ThreadUtil.runOnUIThread(() -> {
                    mPlayer.startPlayLogic();
                    cn.hutool.core.thread.ThreadUtil.sleep(1000);
                    updatePo();
                    stopAnim();
                });
            });

        } else if (source.equals("2")) {           //镜子
            // Mirror mode restarts the clock on each resume, and starClockTimer resets the mirror
            // counter to 0.
            starClockTimer();
            bActivityRun = true;
            reflashParkUI();
            Log.e("22", "=======onResume===isChangeMovieMode====" + mirrorBean.isChangeMovieMode());
            // When the shared flag asks for movie mode, enterMovieMode schedules the delayed live
            // timer itself after its reply; otherwise the timer is scheduled here with a 400 ms
            // delay.
            if (mirrorBean.isChangeMovieMode()) {
                Log.e("22", "onResume: 1");
                enterMovieMode();
            } else {
                Log.e("22", "onResume: 2");
                delayTime = 400;
                startDelayLiveTimer();
            }
        }
    }

    @Override
    protected void onPause() {
        // The clock stops in both modes; the heartbeat and rec-once timers keep running until
        // onDestroy.
        super.onPause();
        stopClockTimer();
        if (source.equals("2")) {
            bActivityRun = false;
            stopDelayLiveTimer();
        }
    }

    @Override
    protected void onDestroy() {
        // Animations are cleared and EventBus unregistered before teardown so no late event
        // touches the views.
        ivTwinkle.clearAnimation();
        EventBus.getDefault().unregister(this);
        // Must be set before destroyPlayer: with the player already released, destroyPlayer then
        // stops the SDK.
        destroying = true;
        if (source.equals("1")) {                //车载
            // Car mode stops NetUidvrService even though this class only started
            // DeviceInitService.
            stopService(new Intent(this, NetUidvrService.class));
            destroyPlayer();
        } else if (source.equals("2")) {           //镜子
            tvLu.clearAnimation();
            // Mirror-mode timers keep running through onPause, so they are cancelled here.
            stopHearbeatTimer();
            stopRecOnceimer();
        }
        if (dialog.isShowing()) {
            dialog.dismiss();
        }
        super.onDestroy();
    }

    @OnClick({R.id.iv_full, R.id.tv_lexus_photo, R.id.tv_lexus_mute, R.id.tv_lexus_video, R.id.tv_lexus_cut})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.tv_lexus_video:      //录像/紧急录像
                if (source.equals("1")) {                //车载
                    deviceRecord();
                } else if (source.equals("2")) {           //镜子
                    enterEventRecord();
                }
                break;
            case R.id.tv_lexus_photo:       //拍照
                if (source.equals("1")) {                //车载
                    camera();
                } else if (source.equals("2")) {           //镜子
                    takePhoto();
                }
                break;
            case R.id.tv_lexus_cut:      //切换
                if (!mirrorBean.isBehindCamera()) {
                    ToastUitl.showShort("请检查前录摄像头连接是否正常");
                    return;
                }
                setPIPStyle();

                break;
            case R.id.tv_lexus_mute:      //静音/录音
                if (source.equals("1")) {                //车载
                    microphone();
                } else if (source.equals("2")) {           //镜子
                    soundOnOff();
                }
                break;

            // The full-screen toggle has no mode branch; setHV restores mode-specific views
            // itself.
            case R.id.iv_full:
                setHV();
                break;
        }
    }


    /**
     * Toggles between landscape full screen, where the video fills the screen and the bars are
     * hidden, and portrait, where the video is 210 dp high and the content sits one top-bar height
     * down. The status row comes back only in mirror mode because car mode hides it in initView.
     */
    private void setHV() {
        isFull ^= true;

        // The casts assume the video container's parent is a LinearLayout and linearAll's parent
        // is a FrameLayout; a layout file change would throw ClassCastException here.
        LinearLayout.LayoutParams lp = (LinearLayout.LayoutParams) relativeVideo.getLayoutParams();
        FrameLayout.LayoutParams lp2 = (FrameLayout.LayoutParams) linearAll.getLayoutParams();

        if (isFull) {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
            topBar.setVisibility(View.GONE);
            linearStatus.setVisibility(View.GONE);
            relativeTable.setVisibility(View.GONE);
            tvLexusTime.setVisibility(View.GONE);

            ivFull.setImageResource(R.mipmap.ic_unfullscreen);

            lp.height = ViewGroup.LayoutParams.MATCH_PARENT;
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            lp2.setMargins(0, 0, 0, 0);
        } else {
            setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
            topBar.setVisibility(View.VISIBLE);
            if (source.equals("2")) {
                linearStatus.setVisibility(View.VISIBLE);
            }
            relativeTable.setVisibility(View.VISIBLE);
            tvLexusTime.setVisibility(View.VISIBLE);

            ivFull.setImageResource(R.mipmap.ic_fullscreen);

            lp.height = Utils.dip2px(this, 210);
            lp.width = ViewGroup.LayoutParams.MATCH_PARENT;
            // The top margin equals the QMUI top-bar height so the content starts below the bar,
            // which sits over the translucent status bar.
            lp2.setMargins(0, QMUIResHelper.getAttrDimen(this, R.attr.qmui_topbar_height), 0, 0);
        }
        // Reassigning the edited params makes both views lay out again.
        linearAll.setLayoutParams(lp2);
        relativeVideo.setLayoutParams(lp);

    }


    /**
     * 接收事件消息，在主线程执行
     *
     * @param event 消息
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Dispatches on integer message types: 272 releases the player and closes the screen, 515
        // releases the player only, 1281 sets isOpen, 263 shows the time dialog when the device
        // time is non-empty, and 258 closes the busy dialog.
        switch (event.getType()) {
            case 272:
                destroyPlayer();
                finish();
                break;

            case 515:
                destroyPlayer();
                break;

            case 1281:
                isOpen = true;
                break;

            case 263:  //设备时间
                String deviceTime = event.getDeviceTime();
                Log.e("22", "======deviceTime=======" + deviceTime);
                if (!TextUtils.isEmpty(deviceTime)) {
                    setTimeDialog(deviceTime);
                }
                break;

            case 258:
                stopAnim();
                break;
        }
    }




    /**
     * Starts the car-mode stream. PlayerFactory is static, so choosing the IJK manager here
     * applies to every player created afterwards in the process.
     */
    private void createPlayer() {

        //设置 ijk 为内核
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        IjkPlayerManager.setLogLevel(8);
        // The RTSP host comes from a system property with a fallback and uses the /live path; the
        // stream is not cached and playback starts once it is prepared.
        mPlayer.setUp("rtsp://" + System.getProperty("easyhelp.dvr42.host", "192.168.42.1") + "/live", false, null);
        mPlayer.startAfterPrepared();
    }


    /**
     * 车载 车载内录视频
     */
    private void deviceRecord() {
        // Toggles device recording from the cached mDeviceStatus: 3 sends stop and otherwise
        // start. A return of 0 or more counts as success and switches the cached state, icon and
        // clock. When a start fails, updatePo rereads the real status so the icon matches the
        // device.
        if (null != dialog) {
            dialog.show();
        }
        Log.e("22", "======mDeviceStatus========" + mDeviceStatus);
        if (mDeviceStatus == 3) {
            ThreadUtil.runOnBackThread(() -> {
                // Runs off the UI thread because the SDK call blocks; the result is applied back
                // on the UI thread.
                int ret = AmbaSDK.getInstance().stopDeviceRecord();
                Log.e("22", "======RECORD===ret=====" + ret);
                if (ret >= 0) {
                    ThreadUtil.runOnUIThread(() -> {
                        stopAnim();
                        mDeviceStatus = 2;
                        tvLexusVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lexus_video_r, 0, 0);
                        ToastUitl.showShort("停止录制");
                        stopClockTimer();
                    });
                } else {
                    ThreadUtil.runOnUIThread(() -> {
                        stopAnim();
                        ToastUitl.showShort("设置失败");
                    });
                }
            });
        } else {
            ThreadUtil.runOnBackThread(() -> {
                int ret = AmbaSDK.getInstance().startDeviceRecord();
                Log.e("22", "======IDLE===ret=====" + ret);
                if (ret >= 0) {
                    ThreadUtil.runOnUIThread(() -> {
                        stopAnim();
                        mDeviceStatus = 3;
                        tvLexusVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lexus_video, 0, 0);
                        ToastUitl.showShort("开始录制");
                        starClockTimer();
                    });
                } else {
                    ThreadUtil.runOnUIThread(() -> {
                        stopAnim();
                        ToastUitl.showShort("设置失败");
                        updatePo();
                    });
                }
            });
        }
    }


    private void updatePo() {
        // Reads the device status on the calling thread, then sets the record icon and starts or
        // stops the clock to match; the onResume and deviceRecord callers reach it on the UI
        // thread.
        mDeviceStatus = mAmbaSDK.getDeviceStatus();
        if (mDeviceStatus == 3) {
            tvLexusVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lexus_video, 0, 0);
            starClockTimer();
        } else {
            tvLexusVideo.setCompoundDrawablesWithIntrinsicBounds(0, R.mipmap.lexus_video_r, 0, 0);
            stopClockTimer();
        }
    }


    /**
     * 拍照
     */
    private void camera() {
        // Car-mode capture; the SDK returns an image path, and an empty or null path is reported
        // as failure.
        ThreadUtil.runOnBackThread(() -> {
            String imagepath = mAmbaSDK.deviceTakePhoto();
            Log.e("22", "======imagepath========" + imagepath);
            ThreadUtil.runOnUIThread(() -> {
                if (!TextUtils.isEmpty(imagepath)) {
                    ToastUitl.showShort("拍照成功!");
                } else {
                    ToastUitl.showShort("拍照失败!");
                }
            });
        });
    }


    /**
     * 配置 录音
     */
    private void microphone() {
        // Requests the opposite of the cached microphone state ("on" when off, "off" when on) and
        // flips the flag only when the result is 0 or more. If the SDK is null or not running,
        // nothing is sent and the button is not redrawn.
        ThreadUtil.runOnBackThread(() -> {
            if (mAmbaSDK != null && mAmbaSDK.isRunning()) {
                Log.e("22", "======mDeviceMicrophoneOn======" + mDeviceMicrophoneOn);
                String state = !mDeviceMicrophoneOn ? "on" : "off";
                int ret = AmbaCmdUtil.setSettingItem(mAmbaSDK, "camera_mic", state);
                Log.e("22", "======ret======" + ret);
                ThreadUtil.runOnUIThread(() -> {
                    if (ret >= 0) {
                        mDeviceMicrophoneOn = !mDeviceMicrophoneOn;
                        if (mDeviceMicrophoneOn) {
                            ToastUitl.showShort("设置成功");
                        } else {
                            ToastUitl.showShort("设置成功");
                        }
                    } else {
                        ToastUitl.showShort("设置失败");
                    }
                    // Runs after both success and failure, so the button always matches the flag.
                    updateMicro();
                });
            }
        });
    }


    /**
     * Car-mode mute button: label and top icon follow mDeviceMicrophoneOn. setBounds is needed
     * because setCompoundDrawables draws with the drawable's own bounds, unlike the
     * WithIntrinsicBounds variant.
     */
    private void updateMicro() {
        if (mDeviceMicrophoneOn) {
            tvLexusMute.setText(getString(R.string.lexus_record));
            Drawable drawable = getResources().getDrawable(R.mipmap.lexus_record);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvLexusMute.setCompoundDrawables(null, drawable, null, null);
        } else {
            tvLexusMute.setText(getString(R.string.lexus_mute));
            Drawable drawable = getResources().getDrawable(R.mipmap.lexus_mute);
            drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
            tvLexusMute.setCompoundDrawables(null, drawable, null, null);
        }
    }


    /**
     * Two-step release. A first call releases the player and sets the field to null. A later call
     * stops the SDK only during onDestroy, only while it is running, and only once. For example,
     * after a 515 event has released the player, onDestroy stops the SDK; if the player still
     * exists at onDestroy, this call only releases it.
     */
    private void destroyPlayer() {
        if (mPlayer != null) {
            mPlayer.release();
            mPlayer = null;
        } else {
            if (destroying && !destroyed && AmbaSDK.getInstance().isRunning()) {
                destroyed = true;
                AmbaSDK.getInstance().stop();
            }
        }
    }


    /**
     * Mirror-mode status queries: recording time after a 3-second delay, the event status now,
     * then the three indicators drawn from the state MirrorBean already holds.
     */
    private void initData() {
        starRecOnceTimer();
        getEventRecordStatus();
        reflashRecordUI();
        reflashMicrophoneUI();
        reflashEventRecordUI();
    }


    /**
     * Posts itself to the UI thread so the background lambdas in the popup handler can call it. It
     * hides the clock views, cancels the timer and drops the reference so a later start creates a
     * new one.
     */
    private void stopClockTimer() {
        ThreadUtil.runOnUIThread(() -> {
            mCurrentTextView.setVisibility(View.GONE);
            ivTwinkle.setVisibility(View.GONE);
            if (clockTimer != null) {
                clockTimer.cancel();
            }
            clockTimer = null;
        });
    }

    /**
     * Resets the counter for the current mode and schedules ticks with no initial delay and a 1000
     * ms period, so the first tick shows the reset value at once.
     */
    private void starClockTimer() {
        ThreadUtil.runOnUIThread(() -> {
            // Cancels any running clock first so two timers never post ticks into the same
            // counter.
            stopClockTimer();
            mCurrentTextView.setVisibility(View.VISIBLE);
            ivTwinkle.setVisibility(View.VISIBLE);

            if (source.equals("1")) {                //车载
                // Car mode continues from the device's elapsed record time, clamped at 0; for
                // example, a device 75 seconds into a recording shows 01:15-style elapsed time at
                // once, in whatever form formatSecond2 prints.
                recordTimeDuration = mAmbaSDK.getDeviceRecordTime();
                if (recordTimeDuration < 0) {
                    recordTimeDuration = 0;
                }
            } else if (source.equals("2")) {           //镜子
                recordTimeDuration = 0;
            }

            clockTimer = new Timer();
            clockTimer.schedule(new TimerTask() {
                @Override
                public void run() {
                    mHandler.sendEmptyMessage(HANDLER_CLOCK);
                }
            }, 0, 1000);
        });
    }

    private void stopDelayLiveTimer() {
        if (delayLiveTimer != null) {
            delayLiveTimer.cancel();
        }
        delayLiveTimer = null;
    }

    /**
     * One-shot: cancels any pending run, then posts HANDLER_MSG_DELAY_LIVE once after delayTime
     * milliseconds.
     */
    private void startDelayLiveTimer() {
        stopDelayLiveTimer();
        delayLiveTimer = new Timer();
        delayLiveTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                mHandler.sendEmptyMessage(HANDLER_MSG_DELAY_LIVE);
            }
        }, delayTime);
    }


    private void stopRecOnceimer() {
        if (recOnceTimer != null) {
            recOnceTimer.cancel();
        }
        recOnceTimer = null;
    }

    /**
     * One-shot 3-second delay, after which getRecordingTime runs on the Timer's own thread rather
     * than the UI thread.
     */
    private void starRecOnceTimer() {
        stopRecOnceimer();
        recOnceTimer = new Timer();
        recOnceTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                getRecordingTime();
            }
        }, 3000);
    }


    /**
     * Restarts the mirror connection: shows the busy dialog, resets application state, opens a new
     * socket, then begins the request chain. The popup's connect row calls it again.
     */
    private void initDeviceData() {
        if (null != dialog) {
            dialog.show();
        }
        MonApplication.getInstance().reset();
        MonApplication.getInstance().createSocket();
        startSession();
    }


    /**
     * 1、开启会话，供后续接口调用
     */
    private void startSession() {
        // Chain step 1. A status containing "-254" sets carSpeedOver, closes the dialog and ends
        // the chain. Otherwise val "1" marks event recording on and any other value marks it off,
        // the session is marked open, and the chain moves on to setting the date.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "startSession: ");
        // Each request's Disposable is handed to addDisposable so it can be disposed with the
        // activity.
        mHttpClient.startSession(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                Log.e("22", "startSession: " + xmlReturnValue);
                String status = xmlReturnValue.getStatus();
                String val = xmlReturnValue.getVal();
                if (status.contains("-254")) {
                    //超速
                    mirrorBean.setCarSpeedOver(true);
                    stopAnim();
                    return;
                }
                //紧急录像状态
                if ("1".equals(val)) {
                    mirrorBean.setEventRecordStauts(true);
                } else {
                    mirrorBean.setEventRecordStauts(false);
                }
                mirrorBean.setSessionState(true);

                Log.e("22", "----xue 5cutcurFragment... ");
                setDvrDate();
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 2、设置设备日期
     */
    private void setDvrDate() {
        // Chain step 2: sends the phone's date in TimeUtil's year-month-day format. A reply
        // containing "-254" ends the chain as in step 1; otherwise it continues to the time.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "setDvrDate: ");
        mHttpClient.setDate(new StringObserver() {
            @Override
            public void prepare(Disposable d) {

            }

            @Override
            public void response(String string) {
                Log.e("22", "setDvrDate: " + string);

                if (string.contains("-254")) {
                    //超速
                    mirrorBean.setCarSpeedOver(true);
                    stopAnim();
                    return;
                }
                setDvrTime();
            }

            @Override
            public void error(Throwable e) {
                stopAnim();
            }

            @Override
            public void finish() {
            }
        }, TimeUtil.getCurrentDate(TimeUtil.dateFormatYMD));

    }

    /**
     * 3、设置设备时间
     */
    private void setDvrTime() {
        // Chain step 3: sends the phone's time in hour-minute-second format, with the same "-254"
        // stop rule, then continues to the camera check.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "setDvrTime: ");
        mHttpClient.setTime(new StringObserver() {
            @Override
            public void prepare(Disposable d) {

            }

            @Override
            public void response(String string) {
                Log.e("22", "setDvrTime: " + string);
                if (string.contains("-254")) {
                    //超速
                    mirrorBean.setCarSpeedOver(true);
                    stopAnim();
                    return;
                }
                getCameraStatus();
            }

            @Override
            public void error(Throwable e) {
                stopAnim();
            }

            @Override
            public void finish() {
            }
        }, TimeUtil.getCurrentDate(TimeUtil.dateFormatHMS));
    }

    /**
     * 4、判断是否有倒车镜头
     */
    private void getCameraStatus() {
        // Chain step 4. Val "0" records no rear camera and sets an RTSP live URL. Val "1" records
        // a rear camera, sets the HTTP URL and fetches its display height. Any other value, null
        // included, sends the request again and returns, so the chain continues only after a "0"
        // or "1".
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getCameraStatus: ");
        mHttpClient.getCameraStatus(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                String value = xmlReturnValue.getVal();
                Log.e("22", "getCameraStatus: value = " + value);
                switch ((value == null) ? "" : value) {
                    case "0": //没有倒车摄像机
                        mirrorBean.setBehindCamera(false);
                        mirrorBean.setLive_url("rtsp://" + System.getProperty("easyhelp.mirror.host", "192.168.1.254"));
                        ToastUitl.showShort(getString(R.string.check_cnmera));
                        break;
                    case "1": //接了倒车镜头
                        mirrorBean.setBehindCamera(true);
                        mirrorBean.setLive_url("http://" + System.getProperty("easyhelp.mirror.host", "192.168.1.254") + ":8192");
                        getLiveYInfo();
                        break;
                    default:
                        getCameraStatus();
                        return;
                }
                // Reached only for "0" or "1": continues to the settings request and updates the
                // rear-camera warning.
                getSettingStatus();
                reflashBehindUI();
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
            }

            @Override
            public void onComplete() {
            }

        });
    }

    /**
     * 获取后摄像机的显示高度
     */
    private void getLiveYInfo() {
        // Stores the rear-camera display height as an int. A non-numeric height makes parseInt
        // throw inside onNext. It is also called when RxBus event 260 arrives.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "======getLiveYInfo======");
        mHttpClient.getLiveYInfo(new Observer<XmlLiveYInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlLiveYInfo xmlLiveYInfo) {
                Log.e("22", "onNext: getLiveYInfo = " + xmlLiveYInfo);
                mirrorBean.setBackCameraArea(Integer.parseInt(xmlLiveYInfo.getHeight()));
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();

            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * 5、进入录像模式
     */

    private void enterMovieMode() {
        // Switches the device into movie mode. On any reply it clears the request flag, closes the
        // dialog, asks the device to start recording and schedules the delayed live timer at 400
        // ms. Errors only close the dialog and leave the flag set.
        if (null != dialog) {
            dialog.show();
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "enterMovieMode: ");
        mHttpClient.enterMovieMode(new StringObserver() {
            @Override
            public void prepare(Disposable d) {
            }

            @Override
            public void response(String string) {
                Log.e("22", "response: " + string);
                mirrorBean.setChangeMovieMode(false);
                stopAnim();
                //自动让摄像头开始录像
                startRecord();
                delayTime = 400;
                startDelayLiveTimer();
            }

            @Override
            public void error(Throwable e) {
                stopAnim();
            }

            @Override
            public void finish() {

            }
        });
    }

    /**
     * 6、开始录像
     */
    private void startRecord() {
        // Skips the request when MirrorBean already says recording. It sends "1" and treats a
        // reply containing "<Status>0</Status>" as success before redrawing the record indicator.
        if (mirrorBean.isRecordStatus()) {
            return;
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "startRecord: ");
        mHttpClient.changeRecordStatus(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext:让机器开始录像==== " + s);
                if (s.contains("<Status>0</Status>")) {
                    mirrorBean.setRecordStatus(true);
                    reflashRecordUI();
                }
            }

            @Override
            public void onError(Throwable e) {
                stopAnim();
            }

            @Override
            public void onComplete() {

            }
        }, "1");
    }

    /**
     * 7、获取录像时间长度
     */
    private void getRecordingTime() {
        // One request at a time through isGetOnceRec. A time other than "0" marks recording on and
        // "0" marks it off. The gate reopens only when the status is not "0", so after a normal
        // status-0 reply later calls return at once; after an error the gate also stays closed.
        if (isGetOnceRec) {
            return;
        }
        isGetOnceRec = true;
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getRecordingTime: ");
        mHttpClient.getRecordingTime(new Observer<XmlRecordingTime>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlRecordingTime xmlRecordingTime) {
                Log.e("22", "xmlRecordingTime: " + xmlRecordingTime);
                if (!"0".equals(xmlRecordingTime.getStatus())) {
                    isGetOnceRec = false;
                }
                if (!xmlRecordingTime.getTime().equals("0")) {
                    mirrorBean.setRecordStatus(true);
                } else {
                    mirrorBean.setRecordStatus(false);
                }
                reflashRecordUI();

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * 8、获取当前是否是紧急模式
     */

    private void getEventRecordStatus() {
        // Only ever sets the event-record flag, never clears it. A value parsing to 1, for example
        // "1" or "01", shows the indicator; non-numeric values are caught and logged.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getEventRecordStatus: ");
        mHttpClient.getEventRecordStatus(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                String value = xmlReturnValue.getVal();
                Log.e("22", "onNext: getEventRecordStatus = " + xmlReturnValue);
                try {
                    if (!TextUtils.isEmpty(value)) {
                        if (Integer.parseInt(value) == 1) {
                            mirrorBean.setEventRecordStauts(true);
                            reflashEventRecordUI();
                        }
                    }
                } catch (Exception e) {
                    Log.e("22", "getEventRecordStatus Exception: " + e);
                }

            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * 9、开启关闭录音
     */

    private void soundOnOff() {
        // Sends the opposite of the shared microphone flag ("0" when on, "1" when off). On a
        // "<Status>0</Status>" reply it flips the flag and redraws; any other reply shows the
        // network message. The tap guard is released in both the response and the error path.
        if (isClickSoundRecord) {
            ToastUitl.showShort("请不要频繁操作");
            return;
        }
        isClickSoundRecord = true;
        String par;
        if (mirrorBean.isMicrophoneStatus()) {
            par = "0";
        } else {
            par = "1";
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "soundOnOff: " + par);
        mHttpClient.setAudioRecording(new StringObserver() {
            @Override
            public void prepare(Disposable d) {

            }

            @Override
            public void response(String string) {
                Log.e("22", "response: " + string);

                if (string.contains("<Status>0</Status>")) {
                    mirrorBean.setMicrophoneStatus(!mirrorBean.isMicrophoneStatus());
                    if (mirrorBean.isMicrophoneStatus()) {
                        ToastUitl.showShort("设置成功");
                    } else {
                        ToastUitl.showShort("设置成功");
                    }
                    reflashMicrophoneUI();
                } else {
                    ToastUitl.showShort(getString(R.string.net_no));
                }
                isClickSoundRecord = false;
            }

            @Override
            public void error(Throwable e) {
                ToastUitl.showShort("设置失败");
                isClickSoundRecord = false;
            }

            @Override
            public void finish() {

            }
        }, par);
    }

    /**
     * 10、拍照
     */

    private void takePhoto() {
        // Needs an SD card, as recorded by the SD-card step of the chain, plus the tap guard. The
        // reply string decides success by the same status substring.
        if (!mirrorBean.isSDCardInsert()) {
            ToastUitl.showShort(getString(R.string.sd_mess));
            return;
        }
        if (isClickTakePhoto) {
            ToastUitl.showShort("请不要频繁操作");
            return;
        }
        isClickTakePhoto = true;
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        mHttpClient.captureOneFrame(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext:拍照==== " + s);
                if (s.contains("<Status>0</Status>")) {
                    ToastUitl.showShort("拍照成功");
                } else {
                    ToastUitl.showShort("拍照失败");
                }
                isClickTakePhoto = false;

            }

            @Override
            public void onError(Throwable e) {
                isClickTakePhoto = false;

                ToastUitl.showShort("拍照异常，请检查网络");
            }

            @Override
            public void onComplete() {
                isClickTakePhoto = false;
            }
        });
    }

    /**
     * Flips picture-in-picture between "6" and "7", treating a null stored value as "7" and so
     * sending "6". Any other stored value leaves the parameter null, and null is passed on. The
     * new value is stored only after a "<Status>0</Status>" reply.
     */
    private void setPIPStyle() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        String par = null;
        String liveShowStatus = mirrorBean.getLiveShowStatus();
        switch (liveShowStatus == null ? "7" : liveShowStatus) {
            case "6":
                par = "7";
                break;
            case "7":
                par = "6";
                break;
            default:
                break;
        }
        Log.i("22", "setPIPStyle: " + par);
        String finalPar = par;
        mHttpClient.setPIPStyle(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext: 视频流画中画切换===" + s);
                if (!s.contains("<Status>0</Status>")) {
                    ToastUitl.showShort("");
                    return;
                }
                mirrorBean.setLiveShowStatus(finalPar);
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        }, par);
    }


    /**
     * 11、紧急录像
     */
    private void enterEventRecord() {
        // Needs an SD card. Any reply, whatever its status, marks event recording on and shows the
        // indicator; errors are ignored.
        if (!mirrorBean.isSDCardInsert()) {
            ToastUitl.showShort(getString(R.string.sd_mess));
            return;
        }
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.e("22", "enterEventRecord: ");
        mHttpClient.enterEventRecord(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext: 主动触发紧急录像===" + s);
                mirrorBean.setEventRecordStauts(true);
                reflashEventRecordUI();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * 13、获取流媒体设置
     */
    private void getSettingStatus() {
        // Chain step 5: applies every returned setting to MirrorBean, then requests SD-card
        // status. The chain stops here if this request errors.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getSettingStatus: ");
        mHttpClient.getSettingStatus(new Observer<XMLSettingStatus>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XMLSettingStatus xmlSettingStatus) {
                Log.e("22", "onNext: 获取流媒体设置===" + xmlSettingStatus);
                initDvrSettingStatus(xmlSettingStatus);
                getSDCardStatus();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }

    /**
     * 14、SD卡信息
     */
    private void getSDCardStatus() {
        // Final chain step. A null value counts as "1". Both 1 and 3024 mark a card inserted, and
        // 3024 also sets the card-error flag; 0 marks no card, and other numbers leave both flags
        // unchanged. A non-numeric value makes parseInt throw. It then closes the dialog and
        // starts the heartbeat.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getSDCardStatus: ");
        mHttpClient.getSDCardStatus(new Observer<XmlReturnValue>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlReturnValue xmlReturnValue) {
                String value = xmlReturnValue.getVal();
                Log.e("22", "onNext: getSDCardStatus = " + xmlReturnValue);
                switch (Integer.parseInt((value == null) ? "1" : value)) {
                    case 3024: //SD卡损坏
                    case 1: //SD卡插入
                        mirrorBean.setSDCardInsert(true);
                        if (Integer.parseInt((value == null) ? "1" : value) == 3024) {
                            mirrorBean.setSdCardError(true);
                        }
                        break;
                    case 0: //没有SD卡
                        mirrorBean.setSDCardInsert(false);
                        break;
                }
                stopAnim();
                startHearbeatTimer();
            }

            @Override
            public void onComplete() {

            }

            @Override
            public void onError(Throwable e) {

            }
        });
    }


    /**
     * Walks the command and status lists by shared index, so the status list must be at least as
     * long as the command list or get(i) throws. Each known command code writes one MirrorBean
     * field; unknown codes are skipped. The parking indicator is redrawn once after the loop.
     */
    private void initDvrSettingStatus(XMLSettingStatus xmlSettingStatus) {
        for (int i = 0; i < xmlSettingStatus.getCmdList().size(); i++) {
            String cmd = xmlSettingStatus.getCmdList().get(i).getCmd();
            String status = xmlSettingStatus.getStatusList().get(i).getStatus();
            Log.e("22", "initDvrSettingStatus cmd: " + cmd + " ,status:" + status);
            switch (cmd) {
                case "2001": //录像状态
                    if ("0".equals(status)) {
                        mirrorBean.setRecordStatus(false);
                    } else {
                        mirrorBean.setRecordStatus(true);
                    }
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "2002":
                    mirrorBean.setVideoResolution(status);
                    break;
                case "2003":
                    mirrorBean.setVideoCyclicTime(status);
                    break;
                case "2007": //麦克风
                    if ("0".equals(status)) {
                        mirrorBean.setMicrophoneStatus(false);
                    } else {
                        mirrorBean.setMicrophoneStatus(true);
                    }
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "2011": // g-sensor
                    mirrorBean.setgSensorValue(status);
                    break;
                case "3028": //画中画模式
                    mirrorBean.setLiveShowStatus(status);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8050": //开启和关闭停车录像
                    Log.e("22", "======CMD_AUDIO_RECORDING========" + status);
                    // Only "1" and "0" change the parking flag; any other status keeps its
                    // previous value.
                    if ("1".equals(status)) {
                        mirrorBean.setMovieParking(true);
                    } else if ("0".equals(status)) {
                        mirrorBean.setMovieParking(false);
                    }
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8052": //语音提示
                    if ("1".equals(status)) {
                        mirrorBean.setVoiceTipsStatus(true);

                    } else if ("0".equals(status)) {
                        mirrorBean.setVoiceTipsStatus(false);
                    }
                    break;
                case "8076": //后摄像机设置显示高度
                    // A status that does not parse stores 0 as the display height instead of
                    // failing the whole loop.
                    int backCameraArea = 0;
                    try {
                        backCameraArea = Integer.parseInt(status);
                    } catch (Exception e) {
                    }
                    mirrorBean.setBackCameraArea(backCameraArea);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8077": //前摄像机设置显示高度
                    int frontCameraArea = 0;
                    try {
                        frontCameraArea = Integer.parseInt(status);
                    } catch (Exception e) {
                    }
                    mirrorBean.setFrontCameraArea(frontCameraArea);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                default:
                    break;
            }
        }
        reflashParkUI();
    }

    /**
     * 12、开启关闭心跳计时器
     */
    private void stopHearbeatTimer() {
        if (hearbeatTimer != null) {
            hearbeatTimer.cancel();
        }
        hearbeatTimer = null;
    }

    /**
     * Cancels any earlier heartbeat, so rerunning the chain never leaves two timers. It sends at
     * once and then every 5000 ms from the Timer thread.
     */
    private void startHearbeatTimer() {
        stopHearbeatTimer();
        hearbeatTimer = new Timer();
        hearbeatTimer.schedule(new TimerTask() {
            @Override
            public void run() {
                setHearbeat();
            }
        }, 0, 5000);
    }

    /**
     * A reply containing "<Status>-254</Status>" sets carSpeedOver, asks the application to
     * refresh the car UI and cancels the heartbeat timer; other replies and errors are only
     * logged.
     */
    private void setHearbeat() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "setHearbeat: ");
        mHttpClient.setHearbeat(new Observer<String>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(String s) {
                Log.e("22", "onNext:Hearbeat==== " + s);
                if (s.contains("<Status>-254</Status>")) {
                    mirrorBean.setCarSpeedOver(true);
                    MonApplication.getInstance().reflashCarUI();
                    stopHearbeatTimer();
                }
            }

            @Override
            public void onError(Throwable e) {
                Log.e("22", "=======onError: setHearbeat========");
            }

            @Override
            public void onComplete() {

            }
        });
    }


    /**
     * Subscribes to RxBus event codes, each observed on the main thread: 259, 257 and 258 redraw
     * the event, record and microphone indicators, 260 refetches rear-camera height and redraws
     * the warning, 267 closes the screen once carSpeedOver is set, and 4156 redraws parking.
     */
    protected void initRxBus() {
        addDisposable(RxBus.getDefault().toObservable(259, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.e("22", "======reflashEventRecordUI=======");
                        reflashEventRecordUI();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(257, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.e("22", "accept: REFLASH_RECORD_UI");
                        Log.e("22", "REFLASH_RECORD_UI: " + mirrorBean.isBehindCamera());
                        reflashRecordUI();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(258, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.e("22", "accept: REFLASH_MICPHONE_UI");
                        reflashMicrophoneUI();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(260, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.i("22", "accept: CHANGE_LIVE_URL");
                        getLiveYInfo();
                        reflashBehindUI();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(2751, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                    }
                }));

        addDisposable(RxBus.getDefault().toObservable(267, Object.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Object>() {
                    @Override
                    public void accept(Object o) {
                        if (mirrorBean.isCarSpeedOver()) {
                            finish();
                        }
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(4156, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                        Log.i("22", "accept: REFLASH_PARK_UI");
                        reflashParkUI();
                    }
                }));
        addDisposable(RxBus.getDefault().toObservable(4157, Boolean.class)
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(new Consumer<Boolean>() {
                    @Override
                    public void accept(Boolean aBoolean) {
                    }
                }));
    }


    /**
     * INVISIBLE rather than GONE keeps the icon's space, so the status row does not shift when the
     * flag changes.
     */
    public void reflashEventRecordUI() {
        if (mirrorBean != null) {
            if (mirrorBean.isEventRecordStauts()) {
                ivEmerg.setVisibility(View.VISIBLE);
            } else {
                ivEmerg.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Mirror-mode counterpart of updateMicro: besides the mute button it switches the status-row
     * microphone icon, reading the shared MirrorBean flag.
     */
    public void reflashMicrophoneUI() {
        if (mirrorBean != null) {
            Log.e("22", "======isMicrophoneStatus======" + mirrorBean.isMicrophoneStatus());
            if (mirrorBean.isMicrophoneStatus()) {
                ivRecord.setImageResource(R.mipmap.icon_voice_open);
                tvLexusMute.setText(getString(R.string.lexus_record));
                Drawable drawable = getResources().getDrawable(R.mipmap.lexus_record);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvLexusMute.setCompoundDrawables(null, drawable, null, null);
            } else {
                ivRecord.setImageResource(R.mipmap.icon_voice);
                tvLexusMute.setText(getString(R.string.lexus_mute));
                Drawable drawable = getResources().getDrawable(R.mipmap.lexus_mute);
                drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
                tvLexusMute.setCompoundDrawables(null, drawable, null, null);
            }
        }
    }

    /**
     * Unlike the other reflash methods it has no null check on mirrorBean; it is reached from
     * mirror-mode paths and RxBus events.
     */
    public void reflashParkUI() {
        Log.e("22", "reflashParkUI: " + mirrorBean.isMovieParking());
        if (mirrorBean.isMovieParking()) {
            ivPark.setVisibility(View.VISIBLE);
        } else {
            ivPark.setVisibility(View.INVISIBLE);
        }
    }


    /**
     * Each call while recording starts a new blink animation on the indicator; when recording is
     * off the label is hidden but its space kept.
     */
    public void reflashRecordUI() {
        if (mirrorBean != null) {
            Log.e("22", "=======isRecordStatus========" + mirrorBean.isRecordStatus());
            if (mirrorBean.isRecordStatus()) {
                tvLu.setVisibility(View.VISIBLE);
                startAnimation();
            } else {
                tvLu.setVisibility(View.INVISIBLE);
            }
        }
    }

    /**
     * Shows the rear-camera warning label when MirrorBean reports no rear camera.
     */
    private void reflashBehindUI() {
        if (mirrorBean != null) {
            if (mirrorBean.isBehindCamera()) {
                tvBehind.setVisibility(View.INVISIBLE);
            } else {
                tvBehind.setVisibility(View.VISIBLE);
            }
        }
    }


    /**
     * Fades alpha between 0.2 and 1.0 over one second each way, reversing forever. The record
     * label blinks only in mirror mode, while the twinkle icon blinks in both.
     */
    private void startAnimation() {
        twinkleAnimation = new AlphaAnimation(0.2f, 1.0f);
        twinkleAnimation.setDuration(1000);
        twinkleAnimation.setRepeatCount(Animation.INFINITE);
        twinkleAnimation.setRepeatMode(Animation.REVERSE);
        if (source.equals("2")) {
            tvLu.setAnimation(twinkleAnimation);
        }
        ivTwinkle.setAnimation(twinkleAnimation);
        twinkleAnimation.start();
    }


    @Override
    protected void onStop() {
        super.onStop();
        // Closes the busy dialog whenever the screen stops, so it cannot stay up over another
        // activity.
        stopAnim();
    }


    private void stopAnim() {
        if (null != dialog && dialog.isShowing()) {
            dialog.dismiss();
        }
    }


    /**
     * Inflates the settings popup, wires its rows, and shows it full width and wrapped in height,
     * with a darkened background, at the bottom of the window.
     */
    private void showPop() {
        View contentView = LayoutInflater.from(this).inflate(R.layout.device_set_pop_z, null);
        handleLogic(contentView);
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        mCustomPopWindow.showAtLocation(topBar, Gravity.BOTTOM, 0, 0);
    }

    private void handleLogic(View contentView) {
        // Each row first dismisses the popup, then acts by mode. Connect restarts device setup in
        // car mode or reruns the request chain in mirror mode. Files stops the viewfinder and
        // opens FileActivity with source 3 in car mode, and asks for confirmation in mirror mode.
        // Manual passes source 1 or 2.
        View.OnClickListener listener = view -> {
            if (null != mCustomPopWindow) {
                mCustomPopWindow.dissmiss();
            }
            switch (view.getId()) {
                case R.id.rel_pop_conn:
                    if (source.equals("1")) {                //车载
                        if (null != dialog) {
                            dialog.show();
                        }

                        Intent intent = new Intent(this, DeviceInitService.class);
                        intent.putExtra("sourceType", 2);
                        startService(intent);
                    } else if (source.equals("2")) {           //镜子
                        initDeviceData();
                    }
                    break;
                case R.id.rel_pop_file:         //车载先停止设备取景再进入文件列表
                    if (source.equals("1")) {                //车载
                        if (null != dialog && !dialog.isShowing()) {
                            dialog.show();
                        }
                        // The viewfinder stop blocks, so the clock stop, the SDK call and the
                        // activity start run on a background thread; stopClockTimer posts its view
                        // changes back to the UI thread.
                        ThreadUtil.runOnBackThread(() -> {
                            stopClockTimer();
                            AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
                            if (dialog != null) {
                                dialog.dismiss();
                            }
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("source", 3);
                            startActivity(FileActivity.class, bundle1);
                        });
                    } else if (source.equals("2")) {           //镜子
                        setDialog("查看回放录像会停止录像");
                    }
                    break;
                case R.id.rel_pop_manual:
                    Bundle bundle = new Bundle();
                    if (source.equals("1")) {                //车载
                        bundle.putInt("source", 1);
                    } else if (source.equals("2")) {           //镜子
                        bundle.putInt("source", 2);
                    }
                    startActivity(ManualActivity.class, bundle);
                    break;
                case R.id.rel_pop_problem:
                    // ProblemActivity is in this class's package, so it needs no import.
                    Intent intent = new Intent(this, ProblemActivity.class);
                    startActivity(intent);
                    break;
                // Car mode stops the viewfinder before settings open and passes sourceType as
                // the string "2"; mirror mode has no SDK to stop.
                case R.id.rel_pop_set:          //先停止设备取景再进入设置
                    if (null != dialog && !dialog.isShowing()) {
                        dialog.show();
                    }

                    ThreadUtil.runOnBackThread(() -> {
                        stopClockTimer();
                        if (source.equals("1")) AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
                        if (null != dialog && !dialog.isShowing()) {
                            dialog.show();
                        }

                        Bundle bundle1 = new Bundle();
                        if (source.equals("1")) {                //车载
                            bundle1.putString("sourceType", "2");
                            bundle1.putSerializable("BoutBean", boutBean);
                            startActivity(SetActivity.class, bundle1);
                        } else if (source.equals("2")) {           //镜子
                            bundle1.putSerializable("BoutBean", boutBean);
                            startActivity(SetMirrorActivity.class, bundle1);
                        }
                    });
                    break;
            }
        };
        contentView.findViewById(R.id.rel_pop_conn).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_manual).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_file).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_set).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_problem).setOnClickListener(listener);

    }

    /**
     * Reuses one dialog instance, and a new device-time event is ignored while it is showing. The
     * message pairs the device time with the local time in Hutool's yyyy-MM-dd HH:mm:ss format.
     */
    private void setTimeDialog(String deviceTime) {
        if (timeDialog == null) {
            timeDialog = new CommonDialog(this);
        } else if (timeDialog.isShowing()) {
            return;
        }
        String time = DateUtil.formatDateTime(new Date());

        timeDialog.setSingle(false)
                .setTitle("设备时间与本地时间不一致")
                .setMessage("设备时间:" + deviceTime + "\n本地时间:" + time)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The phone time is read again at the moment of the tap, so the time
                        // written is the confirm time, not the time the dialog opened. It is
                        // written to camera_clock through mAmbaSDK, which only car mode assigns.
                        String date = DateUtil.formatDateTime(new Date());
                        int ret = mAmbaSDK.settingDeviceItem("camera_clock", date);
                        if (ret >= 0) {
                            ToastUitl.showShort("设备时间修改成功");
                        } else {
                            ToastUitl.showShort("设置设备时间失败");
                        }

                        timeDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        timeDialog.dismiss();
                    }
                }).show();
    }


    /**
     * Builds a new confirmation dialog on each call. Confirm opens FileActivity with source 1;
     * both buttons dismiss only while the activity is not finishing.
     */
    private void setDialog(String str) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog.setSingle(false)
                .setTitle(str)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 1);
                        startActivity(FileActivity.class, bundle);
                        if (!isFinishing()) {
                            commonDialog.dismiss();
                        }
                    }

                    @Override
                    public void onNegtiveClick() {
                        if (!isFinishing()) {
                            commonDialog.dismiss();
                        }
                    }
                }).show();
    }

}
