/*
 * Drives the screen for one Bluetooth LE air purifier. It connects to the device whose address
 * arrives in the launching intent and subscribes to its notify characteristic. It decodes each
 * 8-byte status frame into power, speed, auto mode, child lock, dust count and filter hours, and
 * turns button and slider input into 4-byte commands for the write characteristic. Control starts
 * in initView, which either reuses an existing connection, connects directly, or scans until
 * scanListener sees the stored address. EasyBLE then reports back through the EventObserver
 * methods: SERVICE_DISCOVERED leads to setNotifi, a successful notification request closes the
 * loading dialog, and DISCONNECTED restarts scanning. The flags isLock, isAuto and isSwitch are
 * written only by onCharacteristicChanged and read by onViewClicked, so each button sends the
 * opposite of the state the device last reported.
 */
package com.melnerio.easyhelp.ui.home;

import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import butterknife.BindView;
import butterknife.OnClick;

import cn.wandersnail.commons.util.ToastUtils;

import com.example.zhouwei.library.CustomPopWindow;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.Item;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.ble.Connection;
import com.melnerio.easyhelp.ble.ConnectionConfiguration;
import com.melnerio.easyhelp.ble.ConnectionState;
import com.melnerio.easyhelp.ble.Device;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ble.EventObserver;
import com.melnerio.easyhelp.ble.Request;
import com.melnerio.easyhelp.ble.RequestBuilderFactory;
import com.melnerio.easyhelp.ble.RequestType;
import com.melnerio.easyhelp.ble.WriteCharacteristicBuilder;
import com.melnerio.easyhelp.ble.WriteOptions;
import com.melnerio.easyhelp.ble.callback.ScanListener;
import com.melnerio.easyhelp.ble.util.HexUtil;
import com.melnerio.easyhelp.ui.home.explain.AirQualityActivity;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.NameDialog;
import com.melnerio.easyhelp.view.PurifierDialog;
import com.melnerio.easyhelp.view.WaveView;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.ybs.enums.DevRequestRecordEnum;
import com.melnerio.easyhelp.ybs.location.GpsLocationService;
import com.melnerio.easyhelp.ybs.utils.BleMsgUtil;
import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.warkiz.widget.IndicatorSeekBar;
import com.warkiz.widget.OnSeekChangeListener;
import com.warkiz.widget.SeekParams;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;

import static com.melnerio.easyhelp.ble.BleSppGattAttributes.BLE_SPP_Notify_Characteristic;
import static com.melnerio.easyhelp.ble.BleSppGattAttributes.BLE_SPP_Service;
import static com.melnerio.easyhelp.ble.BleSppGattAttributes.BLE_SPP_Write_Characteristic;

/**
 * Registered as an EventObserver with EasyBLE in initView and unregistered in onDestroy, so its
 * callbacks only arrive between those two points.
 */
public class PurifierActivity extends BaseActivity implements EventObserver {

    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.tv_air_state)
    TextView tvAirState;
    @BindView(R.id.tv_hint)
    ImageView tvHint;
    @BindView(R.id.tv_number)
    TextView tvNumber;
    @BindView(R.id.tv_state)
    TextView tvState;
    @BindView(R.id.indicator_seek)
    IndicatorSeekBar indicatorSeek;
    @BindView(R.id.iv_lock)
    ImageView ivLock;
    @BindView(R.id.iv_auto)
    ImageView ivAuto;
    @BindView(R.id.iv_switch)
    ImageView ivSwitch;
    @BindView(R.id.iv_round)
    ImageView ivRound;
    @BindView(R.id.iv_time)
    ImageView ivTime;
    @BindView(R.id.iv_time_close)
    ImageView ivTimeClose;
    @BindView(R.id.relative_time)
    RelativeLayout relativeTime;
    @BindView(R.id.wave_view)
    WaveView waveView;
    /**
     * titleName comes from the intent and becomes the top bar title. addressCurrent is the stored
     * device address, used for connecting, for matching scan results, for the registry lookup in
     * sendData and for tagging uploads.
     */
    private String titleName, addressCurrent;
    /**
     * Device record passed in the intent. initView dereferences it at once, so the activity needs
     * the BoutBean extra to start; setNameDialog also uses it as the key for its database lookup.
     */
    private BoutBean boutBean;
    /**
     * Kept in a field so the popup's click listener can dismiss it before running the chosen
     * action.
     */
    private CustomPopWindow mCustomPopWindow;
    /**
     * Title view returned by setTitle; setNameDialog writes a newly saved alias into it so the
     * title changes without reopening the screen.
     */
    private QMUIQQFaceView faceView;

    /**
     * Shared by every connect call: 4 s connect timeout, 1 s request timeout, up to 2 reconnect
     * tries, and automatic reconnect off. After a drop, this class starts a scan itself in
     * onConnectionStateChanged.
     */
    private ConnectionConfiguration config;
    /**
     * Loading dialog created in initView; connectBle shows it for each connect attempt and
     * stopAnim cancels it.
     */
    private Dialog loadDialog;
    /**
     * Mirror the lock and auto state from the last status frame and choose which command the lock
     * and auto buttons send; both start true until the first frame arrives.
     */
    private boolean isLock = true, isAuto = true;
    /**
     * isSwitch mirrors power the same way. isFitst lets the wave view's filter progress be set
     * once per connection, and the reconnect menu item sets it back to true.
     */
    private boolean isSwitch = true, isFitst = true;
    /**
     * Target of every command; set by connectBle, by initView when an existing connection is
     * reused, and by the registry fallback in sendData.
     */
    private Connection connect;
    private boolean isConnect = false;
    //过滤网剩余小时
    private int time = 0;
    /**
     * Obtained at the end of initView and used by onCharacteristicChanged to upload the filter
     * hours after each notification.
     */
    private GpsLocationService gpsLocationService;

    @Override
    public int getLayoutId() {
        return R.layout.activity_purifier_z;
    }

    @Override
    public void initPresenter() {

    }

    /**
     * Reads the intent extras, styles the top bar, then picks how to reach the device. When
     * EasyBLE is uninitialized or Bluetooth is off, no connect or scan starts here. Every path
     * still reaches setListeners and obtains the upload service.
     */
    @Override
    public void initView() {
        titleName = getIntent().getStringExtra("titleName");
        boutBean = (BoutBean) getIntent().getSerializableExtra("BoutBean");
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        /* Set a Title */
        faceView = topBar.setTitle(titleName);
        faceView.setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(view -> {
            finish();
        });
        topBar.addRightImageButton(R.mipmap.device_set, R.mipmap.device_set).setOnClickListener(view -> showPop());
        Log.e("22", "===========isInitialized========" + EasyBLE.getInstance().isInitialized());
        // Labels for the four slider ticks; setListeners sends the tick index 0 to 3 unchanged as
        // the command parameter.
        String[] ss1 = {"OFF", "1", "2", "3"};
        indicatorSeek.customTickTexts(ss1);
        loadDialog = LoadingDialog.showDialogForLoading(this, "正在连接...", true);
        // A missing address sends initView into the scan branch instead of a direct connect.
        addressCurrent = boutBean.getAddress();
        config = new ConnectionConfiguration();
        config.setConnectTimeoutMillis(4000);
        config.setRequestTimeoutMillis(1000);
        config.setTryReconnectMaxTimes(2);
        config.setAutoReconnect(false);

        EasyBLE.getInstance().setLogEnabled(false);
        // Registered before any connect or scan starts, so the state callbacks for the connection
        // made below reach this activity.
        EasyBLE.getInstance().registerObserver(this);
        EasyBLE.getInstance().setIgnoreDevMac(addressCurrent);
        if (EasyBLE.getInstance().isInitialized()) {
            Log.e("22", "===========isBluetoothOn========" + EasyBLE.getInstance().isBluetoothOn());
            if (!EasyBLE.getInstance().isBluetoothOn()) {
                Log.e("TAG", "call: >>>>>>>>>>>>>>>>>>>>>>>>>");
            } else {
                Log.e("22", "===========isScanning========" + EasyBLE.getInstance().isScanning());
                Log.e("22", "===========addressCurrent========" + addressCurrent);
                // A direct connect needs both an address and a stored name containing BT, ES, NX,
                // air or AIR. Otherwise all connections are dropped and a scan runs, and
                // scanListener connects when the address appears.
                if (!TextUtils.isEmpty(addressCurrent)) {
                    String name = boutBean.getName();
                    Log.e("22", "===========addressCurrent========" + addressCurrent);
                    //根据设备名称判断设备类型
                    if (!TextUtils.isEmpty(name) && (name.contains("BT") || name.contains("ES") ||
                            name.contains("NX") || name.contains("air") || name.contains("AIR"))) {
                        //判断连接状态
                        Connection connection = EasyBLE.getInstance().getConnection(addressCurrent);
                        Log.e("22", "===========connection========" + connection);
                        if (connection != null) {
                            Log.e("22", "===========getConnectionState========" + connection.getConnectionState());
                            // A connection already in SERVICE_DISCOVERED is reused without
                            // reconnecting. It is already past the state that triggers setNotifi
                            // in onConnectionStateChanged, so notification setup and closing the
                            // dialog happen here. Any other state goes through connectBle, which
                            // drops all connections first.
                            if (connection.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
                                connectBle(addressCurrent);
                            } else {
                                connect = connection;
                                isConnect = true;
                                setNotifi();
                                stopAnim();
                            }
                        } else {
                            connectBle(addressCurrent);
                        }
                    } else {
                        // Drops every connection and restarts any running scan. onScanResult
                        // repeats the name test on the advertised name before comparing addresses.
                        EasyBLE.getInstance().disconnectAllConnections();
                        if (EasyBLE.getInstance().isScanning()) {
                            EasyBLE.getInstance().stopScan();
                        }
                        EasyBLE.getInstance().addScanListener(scanListener);
                        EasyBLE.getInstance().startScan();
                    }
                } else {
                    // Without an address the scan still runs, but onScanResult connects only on an
                    // exact address match.
                    if (EasyBLE.getInstance().isScanning()) {
                        EasyBLE.getInstance().stopScan();
                    }
                    EasyBLE.getInstance().addScanListener(scanListener);
                    EasyBLE.getInstance().startScan();
                }

            }
        }
        setListeners();
        // Keyed with the purifier code, so uploads from onCharacteristicChanged are recorded under
        // that device type.
        gpsLocationService = GpsLocationService.getInstance(this, DevRequestRecordEnum.PURIFIER.getCode());
    }

    /**
     * 进度监听
     */
    private void setListeners() {
        // Only releasing the slider sends a command, so a drag across several ticks writes one
        // command for the final tick.
        indicatorSeek.setOnSeekChangeListener(new OnSeekChangeListener() {
            @Override
            public void onSeeking(SeekParams seekParams) {

            }

            @Override
            public void onStartTrackingTouch(IndicatorSeekBar seekBar) {
                Log.e("22", "getProgress======" + seekBar.getProgress());
                Log.e("22", "getProgressFloat======" + seekBar.getProgressFloat());
            }

            @Override
            public void onStopTrackingTouch(IndicatorSeekBar seekBar) {
                // Progress 0 to 3 passes through unchanged, and any other value leaves num at 0.
                // For example, releasing on tick 2 sends getBytes(2), which is F0 02 F2 55.
                int num = 0;
                if (seekBar.getProgress() == 0) {
                    num = 0;
                } else if (seekBar.getProgress() == 1) {
                    num = 1;
                } else if (seekBar.getProgress() == 2) {
                    num = 2;
                } else if (seekBar.getProgress() == 3) {
                    num = 3;
                }
                //发送更新指令
                byte[] bytes = getBytes(num);
                sendData(bytes);
            }
        });
    }

    /**
     * 扫描状态监听
     */
    private ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanStart() {
            Log.e("TAG", "onScanStart: >>>>>>>>>>>>>>>>>>>>>");
        }

        @Override
        public void onScanResult(Device device, boolean isConnectedBySys) {
            // A result leads to a connect only when its name contains one of the same five markers
            // used in initView and its address equals addressCurrent. connectBle stops the scan,
            // so the first match ends scanning.
            String address = device.getAddress();
            String name = device.getName();
            if (!TextUtils.isEmpty(name)) {
                if (name.contains("BT") || name.contains("ES")
                        || name.contains("NX") || name.contains("air") || name.contains("AIR")) {

                    Log.e("TAG", "onScanStart: >>>>>>>addressCurrent>>>>>>>>>>>>>>" + addressCurrent);
                    Log.e("TAG", "onScanStart: >>>>>>>>>address>>>>>>>>>>>>" + address);
                    if (addressCurrent.equals(address)) {
                        connectBle(address);
                    }
                }
            }
        }

        //SCAN_FAILED_ALREADY_STARTED = 1; //已经开始扫描
        //SCAN_FAILED_APPLICATION_REGISTRATION_FAILED = 2; //无法启动扫描程序时
        //SCAN_FAILED_INTERNAL_ERROR = 3; //内部错误
        //SCAN_FAILED_FEATURE_UNSUPPORTED = 4; //功能不支持时
        @Override
        public void onScanError(int errorCode, String errorMsg) {
            Log.e("TAG", "onScanError: >>>>>>>>>>>>>>>>>>>>" + errorMsg);
            // Error code 2 only gets an extra log line; no error code retries the scan.
            if (errorCode == 2) {
                Log.e("TAG", "onScanError: 搜索失败");
            }
        }

        @Override
        public void onScanStop() {

        }
    };

    /**
     * Stops scanning, shows the loading dialog, drops every existing connection, then connects
     * with the shared config and keeps the result in connect. The disconnect runs before the
     * connect, so the new connection is not among those torn down.
     */
    private void connectBle(String address) {
        //连接前停止扫描
        EasyBLE.getInstance().stopScan();
        // The dialog is not shown for an activity that is already finishing.
        if (loadDialog != null && !isFinishing()) {
            loadDialog.show();
        }
        disConnectBleState();
        connect = EasyBLE.getInstance().connect(address, config);
    }

    /**
     * Lock, auto and power send the command opposite to the last reported state. Their icons
     * change only when the next status frame arrives.
     */
    @OnClick({R.id.iv_lock, R.id.iv_auto, R.id.iv_switch, R.id.relative_time, R.id.tv_hint})
    public void onViewClicked(View view) {
        switch (view.getId()) {
            case R.id.iv_lock:
                byte[] bytes = null;
                // Locked sends parameter 8 (F0 08 F8 55); unlocked sends 7 (F0 07 F7 55).
                if (isLock) {
                    bytes = getBytes(8);
                } else {
                    bytes = getBytes(7);
                }
                sendData(bytes);
                break;
            case R.id.iv_auto:
                byte[] bytes1 = null;
                // Auto on sends 5 and auto off sends 4.
                if (isAuto) {
                    bytes1 = getBytes(5);
                } else {
                    bytes1 = getBytes(4);
                }
                sendData(bytes1);
                break;
            case R.id.iv_switch:
                byte[] bytes2 = null;
                // Power on sends 0, the same parameter as the slider's OFF tick; power off sends
                // 6.
                if (isSwitch) {
                    bytes2 = getBytes(0);
                } else {
                    bytes2 = getBytes(6);
                }
                sendData(bytes2);
                break;
            case R.id.relative_time:
                // More than 10 hours picks dialog type 0, otherwise type 1. For example, time 10
                // gives type 1, while the warning colours in onCharacteristicChanged start only
                // below 10.
                if (time > 10) {
                    setDialog(getResources().getString(R.string.dialog_title), 0);
                } else {
                    setDialog(getResources().getString(R.string.dialog_title), 1);
                }
                break;
            case R.id.tv_hint://净化过程问号栏
                startActivity(new Intent(this, AirQualityActivity.class));
                break;
        }
    }

    /**
     * Receives the result of the request sent from setNotification. Only a successful
     * SET_NOTIFICATION request closes the loading dialog; a failure leaves it open.
     */
    @Override
    public void onNotificationChanged(Request request, boolean success) {
        /*
        只关注开启notification的执行情况。request.getType()用于标识请求类型
         */
        if (request.getType() == RequestType.SET_NOTIFICATION && success) {
            isConnect = true;
            stopAnim();
        }
    }

    /**
     * Turning the adapter off drops every connection; turning it on stops and restarts a scan.
     * That scan only delivers results to scanListener if the listener was added earlier, in
     * initView or after a disconnect.
     */
    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        // 蓝牙适配器开关已关闭
        if (BluetoothAdapter.STATE_OFF == state) {
            isConnect = false;
            EasyBLE.getInstance().stopScan();
            disConnectBleState();
        } else if (BluetoothAdapter.STATE_ON == state) {
            EasyBLE.getInstance().stopScan();
            EasyBLE.getInstance().startScan();
        }
    }

    /**
     * Decodes one status frame, updates the controls, then uploads. The whole body sits in a try
     * block, so a value that makes a step throw is printed and skipped, and its upload is skipped
     * with it.
     */
    @Override
    public void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
        if (null != value) {
            try {
                String s = HexUtil.encodeHexStr(value);
                Log.e("22", "=====接收===valS=======" + s);
                // Sixteen hex characters means 8 bytes. The frame must start with f1 at byte 0 and
                // end with 55 at byte 7; any other non-null value leaves the UI untouched but
                // still triggers the upload with the previous time.
                if (s.length() == 16) {
                    String valueA = HexUtil.extractData(value, 0);
                    String valueB = HexUtil.extractData(value, 7);
                    if (valueA.equals("f1") && valueB.equals("55")) {
                        // Byte 1 packs speed and mode into its low six bits and the high bits of
                        // the filter hours into its top two bits.
                        int valueInt2 = value[1];
                        //去掉开头两位
                        int spe = (byte) (valueInt2 & 0x3F);
                        Log.e("22", "========b========" + valueInt2);
                        Log.e("22", "========b1========" + spe);
                        // The masked value, printed in hex, selects the state: 0 is off, 1 to 3
                        // are manual speeds, and 11 to 13 are auto at speed 1 to 3. For example,
                        // byte 1 = 0x52 masks to 0x12, the string 12, so auto at speed 2; its top
                        // bits 01 add 256 to the filter hours below.
                        String value2 = Integer.toHexString(spe);
                        Log.e("22", "=====速度===spe=======" + spe);
                        Log.e("22", "=====速度===speed=======" + value2);
                        if (value2.equals("0")) {
                            //关机
                            indicatorSeek.setProgress(0f);
                            ivSwitch.setImageResource(R.mipmap.pur_switch_off);
                            indicatorSeek.setUserSeekAble(false);
                            isAuto = false;
                            isSwitch = false;
                        } else if (value2.equals("1")) {
                            //1档--》》3档
                            indicatorSeek.setProgress(1f);
                            // Manual speeds show the plain auto icon and unlock the slider; the
                            // three manual branches differ only in the progress value.
                            ivAuto.setImageResource(R.mipmap.pur_auto);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = false;
                        } else if (value2.equals("2")) {
                            indicatorSeek.setProgress(2f);
                            ivAuto.setImageResource(R.mipmap.pur_auto);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = false;
                        } else if (value2.equals("3")) {
                            indicatorSeek.setProgress(3f);
                            ivAuto.setImageResource(R.mipmap.pur_auto);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = false;
                        } else if (value2.equals("11")) {
                            //自动---》》1档
                            indicatorSeek.setProgress(1f);
                            // Auto branches show the pur_auto_w icon and set isAuto, so the next
                            // auto click sends 5.
                            ivAuto.setImageResource(R.mipmap.pur_auto_w);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = true;
                        } else if (value2.equals("12")) {
                            indicatorSeek.setProgress(2f);
                            ivAuto.setImageResource(R.mipmap.pur_auto_w);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = true;
                        } else if (value2.equals("13")) {
                            indicatorSeek.setProgress(3f);
                            ivAuto.setImageResource(R.mipmap.pur_auto_w);
                            ivSwitch.setImageResource(R.mipmap.pur_switch);
                            indicatorSeek.setUserSeekAble(true);
                            isSwitch = true;
                            isAuto = true;
                        }
                        // The lock state is the second character of byte 2's bit string. A 1 sets
                        // isLock and shows pur_lock_off, so the next lock click sends 8; a 0
                        // clears isLock and shows pur_lock.
                        String s1 = HexUtil.byteToBitString(value[2]);
                        Log.e("22", "=====童锁===lock=======" + s1);
                        String lock = s1.substring(1, 2);
                        if (lock.equals("0")) {
                            isLock = false;
                            ivLock.setImageResource(R.mipmap.pur_lock);
                        } else if (lock.equals("1")) {
                            isLock = true;
                            ivLock.setImageResource(R.mipmap.pur_lock_off);
                        }
                        //灰尘颗粒数
                        int[] data = BleMsgUtil.bytesToInts(value);
                        // Dust count is bytes 3 and 4 taken as high and low byte. Values 0 and 80
                        // from bytesToInts give 80, which lands in the 75 to 114 band.
                        int numBer = data[3] * 256 + data[4];
                        Log.e("22", "=====灰尘颗粒数===dust=======" + numBer);
                        tvNumber.setText(String.valueOf(numBer));
                        // The bands are half-open and meet end to end from 0 upward. A negative
                        // count matches none and leaves the previous text and ring image in place.
                        if (0 <= numBer && numBer < 35) {
                            tvState.setText(getString(R.string.pur_superior));
                            ivRound.setImageResource(R.mipmap.pur_round);
                        } else if (35 <= numBer && numBer < 75) {
                            tvState.setText(getString(R.string.air_good));
                            ivRound.setImageResource(R.mipmap.pur_round_yellow);
                        } else if (75 <= numBer && numBer < 115) {
                            tvState.setText(getString(R.string.air_pollution_mild));
                            ivRound.setImageResource(R.mipmap.pur_round_orange);
                        } else if (115 <= numBer && numBer < 150) {
                            tvState.setText(getString(R.string.air_pollution_mode));
                            ivRound.setImageResource(R.mipmap.pur_round_red);
                        } else if (150 <= numBer && numBer < 250) {
                            tvState.setText(getString(R.string.air_pollution_severe));
                            ivRound.setImageResource(R.mipmap.pur_round_z);
                        } else if (250 <= numBer) {
                            tvState.setText(getString(R.string.air_pollution_serious));
                            ivRound.setImageResource(R.mipmap.pur_round_y);
                        }
                        //过滤网剩余小时
                        String screen = HexUtil.extractData(value, 5);
                        //取第二字节二进制字符串的高两位
                        String lockB = HexUtil.byteToBitString(value[1]).substring(0, 2);
                        //将过滤网剩余时数的十六进制字符串转换为十进制
                        int scrInt = Integer.valueOf(screen, 16);
                        Log.e("22", "========screen========" + screen);
                        Log.e("22", "========lockB========" + lockB);
                        Log.e("22", "========scrInt========" + scrInt);
                        //高两位作为剩余小时数的高位
                        if (lockB.equals("01")) {
                            // Each high-bit pattern adds a multiple of 256, so the hours run from
                            // 0 to 1023. For byte 5 = 0x2C (44), top bits 01 give 300, 10 give
                            // 556, 11 give 812 and 00 give 44.
                            int timeSce = scrInt + 256;
                            time = timeSce;
                        } else if (lockB.equals("10")) {
                            int timeSce = scrInt + 512;
                            time = timeSce;
                        } else if (lockB.equals("11")) {
                            int timeSce = scrInt + 768;
                            time = timeSce;
                        } else {
                            time = scrInt;
                        }
                        //首次收到数据时设置滤网进度
                        if (Utils.setFastClick() && isFitst) {
                            // Runs only while isFitst is true and Utils.setFastClick returns true.
                            // The wave view gets the hours on a 10000 scale, with status type 2
                            // under 10 hours and 0 otherwise, then isFitst blocks further updates
                            // until a reconnect resets it.
                            Log.e("22", "====滤网剩余小时====time========" + time);
                            if (time < 10) {
                                waveView.setStatusType(2);
                            } else {
                                waveView.setStatusType(0);
                            }
                            waveView.setProgress(time, 10000);
                            isFitst = false;
                        }

                        // Unlike the wave view, the warning state is recomputed on every frame:
                        // under 10 hours the timer icon turns red, the close icon shows, and the
                        // three texts turn red.
                        if (time < 10) {
                            ivTime.setImageResource(R.mipmap.pur_time_r);
                            ivTimeClose.setVisibility(View.VISIBLE);
                            tvNumber.setTextColor(getResources().getColor(R.color.red_AC1));
                            tvState.setTextColor(getResources().getColor(R.color.red_AC1));
                            tvAirState.setTextColor(getResources().getColor(R.color.red_AC1));
                        } else {
                            ivTime.setImageResource(R.mipmap.pur_time);
                            ivTimeClose.setVisibility(View.GONE);
                            tvNumber.setTextColor(getResources().getColor(R.color.white));
                            tvState.setTextColor(getResources().getColor(R.color.white));
                            tvAirState.setTextColor(getResources().getColor(R.color.white));
                        }
                    }
                }
                //上传数据
                gpsLocationService.setBoutiqueDevMsgAOData(addressCurrent, 0, time,
                        null, null, 0, DevRequestRecordEnum.PURIFIER.getCode());
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Only DISCONNECTED and SERVICE_DISCOVERED change anything; the other listed states just log.
     */
    @Override
    public void onConnectionStateChanged(Device device) {
        switch (device.getConnectionState()) {
            case SCANNING_FOR_RECONNECTION:
                Log.e("TAG", "onConnectionStateChanged: >>>>>>>>>>>>>>>正在搜索重连");
                break;
            case CONNECTING:
                Log.e("TAG", "onConnectionStateChanged: >>>>>>>>>>>>>>>正在连接");
                break;
            case DISCONNECTED:
                Log.e("TAG", "onConnectionStateChanged: >>>>>>>>>>>>>>>已断开连接");
                // After a drop, every connection is closed and the dialog is cancelled. If
                // Bluetooth is on, a new scan starts with scanListener attached, so the stored
                // address is reconnected when it is seen.
                isConnect = false;
                disConnectBleState();
                EasyBLE.getInstance().stopScan();
                stopAnim();
                //扫描连接
                if (EasyBLE.getInstance().isBluetoothOn()) {
                    EasyBLE.getInstance().startScan();
                    EasyBLE.getInstance().addScanListener(scanListener);
                }
                break;
            case SERVICE_DISCOVERED:
                Log.e("TAG", "onConnectionStateChanged: >>>>>>>>>>>>>>>已连接，成功发现服务");
                // Discovery has finished, so the GATT service list is available for setNotifi to
                // search.
                setNotifi();
                break;
        }
    }

    /**
     * 发送数据
     */
    private synchronized void sendData(byte[] data) {
        // connect stays null until connectBle runs. Falling back to the registry lookup lets
        // commands reach a connection that already existed when the screen opened. With no
        // ready connection, the command is dropped after a toast.
        Log.e("22", "======sendData========" + HexUtil.encodeHexStr(data));
        if (connect == null || connect.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
            connect = EasyBLE.getInstance().getConnection(addressCurrent);
            if (connect == null || connect.getConnectionState() != ConnectionState.SERVICE_DISCOVERED) {
                ToastUtils.showShort("设备未连接");
                return;
            }
        }
        //构建并设置
        WriteCharacteristicBuilder writeCharacteristicBuilder =
                new RequestBuilderFactory().getWriteCharacteristicBuilder(UUID.fromString(BLE_SPP_Service),
                        UUID.fromString(BLE_SPP_Write_Characteristic), data);
        // Uses no-response writes when the write characteristic allows them, otherwise default
        // acknowledged writes.
        int writeType = BluetoothGattCharacteristic.WRITE_TYPE_NO_RESPONSE;
        if (!connect.hasProperty(UUID.fromString(BLE_SPP_Service), UUID.fromString(BLE_SPP_Write_Characteristic), BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE)) {
            writeType = BluetoothGattCharacteristic.WRITE_TYPE_DEFAULT;
        }
        // Each packet is the MTU minus the 3-byte ATT header. At the default MTU of 23 that leaves
        // 20 bytes, so a 4-byte command goes out as one packet.
        writeCharacteristicBuilder.setWriteOptions(new WriteOptions.Builder()
                .setPackageSize(connect.getMtu() - 3)
                .setPackageWriteDelayMillis(5)  //每一包数据写的间隔
                .setRequestWriteDelayMillis(10) //一个构建对象的写多包数据间隔
                .setWaitWriteResult(false) //是否需要onCharacteristicWrite收到回调才算写成功
                .setWriteType(writeType)
                .build());
        // The request runs on connect, and nothing here checks whether the write succeeded.
        writeCharacteristicBuilder.build().execute(connect);
    }


    /**
     * 断开连接
     */
    private void disConnectBleState() {
        // Closes every connection EasyBLE holds, not only this device's. It runs before each
        // connect, after a drop and when the adapter turns off.
        EasyBLE.getInstance().disconnectAllConnections();
    }

    /**
     * pop弹窗
     */
    private void showPop() {
        // Inflated without a parent because the popup window hosts it. handleLogic wires the item
        // listeners before the popup is built, and the popup opens at the bottom through topBar's
        // window.
        View contentView = LayoutInflater.from(this).inflate(R.layout.purifier_pop_z, null);
        //处理popWindow 显示内容
        handleLogic(contentView);
        //创建并显示popWindow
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

    /**
     * 通过Id来找到该对像
     */
    private void handleLogic(View contentView) {
        // One listener serves all six items and dismisses the popup first, so each action runs
        // with the popup already closed.
        View.OnClickListener listener = view -> {
            if (mCustomPopWindow != null) {
                mCustomPopWindow.dissmiss();
            }
            switch (view.getId()) {
                case R.id.rel_pop_conn:
                    // Reconnect resets isFitst, so the first frame after reconnecting sets the
                    // wave view again.
                    if (!TextUtils.isEmpty(addressCurrent)) {
                        //重连后重新设置滤网进度
                        isFitst = true;
                        connectBle(addressCurrent);
                    } else {
                        ToastUitl.showShort("连接错误");
                    }
                    break;
                case R.id.rel_pop_spec://滤芯详情
                    Bundle bundle = new Bundle();
                    // ManualActivity receives only a source number: 2 for filter details, 9 for
                    // the warranty page and 0 for instructions.
                    bundle.putInt("source", 2);    //此处只相当于一个标志
                    startActivity(ManualActivity.class, bundle);
                    break;
                case R.id.rel_pop_rx://保修单
                    Bundle bundle1 = new Bundle();
                    bundle1.putInt("source", 9);    //此处只相当于一个标志
                    startActivity(ManualActivity.class, bundle1);
                    break;
                case R.id.rel_pop_nx://使用说明
                    Bundle bundle2 = new Bundle();
                    bundle2.putInt("source", 0);    //此处只相当于一个标志
                    startActivity(ManualActivity.class, bundle2);
                    break;
                case R.id.rel_pop_update://修改别名
                    setNameDialog();
                    break;
                case R.id.rel_pop_pay://立即购买
                    setCommonDialog("是否前往购买滤芯");
                    break;
            }
        };
        contentView.findViewById(R.id.rel_pop_conn).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_spec).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_rx).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_nx).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_update).setOnClickListener(listener);
        contentView.findViewById(R.id.rel_pop_pay).setOnClickListener(listener);
    }

    /**
     * 更改设备名称
     */
    private void setNameDialog() {
        // Looks up the stored record for boutBean and edits the first match; with no match, no
        // dialog appears. The dialog starts from e_name, or from the device name when e_name is
        // empty.
        BountUtils bountUtils = new BountUtils(this);
        List<BoutBean> list = bountUtils.queryBout(boutBean);
        if (list.size() > 0) {
            BoutBean bean = list.get(0);
            String eName = bean.getE_name();
            if (TextUtils.isEmpty(eName)) {
                eName = bean.getName();
            }
            NameDialog nameDialog = new NameDialog(this);
            nameDialog.setSingle(false)
                    .setMessage(eName)
                    .setOnClickBottomListener(new NameDialog.OnClickBottomListener() {
                        @Override
                        public void onPositiveClick(String eName) {
                            // An empty alias is refused with a toast and the dialog stays open. A
                            // valid alias is saved, shown in the title, and announced with a type
                            // 998 MessageEvent on EventBus.
                            if (!TextUtils.isEmpty(eName)) {
                                bean.setE_name(eName);
                                bountUtils.updateBount(bean);
                                faceView.setText(eName);
                                //通知主页更新数据
                                MessageEvent messageEvent = new MessageEvent();
                                messageEvent.setType(998);
                                EventBus.getDefault().post(messageEvent);
                                nameDialog.dismiss();
                            } else {
                                ToastUitl.showShort("请填写修改名称");
                            }
                        }

                        @Override
                        public void onNegtiveClick() {
                            nameDialog.dismiss();
                        }
                    })
                    .show();
        }
    }

    /**
     * 滤芯提示框
     */
    private void setDialog(String title, int sing) {
        // sing selects the dialog variant. Confirming opens the purchase prompt and then closes
        // this dialog.
        PurifierDialog purifierDialog = new PurifierDialog(this);
        purifierDialog.setSingle(false)
                .setType(sing)//0剩余，1时间到
                .setOnClickBottomListener(new PurifierDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        setCommonDialog("是否前往购买滤芯");
                        purifierDialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        purifierDialog.dismiss();
                    }
                })
                .show();
    }

    /**
     * 通用dialog框，购买滤芯
     */
    private void setCommonDialog(String title) {
        // Confirmation step before payPurifier; cancelling only closes the dialog.
        CommonDialog dialog = new CommonDialog(this);
        dialog.setSingle(false).setTitle(title).setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
            @Override
            public void onPositiveClick() {
                payPurifier();
                dialog.dismiss();
            }

            @Override
            public void onNegtiveClick() {
                dialog.dismiss();
            }
        }).show();
    }

    /**
     * 跳转淘宝
     */
    private void payPurifier() {
        // Only when the named package is installed, its launch intent is pointed at a specific
        // detail activity with a product URI as data. Otherwise a toast is shown and nothing
        // starts.
        boolean isTao = Utils.isAvilible(this, "com.taobao.taobao");
        if (isTao) {
            PackageManager packageManager = getPackageManager();
            Intent intent = packageManager.getLaunchIntentForPackage("com.taobao.taobao");
            intent.setAction(Intent.ACTION_VIEW);
            intent.setClassName("com.taobao.taobao", "com.taobao.tao.detail.activity.DetailActivity");
            Uri uri = Uri.parse("https://detail.m.tmall.com/item.htm?spm=a1z10.3-b-s.w4011-18451587798.34.613fd9b3PrOix4&id=612191032818&rn=a547fcd31b1d7c1609745a90a34e2d90&abbucket=14");
            intent.setData(uri);
            startActivity(intent);
        } else {
            ToastUitl.showShort("手机没有安装淘宝");
        }
    }

    /**
     * Flat list of services and their characteristics, rebuilt on each setNotifi call; each
     * service item comes before its characteristics, which are numbered from 1 within that
     * service.
     */
    private List<Item> itemList = new ArrayList<>();

    //监听数据
    private void setNotifi() {
        // Without a connection there is nothing to search. The GATT itself must be present,
        // because requireNonNull throws otherwise.
        if (connect == null) {
            return;
        }
        itemList.clear();
        for (BluetoothGattService service : Objects.requireNonNull(connect.getGatt()).getServices()) {
            int i = 1;
            Item serviceItem = new Item(0, 0, 0);
            serviceItem.isService = true;
            serviceItem.service = service;
            itemList.add(serviceItem);
            for (BluetoothGattCharacteristic characteristic : service.getCharacteristics()) {
                Log.e("22", "========getUuid=========" + characteristic.getUuid());
                Item item = new Item(i, 0, 1);
                item.service = service;
                item.characteristic = characteristic;
                itemList.add(item);
                i++;
            }
        }
        // Walks the flattened list and looks for the notify characteristic inside the SPP service.
        // Notification is requested only when that characteristic has the notify property, and the
        // first match returns, so one call sends at most one request.
        for (int i = 0; i < itemList.size(); i++) {
            BluetoothGattService service = itemList.get(i).service;
            if (service.getUuid().toString().equals(BLE_SPP_Service)) {
                List<BluetoothGattCharacteristic> gattCharacteristics =
                        service.getCharacteristics();
                //获取特征值列表
                for (int j = 0; j < gattCharacteristics.size(); j++) {
                    BluetoothGattCharacteristic gattCharacteristic =
                            gattCharacteristics.get(j);
                    //监听（R_NOTIFY）
                    UUID readCharacteristic = gattCharacteristic.getUuid();
                    boolean DATA_FROM_DEV =
                            connect.hasProperty(UUID.fromString(BLE_SPP_Service),
                                    UUID.fromString(BLE_SPP_Notify_Characteristic),
                                    BluetoothGattCharacteristic.PROPERTY_NOTIFY);
                    if (readCharacteristic.toString().equals(BLE_SPP_Notify_Characteristic) && DATA_FROM_DEV) {
                        //开启数据监听
                        setNotification(connect);
                        return;
                    }
                }
            }
        }
    }

    /**
     * 使能读数据
     */
    private void setNotification(Connection connection) {
        // Skips the request when notifications are already on. Otherwise it enables them, and
        // onNotificationChanged reports the result.
        boolean notificationOrIndicationEnabled =
                connection.isNotificationOrIndicationEnabled(
                        UUID.fromString(BLE_SPP_Service),
                        UUID.fromString(BLE_SPP_Notify_Characteristic));
        Log.e("TAG", "setNotification: >>>>>>>>>>>>>>>>>>>" + notificationOrIndicationEnabled);
        if (!notificationOrIndicationEnabled) {
            RequestBuilderFactory factory = new RequestBuilderFactory();
            factory.getSetNotificationBuilder(UUID.fromString(BLE_SPP_Service),
                    UUID.fromString(BLE_SPP_Notify_Characteristic),
                    true).build().execute(connection);
        }
    }

    /**
     * 关闭加载框
     */
    private void stopAnim() {
        // Called from the reuse path in initView, from a successful notification request and after
        // a disconnect.
        if (null != loadDialog) loadDialog.cancel();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The observer and the scan listener are removed here; connections are left as they are.
        EasyBLE.getInstance().unregisterObserver(this);
        EasyBLE.getInstance().removeScanListener(scanListener);
    }

    /**
     * Builds the 4-byte command: 0xF0, the parameter, the parameter plus 0xF0 cut to a byte, then
     * 0x55. For speed 3 this gives F0 03 F3 55; the third byte wraps for parameters of 16 or more,
     * so 16 gives 0x00.
     */
    private byte[] getBytes(int speed) {
        //指令格式：F0 + 参数 + 校验(参数+0xF0) + 55
        byte[] bytes = new byte[4];
        //APP发送指令
        bytes[0] = -16;
        bytes[1] = (byte) speed;
        bytes[2] = (byte) (speed + 240);
        bytes[3] = 85;
        return bytes;
    }
}
