/*
 * Runs the live dashcam screen. It plays the camera's RTSP stream and shows the recording clock,
 * speed, coordinates, resolution, clip length, microphone state and storage-card state. It also
 * opens a popup menu for reconnecting, the manual, files, settings and help. sourceType picks the
 * link: 0 talks to the camera through the AmbaSDK singleton and starts DeviceInitService, and 1
 * uses a SettingCenter listener and the PostExecutor socket. EventBus events arrive on the main
 * thread, and event 258 makes getdvr read the camera's settings and restart the one-second clock
 * and speed tasks on two scheduled executors. onDestroy tears down the player, the polls, the
 * executors, location updates and whichever link was opened.
 */
package com.melnerio.easyhelp.ui.home;

import android.Manifest;
import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.location.Criteria;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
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

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import butterknife.BindView;

import cn.hutool.core.date.DateUtil;
import cn.hutool.core.thread.ThreadUtil;
import cn.hutool.core.util.StrUtil;

import com.example.zhouwei.library.CustomPopWindow;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.cmd.Cmd_01;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.searvice.NetUidvrService;
import com.melnerio.easyhelp.socket.OwlEye;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.SettingCenter;
import com.melnerio.easyhelp.ui.home.set.FileActivity;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.ui.home.set.SetActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.DashboardView;
import com.melnerio.easyhelp.view.UIHandler;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.melnerio.easyhelp.ybs.video.YbsVideo;
import com.qmuiteam.qmui.util.QMUIResHelper;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.shuyu.gsyvideoplayer.player.IjkPlayerManager;
import com.shuyu.gsyvideoplayer.player.PlayerFactory;
import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaSDK;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;
import java.util.Objects;
import java.util.TimerTask;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import tv.danmaku.ijk.media.player.IjkMediaPlayer;

/**
 * Every view below is bound through ButterKnife by its layout id, so each field is only usable
 * after the base class has bound the layout returned by getLayoutId.
 */
public class RecorderActivity extends BaseActivity {


    private static final String TAG = "RecorderActivity";

    @BindView(R.id.dashboardView)
    DashboardView        dashboardView;
    @BindView(R.id.relative_bott)
    RelativeLayout       relativeBott;
    @BindView(R.id.relative_table)
    RelativeLayout       relativeTable;
    @BindView(R.id.tv_px)
    TextView             tvPx;
    @BindView(R.id.tv_fps)
    TextView             tvFps;
    @BindView(R.id.tv_rec)
    TextView             tvRec;
    @BindView(R.id.iv_twinkle)
    ImageView            ivTwinkle;
    @BindView(R.id.iv_mic)
    ImageView            ivMic;
    @BindView(R.id.tv_new_time)
    TextView             tvNewTime;
    @BindView(R.id.tv_path_n)
    TextView             tvPathN;
    @BindView(R.id.tv_path_e)
    TextView             tvPathE;
    @BindView(R.id.tv_photo)
    TextView             tvPhoto;
    @BindView(R.id.iv_full)
    ImageView            ivFull;
    @BindView(R.id.mCurrentTextView)
    TextView             mCurrentTextView;
    @BindView(R.id.relative_all)
    RelativeLayout       relativeAll;
    @BindView(R.id.iv_sd_status)
    ImageView            ivSdStatus;
    @BindView(R.id.iv_sd_status_title)
    TextView             ivSdStatusTitle;
    @BindView(R.id.iv_emmc_status)
    ImageView            ivEmmcStatus;
    @BindView(R.id.iv_emmc_status_title)
    TextView             ivEmmcStatusTitle;
    @BindView(R.id.iv_emmc_layout)
    LinearLayout         emmcLayout;
    @BindView(R.id.linear_function)
    LinearLayout         linearFunction;
    @BindView(R.id.top_bar)
    QMUITopBarLayout     topBar;
    @BindView(R.id.mVideoView)
    public YbsVideo mPlayer;

    @BindView(R.id.relative_video)
    RelativeLayout relativeVideo;

    /**
     * The task shown in mCurrentTextView. The executor calls run directly rather than through a
     * java.util.Timer, so cancelling this object alone does not stop the ticks. The
     * ScheduledFuture kept in schedule must be cancelled as well, and stopSchedule does both.
     */
    private RecTimeTask     recTimeTask;
    private AlphaAnimation  twinkleAnimation;
    private CustomPopWindow mCustomPopWindow;
    private String          titleName;
    private SettingCenter.OnSettingChangedListener settingChangedListener;
    private AmbaSDK         mAmbaSDK;
    /**
     * Created when the activity is constructed on the main thread, so the five-second status poll
     * posted here runs on the UI thread.
     */
    private Handler         mHandler     = new Handler();
    private Runnable        mRunnable;
    /**
     * Set true only at the start of onDestroy. destroyPlayer checks it so that disconnect events
     * release the player without stopping the SDK.
     */
    private boolean         destroying;
    private CommonDialog    commonDialog;
    /**
     * Runs the one-second recording-clock task. onDestroy calls shutdownNow on it.
     */
    @SuppressWarnings("all")
    private final ScheduledExecutorService service      = ThreadUtil.createScheduledExecutor(2);
    /**
     * Runs the one-second hardware speed poll, which is used only for the A12 chip. onDestroy also
     * calls shutdownNow on it.
     */
    @SuppressWarnings("all")
    private final ScheduledExecutorService speedService = ThreadUtil.createScheduledExecutor(2);
    private ScheduledFuture<?>             schedule, speedSchedule;
    /**
     * Recording time in seconds. getdvr seeds it from the device, clamping negatives to 0, and
     * RecTimeTask adds one each second on the UI thread.
     */
    private int                            recordTimeDuration;
    /**
     * Split-length values that getdvr's delayed lookup compares by index 0 to 2. Only the
     * sourceType 0 branch of initView fills it.
     */
    private ArrayList<String>              DEVICE_VIDEO_TIME = new ArrayList<>();
    private boolean isOpen  = false;
    private boolean isFull  = false;
    /**
     * True when the chip is A12E. In that case the phone's own GPS speed drives the dial instead
     * of the hardware speed poll.
     */
    private boolean isA12E  = false;

    private BoutBean boutBean;
    private int sourceType;//0wifi,1路由数据
    /**
     * Receives phone location fixes. initGps also calls it directly once with the best cached fix.
     */
    private LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            Log.e("TAG", "onLocationChanged222->getSpeed:" + location.getSpeed());
            Log.e("22", "===onLocationChanged=====" + location.getSpeed() + "   " + location.getLatitude() + "   " + location.getLongitude());

            if (isA12E) {
                // Converts metres per second to km/h and truncates. For example, 12.5 m/s gives
                // 45.0, so the dial shows 45.
                int speed = (int) (location.getSpeed() * 3.6f);
                dashboardView.setRealTimeValue(speed);
            }

            double lng = location.getLongitude();
            double lat = location.getLatitude();

            // Rounds to two decimals in the default locale. For example, latitude 31.23456 gives
            // "N:31.23".
            tvPathN.setText("N:" + String.format("%.2f", lat));
            tvPathE.setText("E:" + String.format("%.2f", lng));

        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

        }

        @Override
        public void onProviderEnabled(String provider) {

        }

        @Override
        public void onProviderDisabled(String provider) {

        }
    };

    @Override
    public int getLayoutId() {
        return R.layout.activity_recorder_z;
    }

    @Override
    public void initPresenter() {
    }

    /**
     * Reads the launch extras, builds the top bar, opens the link chosen by sourceType, starts
     * location tracking, styles the speed dial and starts the stream. The chip cache is cleared
     * first so later getDvrChip calls query the current camera. EventBus registration is paired
     * with the unregister in onDestroy.
     */
    @Override
    public void initView() {
        AmbaCmdUtil.clearChipCache();
        EventBus.getDefault().register(this);
        destroying = false;
        titleName = getIntent().getStringExtra("titleName");
        // 源类型
        sourceType = getIntent().getIntExtra("sourceType",0);
        // 返回数据
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        //沉浸式状态栏
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(titleName).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        topBar.addRightImageButton(R.mipmap.device_set, R.mipmap.device_set).setOnClickListener(v -> showPop());//打开功能图片
        // Kept in a field for camera, getdvr, fiveTime and the menu actions. getCardStatus
        // refreshes it from the singleton.
        mAmbaSDK = AmbaSDK.getInstance();//获取SDK单例
        //打开增加的service
        if (sourceType == 0){
            // The service receives extra sourceType 1 whatever this activity's own value is. The
            // reconnect menu item starts it the same way.
            Intent service = new Intent(RecorderActivity.this, DeviceInitService.class);
            service.putExtra("sourceType",1);
            startService(service);
            DEVICE_VIDEO_TIME.add("1minute");
            DEVICE_VIDEO_TIME.add("2minute");
            DEVICE_VIDEO_TIME.add("3minute");
        }else if (sourceType == 1){
            //路由
            SettingCenter.getInstance().register();
            // SettingCenter registration is paired with unregister and listener removal in
            // onDestroy.
            setDVRConnect();
        }

        initGps();
        //设置时速图的样式
        dashboardView.setArcColor(getResources().getColor(R.color.color_2DB0FF));//时速图颜色
        dashboardView.setTextColor(Color.parseColor("#394254"));//时速刻度值颜色
        dashboardView.setHeaderRadius(50);//设置中心区域的半径
        dashboardView.setHeaderTitle("km/h");//设置时速显示的单位
        dashboardView.setHeaderTextSize(15);//设置时速显示的字体大小
        dashboardView.setStripeWidth(1);//设置时速图的宽度
        dashboardView.setStripeMode(DashboardView.StripeMode.INNER);//设置图标的风格样式

        // Sets the clock label once. The label is not updated on a timer, so it changes only when
        // rectime runs again.
        rectime();
        setListeners();
        createPlayer();
    }
    
    /**
     * Polls the camera's GPS speed immediately and then once per second. getdvr calls this only
     * for the A12 chip, and only after stopSchedule, so repeated getdvr calls never stack polls.
     */
    private void setSpeedSchedule() {
        @SuppressWarnings("all")
        final SpeedTimeTask task = new SpeedTimeTask();
        speedSchedule = speedService.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
    }

    private void setListeners() {
        // In wifi mode the photo goes through the SDK. In route mode a CAMERA command is posted on
        // the socket. Any other sourceType ignores the tap.
        tvPhoto.setOnClickListener(v -> {
            if (sourceType == 0) {
                camera();
            }else if (sourceType == 1){
                PostExecutor.getInstance(Center.SCOCKET_TYPE).post(new Cmd_01(Cmd_01.CAMERA));
            }
        });

        // Toggles full screen by changing orientation, hiding the surrounding panels and resizing
        // the video box. The casts require relativeVideo to sit in a LinearLayout and relativeAll
        // in a FrameLayout.
        ivFull.setOnClickListener((v)->{
            isFull = !isFull;

            LinearLayout.LayoutParams videoLayoutParams = (LinearLayout.LayoutParams) relativeVideo.getLayoutParams();
            FrameLayout.LayoutParams allLayoutParams = (FrameLayout.LayoutParams) relativeAll.getLayoutParams();
            if (isFull){
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE); //横屏
                topBar.setVisibility(View.GONE);
                linearFunction.setVisibility(View.GONE);
                relativeTable.setVisibility(View.GONE);
                tvNewTime.setVisibility(View.GONE);
                ivFull.setImageResource(R.mipmap.ic_unfullscreen);
                // -1 is MATCH_PARENT. In landscape the video fills the height and is 600 dp wide,
                // converted to pixels.
                videoLayoutParams.height = -1;
                videoLayoutParams.width = Utils.dip2px(this,600);
                allLayoutParams.setMargins(0,0,0,0);
            }else {
                setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT); //竖屏
                topBar.setVisibility(View.VISIBLE);
                linearFunction.setVisibility(View.VISIBLE);
                relativeTable.setVisibility(View.VISIBLE);
                tvNewTime.setVisibility(View.VISIBLE);
                ivFull.setImageResource(R.mipmap.ic_fullscreen);
                videoLayoutParams.height = Utils.dip2px(this,210);
                videoLayoutParams.width = -1;
                // Restores the top margin to the QMUI top-bar height, so the content sits below
                // the bar that becomes visible again.
                int top = QMUIResHelper.getAttrDimen(RecorderActivity.this, R.attr.qmui_topbar_height);

                Log.e("22","========qmui_topbar_height======="+ R.attr.qmui_topbar_height);
                Log.e("22","========top======="+ top);
                allLayoutParams.setMargins(0,top,0,0);
            }

            // Setting the params back asks the views to lay out again with the new sizes and
            // margins.
            relativeAll.setLayoutParams(allLayoutParams);
            relativeVideo.setLayoutParams(videoLayoutParams);

        });
    }

    /**
     * Handles device events on the main thread. Types not listed here are ignored.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            // On a lost connection, releases the stream, stops the polls, records in preferences
            // that the wifi link is no longer connected, and closes the screen.
            case 515:
            case ApiConstants.UN_NET_DISCONNECT://wifi断开/5秒检测wifi连接情况
                destroyPlayer();
                stopAnimation();
                EasySP.init(RecorderActivity.this).putBoolean("ssid_conne", false);
                com.melnerio.easyhelp.view.ThreadUtil.runOnUIThread(()->{
                    finish();
                });//结束当前界面
                break;
            // The device is ready: dismisses the base-class wait dialog and loads all camera state
            // through getdvr.
            case 258:
                stopAnim();
                getdvr();
                break;
            case 1281://route
                isOpen = true;
                break;
            // A device time comes with this event. A non-empty value opens the mismatch dialog,
            // and the local clock label is refreshed either way.
            case 263://获取路由器时间->判断本地时间和路由时间是否一致
                String deviceTime = event.getDeviceTime();
                Log.e("22","======deviceTime======="+deviceTime);
                if (!TextUtils.isEmpty(deviceTime)){
                    setDialog(deviceTime);
                }
                rectime();
                break;
            // After a password change the screen is torn down like a disconnect, except that
            // finish is called directly.
            case 272://密码修改刷新首页
                Log.e("22", "===111===密码更改=======");
                stopAnimation();
                destroyPlayer();
                EasySP.init(RecorderActivity.this).putBoolean("ssid_conne", false);
                finish();
                break;
        }
    }

    /**
     * Selects IJK as the player engine and silences its log before the stream is set up, so setUp
     * uses that engine.
     */
    private void createPlayer() {
        //ijkplayer
        PlayerFactory.setPlayManager(IjkPlayerManager.class);
        //set log to silent
        IjkPlayerManager.setLogLevel(IjkMediaPlayer.IJK_LOG_SILENT);

        // The RTSP host comes from the system property, falling back to the built-in default
        // address when the property is unset.
        mPlayer.setUp("rtsp://" + System.getProperty("easyhelp.dvr40.host", "192.168.40.1") + "/live", true, null);

        mPlayer.startAfterPrepared();

    }



    /**
     * Always releases the player. The SDK is stopped only when called from onDestroy and the SDK
     * reports it is running.
     */
    private void destroyPlayer() {
        mPlayer.release();
        if (destroying && AmbaSDK.getInstance().isRunning()) {
            AmbaSDK.getInstance().stop();
        }
    }
    //拍照
    private void camera() {
        // isFastClick drops rapid repeat taps. The SDK photo call runs on a background thread, and
        // the toast is posted back to the UI thread. A null or empty returned path counts as
        // failure.
        if (Utils.isFastClick()) return;
        com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(() -> {
            String imagePath = mAmbaSDK.deviceTakePhoto();
            Log.e("22","======imagepath========"+ imagePath);
            com.melnerio.easyhelp.view.ThreadUtil.runOnUIThread(() -> {
                if (!TextUtils.isEmpty(imagePath)) {
                    ToastUitl.showShort("拍照成功!");
                } else {
                    ToastUitl.showShort("拍照失败!");
                }

            });

        });

    }
    //请求dvr
    private void getdvr() {
        // Reads microphone, resolution, recording time, chip and split length from the SDK and
        // updates the labels. It also restarts the clock task and, for A12, the speed poll. It
        // runs on the main thread, from the 258 event and from onResume.
        String audioMic = mAmbaSDK.getSettingItem("audio_mic");
        Log.e("22","=======录音======="+audioMic);

        String resolution = mAmbaSDK.getSettingItem("video_resolution");
        Log.e("22","=======视频质量======="+resolution);
        //获取录像的时间
        recordTimeDuration = mAmbaSDK.getDeviceRecordTime();
        // A negative device time, such as -1, is shown as 0 and the clock counts up from there.
        if (recordTimeDuration < 0) recordTimeDuration = 0;

        Log.e("22","=======获取录像时间111======="+recordTimeDuration);
        mCurrentTextView.setText(Utils.formatSecond2(recordTimeDuration));
        // Cancels the old clock and speed tasks before new ones start. It must come before
        // setSpeedSchedule, or the new speed poll would be cancelled straight away.
        stopSchedule();
        recTextTime();
        // A12 uses the hardware speed poll, and A12E relies on phone GPS through isA12E. For any
        // other chip neither feeds the dial, and isA12E keeps its old value.
        String chip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
        switch (chip){
            case "A12":
                setSpeedSchedule();
                isA12E = false;
                break;
            case "A12E":
                isA12E = true;
                break;
            default:
                break;
        }
        getCardStatus();

        if ("on".equals(audioMic)) {
            ivMic.setImageResource(R.mipmap.icon_voice_open);
        } else {
            ivMic.setImageResource(R.mipmap.icon_voice);
        }
        //设置分辨率
        switch (StrUtil.nullToEmpty(resolution)) {
            // Matches exact resolution strings. null becomes empty through nullToEmpty, and any
            // unlisted value leaves both labels as they were.
            case "1920x1080 30P 16:9":
                tvPx.setText("1080P");
                tvFps.setText("30FPS");
                break;
            case "1280x720 60P 16:9":
                tvPx.setText("720P");
                tvFps.setText("60FPS");
                break;
            case "1280x720 30P 16:9":
                tvPx.setText("720P");
                tvFps.setText("30FPS");
                break;
            case "HDR 1920x1080 30P 16:9":
                tvPx.setText("1080PHDR");
                tvFps.setText("30FPS");
                break;
            default:
                break;
        }

        // Half a second later, on the main thread, reads the split setting and maps the first
        // three list entries to 1, 2 or 3 minutes. Any other value leaves tvRec unchanged.
        new Handler().postDelayed(()->{
            String videoTime = StrUtil.nullToEmpty(mAmbaSDK.getSettingItem("video_split"));
            Log.e("22","=======录制时间========"+videoTime);
            if (videoTime.equals(DEVICE_VIDEO_TIME.get(0))){
                tvRec.setText("1分钟");
            }else if (videoTime.equals(DEVICE_VIDEO_TIME.get(1))){
                tvRec.setText("2分钟");
            }else if (videoTime.equals(DEVICE_VIDEO_TIME.get(2))){
                tvRec.setText("3分钟");
            }
        },500);

    }

    /**
     * Cancels with interruption and clears each field. Calling it twice, or before anything was
     * scheduled, is harmless.
     */
    private void stopSchedule() {
        if (null != schedule) {
            schedule.cancel(true);
            schedule = null;
        }
        if (null != speedSchedule) {
            speedSchedule.cancel(true);
            speedSchedule = null;
        }
        if (null != recTimeTask) {
            recTimeTask.cancel();
            recTimeTask = null;
        }
    }

    /**
     * 获取sd卡状态
     */
    private void getCardStatus() {

        // Shows storage state according to the chip. Any exception, including from getDvrChip, is
        // only logged and leaves the icons as they were.
        try {
            mAmbaSDK = AmbaSDK.getInstance();
            String chip = AmbaCmdUtil.getDvrChip(mAmbaSDK);
            switch (chip) {
                // A12 has no eMMC row. Its SD icon is the chip icon when the status equals card_ok
                // ignoring case, and the lock icon otherwise.
                case "A12":
                    try {
                        emmcLayout.setVisibility(View.GONE);
                        //sd卡插入状态，通过sdk获取，正常插入为card_ok
                        String status = mAmbaSDK.getSettingItem("camera_cardstatus");
                        Log.e("22","=======sd卡状态========"+status);
                        if (Utils.equalsIgnoreCase(status, "card_ok")) {
                            ivSdStatus.setImageResource(R.mipmap.icon_chip);
                        } else {
                            ivSdStatus.setImageResource(R.mipmap.icon_lock);
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getCardStatus: 出现异常，信息" + e.getMessage(), e);
                    }
                    break;
                // A12E shows both SD and eMMC state from a single status query.
                case "A12E":
                    try {
                        emmcLayout.setVisibility(View.VISIBLE);
                        AmbaData data = AmbaCmdUtil.getA12ECardStatus(mAmbaSDK);
                        String sdStatus = data.get("sdcard_status");
                        String emmcStatus = data.get("emmc_status");
                        Log.i(TAG, StrUtil.format("SD:{}  EMMC:{}", sdStatus, emmcStatus));
                        // A missing sdcard_status throws here. The inner catch then only logs, so
                        // the eMMC icon is not updated either.
                        switch (Objects.requireNonNull(sdStatus)) {
                            case "card_ok":
                                ivSdStatus.setImageResource(R.mipmap.icon_chip);
                                ivSdStatusTitle.setTextColor(Color.WHITE);
                                break;
                            case "card_error":
                                ivSdStatus.setImageResource(R.mipmap.icon_chip_error);
                                ivSdStatusTitle.setTextColor(Color.WHITE);
                                break;
                            case "no_card":
                                ivSdStatus.setImageResource(R.mipmap.icon_chip_off);
                                ivSdStatusTitle.setTextColor(Color.parseColor("#798AAF"));
                                break;
                            default:
                                break;
                        }
                        //显示emmc与sd状态logo
                        switch (Objects.requireNonNull(emmcStatus)) {
                            // Unlisted eMMC status strings leave the icon and title colour
                            // unchanged.
                            case "emmc_ok":
                                ivEmmcStatus.setImageResource(R.mipmap.icon_chip);
                                ivEmmcStatusTitle.setTextColor(Color.WHITE);
                                break;
                            case "emmc_error":
                                ivEmmcStatus.setImageResource(R.mipmap.icon_chip_error);
                                ivEmmcStatusTitle.setTextColor(Color.WHITE);
                                break;
                            case "no_emmc":
                                ivEmmcStatus.setImageResource(R.mipmap.icon_chip_off);
                                ivEmmcStatusTitle.setTextColor(Color.parseColor("#798AAF"));
                                break;
                            default:
                                break;
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "getCardStatus: 出现异常，信息" + e.getMessage(), e);
                    }
                    break;
                default:
                    break;
            }

        } catch (Exception e) {
            Log.e(TAG, "getCardStatus: 出现异常，信息：" + e.getMessage(), e);
        }
    }

    /**
     * Each tick posts to the UI thread, shows the current value and then adds one. A device time
     * of 125 therefore shows 125 seconds formatted, then 126 a second later.
     */
    private class RecTimeTask extends TimerTask {
        @Override
        public void run() {
            UIHandler.runOnUiThread(() -> {
                mCurrentTextView.setText(Utils.formatSecond2(recordTimeDuration));
                recordTimeDuration++;
            });
        }
    }

    /**
     * Each tick posts to the UI thread, so the SDK's GPS query also runs there.
     */
    private class SpeedTimeTask extends TimerTask {
        @Override
        public void run() {
            UIHandler.runOnUiThread(() -> {
                try {
                    AmbaData mAmbaData = mAmbaSDK.getGPSInfo();
                    // The speed string is truncated to an int, so "45.8" shows 45. A missing or
                    // non-numeric value throws and resets the dial to 0.
                    int spe = new BigDecimal(mAmbaData.get("speed")).intValue();
                    dashboardView.setRealTimeValue(spe);
                } catch (Exception e) {
                    Log.e(TAG, "获取硬件GPS异常", e);
                    dashboardView.setRealTimeValue(0.0f);
                }
            });
        }
    }
    /**
     * 显示当前时间
     */
    private void rectime() {
        // Shows the current local date and time down to the minute.
        String newTime = TimeUtil.getCurrentDate(TimeUtil.dateFormatYMDHM);
        tvNewTime.setText(newTime);
    }
    //初始化设置
    private void setDVRConnect() {
        // Hides the blinking indicator and recording clock, because route mode does not drive them
        // here.
        ivTwinkle.setVisibility(View.GONE);
        mCurrentTextView.setVisibility(View.GONE);
        //初始化Carsocket
        com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(() -> {
            // Opens the socket channel off the UI thread. requestSettings below runs immediately,
            // without waiting for the connection.
            PostExecutor.getInstance(Center.SCOCKET_TYPE).connect();//通道连接
        });

        SettingCenter.getInstance().requestSettings();//保存当前的数据，例如当前的分辨率表格
        // A reconnect from the menu comes here again: the listener it replaces is removed first.
        SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
        // Maps SettingCenter callbacks onto the labels. Resolution codes 1 to 3 set the resolution
        // and frame-rate labels, and any other code is ignored after the net ID is saved.
        settingChangedListener = new SettingCenter.OnSettingChangedListener() {
            @SuppressLint("SetTextI18n")
            @Override
            public void onResolutionChanged(int resolution) {
                OwlEye.getInstance().saveNetID();

                Log.e("22", "=====resolution====" + resolution);
                switch (resolution) {
                    case 1:
                        tvPx.setText("1080P");
                        tvFps.setText("30FPS");
                        break;
                    case 2:
                        tvPx.setText("720P");
                        tvFps.setText("60FPS");
                        break;
                    case 3:
                        tvPx.setText("720P");
                        tvFps.setText("30FPS");
                        break;
                }
            }

            @SuppressLint("SetTextI18n")
            @Override
            public void onDurationChanged(int duration) {
                Log.e("22","=====duration===="+ duration);
                // The duration is shown as whole minutes, so 2 becomes "2分钟". The clock label is
                // refreshed at the same time.
                tvRec.setText(duration + "分钟");
                //获取时间
                rectime();
            }

            @Override
            public void onGSensorChanged(int gsensor) {
                Log.e("22", "=====onGSensorChanged====");
            }

            @Override
            public void onAudioChanged(int open) {
                Log.e("22","=====open===="+open);
                // Only 1 counts as the microphone being on. Every other value shows the muted
                // icon.
                boolean status = open == 1;
                if (status) {
                    ivMic.setImageResource(R.mipmap.icon_voice_open);
                } else {
                    ivMic.setImageResource(R.mipmap.icon_voice);
                }
            }

            @Override
            public void onSDChanged(int status) {
                //sd 卡状态变化
                Log.e("22", "=====onSDChanged====" + status);
                // Re-reads storage state through the SDK path in getCardStatus.
                getCardStatus();
            }
        };
        SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
    }

    /**
     * Shows the best cached location at once, then asks for live updates. Without location
     * permission on API 23 and later it returns before touching the LocationManager.
     */
    private void initGps() {// 初始化gps信息
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        float lastAccuracy = Float.MAX_VALUE;
        long lastUpdateTime = Long.MIN_VALUE;
        // Returns only when both fine and coarse permission are missing, so holding either one is
        // enough to continue.
        if (Build.VERSION.SDK_INT >= 23 && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED && ActivityCompat.checkSelfPermission(this, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            return;
        }
        Location loc = null;


        //遍历GPS与网络提供器获取地址信息，筛选最优的
        List<String> providers = locationManager.getAllProviders();

        // Keeps the most accurate cached fix among those timed after 5000 ms. An older fix is
        // taken only while no such fix has been chosen and it is newer than the last one kept. For
        // example, GPS at 20 m beats network at 50 m.
        for (String provider : providers) {
            Location l = locationManager.getLastKnownLocation(provider);
            if (null != l) {
                float accuracy = l.getAccuracy();
                long updateTime = l.getTime();
                Log.e("Location time", "Location time:" + updateTime);
                if (updateTime > 5000 && accuracy < lastAccuracy) {
                    lastAccuracy = accuracy;
                    lastUpdateTime = updateTime;
                } else if (updateTime < 5000 && lastAccuracy == Float.MAX_VALUE && updateTime > lastUpdateTime) {
                    lastUpdateTime = updateTime;
                } else {
                    continue;
                }
                loc = l;
            }
        }
        // 第一次读取以前保存的信息
        if (null != loc) {
            // The cached fix's speed is zeroed so the dial does not show a stale speed when it is
            // replayed.
            loc.setSpeed(0);
            locationListener.onLocationChanged(loc);
        }
        //获取网络与GPS的地址变化
        Criteria cri = new Criteria();
        // Asks for the best enabled provider that reports speed at fine accuracy. Updates are
        // requested only when the GPS provider is enabled.
        cri.setSpeedRequired(true);
        cri.setAccuracy(Criteria.ACCURACY_FINE);
        cri.setAltitudeRequired(false);
        cri.setBearingRequired(false);
        cri.setCostAllowed(true);
        cri.setPowerRequirement(Criteria.POWER_LOW); // 低功耗

        try {
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {

                String bestProvider = locationManager.getBestProvider(cri, true); // 获取GPS信息
                // Requests updates at least 1000 ms and 1 metre apart. Any exception from the
                // request is only printed, and no updates arrive in that case.
                locationManager.requestLocationUpdates(bestProvider, 1000, 1, locationListener); // 通过GPS获取位置
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Cancels the clock task, stops the blink and ends the five-second poll. stopFiveTime also
     * cancels both scheduled futures.
     */
    private void stopAnimation() {
        if (recTimeTask != null) {
            recTimeTask.cancel();
        }
        ivTwinkle.clearAnimation();
        stopFiveTime();
    }

    /**
     * The indicator fades between 20% and full opacity over one second and reverses, so one full
     * blink cycle takes two seconds.
     */
    private void startAnimation() {
        twinkleAnimation = new AlphaAnimation(0.2f, 1.0f);
        twinkleAnimation.setDuration(1000);
        twinkleAnimation.setRepeatCount(Animation.INFINITE);
        twinkleAnimation.setRepeatMode(Animation.REVERSE);
        ivTwinkle.setAnimation(twinkleAnimation);
        twinkleAnimation.start();
        // The existing comment's handler is the five-second status poll, which needs the wifi SDK.
        if (sourceType == 0) {// 只有在wifi model下才会启动handler
            startFiveTime();
        }

    }

    /**
     * 每隔5秒去run一次
     */
    private void startFiveTime() {
        // Posts the first poll at once. fiveTime then re-posts the same runnable itself.
        mRunnable = () -> fiveTime();
        mHandler.post(mRunnable);

    }

    /**
     * One poll on the main thread. It returns without re-posting when the SDK is null, and stops
     * the loop when the SDK is not running.
     */
    private void fiveTime() {
        if (mAmbaSDK == null) {
            return;
        }
        if (!mAmbaSDK.isRunning()) {
            stopFiveTime();
            return;
        }
        // A recording time of 0 is treated as not recording, so the indicator and clock are
        // hidden.
        if (mAmbaSDK.getDeviceRecordTime() == 0) {
            ivTwinkle.setVisibility(View.GONE);
            mCurrentTextView.setVisibility(View.GONE);
        } else {
            ivTwinkle.setVisibility(View.VISIBLE);
            mCurrentTextView.setVisibility(View.VISIBLE);
        }
        //获取录音状态
        String camera_cardstatus = mAmbaSDK.getSettingItem("audio_mic");
        Log.e("22","======5秒设备_录音状态======"+ camera_cardstatus);
        com.melnerio.easyhelp.view.ThreadUtil.runOnUIThread(()->{
            getCardStatus();//获取sd或emmc卡状态
        });

        // The microphone state is saved to preferences under audioMic on every poll.
        EasySP.init(RecorderActivity.this).putString("audioMic", camera_cardstatus);//放入sp

        if ("on".equals(camera_cardstatus)) {
            UIHandler.runOnUiThread(() -> ivMic.setImageResource(R.mipmap.icon_voice_open));
        } else {
            UIHandler.runOnUiThread(() -> ivMic.setImageResource(R.mipmap.icon_voice));
        }
        // Re-posting at the end makes the interval five seconds after each poll finishes, not a
        // fixed rate.
        mHandler.postDelayed(mRunnable, 5000);
    }

    private void stopFiveTime() {
        stopSchedule();
        if (mRunnable != null) {
            // Clears every pending callback and message on mHandler, not only the poll runnable.
            mHandler.removeCallbacksAndMessages(null);
        }
    }

    private void recTextTime() {
        @SuppressWarnings("all")
        final RecTimeTask task = new RecTimeTask();
        // Keeping the task lets stopSchedule cancel it together with its future.
        recTimeTask = task;
        schedule = service.scheduleAtFixedRate(task, 0, 1, TimeUnit.SECONDS);
    }

    /**
     * 设置路由时间与本地时间对比
     */
    private void setDialog(String deviceTime) {
        // Reuses one dialog. When it is already showing, further time events are ignored, so
        // dialogs do not stack.
        if (commonDialog == null) {
            commonDialog = new CommonDialog(RecorderActivity.this);
        } else {
            if (commonDialog.isShowing()){
                return;
            }
        }
        String localTime = DateUtil.formatDateTime(new Date());
        commonDialog.setSingle(false)
                .setTitle("设备时间与本地时间不一致")
                .setMessage("设备时间:" + deviceTime + "\n" + "本地时间:" + localTime)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // Local time is taken again at the moment of the click, not when the
                        // dialog was shown. A result of 0 or above counts as success.
                        String localTime = DateUtil.formatDateTime(new Date());
                        int ret = mAmbaSDK.settingDeviceItem("camera_clock", localTime);

                        if (ret >= 0) {
                            ToastUitl.showShort("设备时间修改成功");
                        }else {
                            ToastUitl.showShort("设置设备时间失败");
                        }
                        commonDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Route mode forwards pause to OwlEye. Wifi mode only logs.
     */
    @Override
    protected void onPause() {
        super.onPause();
        Log.e("22", "=======onPause=======");
        if (sourceType == 1) {
            OwlEye.getInstance().onPause();
        }
    }

    @Override
    protected void onStop() {
        super.onStop();
        Log.e("22", "=======onStop=======");
        if (sourceType == 1) {
            OwlEye.getInstance().onStop();
        }
    }

    /**
     * Shows the base-class wait dialog, restarts recording on a background thread and then starts
     * playback and dismisses the dialog on the UI thread. getdvr runs alongside only if the SDK is
     * already running.
     */
    @Override
    protected void onResume() {
        super.onResume();
        Log.e("22", "=======onResume=======");
        if (dialog != null && !dialog.isShowing()) {
            dialog.show();
        }
//        恢复录像
        com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(()-> {
            AmbaCmdUtil.startDvrRecordVF(mAmbaSDK);

            com.melnerio.easyhelp.view.ThreadUtil.runOnUIThread(()-> {
                mPlayer.startPlayLogic();//开始播放
                stopAnim();
            });

        });

        if (mAmbaSDK.isRunning()) {
            getdvr();
        }
    }

    @Override
    protected void onDestroy() {
        // Set before destroyPlayer so that it stops the running SDK this time.
        destroying = true;
        Log.e(TAG, "=======onDestroy=======");
        destroyPlayer();
        stopFiveTime();
        EventBus.getDefault().unregister(this);
        stopService(new Intent(RecorderActivity.this, NetUidvrService.class));
        if (sourceType == 0) {
            //停止启动的animation效果
            stopAnimation();
        } else if (sourceType == 1) {
            // Route mode closes the socket and undoes the SettingCenter registration and listener
            // added in initView and setDVRConnect.
            PostExecutor.getInstance(Center.SCOCKET_TYPE).close();//长链接停止，应该是sockect
            SettingCenter.getInstance().unregister();
            SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
        }
        LocationManager locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
        // Stops the updates requested in initGps.
        locationManager.removeUpdates(locationListener);
        // shutdownNow interrupts any tick in progress and drops queued ones.
        service.shutdownNow();
        speedService.shutdownNow();
        super.onDestroy();

    }
    //停止设置
    private void stopAnim() {
        // Only dismisses the base-class wait dialog when it is showing.
        if (dialog != null && dialog.isShowing()) {
            dialog.dismiss();
        }
    }

    /**
     * 显示弹窗
     */
    private void showPop() {
            // A new popup is built on every open. handleLogic runs before the popup is created, so
            // every row already has its listener.
            View contentView = LayoutInflater.from(RecorderActivity.this).inflate(R.layout.device_set_pop_z, null);
            handleLogic(contentView);
            mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(RecorderActivity.this)
                    .setView(contentView)
                    .enableBackgroundDark(true)//弹出popWindow时，背景是否变暗
                    .setFocusable(true)
                    .setOutsideTouchable(true)
                    .setAnimationStyle(R.style.CustomPopWindowStyle)//设置动画
                    .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                    .create();
            // tvPhoto only provides the window. The popup sits at the bottom of the screen, full
            // width.
            mCustomPopWindow.showAtLocation(tvPhoto, Gravity.BOTTOM, 0, 0);

    }

    /**
     * 处理弹出显示内容、点击事件等逻辑
     */
    private void handleLogic(View view) {
        // One shared listener serves all five rows. It dismisses the popup first, then dispatches
        // on the tapped row's id.
        View.OnClickListener listener = (v) -> {
            if (mCustomPopWindow != null) {
                mCustomPopWindow.dissmiss();
            }
            switch (v.getId()) {
                // Reconnect shows the wait dialog, then restarts DeviceInitService in wifi mode or
                // redoes setDVRConnect in route mode.
                case R.id.rel_pop_conn:
                    // 通道重新建立
                    if (dialog != null) {
                        dialog.show();
                    }
                    if (sourceType == 0) {
                        Intent service = new Intent(RecorderActivity.this, DeviceInitService.class);
                        service.putExtra("sourceType",1);
                        startService(service);
                    } else if (sourceType == 1) {
                        setDVRConnect();
                    }
                    break;
                case R.id.rel_pop_manual:
                    //显示手册
                    Bundle bundle = new Bundle();
                    // A12 opens the manual with source 3 and A12E with source 8. Other chips, and the
                    // route cam (no camera SDK), start the manual with an empty bundle.
                    String chip = sourceType == 0 ? AmbaCmdUtil.getDvrChip(mAmbaSDK) : "";
                    // The chip is queried only in wifi mode. In route mode the empty string falls
                    // to default.
                    switch (chip) {
                        case "A12":
                            bundle.putInt("source", 3);
                            break;
                        case "A12E":
                            bundle.putInt("source", 8);
                            break;
                        default:
                            break;
                    }
                    startActivity(ManualActivity.class, bundle);
                    break;
                // Refused while the camera reports an event recording. Otherwise recording is
                // stopped on a background thread before the file screen opens with source 0 for
                // wifi or 2 for route.
                case R.id.rel_pop_file:
                    //文件
                    if (AmbaCmdUtil.isEvent(mAmbaSDK)) {
                        ToastUitl.showShort("正在紧急录像 请稍候再试");
                        return;
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(()->{
                        AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);//停止录像
                        if (dialog != null) {
                            dialog.dismiss();
                        }
                        Bundle bundle1 = new Bundle();
                        if (sourceType == 0) {
                            //设备
                            bundle1.putInt("source", 0);
                        } else if (sourceType == 1) {
                            //实时
                            bundle1.putInt("source", 2);
                        } else {
                            ToastUitl.showShort("功能尚未开放");
                            return;
                        }
                        startActivity(FileActivity.class, bundle1);
                    });

                    break;
                // Same guard and recording stop as the file row. Then the settings screen opens
                // with sourceType "1" for wifi or "3" for route, as a string, together with the
                // BoutBean passed into this activity.
                case R.id.rel_pop_set:
                    //设置
                    if (AmbaCmdUtil.isEvent(mAmbaSDK)) {
                        ToastUitl.showShort("正在紧急录像 请稍候再试");
                        return;
                    }
                    if (dialog != null && !dialog.isShowing()) {
                        dialog.show();
                    }
                    com.melnerio.easyhelp.view.ThreadUtil.runOnBackThread(()->{
                        AmbaCmdUtil.stopDvrRecordVF(mAmbaSDK);
                        if (dialog != null) {
                            dialog.dismiss();
                        }

                            Bundle bundle1 = new Bundle();
                            if (sourceType == 0) {
                                bundle1.putString("sourceType", "1");
                            } else if (sourceType == 1) {
                                bundle1.putString("sourceType", "3");
                            }

                            bundle1.putSerializable("BoutBean",boutBean);
                            startActivity(SetActivity.class, bundle1);
                    });

                    break;
                case R.id.rel_pop_problem:
                    //问题
                    startActivity(ProblemActivity.class);
                    break;
                default:
                    break;
            }
        };
        // Attaches the shared listener to each of the popup's five rows.
        view.findViewById(R.id.rel_pop_conn).setOnClickListener(listener);
        view.findViewById(R.id.rel_pop_manual).setOnClickListener(listener);
        view.findViewById(R.id.rel_pop_file).setOnClickListener(listener);
        view.findViewById(R.id.rel_pop_set).setOnClickListener(listener);
        view.findViewById(R.id.rel_pop_problem).setOnClickListener(listener);
    }

}
