/*
 * Single shared entry point that owns the Bluetooth adapter, the LE scanner, the observer and
 * scan-listener lists, and one Connection per device address. initialize must succeed before
 * startScan or connect do anything, and it registers a receiver for adapter state broadcasts. Scan
 * events always reach ScanListeners on the main thread, while Connection events go through
 * dispatch and run on the main thread or the calling thread depending on methodDefaultThreadMode.
 * release undoes initialize, dropping connections, observers and listeners.
 */
package com.melnerio.easyhelp.ble;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.le.BluetoothLeScanner;
import android.bluetooth.le.ScanCallback;
import android.bluetooth.le.ScanResult;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageManager;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import androidx.core.content.ContextCompat;
import androidx.core.location.LocationManagerCompat;

import cn.wandersnail.commons.poster.ThreadMode;

import com.melnerio.easyhelp.ble.callback.ScanListener;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * BLE 入口：扫描、连接管理、观察者派发。用 getBuilder()...build().initialize(application) 初始化。
 */
@SuppressLint("MissingPermission")
public class EasyBLE {
    private static final String TAG = "EasyBLE";
    /**
     * volatile makes the double-checked creation in getInstance and build publish a fully built
     * object.
     */
    private static volatile EasyBLE instance;

    private final ScanConfiguration scanConfiguration;
    private final ThreadMode methodDefaultThreadMode;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    /**
     * Copy-on-write lists let dispatch iterate while observers register or unregister from other
     * threads.
     */
    private final List<EventObserver> observers = new CopyOnWriteArrayList<>();
    private final List<ScanListener> scanListeners = new CopyOnWriteArrayList<>();
    /**
     * Keyed by the address string exactly as passed to connect.
     */
    private final Map<String, Connection> connections = new ConcurrentHashMap<>();
    private Application application;
    private BluetoothAdapter bluetoothAdapter;
    private BluetoothLeScanner scanner;
    private boolean initialized;
    private volatile boolean scanning;
    private volatile boolean logEnabled;
    private String ignoreDevMac;

    private EasyBLE(Builder builder) {
        scanConfiguration = builder.scanConfiguration != null ? builder.scanConfiguration : new ScanConfiguration();
        methodDefaultThreadMode = builder.methodDefaultThreadMode;
    }

    public static EasyBLE getInstance() {
        // Whichever of getInstance or build runs first creates the instance; getInstance uses
        // default settings, and a later build then returns that instance with its own settings
        // ignored.
        if (instance == null) {
            synchronized (EasyBLE.class) {
                if (instance == null) {
                    instance = new EasyBLE(new Builder());
                }
            }
        }
        return instance;
    }

    public static Builder getBuilder() {
        return new Builder();
    }

    public synchronized void initialize(Application application) {
        if (initialized && this.application == application) {
            return;
        }
        // A new Application (a new process, or a new test) starts clean; the old one's receiver went with it.
        initialized = false;
        // release also stops scanning, releases connections and clears observers and scan
        // listeners, so these must be registered after initialize.
        release();
        this.application = application;
        BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
        bluetoothAdapter = manager == null ? null : manager.getAdapter();
        // Without an adapter, e.g. on a device with no Bluetooth, initialized stays false, so
        // startScan does nothing and connect returns null.
        if (bluetoothAdapter == null) {
            return;
        }
        application.registerReceiver(adapterStateReceiver, new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
        initialized = true;
    }

    public boolean isInitialized() {
        return initialized;
    }

    public boolean isBluetoothOn() {
        return bluetoothAdapter != null && bluetoothAdapter.isEnabled();
    }

    public void setLogEnabled(boolean logEnabled) {
        this.logEnabled = logEnabled;
    }

    void log(String msg) {
        if (logEnabled) {
            Log.d(TAG, msg);
        }
    }

    /**
     * disconnectAllConnections 不断开此地址的连接；null 表示全部断开
     */
    public synchronized void setIgnoreDevMac(String mac) {
        ignoreDevMac = mac;
    }

    public void registerObserver(EventObserver observer) {
        // Adding the same observer twice has no effect, so it receives each event once.
        if (!observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public void unregisterObserver(EventObserver observer) {
        observers.remove(observer);
    }

    public boolean isObserverRegistered(EventObserver observer) {
        return observers.contains(observer);
    }

    /**
     * 按 methodDefaultThreadMode 把回调交给观察者（MAIN：投递到主线程）
     */
    void dispatch(Consumer<EventObserver> call) {
        for (EventObserver observer : observers) {
            deliver(() -> {
                // Re-checked at delivery, so an observer unregistered after the event was posted
                // but before it ran is not called.
                if (observers.contains(observer)) {
                    call.accept(observer);
                }
            });
        }
    }

    private void deliver(Runnable runnable) {
        // With MAIN the call runs later on the main looper; otherwise it runs on the caller's
        // thread, e.g. the GATT callback thread for onCharacteristicChanged.
        if (methodDefaultThreadMode == ThreadMode.MAIN) {
            mainHandler.post(runnable);
        } else {
            runnable.run();
        }
    }

    public void addScanListener(ScanListener listener) {
        if (!scanListeners.contains(listener)) {
            scanListeners.add(listener);
        }
    }

    public void removeScanListener(ScanListener listener) {
        scanListeners.remove(listener);
    }

    private void dispatchScan(Consumer<ScanListener> call) {
        for (ScanListener listener : scanListeners) {
            // Scan events are always posted to the main thread, whatever methodDefaultThreadMode
            // is.
            mainHandler.post(() -> call.accept(listener));
        }
    }

    public boolean isScanning() {
        return scanning;
    }

    /**
     * 开始扫描：缺定位权限或定位服务关闭时回调 onScanError，扫描 scanPeriodMillis 后自动停止
     */
    public synchronized void startScan() {
        if (!initialized || scanning) {
            return;
        }
        // Either fine or coarse location permission is enough; the scan is refused only when both
        // are missing.
        if (ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_FINE_LOCATION) != PackageManager.PERMISSION_GRANTED
                && ContextCompat.checkSelfPermission(application, Manifest.permission.ACCESS_COARSE_LOCATION) != PackageManager.PERMISSION_GRANTED) {
            dispatchScan(l -> l.onScanError(ScanListener.ERROR_LACK_LOCATION_PERMISSION, "缺少定位权限"));
            return;
        }
        LocationManager locationManager = (LocationManager) application.getSystemService(Context.LOCATION_SERVICE);
        if (locationManager == null || !LocationManagerCompat.isLocationEnabled(locationManager)) {
            dispatchScan(l -> l.onScanError(ScanListener.ERROR_LOCATION_SERVICE_CLOSED, "位置服务未开启"));
            return;
        }
        // A switched-off adapter leaves scanner null, which is reported as ERROR_SCAN_FAILED.
        scanner = isBluetoothOn() ? bluetoothAdapter.getBluetoothLeScanner() : null;
        if (scanner == null) {
            dispatchScan(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "蓝牙未开启"));
            return;
        }
        // Set before any callback, so a repeated startScan returns at the guard above.
        scanning = true;
        dispatchScan(ScanListener::onScanStart);
        // Devices already connected at the system level are reported first, with the second
        // argument true and RSSI 0.
        if (scanConfiguration.acceptSysConnectedDevice) {
            BluetoothManager manager = (BluetoothManager) application.getSystemService(Context.BLUETOOTH_SERVICE);
            for (BluetoothDevice d : manager.getConnectedDevices(BluetoothProfile.GATT)) {
                Device device = new Device(d, null, 0);
                dispatchScan(l -> l.onScanResult(device, true));
            }
        }
        // A null filter list reports every advertising device.
        scanner.startScan(null, scanConfiguration.scanSettings, scanCallback);
        mainHandler.postDelayed(scanPeriodEnd, scanConfiguration.scanPeriodMillis);
    }

    private final Runnable scanPeriodEnd = this::stopScan;

    public synchronized void stopScan() {
        // The timer is removed even when no scan is running, so a stale one cannot fire later.
        mainHandler.removeCallbacks(scanPeriodEnd);
        if (!scanning) {
            return;
        }
        scanning = false;
        try {
            // Skipped while the adapter is off, and exceptions are only logged; onScanStop is
            // dispatched either way.
            if (isBluetoothOn()) {
                scanner.stopScan(scanCallback);
            }
        } catch (Exception e) {
            log("stopScan: " + e);
        }
        dispatchScan(ScanListener::onScanStop);
    }

    private final ScanCallback scanCallback = new ScanCallback() {
        @Override
        public void onScanResult(int callbackType, ScanResult result) {
            BluetoothDevice d = result.getDevice();
            // Results arriving after stopScan are dropped; with onlyAcceptBleDevice, classic-only
            // devices are dropped but dual-mode ones are kept.
            if (!scanning || (scanConfiguration.onlyAcceptBleDevice && d.getType() == BluetoothDevice.DEVICE_TYPE_CLASSIC)) {
                return;
            }
            String name = result.getScanRecord() != null ? result.getScanRecord().getDeviceName() : null;
            // A new Device per result, so repeated advertisements of one device reach listeners as
            // separate objects sharing an address; a null advertised name falls back to the system
            // name.
            Device device = new Device(d, name, result.getRssi());
            dispatchScan(l -> l.onScanResult(device, false));
        }

        @Override
        public void onScanFailed(int errorCode) {
            // Ends the scan without onScanStop; listeners get only onScanError.
            scanning = false;
            mainHandler.removeCallbacks(scanPeriodEnd);
            dispatchScan(l -> l.onScanError(ScanListener.ERROR_SCAN_FAILED, "扫描失败：" + errorCode));
        }
    };

    /**
     * 连接设备。已有未断开的连接时直接返回它，否则新建连接并发起连接
     */
    public synchronized Connection connect(String address, ConnectionConfiguration configuration) {
        // checkBluetoothAddress accepts only upper-case hex, so "AA:BB:CC:DD:EE:FF" is accepted
        // while its lower-case form returns null.
        if (!initialized || !BluetoothAdapter.checkBluetoothAddress(address)) {
            return null;
        }
        Connection connection = connections.get(address);
        // A connection in any state but DISCONNECTED, CONNECTING included, is returned as is, and
        // the passed configuration is ignored.
        if (connection != null && connection.getConnectionState() != ConnectionState.DISCONNECTED) {
            return connection;
        }
        // A DISCONNECTED entry is replaced by a new Connection and Device, so objects held from
        // the old one no longer match what getConnection returns.
        Device device = new Device(bluetoothAdapter.getRemoteDevice(address), null, 0);
        connection = new Connection(this, application, device, configuration);
        connections.put(address, connection);
        connection.connect();
        return connection;
    }

    public Connection getConnection(String address) {
        return address == null ? null : connections.get(address);
    }

    /**
     * 断开 setIgnoreDevMac 设定地址以外的全部连接
     */
    public synchronized void disconnectAllConnections() {
        for (Map.Entry<String, Connection> entry : connections.entrySet()) {
            // With ignoreDevMac null, equals never matches, so every connection is disconnected;
            // entries stay in the map in DISCONNECTED state.
            if (!entry.getKey().equals(ignoreDevMac)) {
                entry.getValue().disconnect();
            }
        }
    }

    /**
     * 断开并移除全部连接
     */
    public synchronized void releaseAllConnections() {
        // Disconnects over a copy and then empties the map, so getConnection returns null
        // afterwards.
        for (Connection connection : new ArrayList<>(connections.values())) {
            connection.disconnect();
        }
        connections.clear();
    }

    /**
     * 停止扫描、释放全部连接、清除观察者；之后需重新 initialize
     */
    public synchronized void release() {
        stopScan();
        releaseAllConnections();
        observers.clear();
        scanListeners.clear();
        // The receiver is registered only when initialize succeeds, so it is unregistered only
        // then.
        if (initialized) {
            application.unregisterReceiver(adapterStateReceiver);
        }
        initialized = false;
    }

    private final BroadcastReceiver adapterStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.ERROR);
            // Adapter off only clears the scan flag and timer; scanner.stopScan and onScanStop are
            // not called, and connections are not touched here.
            if (state == BluetoothAdapter.STATE_OFF) {
                scanning = false;
                mainHandler.removeCallbacks(scanPeriodEnd);
            }
            // Every adapter state, e.g. STATE_TURNING_ON or STATE_ON, is forwarded to observers.
            dispatch(o -> o.onBluetoothAdapterStateChanged(state));
        }
    };

    public static class Builder {
        private ScanConfiguration scanConfiguration;
        /**
         * Defaults to MAIN, so observer calls are posted to the main thread unless this is
         * changed.
         */
        private ThreadMode methodDefaultThreadMode = ThreadMode.MAIN;

        public Builder setScanConfiguration(ScanConfiguration scanConfiguration) {
            this.scanConfiguration = scanConfiguration;
            return this;
        }

        /**
         * 只支持 LE 扫描
         */
        public Builder setScannerType(ScannerType scannerType) {
            return this;
        }

        /**
         * 观察者的方法都接收事件，无需注解
         */
        public Builder setObserveAnnotationRequired(boolean observeAnnotationRequired) {
            return this;
        }

        public Builder setMethodDefaultThreadMode(ThreadMode threadMode) {
            this.methodDefaultThreadMode = threadMode;
            return this;
        }

        public EasyBLE build() {
            synchronized (EasyBLE.class) {
                // If an instance already exists, this builder's settings are not applied.
                if (instance == null) {
                    instance = new EasyBLE(this);
                }
                return instance;
            }
        }
    }
}
