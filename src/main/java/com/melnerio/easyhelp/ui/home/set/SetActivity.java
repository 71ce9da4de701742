/*
 * Shows a device settings screen whose rows, labels and actions depend on the "sourceType" intent
 * extra. Types "1" and "2" read current values from the Amba SDK in initView, while type "3"
 * registers a SettingCenter listener and requests settings, so its labels fill in when the
 * listener is called. After labels are filled, setListeners wires the two switches to device
 * writes, and row clicks open sub-screens with a "source" code. Sub-screens started for a result
 * send text back under result code 99, which onActivityResult routes to a label by request code.
 * EventBus registration in initView is paired with unregistration in onDestroy.
 */
package com.melnerio.easyhelp.ui.home.set;

import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.collection.CollUtil;
import cn.hutool.core.io.FileUtil;
import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.api.ApiConstants;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.manager.AppFileManager;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.SettingCenter;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.view.CacheDataManager;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.CustomSwitch;
import com.melnerio.easyhelp.view.GlobalImageMemoryCache;
import com.melnerio.easyhelp.view.SimpleSettingChangedListener;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.OnlineVideoDBHelper;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;
import com.qmuiteam.qmui.alpha.QMUIAlphaImageButton;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.evvalia.ambasdk.AmbaData;
import com.evvalia.ambasdk.AmbaSDK;

import java.util.ArrayList;
import java.util.Objects;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class SetActivity extends BaseActivity {

    private static final String TAG = "SetActivity";
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.switch_record)
    CustomSwitch switchRecord;
    @BindView(R.id.relative_record)
    RelativeLayout relativeRecord;
    @BindView(R.id.switch_prompt)
    CustomSwitch switchPrompt;
    @BindView(R.id.relative_prompt)
    RelativeLayout relativePrompt;
    @BindView(R.id.relative_clear)
    RelativeLayout relativeClear;
    @BindView(R.id.tv_left_ssid)
    TextView tvLeftSsid;
    @BindView(R.id.relative_ssid)
    RelativeLayout relativeSsid;
    @BindView(R.id.relative_advan)
    RelativeLayout relativeAdvan;
    @BindView(R.id.relative_version)
    RelativeLayout relativeVersion;
    @BindView(R.id.relative_volume)
    RelativeLayout relativeVolume;
    @BindView(R.id.view_line)
    View viewLine;
    @BindView(R.id.relative_ratio)
    RelativeLayout relativeRatio;
    @BindView(R.id.tv_tatio)
    TextView tvTatio;
    @BindView(R.id.relative_long)
    RelativeLayout relativeLong;
    @BindView(R.id.tv_long)
    TextView tvLong;
    @BindView(R.id.relative_sensor)
    RelativeLayout relativeSensor;
    @BindView(R.id.tv_sensor)
    TextView tvSensor;
    @BindView(R.id.tv_volume)
    TextView tvVolume;
    /**
     * Selects which device path every handler takes; read once in initView and compared with
     * equals everywhere, so the starting intent must supply it.
     */
    private String sourceType;

    /**
     * Set only for types "1" and "2"; it stays null for type "3", which is why onResume,
     * dispatchTouchEvent and the event handler check for null before starting the record timer.
     */
    private AmbaSDK mAmbaSDK;

    /**
     * Split values known for type "1", filled in initView; the index maps to the label, so index 1
     * ("2minute") shows "2分钟".
     */
    private ArrayList<String> DEVICE_VIDEO_TIME = new ArrayList<>();

    /**
     * Taken from the starting intent and passed on unchanged to the SSID and advanced screens.
     */
    private BoutBean boutBean;

    @Override
    public void initPresenter() {

    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_set_z;
    }

    /**
     * Reads the extras, shows the rows for the current type, fills the labels from that type's
     * source, then attaches the switch listeners.
     */
    @Override
    public void initView() {
        EventBus.getDefault().register(this);
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(getResources().getString(R.string.device_set)).setTextColor(ContextCompat.getColor(this, R.color.white));
        QMUIAlphaImageButton leftImageButton = topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left);
        leftImageButton.setOnClickListener(view -> {
            finish();
        });
        sourceType = getIntent().getStringExtra("sourceType");
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        // Types "1" and "3" show the record switch and hide the prompt and volume rows; type "2"
        // does the reverse.
        if (sourceType.equals("1") || sourceType.equals("3")) {
            relativeRecord.setVisibility(View.VISIBLE);
            relativePrompt.setVisibility(View.GONE);
            relativeVolume.setVisibility(View.GONE);
            viewLine.setVisibility(View.GONE);
            if (sourceType.equals("1")) {
                mAmbaSDK = AmbaSDK.getInstance();
                // The same timer call is repeated on each resume and each touch-up while the SDK
                // is set.
                AmbaCmdUtil.openStartRecordTimer();
            } else if (sourceType.equals("3")) {
                relativeClear.setVisibility(View.VISIBLE);
            }
        } else if (sourceType.equals("2")) {
            relativeRecord.setVisibility(View.GONE);
            relativePrompt.setVisibility(View.VISIBLE);
            relativeVolume.setVisibility(View.VISIBLE);
            viewLine.setVisibility(View.VISIBLE);
            // For type "2" the SSID row is relabelled as the Wi-Fi password change.
            tvLeftSsid.setText("修改WIFI密码");
        }

        if (sourceType.equals("1")) {
            mAmbaSDK = AmbaSDK.getInstance();
            //设置声音
            String audio_mic = mAmbaSDK.getSettingItem("audio_mic");
            if (!TextUtils.isEmpty(audio_mic)) {
                if (audio_mic.equals("on")) {//开启
                    switchRecord.setChecked(true);
                } else {
                    switchRecord.setChecked(false);
                }
            } else {
                switchRecord.setChecked(false);
            }
            // Order matters: the split lookup below compares by index, so index 0 must be the
            // one-minute value.
            DEVICE_VIDEO_TIME.add("1minute");
            DEVICE_VIDEO_TIME.add("2minute");
            DEVICE_VIDEO_TIME.add("3minute");
            //设置分辨率
            String currentSolution = mAmbaSDK.getSettingItem("video_resolution");
            Log.e("22", "=======视频质量=======" + currentSolution);
            // nullToEmpty turns a missing setting into "", which falls to default instead of
            // throwing, as a switch on a null String would; an unmatched resolution leaves the
            // label as it was.
            switch (StrUtil.nullToEmpty(currentSolution)) {
                case "1920x1080 30P 16:9":
                    tvTatio.setText("1080P30");
                    break;
                case "HDR 1920x1080 30P 16:9":
                    tvTatio.setText("1080P30 HDR");
                    break;
                case "1280x720 30P 16:9":
                    tvTatio.setText("720P30");
                    break;
                case "1280x720 60P 16:9":
                    tvTatio.setText("720P60");
                    break;
                default:
                    break;
            }
            //设置时长
            String currentVideoTime = mAmbaSDK.getSettingItem("video_split");
            // equals is called on the list entry, so a null reply matches nothing and the duration
            // label keeps its old text.
            if (DEVICE_VIDEO_TIME.get(0).equals(currentVideoTime)) {
                tvLong.setText("1分钟");
            } else if (DEVICE_VIDEO_TIME.get(1).equals(currentVideoTime)) {
                tvLong.setText("2分钟");
            } else if (DEVICE_VIDEO_TIME.get(2).equals(currentVideoTime)) {
                tvLong.setText("3分钟");
            }
        } else if (sourceType.equals("2")) {
            //dvr
            mAmbaSDK = AmbaSDK.getInstance();
            //获取到全部的设置项
            AmbaData map = AmbaCmdUtil.getAllSettingJsonFromDvr2(mAmbaSDK);

            if (CollUtil.isNotEmpty(map)) {
                String video_resolution = map.get("video_resolution");
                // Type "2" shows pixel sizes rather than the short labels used for type "1".
                if ("1920x1080 30P 16:9".equals(video_resolution)) {
                    tvTatio.setText("1920x1080");
                } else if ("HDR 1920x1080 30P 16:9".equals(video_resolution)) {
                    tvTatio.setText("1920x1080 HDR");
                } else if ("1280x720 30P 16:9".equals(video_resolution)) {
                    tvTatio.setText("1280x720");
                }
                String video_cliptime = map.get("video_cliptime");
                // Only the first character is used: a value starting with "3" gives i = 3 and
                // "3分钟"; an empty or non-digit first character keeps i at -1, and the label is not
                // changed.
                String split = StrUtil.sub(video_cliptime, 0, 1);
                int i = -1;
                if (!TextUtils.isEmpty(split) && TextUtils.isDigitsOnly(split)) {
                    i = Integer.parseInt(split);
                }
                if (i >= 0) {
                    tvLong.setText(i + "分钟");
                }
                String gsensor_sensitive = map.get("gsensor_sensitive");
                try {
                    // requireNonNull turns a missing value into an exception caught below, so a
                    // missing sensor value also skips the volume label; the prompt switch below
                    // runs either way.
                    switch (Objects.requireNonNull(gsensor_sensitive)) {
                        case "HIGH":
                            tvSensor.setText(getString(R.string.impact_setting_heigh));

                            break;
                        case "MIDDLE":
                            tvSensor.setText(getString(R.string.impact_setting_middle));
                            break;
                        case "LOW":
                            tvSensor.setText(getString(R.string.impact_setting_low));
                            break;
                        default:
                            // An unknown sensor value clears the label.
                            tvSensor.setText("");
                            break;
                    }//camera_volume
                    String camera_volume = map.get("camera_volume");
                    switch (Objects.requireNonNull(camera_volume)) {
                        case "HIGH":
                            tvVolume.setText(getString(R.string.impact_setting_heigh));
                            break;
                        case "MIDDLE":
                            tvVolume.setText(getString(R.string.impact_setting_middle));
                            break;
                        case "LOW":
                            tvVolume.setText(getString(R.string.impact_setting_low));
                            break;
                        default:
                            // An unknown volume value is shown as low, unlike the sensor case,
                            // which clears its label.
                            tvVolume.setText(getString(R.string.impact_setting_low));
                            break;
                    }
                } catch (Exception e) {
                    Log.e(TAG, "initView: 出现异常" + e.getMessage(), e);
                }


                String camera_voice = map.get("camera_voice");
                // Anything except the exact text "OFF", including a missing value, checks the
                // prompt switch.
                if (!"OFF".equals(camera_voice)) {
                    switchPrompt.setChecked(true);
                } else {
                    switchPrompt.setChecked(false);
                }
            }


        } else if (sourceType.equals("3")) {
            //联网版
            SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
            SettingCenter.getInstance().requestSettings();
        }

        // Called only after the switches have been set to the device's current values.
        setListeners();

    }

    /**
     * Used only for type "3": turns SettingCenter's integer codes into labels; codes not listed
     * leave the label unchanged.
     */
    private final SimpleSettingChangedListener settingChangedListener = new SimpleSettingChangedListener() {
        @Override
        public void onResolutionChanged(int resolution) {

            // 1, 2 and 3 map to 1080P30, 720P60 and 720P30; the order differs from the
            // SetRLSActivity request codes.
            switch (resolution) {
                case 1:
                    tvTatio.setText(getString(R.string.p1080_30));
                    break;
                case 2:
                    tvTatio.setText(getString(R.string.p720_60));
                    break;
                case 3:
                    tvTatio.setText(getString(R.string.p720_30));
                    break;
                default:
                    break;

            }
        }

        @Override
        public void onDurationChanged(int duration) {
            // The value is shown as is, so 2 becomes "2分钟".
            tvLong.setText(duration + "分钟");
        }

        @Override
        public void onGSensorChanged(int sensor) {
            switch (sensor) {
                case 1:
                    tvSensor.setText(getString(R.string.impact_setting_heigh));
                    break;
                case 2:
                    tvSensor.setText(getString(R.string.impact_setting_middle));
                    break;
                case 3:
                    tvSensor.setText(getString(R.string.impact_setting_low));
                default:
                    break;
            }
        }

        @Override
        public void onAudioChanged(int audioMode) {
            // 1 means recording audio is on; any other code unchecks, matching setAudio(1) and
            // setAudio(2) below.
            switchRecord.setChecked(audioMode == 1);

        }
    };

    private void setListeners() {
        // Type "1" writes audio_mic through the SDK, type "3" through SettingCenter, and type "2"
        // does nothing here because its record row is hidden.
        switchRecord.setOnCheckedChangeListener(isChecked -> {
            if (sourceType.equals("1")) {
                if (mAmbaSDK != null && mAmbaSDK.isRunning()) {
                    // The SDK write runs on a background thread; the switch has already flipped in
                    // the UI, whatever the write returns.
                    ThreadUtil.runOnBackThread(() -> {
                        if (isChecked) {
                            mAmbaSDK.settingDeviceItem("audio_mic", "on");
                        } else {
                            mAmbaSDK.settingDeviceItem("audio_mic", "off");
                        }
                    });
                } else {
                    ToastUitl.showShort("请连接设备");
                }

            } else if (sourceType.equals("3")) {
                // 1 开启录音，2 关闭录音
                if (isChecked) {
                    SettingCenter.getInstance().setAudio(1);
                } else {
                    SettingCenter.getInstance().setAudio(2);
                }
            }
        });

        // Writes camera_voice only while the SDK reports running; stopDeviceRecord and
        // stopDeviceVF are called first, and the setting is written after them in the same
        // background task.
        switchPrompt.setOnCheckedChangeListener(isChecked -> {
            if (mAmbaSDK != null && mAmbaSDK.isRunning()) {
                ThreadUtil.runOnBackThread(() -> {
                    mAmbaSDK.stopDeviceRecord();
                    mAmbaSDK.stopDeviceVF();
                    if (isChecked) {
                        int voice = AmbaCmdUtil.setSettingItem(mAmbaSDK, "camera_voice", "ALARM");
                        // A toast is shown only when the write returns 0, and it is posted back to
                        // the UI thread; other results show nothing.
                        if (voice == 0) {
                            ThreadUtil.runOnUIThread(() -> ToastUitl.showShort("提示音已开启"));
                        }
                    } else {//关闭
                        int off = AmbaCmdUtil.setSettingItem(mAmbaSDK, "camera_voice", "OFF");
                        if (off == 0) {
                            ThreadUtil.runOnUIThread(() -> ToastUitl.showShort("提示音已关闭"));
                        }
                    }
                    // Runs after either write, so the SDK's cached settings are cleared whether
                    // the write returned 0 or not.
                    mAmbaSDK.clearCachedAllCurrentSetting();
                });
            } else {
                ToastUitl.showShort("请连接设备");
            }
        });
    }

    /**
     * Each row branches on sourceType; types "1" and "2" need mAmbaSDK.isRunning() and show the
     * connect-device toast otherwise, while type "3" opens its screen at once.
     */
    @OnClick({R.id.relative_clear, R.id.relative_ssid, R.id.relative_advan, R.id.relative_version, R.id.relative_volume, R.id.relative_ratio, R.id.relative_long, R.id.relative_sensor})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.relative_clear:
                // Type "1" clears stored online video records and thumbnails; every other type
                // goes through setDialog.
                if ("1".equals(sourceType)) {
                    clearDvrCache(getResources().getString(R.string.dialog_clear));
                } else {
                    setDialog(getResources().getString(R.string.dialog_clear));
                }

                break;
            // SetSSActivity receives source 1, 4 or 3 for types "1", "2" and "3", plus the
            // BoutBean.
            case R.id.relative_ssid:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 1);
                        bundle.putSerializable("BoutBean", boutBean);
                        startActivity(SetSSActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 4);
                        bundle.putSerializable("BoutBean", boutBean);
                        startActivity(SetSSActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 3);
                    bundle.putSerializable("BoutBean", boutBean);
                    startActivity(SetSSActivity.class, bundle);
                }
                break;
            // Same gate as the SSID row, but type "1" sends source 2 here.
            case R.id.relative_advan:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 2);
                        bundle.putSerializable("BoutBean", boutBean);
                        startActivity(SetAdvanActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 4);
                        bundle.putSerializable("BoutBean", boutBean);
                        startActivity(SetAdvanActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 3);
                    bundle.putSerializable("BoutBean", boutBean);
                    startActivity(SetAdvanActivity.class, bundle);
                }
                break;
            // The version screen receives only the source code, with no BoutBean.
            case R.id.relative_version:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 1);
                        startActivity(SetVersionActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Bundle bundle = new Bundle();
                        bundle.putInt("source", 2);
                        startActivity(SetVersionActivity.class, bundle);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("source", 3);
                    startActivity(SetVersionActivity.class, bundle);
                }
                break;
            // Acts only for type "2"; the answer returns with request code 4 to the volume label.
            case R.id.relative_volume:
                if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "4");
                        startActivityForResult(intent, 4);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                }

                break;
            // Here the source code is a String extra ("1", "13" or "10"); types "1" and "2" use
            // request codes 1 and 5, which both fill the ratio label.
            case R.id.relative_ratio:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "1");
                        startActivityForResult(intent, 1);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "13");
                        startActivityForResult(intent, 5);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("source", "10");
                    // Type "3" starts without a result; its label is updated through
                    // settingChangedListener instead.
                    startActivity(SetRLSActivity.class, bundle);

                }
                break;
            // Same pattern as the ratio row: codes "2", "14" and "11", with request codes 2 and 6
            // both filling the duration label.
            case R.id.relative_long:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "2");
                        startActivityForResult(intent, 2);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "14");
                        startActivityForResult(intent, 6);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {

                    Bundle bundle = new Bundle();
                    bundle.putString("source", "11");
                    startActivity(SetRLSActivity.class, bundle);

                }
                break;
            case R.id.relative_sensor:
                if (sourceType.equals("1")) {
                    if (mAmbaSDK.isRunning()) {
                        // Type "1" opens SetGSActivity without a result, so the sensor label is
                        // not updated from onActivityResult for this path.
                        startActivity(SetGSActivity.class);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("2")) {
                    // Type "2" uses SetRLSActivity with code "15"; request code 7 fills the sensor
                    // label.
                    if (mAmbaSDK.isRunning()) {
                        Intent intent = new Intent(this, SetRLSActivity.class);
                        intent.putExtra("source", "15");
                        startActivityForResult(intent, 7);
                    } else {
                        ToastUitl.showShort("请连接设备");
                    }
                } else if (sourceType.equals("3")) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "12");
                    startActivity(SetRLSActivity.class, bundle);
                }
                break;
            default:
                break;
        }
    }

    /**
     * 清除在线视频记录和缩略图
     */
    private void clearDvrCache(String title) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog
                .setSingle(false).setTitle(title)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        // The confirm dialog closes first, then the inherited progress dialog is
                        // shown only if it exists and is not already showing.
                        commonDialog.dismiss();
                        if (dialog != null && !dialog.isShowing()) {
                            dialog.show();
                        }
                        // The database delete and the thumbnail folder removal run off the main
                        // thread; the progress dialog and toast are handled back on the UI thread.
                        ThreadUtil.runOnBackThread(() -> {
                            //清除视频信息
                            new OnlineVideoDBHelper(SetActivity.this).deleteAll();
                            //清除缩略图
                            FileUtil.del(SocketConstant.thumb);
                            ThreadUtil.runOnUIThread(() -> {
                                if (dialog != null && dialog.isShowing()) {
                                    dialog.dismiss();
                                }
                                ToastUitl.showShort("清除成功");
                            });

                        });
                    }

                    @Override
                    public void onNegtiveClick() {
                        commonDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * Type "3" calls setSettingMode on every resume, including after returning from a sub-screen;
     * the timer restarts whenever the SDK was set in initView.
     */
    @Override
    protected void onResume() {
        super.onResume();
        if (sourceType.equals("3")) {
            Center.getInstance().setSettingMode();
        }
        if (mAmbaSDK != null) {
            AmbaCmdUtil.openStartRecordTimer();
        }
    }

    /**
     * Runs on the main thread. Type 272 only closes the screen; a recording timeout or network
     * disconnect also restarts recording for the SDK types before closing.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        switch (event.getType()) {
            case 272:
                Log.e("22", "===222===密码更改=======");
                finish();
                break;
            case ApiConstants.EVENT_TIMEOUT_RECORDING:
            case ApiConstants.UN_NET_DISCONNECT:
                if (mAmbaSDK != null) {
                    // The restart runs on a Hutool thread, so finish() below does not wait for it.
                    cn.hutool.core.thread.ThreadUtil.execAsync(() -> AmbaCmdUtil.startDvrRecordVF(mAmbaSDK));

                }
                finish();
                break;
            default:
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Unregistering pairs with the register call in initView; the SettingCenter listener is
        // removed only for type "3" because only that type added it.
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        if (sourceType.equals("3")) {
            SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only result code 99 is handled, so a cancelled sub-screen changes nothing. Request codes
        // 1 and 5 fill the ratio label, 2 and 6 the duration, 3 and 7 the sensor, and 4 the
        // volume.
        if (resultCode == 99) {
            String result = data.getStringExtra("result");
            if (requestCode == 1) {
                tvTatio.setText(result);
            } else if (requestCode == 2) {
                tvLong.setText(result);
            } else if (requestCode == 3) {
                tvSensor.setText(result);
            } else if (requestCode == 4) {
                tvVolume.setText(result);
            } else if (requestCode == 5) {
                tvTatio.setText(result);
            } else if (requestCode == 6) {
                tvLong.setText(result);
            } else if (requestCode == 7) {
                tvSensor.setText(result);
            }
        }
    }

    /**
     * Confirms a cache clear: type "2" runs clearDVR, any other type runs clearLexus; the dialog
     * is dismissed right away because both clears finish on a background thread.
     */
    private void setDialog(String title) {
        CommonDialog commonDialog = new CommonDialog(this);
        commonDialog
                .setSingle(false).setTitle(title)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        if (sourceType.equals("2")) {
                            clearDVR();
                        } else {
                            clearLexus();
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
     * Clears the app file cache, unfinished downloads and the in-memory image cache in that order
     * on a background thread, then hides the progress dialog and shows a toast on the UI thread.
     */
    private void clearDVR() {
        if (dialog != null) {
            dialog.show();
        }
        ThreadUtil.runOnBackThread(() -> {
            AppFileManager.getInstance().clearAllCache();
            AppFileManager.getInstance().cleanUnfinishDownload();
            GlobalImageMemoryCache.clearAllCache();
            ThreadUtil.runOnUIThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUitl.showShort("清除缓存完成");
            });
        });
    }

    /**
     * Same flow as clearDVR, but only CacheDataManager is cleared, with this activity passed as
     * the context.
     */
    private void clearLexus() {
        if (dialog != null) {
            dialog.show();
        }
        ThreadUtil.runOnBackThread(() -> {
            CacheDataManager.clearAllCache(this);
            ThreadUtil.runOnUIThread(() -> {
                if (dialog != null) {
                    dialog.dismiss();
                }
                ToastUitl.showShort("清除缓存完成");
            });
        });
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Each finger lift anywhere on the screen restarts the record timer while the SDK is set;
        // the event is still passed to super, so normal touch handling continues.
        if (ev.getAction() == MotionEvent.ACTION_UP && mAmbaSDK != null) {
            AmbaCmdUtil.openStartRecordTimer();
        }
        return super.dispatchTouchEvent(ev);
    }
}
