/*
 * Lets the user add one device of the kind picked by the "source" extra: a recorder ("1") or
 * mirror ("2") reached over Wi-Fi, or a Bluetooth LE device ("3", "4", "5") found by scanning. For
 * recorders the current SSID is checked, the process is bound to Wi-Fi and the set-up is handed to
 * DeviceInitService or to a SettingCenter socket listener. For the mirror a chain of HTTP calls
 * (session, date, time, info, settings, SD card) fills the application-wide MirrorBean. For BLE
 * devices scan results fill a list, a tap connects, service discovery enables notification on a
 * known characteristic, and the enabled-notification callback finishes the add. The flag-1
 * recorder, mirror and BLE paths report the new device by posting a BoutBean on EventBus.
 */
package com.melnerio.easyhelp.ui.home;

import android.Manifest;
import android.app.Dialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattService;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;

import cn.hutool.core.util.StrUtil;
import cn.wandersnail.commons.util.ToastUtils;

import com.example.zhouwei.library.CustomPopWindow;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.DeviceAddAdapter;
import com.melnerio.easyhelp.adapter.DevicelistAdapter;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseActivity;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.NetWorkUtils;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.base.commonwidget.LoadingDialog;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.Item;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.bean.info.DvrInfo;
import com.melnerio.easyhelp.bean.xml.XMLSettingStatus;
import com.melnerio.easyhelp.bean.xml.XmlDvrInfo;
import com.melnerio.easyhelp.bean.xml.XmlReturnValue;
import com.melnerio.easyhelp.ble.BleSppGattAttributes;
import com.melnerio.easyhelp.ble.Connection;
import com.melnerio.easyhelp.ble.ConnectionConfiguration;
import com.melnerio.easyhelp.ble.Device;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ble.EventObserver;
import com.melnerio.easyhelp.ble.Request;
import com.melnerio.easyhelp.ble.RequestBuilderFactory;
import com.melnerio.easyhelp.ble.RequestType;
import com.melnerio.easyhelp.ble.callback.ScanListener;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.StringObserver;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.socket.OwlEye;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.SettingCenter;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.ui.home.set.SetRLSActivity;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.WifiConnector;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.mylhyl.circledialog.BaseCircleDialog;
import com.mylhyl.circledialog.CircleDialog;
import com.qmuiteam.qmui.util.QMUIStatusBarHelper;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;
import com.tbruyelle.rxpermissions.RxPermissions;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

import java.util.ArrayList;
import java.util.List;
import java.util.Objects;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import rx.functions.Action1;

/**
 * Acts as the Wi-Fi connect listener, the BLE event observer and the add/instruction click target
 * of the device adapter, so callbacks from all three sources land in this one activity and share
 * its fields.
 */
public class DeviceAddActivity extends BaseActivity implements WifiConnector.WifiConnectListener, EventObserver, DeviceAddAdapter.ClickBtn {
    private static final String TAG = "DeviceAddActivity";

    @BindView(R.id.recycler_device)
    RecyclerView recyclerDevice;
    @BindView(R.id.tv_device)
    TextView tvDevice;
    @BindView(R.id.linear)
    LinearLayout linear;
    @BindView(R.id.top_bar)
    QMUITopBarLayout topBar;
    @BindView(R.id.recyclerview)
    RecyclerView recyclerview;
    @BindView(R.id.relative_device)
    FrameLayout relativeDevice;

    /**
     * Shows the fixed entries from list; its add and instruction buttons call back into clickAdd
     * and clickInstruction with an adapter type.
     */
    private DeviceAddAdapter adapter;
    /**
     * Fixed entries for the chosen source, built once in initView: two for source "1" and one for
     * each other source.
     */
    private List<BoutBean> list = new ArrayList<>();
    private MirrorBean mirrorBean;
    /**
     * The "source" extra, "1" to "5"; it decides the entries, the scan name filter, which
     * registrations onDestroy undoes and which manual pages clickInstruction opens.
     */
    private String source;
    /**
     * Kept in a field so onDestroy can remove it from the SettingCenter singleton, which outlives
     * this activity.
     */
    private SettingCenter.OnSettingChangedListener settingChangedListener;
    private WifiConnector mWifiConnector;
    private WifiManager mWifiManager;
    /**
     * Created lazily by whichever step of the mirror chain runs first and then reused by every
     * later step.
     */
    private HttpClient mHttpClient;
    private ProgressDialog progressDialog;
    private CustomPopWindow mCustomPopWindow;
    private DevicelistAdapter devicelistAdapter;
    /**
     * Scan results shown in the BLE list, at most one entry per MAC address; cleared when a scan
     * starts and when the add button is pressed, and only changed on the UI thread.
     */
    private List<Device> listDevice = new ArrayList<>();
    private ConnectionConfiguration config;
    /**
     * Connection returned by connectBle; setNotifi reads its GATT services once discovery has
     * finished.
     */
    private Connection connect;
    /**
     * Loading dialog for the BLE sources; shown on open and again on each device tap, dismissed by
     * the 10-second timeout or by a successful notification change.
     */
    private Dialog loadDialog;
    /**
     * Timeout timer of the current BLE connect attempt; at most one is live, since each tap
     * replaces it and success or onDestroy cancels it.
     */
    private Timer timer;
    /**
     * Saved records of the same device type (queried by 3, 5 or 6), used to show each record's
     * saved E_name in place of the advertised name of a device with the same MAC.
     */
    private List<BoutBean> bleList = new ArrayList<>();
    private RxPermissions rxPermission;
    private BountUtils bountUtils;
    /**
     * Only assigned for source "3"; for sources "4" and "5" it stays null, which showPermission
     * reads as GPS off.
     */
    private LocationManager locationManager;
    private Device globalChoiceDev = null;
    /**
     * The last permission dialog, kept so a cancelled return from location settings (request 110)
     * can dismiss it.
     */
    private BaseCircleDialog baseCircleDialog;
    /**
     * Set when the Bluetooth enable request (code 120) comes back cancelled; while true neither
     * showPermission nor setBleAdapter ask again, and only the positive button of a flag-1
     * permission dialog clears it.
     */
    private boolean refuseBle;

    @Override
    public int getLayoutId() {
        return R.layout.activity_device_z;
    }

    @Override
    public void initPresenter() {

    }

    @Override
    public void initView() {
        // Helpers are created first because the BLE branches below query bountUtils and later
        // clicks use rxPermission.
        bountUtils = new BountUtils(this);
        rxPermission = new RxPermissions(this);
        QMUIStatusBarHelper.translucent(this);
        topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.colorPrimary));
        topBar.updateBottomDivider(0, 0, 0, R.color.app_color_transparent);
        topBar.setTitle(R.string.device_add_title).setTextColor(ContextCompat.getColor(this, R.color.white));
        topBar.addLeftImageButton(R.mipmap.back_left, R.mipmap.back_left).setOnClickListener(v -> finish());
        // The last argument passes this activity as the ClickBtn target for the add and
        // instruction buttons.
        adapter = new DeviceAddAdapter(this, R.layout.device_add_item_z, 1, this);
        LinearLayoutManager layoutManager = new LinearLayoutManager(
                this, LinearLayoutManager.VERTICAL, false);
        recyclerDevice.setLayoutManager(layoutManager);
        recyclerDevice.setAdapter(adapter);
        progressDialog = new ProgressDialog(this);
        progressDialog.setTitle(null);
        progressDialog.setCancelable(false);
        Drawable drawable = null;
        // Precondition: the extra is one of "1" to "5"; those branches are the only place drawable
        // is assigned, and setBounds below dereferences it without a check.
        source = getIntent().getStringExtra("source");
        if (source.equals("1")) {
            // Only the recorder source subscribes to EventBus, for the MessageEvent that closes
            // this screen; onDestroy unregisters under the same source check.
            EventBus.getDefault().register(this);
            drawable = getResources().getDrawable(R.mipmap.icon_recorder);
            tvDevice.setText(getResources().getString(R.string.device_recorder));
            BoutBean boutBean = new BoutBean();
            boutBean.setName("MyLexusDVRII / III");
            boutBean.setImage(R.mipmap.device_left);
            BoutBean boutBean1 = new BoutBean();
            boutBean1.setName("LEXUS-DVR");
            boutBean1.setImage(R.mipmap.device_lexus);
            list.add(boutBean);
            list.add(boutBean1);
        } else if (source.equals("2")) {
            drawable = getResources().getDrawable(R.mipmap.icon_mirror);
            tvDevice.setText(getResources().getString(R.string.device_mirror));
            BoutBean boutBean = new BoutBean();
            boutBean.setName("LEXUS Mirror");
            boutBean.setImage(R.mipmap.device_mirror_t);
            list.add(boutBean);
        } else if (source.equals("3")) {
            // 空气净化器
            bleList = bountUtils.queryType(3);
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            drawable = getResources().getDrawable(R.mipmap.icon_purifier);
            tvDevice.setText(getResources().getString(R.string.device_purifier));
            BoutBean boutBean = new BoutBean();
            boutBean.setName("空气净化器");
            boutBean.setImage(R.mipmap.device_pur_n);
            list.add(boutBean);
            // Shown at once for the BLE sources because scanning starts immediately in
            // setBleAdapter, before the user presses add.
            loadDialog = LoadingDialog.showDialogForLoading(DeviceAddActivity.this, getString(R.string.home_conn), true);
            setBleAdapter();
        } else if (source.equals("4")) {
            // 电子香薰
            bleList = bountUtils.queryType(5);
            drawable = getResources().getDrawable(R.mipmap.icon_aroma);
            tvDevice.setText(getResources().getString(R.string.device_aroma));
            BoutBean boutBean = new BoutBean();
            boutBean.setName("电子香薰");
            boutBean.setImage(R.mipmap.device_aroma_t);
            list.add(boutBean);
            loadDialog = LoadingDialog.showDialogForLoading(DeviceAddActivity.this, getString(R.string.home_conn), true);
            setBleAdapter();
        } else if (source.equals("5")) {
            // 氛围灯
            bleList = bountUtils.queryType(6);
            drawable = getResources().getDrawable(R.mipmap.icon_light);
            tvDevice.setText(getResources().getString(R.string.atmosphere_lamp));
            BoutBean boutBean = new BoutBean();
            boutBean.setName("氛围灯");
            boutBean.setImage(R.mipmap.device_light_t);
            list.add(boutBean);
            loadDialog = LoadingDialog.showDialogForLoading(DeviceAddActivity.this, getString(R.string.home_conn), true);
            setBleAdapter();
        }
        // setCompoundDrawables draws nothing useful without bounds, so the icon is sized to its
        // intrinsic width and height first.
        drawable.setBounds(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
        tvDevice.setCompoundDrawables(drawable, null, null, null);
        adapter.refreshAdapter(list);
        // The mirror state is one shared object on the application, so flags set here and in the
        // HTTP chain are seen by other screens.
        mirrorBean = MonApplication.getInstance().mirrorBean;
        mWifiManager = MonApplication.getInstance().getWifiManager();
        mWifiConnector = MonApplication.getInstance().getWifiConnector();
        // Routes Wi-Fi connect results from the shared connector to OnWifiConnectCompleted on this
        // activity.
        mWifiConnector.setConnectActivityListener(this);
        // Each opening starts with the event-record flag cleared; startSession sets it again from
        // the session reply.
        mirrorBean.setEventRecordStauts(false);
        setListeners();


    }

    @Override
    public void OnWifiConnectCompleted(int status) {
        // Status 1 starts the mirror HTTP chain; 2 and 4 show a failure toast, 3 a cancel toast,
        // and any other value is ignored.
        switch (status) {
            case 1:
                ToastUitl.showShort("连接成功");
                initDeviceData();
                break;
            case 2:
            case 4:
                ToastUitl.showShort("连接失败");
                break;
            case 3:
                ToastUitl.showShort("连接取消");
                break;
        }
    }

    private void setListeners() {
        // Tapping the outer layout hides the BLE device overlay that showPermission and
        // disConnectBleState make visible.
        linear.setOnClickListener(v -> {
            Log.e(TAG, "onClick: =======GONE==========");
            relativeDevice.setVisibility(View.GONE);
        });
        // Row clicks do nothing; adding goes only through the adapter's clickAdd and
        // clickInstruction callbacks.
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<BoutBean>() {
            @Override
            public void onItemClick(BaseViewHolder holder, int position, BoutBean data, Object obj) {
            }

            @Override
            public void onItemLongClick(BaseViewHolder holder, int position, BoutBean data, Object obj) {

            }
        });
    }

    /**
     * Checks that the phone is on the recorder's Wi-Fi for the given flag; if so binds to Wi-Fi
     * and starts the set-up, otherwise opens Wi-Fi settings when isBack is true, with request code
     * 99, 98 or 97 for flags 0, 1 and 2. onActivityResult calls back here with isBack false, so a
     * return from settings retries once without reopening them.
     */
    private void addLexusConnect(int flag, boolean isBack) {
        if (dialog != null && !dialog.isShowing()) dialog.show();
        String nowSSID = Utils.getWifiSSID(DeviceAddActivity.this);
        Log.e("22", "=====nowSSID=========" + nowSSID);
        // WifiInfo reports -1 when no configured network is connected, which makes the SSID test
        // below fail.
        int networdId = mWifiManager.getConnectionInfo().getNetworkId();
        Log.e("22", "=====networdId=========" + networdId);
        // Each flag requires its own SSID fragment; the flag-1 fragment is a prefix of the flag-0
        // fragment, so an SSID that passes for flag 0 also passes for flag 1.
        if (nowSSID != null && networdId > -1 && nowSSID.contains(
                flag == 0 ? "Lexus_DVR_II" : (flag == 1 ? "Lexus_DVR_" : (flag == 2 ? "LEXUS-DVR:" : "")))) {
            // requestNetwork is asynchronous, so startConnectDev runs right after asking for the
            // bind, not after onAvailable.
            forceSwitchWifi();
            startConnectDev(flag, nowSSID);
        } else {
            stopAnim();
            if (isBack) {
                Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
                if (flag == 0) startActivityForResult(intent, 99);
                else if (flag == 1) startActivityForResult(intent, 98);
                else if (flag == 2) startActivityForResult(intent, 97);
            }
        }
    }

    /**
     * Hands the recorder set-up off by flag: flags 0 and 2 start DeviceInitService with sourceType
     * 1 or 2 (only flag 0 passes the SSID), while flag 1 connects the settings socket itself and
     * waits for the first settings reply.
     */
    private void startConnectDev(int flag, String nowSSID) {
        switch (flag) {
            case 0:
                Intent intent1 = new Intent(DeviceAddActivity.this, DeviceInitService.class);
                intent1.putExtra("sourceType", 1);
                intent1.putExtra("nowSSID", nowSSID);
                startService(intent1);
                break;
            case 1:
                String nameStr = "";
                // The system returns SSIDs wrapped in double quotes, so "\"ABC\"" becomes ABC; an
                // empty or unquoted value is used as it is.
                if (!TextUtils.isEmpty(nowSSID) && nowSSID.indexOf("\"") > -1) {
                    nameStr = nowSSID.replace("\"", "");
                } else {
                    nameStr = nowSSID;
                }
                String finalNameStr = nameStr;
                // register() here is paired with unregister() in onSuccess; the socket connect is
                // pushed to a background thread, while requestSettings is called from the current
                // one.
                SettingCenter.getInstance().register();
                ThreadUtil.runOnBackThread(() -> {
                    PostExecutor.getInstance(Center.SCOCKET_TYPE).connect();
                });
                SettingCenter.getInstance().requestSettings();
                // On a settings reply: stops the dialog, saves the network id, posts a selected
                // type-1 bean named after the SSID, unregisters from SettingCenter and closes this
                // screen.
                settingChangedListener = new SettingCenter.OnSettingChangedListener() {
                    @Override
                    public void onSuccess() {
                        DeviceAddActivity.this.stopAnim();
                        OwlEye.getInstance().saveNetID();
                        BoutBean boutBean = new BoutBean();
                        boutBean.setName(finalNameStr);
                        boutBean.setImage(R.mipmap.device_left);
                        boutBean.setIsSele(true);
                        boutBean.setType(1);
                        boutBean.setIsAcc(true);
                        boutBean.setSsid("Lexus_DVR_I");
                        EventBus.getDefault().post(boutBean);
                        SettingCenter.getInstance().unregister();
                        DeviceAddActivity.this.finish();
                    }
                };
                SettingCenter.getInstance().addOnSettingChangedListener(settingChangedListener);
                break;
            case 2:
                Intent intent = new Intent(DeviceAddActivity.this, DeviceInitService.class);
                intent.putExtra("sourceType", 2);
                startService(intent);
                break;
        }
    }


    /**
     * Asks the system for a Wi-Fi network and binds the whole process to it once available, so the
     * app's later sockets use that Wi-Fi link rather than the default network. An IP of 0 means no
     * address has been assigned yet; it toasts and returns without binding, while the caller still
     * goes on to start the connection.
     */
    private void forceSwitchWifi() {
        int ip = mWifiManager.getConnectionInfo().getIpAddress();
        Log.i(TAG, "forceSwitchWifi: 获取到的ip地址为：" + ip);
        if (ip == 0) {
            showShortToast("设备正在获取ip地址，请片刻后再次添加");
            return;
        }
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        Log.d(TAG, "forceSwitchWifi: 开始强制切换wifi连接");
        // 仅请求Wi-Fi网络
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);

        ConnectivityManager cm = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
        // onAvailable binds and then unregisters the callback, so each call binds at most once;
        // the other overrides only log.
        cm.requestNetwork(builder.build(), new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(Network network) {
                super.onAvailable(network);
                Log.d(TAG, "onAvailable: 网络可用，开始切换...");
                cm.bindProcessToNetwork(network);
                // 解绑NetworkCallback
                cm.unregisterNetworkCallback(this);

            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.e(TAG, "onUnavailable: 网络不可达");
            }

            @Override
            public void onCapabilitiesChanged(@NonNull Network network, @NonNull NetworkCapabilities networkCapabilities) {
                super.onCapabilitiesChanged(network, networkCapabilities);
                Log.i(TAG, "onCapabilitiesChanged: 网络已切换");
            }

            @Override
            public void onLinkPropertiesChanged(@NonNull Network network, @NonNull LinkProperties linkProperties) {
                super.onLinkPropertiesChanged(network, linkProperties);
                Log.i(TAG, "onLinkPropertiesChanged: 连接配置已改变，当前IP地址：" + linkProperties.getLinkAddresses());
            }
        });
    }

    /**
     * Asks for location, Wi-Fi and storage permissions, then runs connectWifi(true) once the
     * request completes, so it may open Wi-Fi settings.
     */
    private void requestWifiPermissions() {
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE,
                Manifest.permission.READ_EXTERNAL_STORAGE).subscribe(granted -> {
            connectWifi(true);
        });
    }

    /**
     * Mirror add. With the saved "connection" flag set it routes on MirrorBean state without any
     * SSID check: car speed over toasts, first run opens SetRLSActivity with source "6",
     * otherwise, only on network class 4, it opens the activity started with titleName and source
     * "2". Without the flag it needs location services on API 28 and above, an SSID containing
     * "LS-" and network class 4 before starting the HTTP chain; a wrong SSID opens Wi-Fi settings
     * with request 100 when isBack is true.
     */
    private void connectWifi(boolean isBack) {
        if (dialog != null) dialog.show();
        if (EasySP.init(this).getBoolean("connection")) {
            if (!mirrorBean.isCarSpeedOver()) {
                if (mirrorBean.isFirstRun()) {
                    Bundle bundle = new Bundle();
                    bundle.putString("source", "6");
                    startActivity(SetRLSActivity.class, bundle);
                } else {
                    int netWorkType = NetWorkUtils.getNetworkClass(this);
                    // Only network class 4 goes on; any other class gets the toast asking to turn
                    // mobile data off.
                    if (netWorkType != 4) {
                        ToastUitl.showShort("请关闭移动数据网络再连接!");
                    } else {
                        Bundle bundle = new Bundle();
                        bundle.putString("titleName", "LEXUS Mirror");
                        bundle.putString("source", "2");
                        startActivity(LexusActivity.class, bundle);
                    }
                }
            } else {
                ToastUitl.showShort("正在行驶中，为了您的驾驶安全，\n请驻车后使用。");
            }
            // stopAnim runs on every outcome of this branch, including after another screen has
            // been started.
            stopAnim();
        } else {
            String nowSSID = Utils.getWifiSSID(DeviceAddActivity.this);
            int networkId = mWifiManager.getConnectionInfo().getNetworkId();
            // Android 9 及以上需要开启定位服务
            if (Build.VERSION.SDK_INT >= 28 && !Utils.isLocServiceEnable(this)) {
                ToastUitl.showShort("请打开GPS定位再连接");
                stopAnim();
                return;
            }
            // networkId > -1 excludes a disconnected adapter; "LS-" is the same marker later saved
            // as the ssid of the posted mirror bean.
            if (nowSSID != null && networkId > -1 && nowSSID.contains("LS-")) {
                int netWorkType = NetWorkUtils.getNetworkClass(this);
                if (netWorkType != 4) {
                    ToastUitl.showShort("请关闭移动数据网络再连接!");
                    stopAnim();
                } else initDeviceData();
            } else {
                stopAnim();
                // With isBack false (the retry from onActivityResult) it stops here, so settings
                // open at most once per tap.
                if (isBack)
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 100);
            }
        }
    }

    /**
     * Start of the mirror chain: startSession, setDvrDate, setDvrTime, getDvrInfo, which then
     * starts getSettingStatus and getSDCardStatus. Each step starts the next only from its success
     * callback, so a failure at any step ends the chain there.
     */
    private void initDeviceData() {
        MonApplication.getInstance().reset();
        MonApplication.getInstance().createSocket();
        startSession();
    }

    private void startSession() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "startSession: ");
        // The subscription is handed to addDisposable; everything after the session is driven from
        // onNext.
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
                // A status containing "-254", checked the same way by every later step, sets car
                // speed over, clears the session state and ends the chain; any other status
                // continues.
                if (status.contains("-254")) {
                    mirrorBean.setCarSpeedOver(true);
                    reflashCarUI();
                    stopAnim();
                } else {
                    // val "1" sets the event-record flag; anything else, null included, clears it.
                    if ("1".equals(val)) {
                        mirrorBean.setEventRecordStauts(true);
                    } else {
                        mirrorBean.setEventRecordStauts(false);
                    }
                    mirrorBean.setSessionState(true);
                    Log.e("22", "----xue 5cutcurFragment... ");
                    setDvrDate();
                }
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
     * set dvr date
     */
    private void setDvrDate() {
        // Sends today's date in TimeUtil's YMD format; a reply containing "-254" ends the chain,
        // any other reply moves on to setDvrTime.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "setDvrDate: ");
        mHttpClient.setDate(new StringObserver() {
            @Override
            public void prepare(Disposable d) {

            }

            @Override
            public void response(String response) {
                Log.e("22", "setDvrDate: " + response);
                if (response.contains("-254")) {
                    mirrorBean.setCarSpeedOver(true);
                    reflashCarUI();
                    stopAnim();
                } else setDvrTime();
            }

            // A transport error only stops the dialog; the step is not retried.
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
     * set dvr time
     */
    private void setDvrTime() {
        // Sends the current time in HMS format; the same "-254" rule applies, and any other reply
        // moves on to getDvrInfo.
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "setDvrTime: ");
        mHttpClient.setTime(new StringObserver() {
            @Override
            public void prepare(Disposable d) {

            }

            @Override
            public void response(String response) {
                Log.e("22", "setDvrTime: " + response);
                if (response.contains("-254")) {
                    mirrorBean.setCarSpeedOver(true);
                    reflashCarUI();
                    stopAnim();
                } else getDvrInfo();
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
     * dvr info
     */
    private void getDvrInfo() {
        if (mHttpClient == null) {
            mHttpClient = new HttpClient();
        }
        Log.i("22", "getDvrInfo: ");
        mHttpClient.getDvrInfo(new Observer<XmlDvrInfo>() {
            @Override
            public void onSubscribe(Disposable d) {
                addDisposable(d);
            }

            @Override
            public void onNext(XmlDvrInfo xmlDvrInfo) {
                // Same "-254" rule as the earlier steps, read from the info status.
                if (xmlDvrInfo.getStatus().contains("-254")) {
                    mirrorBean.setCarSpeedOver(true);
                    reflashCarUI();
                    stopAnim();
                } else {
                    // getSettingStatus is only started here, so the bean below is posted and the
                    // dialog stopped before the settings and SD-card replies arrive.
                    saveDvrNowInfo(xmlDvrInfo);
                    getSettingStatus();
                    stopAnim();
                    // The SSID is read again at this point and its quotes stripped as in
                    // startConnectDev; the result names the bean.
                    String nowSSID = Utils.getWifiSSID(DeviceAddActivity.this);
                    String nameStr = "";
                    if (!TextUtils.isEmpty(nowSSID) && nowSSID.indexOf("\"") > -1) {
                        nameStr = nowSSID.replace("\"", "");
                    } else nameStr = nowSSID;
                    BoutBean boutBean = new BoutBean();
                    boutBean.setName(nameStr);
                    boutBean.setE_name(nameStr);
                    boutBean.setImage(R.mipmap.device_mirror_t);
                    boutBean.setIsSele(true);
                    // Type 2 and ssid "LS-" go with the mirror image; unlike the BLE beans, the
                    // address is left empty.
                    boutBean.setType(2);
                    boutBean.setIsAcc(true);
                    boutBean.setAddress("");
                    boutBean.setSsid("LS-");
                    // This path posts the bean but, unlike the other add paths, does not finish
                    // the activity.
                    EventBus.getDefault().post(boutBean);
                    ToastUitl.showShort("设备连接成功");
                }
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

    private void getSettingStatus() {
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
            public void onNext(XMLSettingStatus status) {
                Log.e("22", "onNext: " + status);
                // Settings are applied before SD status is requested, so the SD request waits for
                // the settings reply; an error in either ends silently.
                initDvrSettingStatus(status);
                getSDCardStatus();
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * get sd card stauts
     */
    private void getSDCardStatus() {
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
            public void onNext(XmlReturnValue result) {
                String val = result.getVal();
                Log.e("22", "onNext: getSDCardStatus = " + result);
                // A null val counts as "1", so a missing value is taken as card inserted; a
                // non-null val must be numeric for parseInt.
                val = val == null ? "1" : val;
                int ret = Integer.parseInt(val);
                // 3024 sets both inserted and error, 1 inserted, 0 not inserted; any other number
                // leaves both flags as they were.
                switch (ret) {
                    case 3024:
                        mirrorBean.setSDCardInsert(true);
                        mirrorBean.setSdCardError(true);
                        break;
                    case 1:
                        mirrorBean.setSDCardInsert(true);
                        break;
                    case 0:
                        mirrorBean.setSDCardInsert(false);
                        break;
                }
            }

            @Override
            public void onError(Throwable e) {
            }

            @Override
            public void onComplete() {
            }
        });
    }

    /**
     * Walks the command and status lists in parallel by index, so the status list must be at least
     * as long as the command list. Each known command code sets one MirrorBean field, and several
     * also ask the application to refresh its record UI.
     */
    private void initDvrSettingStatus(XMLSettingStatus settingStatus) {

        for (int i = 0; i < settingStatus.getCmdList().size(); i++) {
            String cmdVal = settingStatus.getCmdList().get(i).getCmd();
            String statusVal = settingStatus.getStatusList().get(i).getStatus();
            Log.e("22", "initDvrSettingStatus cmd: " + cmdVal + " ,status:" + statusVal);
            // A switch on a String compares with equals, so a null cmdVal throws here.
            switch (cmdVal) {
                case "2001":
                    // For 2001 and 2007 only "0" means off; any other value, null included, means
                    // on.
                    if ("0".equals(statusVal)) mirrorBean.setRecordStatus(false);
                    else mirrorBean.setRecordStatus(true);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "2002":
                    mirrorBean.setVideoResolution(statusVal);
                    break;
                case "2003":
                    mirrorBean.setVideoCyclicTime(statusVal);
                    break;
                case "2011":
                    mirrorBean.setgSensorValue(statusVal);
                    break;
                case "2007":
                    if ("0".equals(statusVal)) {
                        mirrorBean.setMicrophoneStatus(false);
                    } else {
                        mirrorBean.setMicrophoneStatus(true);
                    }
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "3028":
                    mirrorBean.setLiveShowStatus(statusVal);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8050":
                    // For 8050 and 8052 only "1" and "0" change the flag; any other value leaves
                    // it unchanged.
                    if ("1".equals(statusVal)) {
                        mirrorBean.setMovieParking(true);
                    } else if ("0".equals(statusVal)) {
                        mirrorBean.setMovieParking(false);
                    }
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8052":
                    if ("1".equals(statusVal)) {
                        mirrorBean.setVoiceTipsStatus(true);
                    } else if ("0".equals(statusVal)) {
                        mirrorBean.setVoiceTipsStatus(false);
                    }
                    break;
                case "8076":
                    // A missing or non-numeric value becomes 0 instead of throwing, e.g. "abc"
                    // gives camera area 0; 8077 below works the same way.
                    int state = 0;
                    try {
                        state = Integer.parseInt(statusVal);
                    } catch (Exception ignored) {
                    }
                    mirrorBean.setBackCameraArea(state);
                    MonApplication.getInstance().reflashRecordUI();
                    break;
                case "8077":
                    int state1 = 0;
                    try {
                        state1 = Integer.parseInt(statusVal);
                    } catch (Exception ignored) {
                    }
                    mirrorBean.setFrontCameraArea(state1);
                    MonApplication.getInstance().reflashRecordUI();

                    break;
                // A command code not listed above finishes this activity; finish() does not stop
                // the loop, so the remaining codes are still applied.
                default:
                    finish();
                    break;
            }
        }

    }

    /**
     * save dvr infomation
     */
    private void saveDvrNowInfo(XmlDvrInfo xmlDvrInfo) {
        // Copies model and firmware version into a new DvrInfo set on the shared MirrorBean.
        String fwVersion = xmlDvrInfo.getFwVersion();
        String dvrModel = xmlDvrInfo.getDvrModel();
        Log.i("22", "saveDvrNowInfo: " + dvrModel + " " + fwVersion);
        DvrInfo dvrInfo = new DvrInfo();
        dvrInfo.setModel(dvrModel);
        dvrInfo.setVersion(fwVersion);
        mirrorBean.setDvrInfo(dvrInfo);
    }

    private void stopAnim() {
        // Every end of the Wi-Fi flows, success or failure, comes through here; the null check
        // covers a screen with no dialog.
        if (dialog != null) dialog.cancel();
    }

    private void reflashCarUI() {
        // Only acts when car speed over is set: it clears the session state and logs; no view is
        // changed here.
        if (mirrorBean.isCarSpeedOver()) {
            mirrorBean.setSessionState(false);
            if (!mirrorBean.isSessionState()) {
                Log.e("22", "=====连接失败====");
            } else {
                Log.e("22", "=====连接成功====");
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event) {
        // Type 258 closes this screen; only source "1" registers with EventBus, so only that
        // source receives it. isFinishing avoids a second finish.
        switch (event.getType()) {
            case 258:
                stopAnim();
                if (!isFinishing()) {
                    finish();
                }
                break;
        }
    }

    @Override
    protected void onDestroy() {
        // Undoes the set-up: releases the Wi-Fi connector, clears the session state, unregisters
        // per source, stops any scan, cancels the timeout timer and removes the settings listener.
        super.onDestroy();
        mWifiConnector.disConnectWifi();
        mirrorBean.setSessionState(false);
        // Unregistration mirrors initView and setBleAdapter: EventBus for "1", the BLE observer
        // and scan listener for "3" to "5".
        switch (source) {
            case "1":
                EventBus.getDefault().unregister(this);
                break;
            case "3":
            case "4":
            case "5":
                EasyBLE.getInstance().unregisterObserver(this);
                EasyBLE.getInstance().removeScanListener(scanListener);
                break;
        }
        // Checked for every source, so a scan left running is stopped whatever the source.
        if (EasyBLE.getInstance().isScanning()) EasyBLE.getInstance().stopScan();
        if (timer != null) timer.cancel();
        if (settingChangedListener != null) SettingCenter.getInstance().removeOnSettingChangedListener(settingChangedListener);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        // Only result 0 (Activity.RESULT_CANCELED, what a settings screen returns on Back) is
        // handled. 120: Bluetooth enable declined, so stop asking. 100: back from Wi-Fi settings
        // for the mirror, retry without reopening. 99, 98, 97: the same for recorder flags 0, 1
        // and 2. 110: back from location settings, dismiss the permission dialog if still visible.
        super.onActivityResult(requestCode, resultCode, data);
        Log.e(TAG, "onActivityResult: >>>>>>>>>>>>>>>>>>>>>" + requestCode + ">>>>>" + resultCode);
        if (resultCode == 0 && requestCode == 120) {
            refuseBle = true;
        } else if (resultCode == 0 && requestCode == 100) {
            connectWifi(false);
        } else if (resultCode == 0 && requestCode == 99) {
            addLexusConnect(0, false);
        } else if (resultCode == 0 && requestCode == 98) {
            addLexusConnect(1, false);
        } else if (resultCode == 0 && requestCode == 97) {
            addLexusConnect(2, false);
        } else if (resultCode == 0 && requestCode == 110) {
            if (baseCircleDialog != null && baseCircleDialog.isVisible()) {
                baseCircleDialog.dismiss();
            }
        }
    }

    private void showPermission() {
        // Shows the device overlay, requests location permissions, then handles Bluetooth: if off
        // it asks to enable it (request 120) unless refused before; if on it starts scanning. With
        // GPS off the scan is always stopped and restarted; with GPS on it is only started when
        // not already running.
        relativeDevice.setVisibility(View.VISIBLE);
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION
        ).subscribe(new Action1<Boolean>() {
            @Override
            public void call(Boolean granted) {
                // Nothing happens at all when EasyBLE is not initialised.
                if (EasyBLE.getInstance().isInitialized()) {
                    // 判断手机蓝牙是否开启
                    if (!EasyBLE.getInstance().isBluetoothOn()) {
                        if (!refuseBle) {
                            Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                            startActivityForResult(intentOpenBluetooth, 120);
                        }
                    } else {
                        boolean isEnabledGPS = false;
                        // For sources "4" and "5" locationManager is null, so isEnabledGPS stays
                        // false and they always take the stop-and-restart path.
                        if (locationManager != null) {
                            isEnabledGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                        }
                        boolean isScanning = EasyBLE.getInstance().isScanning();
                        Log.e(TAG, "call: =======gps=======" + isEnabledGPS);
                        Log.e(TAG, "call: =======scanning=======" + isScanning);
                        if (!isEnabledGPS) {
                            EasyBLE.getInstance().stopScan();
                            EasyBLE.getInstance().startScan();
                        } else if (!isScanning) {
                            EasyBLE.getInstance().startScan();
                        }
                    }
                }
            }
        });
    }

    /* 搜索设备 */
    private void setBleAdapter() {
        // Builds the settings used by every connectBle call, registers this activity as observer
        // once, re-adds the scan listener, starts scanning if Bluetooth is on and wires the
        // found-device list.
        config = new ConnectionConfiguration();
        config.setConnectTimeoutMillis(4000);//---------------连接蓝牙--超时-------时间设置
        config.setRequestTimeoutMillis(2000);//-------发送指令--响应-----超时-------时间设置
        config.setTryReconnectMaxTimes(2);//---连接丢失----重连次数-------设置
        config.setAutoReconnect(false);//连接丢失----【自动连接】---设置，
        EasyBLE.getInstance().setLogEnabled(false);//日志开关
        Log.e("22", "======isObserverRegistered======" + EasyBLE.getInstance().isObserverRegistered(this));
        // The registration check keeps a repeated setBleAdapter call from registering this
        // observer twice.
        if (!EasyBLE.getInstance().isObserverRegistered(this))
            EasyBLE.getInstance().registerObserver(this);
        // Removing before adding keeps the same listener from being added twice.
        EasyBLE.getInstance().removeScanListener(scanListener);
        EasyBLE.getInstance().addScanListener(scanListener);
        if (EasyBLE.getInstance().isInitialized()) {
            // 判断手机蓝牙是否开启
            if (!EasyBLE.getInstance().isBluetoothOn()) {
                Log.e(TAG, "call: >>>>>>>>>>>>>>>>>>>>>>>>>");
                if (!refuseBle) {
                    Intent intentOpenBluetooth = new Intent(BluetoothAdapter.ACTION_REQUEST_ENABLE);
                    startActivityForResult(intentOpenBluetooth, 120);
                }
            } else {
                if (!EasyBLE.getInstance().isScanning()) EasyBLE.getInstance().stopScan();
                EasyBLE.getInstance().startScan();
            }
        }

        // Found BLE devices go in recyclerview, separate from recyclerDevice, which holds the
        // fixed entries.
        devicelistAdapter = new DevicelistAdapter(this);
        recyclerview.setLayoutManager(new LinearLayoutManager(this));
        recyclerview.setAdapter(devicelistAdapter);

        devicelistAdapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<Device>() {
            @Override
            public void onItemClick(BaseViewHolder holder, int position, Device data, Object obj) {
                Log.e(TAG, "onItemClick: >>>>>>>>>>>>>>>>>");
                // Rapid repeat taps are dropped so one tap makes one connect attempt.
                if (Utils.isFastClick()) return;
                if (loadDialog != null) loadDialog.show();
                // An earlier timeout timer is cancelled so only the latest tap's 10-second timeout
                // can dismiss the loading dialog.
                if (timer != null) {
                    timer.cancel();
                    timer = null;
                }
                final Timer newTimer = new Timer();
                timer = newTimer;
                // After 10000 ms without success the loading dialog is dismissed; on success
                // onNotificationChanged cancels the timer first. The connect attempt itself is
                // left to the BLE layer and its 4000 ms connect timeout.
                newTimer.schedule(new TimerTask() {
                    @Override
                    public void run() {
                        runOnUiThread(() -> {
                            // Inside the Runnable, cancel() refers to the enclosing TimerTask; its
                            // Timer is then cancelled and the field cleared so the next tap creates a fresh one.
                            cancel();
                            newTimer.cancel();
                            if (timer == newTimer) timer = null;
                            if (loadDialog != null) loadDialog.dismiss();
                        });
                    }
                }, 10000);
                // The tapped row's MAC is all connectBle needs.
                String mac = data.getAddress();
                connectBle(mac);
            }

            @Override
            public void onItemLongClick(BaseViewHolder holder, int position, Device data, Object obj) {

            }
        });
    }

    /**
     * Shows a hint dialog with message type and positive label sure. flag 1: the positive button
     * clears refuseBle and reruns showPermission; any other flag opens location settings with
     * request 110, whose cancel result dismisses this dialog. The negative listener is empty.
     */
    private void showPermissionDialog(String type, String sure, int flag) {
        baseCircleDialog = new CircleDialog.Builder()
                .configTitle(params -> {
                    params.isShowBottomDivider = false;
                })
                .setTitle(getString(R.string.hint))
                .setCanceledOnTouchOutside(false)
                .setNegative(getString(R.string.dialog_cancel), v -> {
                })
                .configNegative(negativeParams -> {
                    negativeParams.textColor = 0xffEE381E;
                    negativeParams.textSize = 20;
                    negativeParams.height = 48;
                })
                .setWidth(0.7f)
                .setText(type)
                .setTextColor(getResources().getColor(R.color.qmui_config_color_75_pure_black))
                .configText(params -> {
                    params.textColor = 0xff000000;
                    params.textSize = 16;
                    params.padding = new int[]{20, 20, 20, 20};
                })
                .setPositive(sure, new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Log.e("22", "========type=========" + flag);
                        if (flag == 1) {
                            refuseBle = false;
                            showPermission();
                        } else {
                            Intent intent = new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                            startActivityForResult(intent, 110);
                        }
                    }
                })
                .configPositive(positiveParams -> {
                    positiveParams.textColor = 0xff9B9B9B;
                    positiveParams.textSize = 20;
                    positiveParams.height = 48;
                }).show(getSupportFragmentManager());
    }

    /**
     * Stops scanning, passes the MAC to setIgnoreDevMac and drops every connection before
     * connecting to the tapped MAC with the shared config; the returned Connection is kept for
     * setNotifi.
     */
    private void connectBle(String mac) {
        // 停止搜索
        EasyBLE.getInstance().stopScan();
        EasyBLE.getInstance().setIgnoreDevMac(mac);
        EasyBLE.getInstance().disconnectAllConnections();// 断开所有连接
        // 根据蓝牙设备的mac地址连接蓝牙
        connect = EasyBLE.getInstance().connect(mac, config);
    }

    /**
     * 扫描监听
     */
    private ScanListener scanListener = new ScanListener() {
        @Override
        public void onScanStart() {// 开始扫描
            // Each new scan starts from an empty list.
            listDevice.clear();
            Log.e(TAG, "=====onScanStart: >>>>>>>>>>>>>>>>>>>>>");
        }

        @Override
        public void onScanStop() {// 停止扫描
            Log.e(TAG, "=====onScanStop: >>>>>>>>>>>>>>>>>>>>>");
        }

        @Override
        public void onScanResult(final Device device, boolean isConnectedBySys) {// 发现符合条件的设备
            // Devices without a name are skipped. Each BLE source has its own name filter; a
            // device that passes is added on the UI thread unless its MAC is already listed, then
            // saved names are applied and the list refreshed.
            String macAddress = device.getAddress();
            String name = device.getName();
            if (!TextUtils.isEmpty(name)) {
                if (source.equals("3")) {
                    // Plain substring matching, e.g. a name containing "Repair" passes for source
                    // "3" because it contains "air".
                    if (name.contains("BT") || name.contains("ES") || name.contains("NX")
                            || name.contains("air") || name.contains("AIR")) {
                        // The list is built on the UI thread, where it is also cleared and
                        // shown, and the adapter refresh is posted after it.
                        ThreadUtil.runOnUIThread(() -> {
                            if (listDevice != null) {
                                for (int ki = 0; ki < listDevice.size(); ki++) {
                                    // A MAC already in the list ends the task, so each device
                                    // appears once however often it advertises.
                                    if (listDevice.get(ki).getAddress().equals(macAddress)) {
                                        return;
                                    }
                                }
                            }
                            listDevice.add(device);
                            // For every listed device, a saved record with the same MAC renames it
                            // to the saved E_name; with no saved records the pass is skipped.
                            if (bleList.size() > 0) {
                                for (Device lexusDevice : listDevice) {
                                    for (BoutBean boutBean : bleList) {
                                        if (lexusDevice.getAddress().equals(boutBean.getAddress())) {
                                            lexusDevice.setName(boutBean.getE_name());
                                        }
                                    }
                                }
                            }
                            ThreadUtil.runOnUIThread(() -> {
                                devicelistAdapter.refreshAdapter(listDevice);
                            });
                        });
                    }
                } else if (source.equals("4")) {
                    // contains is case-sensitive, so the spellings are listed separately.
                    if (name.contains("Electronic") || name.contains("electronic") ||
                            name.contains("ELECTRONIC") || name.contains("LEXUS")) {
                        ThreadUtil.runOnUIThread(() -> {
                            if (listDevice != null) {
                                for (int ki = 0; ki < listDevice.size(); ki++) {
                                    if (listDevice.get(ki).getAddress().equals(macAddress)) {
                                        return;
                                    }
                                }
                            }
                            listDevice.add(device);
                            if (bleList.size() > 0) {
                                for (Device lexusDevice : listDevice) {
                                    for (BoutBean boutBean : bleList) {
                                        if (lexusDevice.getAddress().equals(boutBean.getAddress())) {
                                            lexusDevice.setName(boutBean.getE_name());
                                        }
                                    }
                                }
                            }
                            ThreadUtil.runOnUIThread(() -> {
                                devicelistAdapter.refreshAdapter(listDevice);
                            });
                        });
                    }
                } else if ("5".equals(source)) {
                    // containsAny passes if the name contains any one of the three markers.
                    if (StrUtil.containsAny(name, "YX_", "yx_", "Lexus Ambient Light")) {
                        ThreadUtil.runOnUIThread(() -> {
                            if (listDevice != null) {
                                // Same MAC de-duplication as the other sources, written as a
                                // for-each.
                                for (Device lexusDevice : listDevice) {
                                    if (lexusDevice.getAddress().equals(macAddress)) return;
                                }
                            }
                            listDevice.add(device);
                            if (bleList.size() > 0) {
                                for (Device lexusDevice : listDevice) {
                                    for (BoutBean boutBean : bleList) {
                                        if (lexusDevice.getAddress().equals(boutBean.getAddress())) {
                                            lexusDevice.setName(boutBean.getE_name());
                                        }
                                    }
                                }
                            }
                            ThreadUtil.runOnUIThread(() -> {
                                devicelistAdapter.refreshAdapter(listDevice);
                            });
                        });
                    }
                }
            }
        }

        @Override
        public void onScanError(int errorCode, String errorMsg) {// 扫描错误
            // Code 0 shows the dialog whose positive button reruns showPermission (flag 1); code 1
            // shows the one that opens location settings (flag 2); code 2 only logs, and other
            // codes do nothing past the log above.
            Log.e(TAG, "====onScanError: >>>>>>>>>>>>>>>>>>>>" + errorMsg);
            switch (errorCode) {
                case 0:
                    showPermissionDialog(getString(R.string.lack_location), getString(R.string.focus_que), 1);
                    break;
                case 1:
                    showPermissionDialog(getString(R.string.add_location), getString(R.string.home_open), 2);
                    break;
                case 2:// 搜索失败
                    Log.e(TAG, "onScanError: 搜索失败");
                    break;
            }
        }
    };

    /* 服务及特征列表 ---蓝牙BLE */
    private List<Item> itemList = new ArrayList<Item>();

    /**
     * Runs after service discovery. First flattens the GATT into itemList: each service item
     * followed by its characteristic items numbered from 1. Then it looks for the BLE_SPP_Service
     * with its notify characteristic, or the ffb0 service with ffb2, and enables notification on
     * the first match only.
     */
    private void setNotifi() {
        if (connect == null) return;
        itemList.clear();
        // requireNonNull throws if the connection has no GATT object; this method is only reached
        // from SERVICE_DISCOVERED.
        List<BluetoothGattService> serviceList = Objects.requireNonNull(connect.getGatt()).getServices();
        for (BluetoothGattService service : serviceList) {
            Item item0 = new Item(0, 0, 0);
            item0.isService = true;
            item0.service = service;
            itemList.add(item0);

            int j = 1;
            List<BluetoothGattCharacteristic> characteristicList = service.getCharacteristics();
            for (BluetoothGattCharacteristic characteristic : characteristicList) {
                Log.e("22", "========getUuid=========" + characteristic.getUuid());
                Item item = new Item(j, 0, 1);
                item.service = service;
                item.characteristic = characteristic;
                itemList.add(item);
                j++;
            }
        }
        // Characteristic items carry their service as well, so a service with 3 characteristics is
        // examined up to 4 times; the return on the first match ends the search.
        for (int i = 0; i < itemList.size(); i++) {
            BluetoothGattService service = itemList.get(i).service;
            UUID uuid = service.getUuid();
            if (uuid.toString().equals(BleSppGattAttributes.BLE_SPP_Service)) {
                List<BluetoothGattCharacteristic> charList = service.getCharacteristics();
                for (int h = 0; h < charList.size(); h++) {
                    BluetoothGattCharacteristic characteristic = charList.get(h);
                    UUID charUUID = characteristic.getUuid();
                    // The property check uses the fixed service and characteristic UUIDs, not the
                    // loop's characteristic, so it gives the same answer on every pass.
                    boolean has = connect.hasProperty(UUID.fromString(BleSppGattAttributes.BLE_SPP_Service),
                            UUID.fromString(BleSppGattAttributes.BLE_SPP_Notify_Characteristic), BluetoothGattCharacteristic.PROPERTY_NOTIFY);
                    if (charUUID.toString().equals(BleSppGattAttributes.BLE_SPP_Notify_Characteristic) && has) {
                        setNotification(connect, BleSppGattAttributes.BLE_SPP_Service,
                                BleSppGattAttributes.BLE_SPP_Notify_Characteristic);
                        return;
                    }
                }
            } else if (uuid.toString().equals("0000ffb0-0000-1000-8000-00805f9b34fb")) {
                List<BluetoothGattCharacteristic> charList = service.getCharacteristics();
                for (int h = 0; h < charList.size(); h++) {
                    BluetoothGattCharacteristic characteristic = charList.get(h);
                    UUID charUUID = characteristic.getUuid();
                    // For ffb2 the property mask is NOTIFY ORed with READ; how that mask is judged
                    // is up to Connection.hasProperty.
                    boolean has = connect.hasProperty(UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb"),
                            UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb"),
                            BluetoothGattCharacteristic.PROPERTY_NOTIFY |
                                    BluetoothGattCharacteristic.PROPERTY_READ);
                    if (charUUID.toString().equals("0000ffb2-0000-1000-8000-00805f9b34fb") && has) {
                        setNotification(connect,
                                "0000ffb0-0000-1000-8000-00805f9b34fb",
                                "0000ffb2-0000-1000-8000-00805f9b34fb");
                        return;
                    }
                }
            }
        }
    }

    private void setNotification(Connection connect, String serviceUUID, String characteristicUUID) {
        // Sends an enable-notification request only when it is not already on;
        // onNotificationChanged handles SET_NOTIFICATION results. When it is already on, no
        // request is sent from here.
        boolean isON = connect.isNotificationOrIndicationEnabled(
                UUID.fromString(serviceUUID),
                UUID.fromString(characteristicUUID));
        Log.e(TAG, "setNotification: >>>>>>>>>>>>>>>>>>>" + isON);
        if (!isON) {
            new RequestBuilderFactory()
                    .getSetNotificationBuilder(
                            UUID.fromString(serviceUUID),
                            UUID.fromString(characteristicUUID), true)
                    .build().execute(connect);
        }
    }


    @Override
    public void onBluetoothAdapterStateChanged(int state) {
        // Off: stop scanning and clear the list and connections. On: stop and restart the scan,
        // which also covers the user accepting the enable request.
        if (BluetoothAdapter.STATE_OFF == state) {//蓝牙关闭
            EasyBLE.getInstance().stopScan();
            disConnectBleState();
        } else if (BluetoothAdapter.STATE_ON == state) {//蓝牙打开
            EasyBLE.getInstance().stopScan();
            EasyBLE.getInstance().startScan();
        }
    }

    private void disConnectBleState() {
        // Shows the device overlay again, drops all BLE connections and empties the shown list;
        // listDevice itself is cleared when the next scan starts.
        relativeDevice.setVisibility(View.VISIBLE);
        EasyBLE.getInstance().disconnectAllConnections();
        devicelistAdapter.clearAdaper();
    }

    @Override
    public void onNotificationChanged(Request request, boolean isEnabled) {
        Log.e("22", "=======通知开关变化=====getType====" + request.getType());
        Log.e("22", "=======通知开关变化=====isEnabled====" + isEnabled);
        // Only an enabled SET_NOTIFICATION ends the BLE flow: it cancels the timeout, hides the
        // overlay and loading dialog, builds a selected bean whose type and image come from the
        // device name, posts it and closes the screen.
        if (request.getType() == RequestType.SET_NOTIFICATION
                && isEnabled) {
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
            String macStr = request.getDevice().getAddress();
            String name = request.getDevice().getName();
            relativeDevice.setVisibility(View.GONE);
            if (loadDialog != null) loadDialog.dismiss();
            BoutBean boutBean = new BoutBean();
            Log.e("22", "=========source===========" + source);
            // Types 3, 5 and 6 match the queryType values used in initView for sources "3", "4"
            // and "5". The checks run in this order, so a name matching both the first and second
            // sets gets type 3; a name matching none leaves type and image unset.
            if (name.contains("BT") || name.contains("ES") || name.contains("NX")
                    || name.contains("air") || name.contains("AIR")) {
                boutBean.setImage(R.mipmap.device_pur_n);
                boutBean.setType(3);
            } else if (name.contains("LEXUS") || name.contains("electronic") ||
                    name.contains("Electronic") || name.contains("ELECTRONIC")) {
                boutBean.setImage(R.mipmap.device_aroma_t);
                boutBean.setType(5);
            } else if (StrUtil.containsAny(name, "YX_", "yx_", "Lexus Ambient Light")) {
                boutBean.setImage(R.mipmap.device_light_t);
                boutBean.setType(6);
            }
            boutBean.setAddress(macStr);
            boutBean.setName(name);
            boutBean.setE_name(name);
            boutBean.setIsSele(true);
            boutBean.setIsAcc(true);
            EventBus.getDefault().post(boutBean);
            ToastUtils.showShort("设备连接成功");
            finish();
        }
    }

    @Override
    public void onConnectionStateChanged(Device device) {
        // DISCONNECTED resets the list and restarts scanning when Bluetooth is on;
        // SERVICE_DISCOVERED starts setNotifi; the other listed states only log, and unlisted
        // states are ignored.
        switch (device.getConnectionState()) {
            case SCANNING_FOR_RECONNECTION:
                Log.e(TAG, "onConnectionStateChanged: >>>>>>>>>>>>>>>正在搜索重连");
                break;
            case CONNECTING:
                Log.e(TAG, "onConnectionStateChanged: >>>>>>>>>>>>>>>正在连接");
                break;
            case DISCONNECTED:
                Log.e(TAG, "onConnectionStateChanged: >>>>>>>>>>>>>>>已断开连接");
                disConnectBleState();
                EasyBLE.getInstance().stopScan();
                if (EasyBLE.getInstance().isBluetoothOn()) {
                    EasyBLE.getInstance().startScan();
                }
                break;
            case SERVICE_DISCOVERED:
                Log.e(TAG, "onConnectionStateChanged: >>>>>>>>>>>>>>>已连接，成功发现服务");
                setNotifi();
                break;
        }
    }

    @Override
    public void onCharacteristicChanged(Device device, UUID serviceUUID, UUID characteristicUUID, byte[] value) {

    }

    @Override
    public void clickAdd(int adapterType) {
        // The add button routes by source: recorder to permissions and the recorder Wi-Fi check,
        // mirror to permissions and connectWifi, BLE sources to a cleared list and a new scan.
        if (source.equals("1")) {
            checkPermissoinAndRun(adapterType);
        } else if (source.equals("2")) {
            requestWifiPermissions();
        } else if (source.equals("3") || source.equals("4") || source.equals("5")) {
            listDevice.clear();
            showPermission();
        }
    }

    /**
     * 适配安卓11，获取文件权限。
     */
    private void checkPermissoinAndRun(int adapterType) {
        // On API 30 and above a dialog offers the all-files-access settings; its positive button
        // only opens settings, while the negative one runs linkRecorder, so the Wi-Fi check only
        // follows the negative choice. Below 30 linkRecorder runs straight away.
        rxPermission.request(Manifest.permission.ACCESS_FINE_LOCATION,
                Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE,
                Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE).subscribe(granted -> {
            if (Build.VERSION.SDK_INT >= 30) {
                CommonDialog dialog = new CommonDialog(this);
                dialog.setTitle("权限申请")
                        .setMessage("为了正常使用记录仪的视频、照片的预览和下载功能，需要获取访问所有文件的权限")
                        .setNegtive("我已设置").
                        setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                            @Override
                            public void onPositiveClick() {

                                Intent intent = new Intent(Settings.ACTION_MANAGE_ALL_FILES_ACCESS_PERMISSION);

                                startActivity(intent);
                                dialog.dismiss();
                            }

                            @Override
                            public void onNegtiveClick() {
                                linkRecorder(adapterType);
                                dialog.dismiss();
                            }
                        });
                dialog.show();
            } else {
                linkRecorder(adapterType);
            }
        });
    }

    final void linkRecorder(int adapterType) {
        // adapterType 0 maps to flag 0 and every other value to flag 2; isBack true lets the check
        // open Wi-Fi settings when the SSID does not match.
        if (adapterType == 0) {
            addLexusConnect(0, true);
        } else {
            addLexusConnect(2, true);
        }
    }


    @Override
    public void clickInstruction(int adapterType) {
        // Opens the manual for the source by passing an int "source" to ManualActivity: 5 or 8
        // from a popup, or 1, for the recorder; 0, 2 or 9 from a popup for source "3"; 6 for "4"
        // and 7 for "5". Source "2" has no case and does nothing.
        Bundle bundle = new Bundle();
        switch (source) {
            case "1":
                if (adapterType == 0) {
                    View contentView = LayoutInflater.from(this).inflate(R.layout.lexus_dvr_pop_z, null);
                    // The bundle is shared by the popup choices; each choice overwrites the same
                    // key before starting. A click on any other view only closes the popup.
                    View.OnClickListener listener = v -> {
                        if (mCustomPopWindow != null) mCustomPopWindow.dissmiss();
                        switch (v.getId()) {
                            case R.id.dvrII:
                                bundle.putInt("source", 5);
                                break;
                            case R.id.dvrIII:
                                bundle.putInt("source", 8);
                                break;
                            default:
                                return;
                        }
                        startActivity(ManualActivity.class, bundle);
                    };
                    contentView.findViewById(R.id.dvrII).setOnClickListener(listener);
                    contentView.findViewById(R.id.dvrIII).setOnClickListener(listener);
                    showPopWindow(contentView);
                } else {
                    bundle.putInt("source", 1);
                    startActivity(ManualActivity.class, bundle);
                }
                break;
            case "3":
                View contentView = LayoutInflater.from(this).inflate(R.layout.lexus_perfume_pop_z, null);
                // Same popup pattern as the recorder: dismiss first, then start the manual unless
                // the view is not one of the three choices.
                View.OnClickListener listener = v -> {
                    if (mCustomPopWindow != null) mCustomPopWindow.dissmiss();
                    switch (v.getId()) {
                        case R.id.purifier_nx:
                            bundle.putInt("source", 0);
                            break;
                        case R.id.purifier_es:
                            bundle.putInt("source", 2);
                            break;
                        case R.id.purifier_rx:
                            bundle.putInt("source", 9);
                            break;
                        default:
                            return;
                    }
                    startActivity(ManualActivity.class, bundle);
                };
                contentView.findViewById(R.id.purifier_nx).setOnClickListener(listener);
                contentView.findViewById(R.id.purifier_es).setOnClickListener(listener);
                contentView.findViewById(R.id.purifier_rx).setOnClickListener(listener);
                showPopWindow(contentView);
                break;
            case "4":
                bundle.putInt("source", 6);
                startActivity(ManualActivity.class, bundle);
                break;
            case "5":
                bundle.putInt("source", 7);
                startActivity(ManualActivity.class, bundle);
        }
    }

    private void showPopWindow(View contentView) {
        // Builds a full-width, focusable popup that closes on outside touch and dims the
        // background; the field is kept so the choice listeners can dismiss it.
        mCustomPopWindow = new CustomPopWindow.PopupWindowBuilder(this)
                .setView(contentView)
                .enableBackgroundDark(true)
                .setFocusable(true)
                .setOutsideTouchable(true)
                .setAnimationStyle(R.style.CustomPopWindowStyle)
                .size(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT)
                .create();
        // Shown at the bottom of the window, with topBar used only as the anchor view.
        mCustomPopWindow.showAtLocation(topBar, Gravity.BOTTOM, 0, 0);
    }

}
