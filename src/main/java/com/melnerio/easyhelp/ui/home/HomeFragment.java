/*
 * Home screen that lists the saved devices in a horizontal list, with a seek bar that follows the
 * list's scroll position. initDate loads the devices on a background thread and marks each one
 * connected or not. Types 3, 5 and 6 are checked through their EasyBLE connection state, and every
 * other type by matching its name to the current Wi-Fi SSID. Connected devices are sorted first,
 * and the result is published on the UI thread. Tapping an item opens a screen chosen by its type,
 * and types 0 and 4 first request a Wi-Fi network for the process. onResume instead requests
 * cellular when the SSID carries one of the listed markers. networkCallback is the single shared
 * network request, which each switch replaces and onDestroy releases.
 */
package com.melnerio.easyhelp.ui.home;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.drawable.GradientDrawable;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.LinkProperties;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Bundle;
import android.provider.Settings;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.hutool.core.util.StrUtil;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.adapter.DeviceAdapter;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.Utils;
import com.melnerio.easyhelp.base.base.BaseFragment;
import com.melnerio.easyhelp.base.base.BaseViewHolder;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.ToastUitl;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.ble.Connection;
import com.melnerio.easyhelp.ble.ConnectionState;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.receiver.WifiStatusReceiver;
import com.melnerio.easyhelp.view.CommonDialog;
import com.melnerio.easyhelp.view.GridItemDecoration;
import com.melnerio.easyhelp.view.ThreadUtil;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.ybs.location.GpsLocationService;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends BaseFragment {
    private static final String TAG = "HomeFragment";

    @BindView(R.id.seek_bar)
    SeekBar seekBar;

    @BindView(R.id.tv_device_recorder)
    TextView tvDeviceRecorder;

    @BindView(R.id.tv_device_mirror)
    TextView tvDeviceMirror;

    @BindView(R.id.tv_device_purifier)
    TextView tvDevicePurifier;

    @BindView(R.id.tv_device_aroma)
    TextView tvDeviceAroma;

    @BindView(R.id.recycler_device)
    RecyclerView recyclerDevice;

    /**
     * Created in initView before setListeners runs, because setListeners attaches the click
     * listener to it.
     */
    private DeviceAdapter adapter;

    /**
     * Stays null until initView runs, so setUserVisibleHint uses it to skip refreshing before the
     * views are set up.
     */
    private BountUtils bountUtils;
    /**
     * The last published, sorted list. Item clicks index into it by adapter position and the
     * scroll listener sizes the thumb from it. It is only replaced on the UI thread, together with
     * the adapter refresh, so positions stay aligned.
     */
    private List<BoutBean> list = new ArrayList<>();
    private WifiManager mWifiManager;
    /**
     * One shared receiver instance, registered at most once by initNetStatus and unregistered and
     * destroyed in onDestroy.
     */
    private WifiStatusReceiver wifiStatusReceiver = WifiStatusReceiver.getInstance();
    /**
     * Volatile because doSwitchNetwork writes it from the background thread of checkNetworkOnline
     * as well as from the main thread and network callbacks. It holds the one outstanding network
     * request, or null.
     */
    private volatile ConnectivityManager.NetworkCallback networkCallback;
    /**
     * Guards initNetStatus so that repeated first-style refreshes register the receiver only once.
     */
    private boolean receiverRegistered;

    public static HomeFragment newInstance() {
        return new HomeFragment();
    }

    @Override
    protected int getLayoutResource() {
        return R.layout.frag_home_z;
    }

    @Override
    protected void initView() {
        bountUtils = new BountUtils(getActivity());
        EventBus.getDefault().register(this);
        mWifiManager = MonApplication.getInstance().getWifiManager();
        EasySP.init(getActivity()).getBoolean("ssid_conne");

        adapter = new DeviceAdapter(getContext(), R.layout.device_item_z, 1);

        LinearLayoutManager manager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recyclerDevice.setLayoutManager(manager);
        recyclerDevice.setAdapter(adapter);

        // Divider drawable drawn between the horizontally laid out device items.
        GridItemDecoration decoration = new GridItemDecoration(getContext(), LinearLayoutManager.HORIZONTAL);
        decoration.setDrawable(ContextCompat.getDrawable(getContext(), R.drawable.divider));
        recyclerDevice.addItemDecoration(decoration);

        // seekbar 两端留白
        seekBar.setPadding(0, 0, 0, 0);
        // With zero padding and zero thumb offset, seek bar progress 0 and max line up with the
        // list's scroll ends.
        seekBar.setThumbOffset(0);


        // Must run after the adapter is created and set, since the listeners are attached to the
        // adapter and the recycler.
        setListeners();
    }

    @Override
    public void onResume() {
        super.onResume();
        // Clears the DVR flag on every resume. This has to come before checkNetworkOnline, which
        // returns early while the flag is set.
        AmbaCmdUtil.setConnDvr(false);
        checkNetworkOnline();
        Log.e("22", "=========onResume==========");
        // The location-service prompt is shown only on API 28 and above.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            openLocationService();
        }
        // Passing 0 makes the refresh also register the network receiver once its list is
        // published.
        initDate(0);
    }

    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        // Refreshes only after initView has run; bountUtils is null before that.
        if (isVisibleToUser && bountUtils != null) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                openLocationService();
            }
            initDate(0);
        }
    }

    @OnClick({R.id.tv_device_recorder, R.id.tv_device_mirror, R.id.tv_device_purifier, R.id.tv_device_aroma, R.id.tv_device_light})
    public void onViewClicked(View view) {
        Bundle bundle = new Bundle();
        // Each add button passes its own source code, "1" to "5", to DeviceAddActivity.
        switch (view.getId()) {
            case R.id.tv_device_recorder:
                bundle.putString("source", "1");
                startActivity(DeviceAddActivity.class, bundle);
                break;
            case R.id.tv_device_mirror:
                bundle.putString("source", "2");
                startActivity(DeviceAddActivity.class, bundle);
                break;
            case R.id.tv_device_purifier:
                bundle.putString("source", "3");
                startActivity(DeviceAddActivity.class, bundle);
                break;
            case R.id.tv_device_aroma:
                bundle.putString("source", "4");
                startActivity(DeviceAddActivity.class, bundle);
                break;
            case R.id.tv_device_light:
                bundle.putString("source", "5");
                startActivity(DeviceAddActivity.class, bundle);
                break;
        }
    }


    /**
     * Refreshes the list. ty 0 also calls initNetStatus after publishing, while ty 1 is used for
     * refreshes after database changes.
     */
    private void initDate(int ty) {
        ThreadUtil.runOnBackThread(() -> {
            // The query runs on the background thread. This local list shadows the field until it
            // is published on the UI thread.
            List<BoutBean> list = bountUtils.queryAll(true);
            // If the fragment has been detached, the refresh stops without publishing anything.
            if (getActivity() == null) {
                return;
            }
            String wifiSSID = Utils.getWifiSSID(getActivity());
            String nameStr = wifiSSID;
            // Strips the quotes the SSID may carry, so "\"Home\"" becomes Home and can match a
            // stored name.
            if (!TextUtils.isEmpty(nameStr)) {
                if (nameStr.indexOf("\"") > -1) {
                    nameStr = nameStr.replace("\"", "");
                }
            }
            Log.e("22", "======nameStr=========" + nameStr);
            // With no devices or no SSID, no flag is recomputed, and each bean keeps the value it
            // was loaded with.
            if (list.size() > 0 && !TextUtils.isEmpty(wifiSSID)) {
                for (BoutBean bean : list) {
                    // Types 3, 5 and 6 count as connected only when Bluetooth is on and a
                    // connection exists for the bean's address.
                    if (bean.getType() == 3 || bean.getType() == 5 || bean.getType() == 6) {
                        if (EasyBLE.getInstance().isBluetoothOn()) {
                            String address = bean.getAddress();
                            String name = bean.getName();
                            Log.e("22", "====initDate=address========" + address);
                            Log.e("22", "====initDate=name========" + name);
                            if (!TextUtils.isEmpty(address)) {
                                Connection connection = EasyBLE.getInstance().getConnection(address);
                                Log.e("22", "====initDate=connection========" + connection);
                                if (connection != null) {
                                    ConnectionState state = connection.getConnectionState();
                                    Log.e("22", "====initDate=state====111====" + state);
                                    // Only SERVICE_DISCOVERED counts as connected; any earlier
                                    // state, such as one still connecting, is marked unconnected.
                                    if (state.equals(ConnectionState.SERVICE_DISCOVERED)) {
                                        Log.e("22", "====initDate=1111========");
                                        bean.setIsSele(true);//连接成功
                                    } else {
                                        Log.e("22", "====initDate=2222========");
                                        bean.setIsSele(false);//未连接
                                    }
                                } else {
                                    bean.setIsSele(false);
                                }
                            } else {
                                bean.setIsSele(false);
                            }
                        } else {
                            bean.setIsSele(false);
                        }
                    } else {
                        // Every other type is connected when its name exactly equals the stripped
                        // SSID; the match is case-sensitive.
                        if (nameStr.equals(bean.getName())) {
                            bean.setIsSele(true);//连接成功
                        } else {
                            bean.setIsSele(false);//未连接
                        }
                    }
                }
            }
            // Puts connected items first and returns 0 for equal flags, and Collections.sort keeps
            // equal items in query order. For example, [A off, B on, C off] becomes [B, A, C]:
            // comparing A with B gives 1, so A moves after B.
            Collections.sort(list, (o1, o2) -> {
                boolean isOldSele = o1.getIsSele();
                boolean isNewSele = o2.getIsSele();
                return isOldSele ^ isNewSele ? isOldSele ? -1 : 1 : 0;
            });
            // The field and the adapter are updated together on the UI thread, so click positions
            // map to the same list the user sees.
            ThreadUtil.runOnUIThread(() -> {
                this.list = list;
                adapter.refreshAdapter(list);
                if (ty == 0) {
                    initNetStatus();
                }
            });
        });
    }

    private void setListeners() {
        adapter.setOnItemClickListener(new BaseViewHolder.OnItemClickListener<BoutBean>() {
            @Override
            public void onItemClick(BaseViewHolder viewHolder, int position, BoutBean itemData, Object object) {
                // Connected items open, and so do types 3, 5 and 6 even when they are not
                // connected; any other unconnected item only shows a toast.
                if (itemData.getIsSele() || itemData.getType() == 3 || itemData.getType() == 5 || itemData.getType() == 6) {

                    // Nothing is opened while the location permission check returns false.
                    if (!GpsLocationService.getPermissions(getActivity())) {
                        return;
                    }
                    Log.e("22", "======itemData.getType()========" + itemData.getType());
                    // Chooses the target screen by type and passes the bean and a title. Types 3,
                    // 5 and 6 take their title from getE_name, and the others from getName.
                    switch (itemData.getType()) {
                        case 0:
                            Bundle bundle = new Bundle();
                            bundle.putInt("sourceType", 0);
                            bundle.putString("titleName", list.get(position).getName());
                            bundle.putSerializable("BoutBean", list.get(position));
                            // The Wi-Fi network request is issued before the recorder screen
                            // starts, so the process can be bound to the device's Wi-Fi.
                            checkWifi();
                            startActivity(RecorderActivity.class, bundle);
                            break;
                        case 1://行车记录仪
                            Bundle bundle1 = new Bundle();
                            bundle1.putInt("sourceType", 1);
                            bundle1.putString("titleName", list.get(position).getName());
                            bundle1.putSerializable("BoutBean", list.get(position));
                            startActivity(RecorderActivity.class, bundle1);
                            break;
                        case 2://后视镜
                            Bundle bundle2 = new Bundle();
                            bundle2.putString("titleName", list.get(position).getName());
                            bundle2.putString("source", "2");
                            bundle2.putSerializable("BoutBean", list.get(position));
                            startActivity(LexusActivity.class, bundle2);
                            break;
                        case 3://空气净化器
                            Bundle bundle3 = new Bundle();
                            bundle3.putString("titleName", list.get(position).getE_name());
                            bundle3.putSerializable("BoutBean", list.get(position));
                            startActivity(PurifierActivity.class, bundle3);
                            break;
                        case 4:
                            Bundle bundle4 = new Bundle();
                            bundle4.putString("titleName", list.get(position).getName());
                            bundle4.putString("source", "1");
                            bundle4.putSerializable("BoutBean", list.get(position));
                            // Type 4 requests Wi-Fi the same way as type 0 before opening the
                            // screen with source "1".
                            checkWifi();
                            startActivity(LexusActivity.class, bundle4);
                            break;
                        case 5://香氛
                            Bundle bundle5 = new Bundle();
                            bundle5.putString("titleName", list.get(position).getE_name());
                            bundle5.putSerializable("BoutBean", list.get(position));
                            startActivity(AromaActivity.class, bundle5);
                            break;
                        case 6://氛围灯
                            Bundle bundle6 = new Bundle();
                            bundle6.putString("titleName", list.get(position).getE_name());
                            bundle6.putSerializable("BoutBean", list.get(position));
                            startActivity(LightActivity.class, bundle6);
                            break;
                    }
                } else {
                    ToastUitl.showShort("没有连接设备");
                }
            }

            @Override
            public void onItemLongClick(BaseViewHolder viewHolder, int position, BoutBean itemData, Object object) {
                // A long press asks for confirmation before removing the device; see setDialog.
                setDialog(getResources().getString(R.string.dialog_delete), itemData);
            }
        });

        recyclerDevice.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);

                // extent is the visible width, range is the full content width and offset is the
                // current scroll position, all in pixels.
                int extent = recyclerView.computeHorizontalScrollExtent();//水平滚动条的宽度

                int range = recyclerView.computeHorizontalScrollRange();//总宽度

                int offset = recyclerView.computeHorizontalScrollOffset();//滚动的位置

                GradientDrawable thumb = (GradientDrawable) seekBar.getThumb();

                if (list.size() > 0) {
                    // The thumb width is extent divided by twice the item count, using integer
                    // division. For example, extent 1000 with 5 items gives a 100 px thumb. This
                    // cast throws if the thumb drawable is not a GradientDrawable.
                    thumb.setSize((int) (extent / (list.size() * 2)), 10);//滚动条长度
                } else {
                    thumb.setSize((int) (extent / 2), 10);//滚动条长度
                }

                // Progress maps one-to-one onto scroll pixels. For example, range 3000 and extent
                // 1000 give max 2000, so an offset of 500 shows a quarter of the way along.
                int max = range - extent;
                seekBar.setMax(max);

                // A call with no horizontal movement, such as after a layout pass, also copies the
                // real offset. Both scroll directions copy the real offset.
                if (dx == 0) {
                    seekBar.setProgress(offset);
                } else if (dx > 0) {
                    Log.i("dx------", "右滑");
                    seekBar.setProgress(offset);
                } else if (dx < 0) {
                    Log.i("dx------", "左滑");
                    seekBar.setProgress(offset);
                }

            }
        });


    }

    /**
     * An IP address of 0 means Wi-Fi has no address yet, so the method shows a toast and stops
     * there.
     */
    private void checkWifi() {
        WifiInfo connectionInfo = mWifiManager.getConnectionInfo();
        int ipAddress = connectionInfo.getIpAddress();
        Log.i(TAG, "forceSwitchWifi: 获取到的ip地址为：" + ipAddress);
        if (ipAddress == 0) {
            showShortToast("设备正在获取ip地址，请片刻后再次连接");
            return;
        }
        // Setting the DVR flag makes checkNetworkOnline skip its switch to cellular, so the two
        // requests do not compete.
        AmbaCmdUtil.setConnDvr(true);
        NetworkRequest.Builder builder = new NetworkRequest.Builder();
        Log.d(TAG, "forceSwitchWifi: 开始强制切换wifi连接");
        builder.addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        doSwitchNetwork(builder);
    }

    /**
     * Runs on a background thread. It stops if the DVR flag is set, if the fragment is detached,
     * or if the SSID contains none of the listed markers. Otherwise it asks for a cellular
     * network, so the process no longer uses this Wi-Fi.
     */
    public void checkNetworkOnline() {
        ThreadUtil.runOnBackThread(() -> {
            if (AmbaCmdUtil.isConnDvr()) {
                return;
            }
            if (getActivity() == null) {
                return;
            }
            String wifiSSID = Utils.getWifiSSID(requireContext());
            if (!StrUtil.containsAnyIgnoreCase(wifiSSID, "Lexus_DVR_II", "Lexus_DVR_", "LEXUS-DVR:")) {
                return;
            }
            Log.d(TAG, "checkNetworkOnline: 开始强制切换成数据流量");
            NetworkRequest.Builder builder = new NetworkRequest.Builder();
            builder.addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR);
            doSwitchNetwork(builder);
        });
    }

    /**
     * Keeps at most one outstanding network request. The previous one is cleared from the field
     * and unregistered before a new one is made.
     */
    private void doSwitchNetwork(NetworkRequest.Builder builder) {
        ConnectivityManager connectivityManager = (ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE);
        ConnectivityManager.NetworkCallback previous = networkCallback;
        if (previous != null) {
            networkCallback = null;
            connectivityManager.unregisterNetworkCallback(previous);
        }
        ConnectivityManager.NetworkCallback callback = new ConnectivityManager.NetworkCallback() {
            @Override
            public void onAvailable(@NonNull Network network) {
                super.onAvailable(network);
                Log.d(TAG, "onAvailable: 网络可用，开始切换...");
                // Clears any existing process binding and then binds the process to the network
                // that became available, so new sockets from the whole process use it.
                connectivityManager.bindProcessToNetwork(null);
                connectivityManager.bindProcessToNetwork(network);
            }

            @Override
            public void onUnavailable() {
                super.onUnavailable();
                Log.e(TAG, "onUnavailable: 网络不可达");
                // The field is cleared only if it still refers to this callback, so a newer
                // request made meanwhile stays tracked.
                if (networkCallback == this) {
                    networkCallback = null;
                }
                connectivityManager.unregisterNetworkCallback(this);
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
                // The request stays registered so the bound network is kept up. It is released
                // when another switch is requested, in onUnavailable, or in onDestroy.
            }
        };
        // Stored before requestNetwork, so that callbacks which compare networkCallback with
        // themselves see it as the current request.
        networkCallback = callback;
        connectivityManager.requestNetwork(builder.build(), callback);
    }

    //收到设备后写入或更新数据库，并刷新列表
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(BoutBean bout) {
        Log.e("22", "=======BoutBean======" + bout.toString());
        if (bout != null) {
            BoutBean item = bountUtils.queryInfoBout(bout);
            if (item != null && (item.getType() == 3 || item.getType() == 5 || item.getType() == 6)) {
                Log.e("22", "=======update======" + item.toString());
                item.setIsAcc(true);
                bountUtils.updateBount(item);
            } else {
                bountUtils.insertBount(bout);
            }
            initDate(1);
        }
    }


    @Override
    public void initPresenter() {

    }


    //    弹窗多个按钮
    private void setDialog(String data, BoutBean bout) {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setSingle(false)
                .setTitle(data)
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        EasyBLE.getInstance().setIgnoreDevMac(null);
                        EasyBLE.getInstance().disconnectAllConnections();
                        if (bout.getType() == 3 || bout.getType() == 5 || bout.getType() == 6) {
                            bout.setIsAcc(false);
                            bountUtils.updateBount(bout);
                        } else {
                            bountUtils.deleteBount(bout);
                        }
                        initDate(1);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }


    /**
     * Registers the shared receiver for Wi-Fi, connectivity, screen and unlock broadcasts on the
     * host activity, once; later refreshes leave it registered. onDestroy unregisters it.
     */
    private void initNetStatus() {
        if (receiverRegistered) {
            return;
        }
        // The flag is set before registering, so later calls return at once.
        receiverRegistered = true;
        IntentFilter filter = new IntentFilter();
        filter.addAction(WifiManager.WIFI_STATE_CHANGED_ACTION);
        filter.addAction(WifiManager.NETWORK_STATE_CHANGED_ACTION);
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        /*关闭系统窗口(比如Home健和长按Home健出现的系统剧, 再比如电话)*/
        filter.addAction(Intent.ACTION_CLOSE_SYSTEM_DIALOGS);
        filter.addAction(Intent.ACTION_SCREEN_ON);/*屏幕开启*/
        filter.addAction(Intent.ACTION_SCREEN_OFF);/*屏幕关闭*/
        filter.addAction(Intent.ACTION_USER_PRESENT);/*解锁*/
        // The receiver is registered on the host activity, so onDestroy unregisters it through
        // getActivity as well.
        getActivity().registerReceiver(wifiStatusReceiver, filter);
        Log.e("22", "registerReceiver: "+"wifiStatusReceiver");

    }

    //打开位置服务
    public void openLocationService() {
        LocationManager locationManager = (LocationManager) MonApplication.getInstance().getSystemService(Context.LOCATION_SERVICE);
        // 判断GPS和网络定位是否开启
        boolean isGPS = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
        boolean isNetwork = locationManager.isProviderEnabled(LocationManager.NETWORK_PROVIDER);
        Log.e("22", "========isGPS==========" + isGPS);
        Log.e("22", "========isNetwork==========" + isNetwork);
        if (!isGPS && !isNetwork) {
            //没有位置服务
            setLocationDialog();
        }
    }

    private void setLocationDialog() {
        CommonDialog dialog = new CommonDialog(getActivity());
        dialog.setSingle(false)
                .setTitle("添加设备需要开启位置服务")
                .setOnClickBottomListener(new CommonDialog.OnClickBottomListener() {
                    @Override
                    public void onPositiveClick() {
                        Intent locationIntent = new Intent();
                        locationIntent.setAction(Settings.ACTION_LOCATION_SOURCE_SETTINGS);
                        // FLAG_ACTIVITY_NEW_TASK is needed because the settings screen is started
                        // from the application context, not from an activity.
                        locationIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        MonApplication.getInstance().startActivity(locationIntent);
                        dialog.dismiss();
                    }

                    @Override
                    public void onNegtiveClick() {
                        dialog.dismiss();
                    }
                }).show();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        EventBus.getDefault().unregister(this);
        getActivity().unregisterReceiver(wifiStatusReceiver);
        wifiStatusReceiver.destroy();
        EasyBLE.getInstance().disconnectAllConnections();
        EasyBLE.getInstance().releaseAllConnections();
        EasyBLE.getInstance().release();
        ConnectivityManager.NetworkCallback callback = networkCallback;
        if (callback != null) {
            networkCallback = null;
            ((ConnectivityManager) requireContext().getSystemService(Context.CONNECTIVITY_SERVICE)).unregisterNetworkCallback(callback);
        }
    }
}
