/*
 * Owns one BluetoothGatt and drives it from CONNECTING through link-up and service discovery to
 * SERVICE_DISCOVERED, with one timer covering both steps. Requests wait in a FIFO queue and run
 * one at a time: executeNext takes the head, finishRequest reports the outcome through
 * EasyBLE.dispatch and schedules the next, and a per-request timer abandons requests the device
 * never answers. GATT callbacks other than notifications are posted to the main-thread handler and
 * run under the object lock alongside the timers. Closing the GATT drops queued requests and nulls
 * gatt, so callbacks still arriving from the old one are ignored.
 */
package com.melnerio.easyhelp.ble;

import android.annotation.SuppressLint;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.LinkedList;
import java.util.UUID;

/**
 * 与一个设备的 GATT 连接。连接后自动发现服务；请求排队，发现服务后逐个执行。
 * GATT 回调转到主线程处理，观察者回调经 EasyBLE 派发。
 */
@SuppressLint("MissingPermission")
public class Connection {
    /** 超时时还未连上设备 */
    public static final int TIMEOUT_TYPE_CANNOT_CONNECT = 1;
    /** 超时时已连上但未发现服务 */
    public static final int TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES = 2;
    private static final UUID CLIENT_CHARACTERISTIC_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");
    /**
     * The default ATT MTU of 23 bytes; getMtu returns it as is, since this class makes no MTU
     * request.
     */
    private static final int DEFAULT_MTU = 23;

    private final EasyBLE easyBLE;
    private final Context context;
    private final Device device;
    private final ConnectionConfiguration config;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final LinkedList<Request> queue = new LinkedList<>();
    private BluetoothGatt gatt;
    /**
     * True once the link is up, possibly before services are found; the connect timeout uses it to
     * tell the two failure kinds apart.
     */
    private boolean linked;
    private int reconnectTimes;
    /**
     * The one request in flight; it stays set until finishRequest's posted step clears it, which
     * keeps executeNext from starting another meanwhile.
     */
    private Request current;
    private int packageOffset;

    private final Runnable connectTimeout = new Runnable() {
        @Override
        public void run() {
            // E.g. the link came up but onServicesDiscovered never arrived in time: linked is
            // true, so the type is TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES.
            int failType = linked ? TIMEOUT_TYPE_CANNOT_DISCOVER_SERVICES : TIMEOUT_TYPE_CANNOT_CONNECT;
            easyBLE.log("connect timeout " + device.getAddress() + " type " + failType);
            easyBLE.dispatch(o -> o.onConnectTimeout(device, failType));
            // disconnect() nulls gatt before the stack reports the drop, so onLinkChanged ignores
            // that report and no auto-reconnect follows a timeout.
            disconnect();
        }
    };

    private final Runnable requestTimeout = new Runnable() {
        @Override
        public void run() {
            easyBLE.log("request timeout " + device.getAddress());
            finishRequest(false);
        }
    };

    Connection(EasyBLE easyBLE, Context context, Device device, ConnectionConfiguration config) {
        this.easyBLE = easyBLE;
        this.context = context;
        this.device = device;
        this.config = config != null ? config : new ConnectionConfiguration();
    }

    synchronized void connect() {
        linked = false;
        setState(ConnectionState.CONNECTING);
        // Armed before connectGatt and cleared only by service discovery, a drop or disconnect, so
        // it bounds the whole connect-and-discover sequence.
        handler.postDelayed(connectTimeout, config.connectTimeoutMillis);
        // autoConnect false asks for a direct connection; from API 23 TRANSPORT_LE keeps a
        // dual-mode device from being reached over the classic transport.
        gatt = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M
                ? device.originDevice.connectGatt(context, false, gattCallback, BluetoothDevice.TRANSPORT_LE)
                : device.originDevice.connectGatt(context, false, gattCallback);
    }

    /**
     * 主动断开并关闭 GATT，不自动重连
     */
    public synchronized void disconnect() {
        handler.removeCallbacks(connectTimeout);
        closeGatt();
        if (device.connectionState != ConnectionState.DISCONNECTED) {
            setState(ConnectionState.DISCONNECTED);
        }
    }

    private void closeGatt() {
        // Queued and in-flight requests are dropped without any observer event.
        clearRequests();
        linked = false;
        if (gatt != null) {
            BluetoothGatt g = gatt;
            // gatt is nulled before disconnect and close, so callbacks already posted for this
            // GATT fail the g != gatt checks.
            gatt = null;
            g.disconnect();
            g.close();
        }
    }

    private void setState(ConnectionState state) {
        device.connectionState = state;
        easyBLE.log(device.getAddress() + " -> " + state);
        easyBLE.dispatch(o -> o.onConnectionStateChanged(device));
    }

    public Device getDevice() {
        return device;
    }

    public ConnectionState getConnectionState() {
        return device.connectionState;
    }

    public BluetoothGatt getGatt() {
        return gatt;
    }

    public int getMtu() {
        return DEFAULT_MTU;
    }

    /**
     * 特征是否具有 property 中的全部属性位
     */
    public boolean hasProperty(UUID service, UUID characteristic, int property) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        // All requested bits must be set: for property NOTIFY|WRITE (0x18), a characteristic with
        // properties 0x1A passes but 0x12 fails. Returns false when there is no GATT or no such
        // characteristic.
        return c != null && (c.getProperties() & property) == property;
    }

    public boolean isNotificationOrIndicationEnabled(UUID service, UUID characteristic) {
        BluetoothGattCharacteristic c = findCharacteristic(service, characteristic);
        BluetoothGattDescriptor descriptor = c == null ? null : c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
        // Checks the descriptor value held locally, which executeNext sets before writing; nothing
        // is read from the device here.
        if (descriptor == null || descriptor.getValue() == null) {
            return false;
        }
        return Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE)
                || Arrays.equals(descriptor.getValue(), BluetoothGattDescriptor.ENABLE_INDICATION_VALUE);
    }

    private BluetoothGattCharacteristic findCharacteristic(UUID service, UUID characteristic) {
        BluetoothGatt g = gatt;
        BluetoothGattService s = g == null ? null : g.getService(service);
        return s == null ? null : s.getCharacteristic(characteristic);
    }

    synchronized void enqueue(Request request) {
        queue.add(request);
        // Only an idle, ready connection starts work here; otherwise the request waits until
        // onServicesDiscovered or the current request's finish calls executeNext. A drop before
        // then clears it.
        if (current == null && device.connectionState == ConnectionState.SERVICE_DISCOVERED) {
            handler.post(this::executeNext);
        }
    }

    private synchronized void clearRequests() {
        handler.removeCallbacks(requestTimeout);
        queue.clear();
        current = null;
    }

    private synchronized void executeNext() {
        if (current != null || gatt == null || device.connectionState != ConnectionState.SERVICE_DISCOVERED) {
            return;
        }
        current = queue.poll();
        if (current == null) {
            return;
        }
        BluetoothGattCharacteristic c = findCharacteristic(current.service, current.characteristic);
        if (c == null) {
            finishRequest(false);
            return;
        }
        // Armed before the operation is issued, so a missing callback still ends the request;
        // finishRequest removes it.
        handler.postDelayed(requestTimeout, config.requestTimeoutMillis);
        if (current.type == RequestType.SET_NOTIFICATION) {
            BluetoothGattDescriptor descriptor = c.getDescriptor(CLIENT_CHARACTERISTIC_CONFIG);
            // setCharacteristicNotification only changes local routing; the descriptor write below
            // is what tells the device.
            if (!gatt.setCharacteristicNotification(c, current.enable) || descriptor == null) {
                finishRequest(false);
                return;
            }
            // Notify is preferred when the characteristic supports it; e.g. properties 0x20
            // (indicate only) with enable give ENABLE_INDICATION_VALUE.
            byte[] value = !current.enable ? BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE
                    : (c.getProperties() & BluetoothGattCharacteristic.PROPERTY_NOTIFY) != 0
                    ? BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE : BluetoothGattDescriptor.ENABLE_INDICATION_VALUE;
            descriptor.setValue(value);
            if (!gatt.writeDescriptor(descriptor)) {
                finishRequest(false);
            }
        } else {
            packageOffset = 0;
            writeNextPackage();
        }
    }

    /**
     * 写当前请求的下一包；不等回调时按包间隔继续写，写完即算完成
     */
    private synchronized void writeNextPackage() {
        Request request = current;
        if (request == null || gatt == null) {
            return;
        }
        WriteOptions options = request.writeOptions;
        BluetoothGattCharacteristic c = findCharacteristic(request.service, request.characteristic);
        // At least one byte per slice, so a zero or negative packageSize still advances. E.g. a
        // 45-byte value with packageSize 20 is sent as bytes 0–19, 20–39 and 40–44.
        int size = Math.max(1, options.packageSize);
        int end = Math.min(request.value.length, packageOffset + size);
        c.setWriteType(options.writeType);
        c.setValue(Arrays.copyOfRange(request.value, packageOffset, end));
        packageOffset = end;
        if (!gatt.writeCharacteristic(c)) {
            finishRequest(false);
            return;
        }
        // Without waiting, the request counts as done once writeCharacteristic accepts the last
        // slice locally, not when the device acknowledges it.
        if (!options.waitWriteResult) {
            if (packageOffset >= request.value.length) {
                finishRequest(true);
            } else {
                handler.postDelayed(this::writeNextPackage, options.packageWriteDelayMillis);
            }
        }
    }

    private synchronized void onPackageWritten(boolean success) {
        Request request = current;
        // Ignores write callbacks that no waiting write expects, such as those from non-waiting
        // writes or ones arriving after another request, or none, became current.
        if (request == null || request.type != RequestType.WRITE_CHARACTERISTIC || !request.writeOptions.waitWriteResult) {
            return;
        }
        // A failed slice ends the whole request; the remaining bytes are not sent.
        if (!success || packageOffset >= request.value.length) {
            finishRequest(success);
        } else {
            handler.postDelayed(this::writeNextPackage, request.writeOptions.packageWriteDelayMillis);
        }
    }

    private synchronized void finishRequest(boolean success) {
        Request request = current;
        if (request == null) {
            return;
        }
        handler.removeCallbacks(requestTimeout);
        // Failures dispatch nothing. A successful write holds the queue for
        // requestWriteDelayMillis before the next request, while other outcomes continue right
        // away.
        int delay = 0;
        if (success && request.type == RequestType.SET_NOTIFICATION) {
            easyBLE.dispatch(o -> o.onNotificationChanged(request, request.enable));
        } else if (success) {
            easyBLE.dispatch(o -> o.onCharacteristicWrite(request, request.value));
            delay = request.writeOptions.requestWriteDelayMillis;
        }
        handler.postDelayed(() -> {
            synchronized (Connection.this) {
                // current stays set during the delay; if closeGatt cleared it or a later request
                // replaced it, this step does nothing.
                if (current == request) {
                    current = null;
                    executeNext();
                }
            }
        }, delay);
    }

    private synchronized void onLinkChanged(BluetoothGatt g, int newState) {
        if (g != gatt) {
            return;
        }
        if (newState == BluetoothProfile.STATE_CONNECTED) {
            linked = true;
            if (!g.discoverServices()) {
                disconnect();
            }
        } else if (newState == BluetoothProfile.STATE_DISCONNECTED) {
            handler.removeCallbacks(connectTimeout);
            closeGatt();
            // E.g. with tryReconnectMaxTimes 2, two drops with no successful discovery between
            // them each call connect(), and the third drop reports DISCONNECTED. While retrying,
            // observers see CONNECTING rather than DISCONNECTED.
            if (config.autoReconnect && reconnectTimes < config.tryReconnectMaxTimes) {
                reconnectTimes++;
                connect();
            } else {
                setState(ConnectionState.DISCONNECTED);
            }
        }
    }

    private synchronized void onServicesDiscovered(BluetoothGatt g, int status) {
        if (g != gatt) {
            return;
        }
        if (status != BluetoothGatt.GATT_SUCCESS) {
            disconnect();
            return;
        }
        handler.removeCallbacks(connectTimeout);
        // Resetting the counter gives each later outage the full reconnect allowance.
        reconnectTimes = 0;
        setState(ConnectionState.SERVICE_DISCOVERED);
        executeNext();
    }

    private final BluetoothGattCallback gattCallback = new BluetoothGattCallback() {
        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            // Called off the main thread. status is not forwarded, so a failed attempt is handled
            // like any STATE_DISCONNECTED.
            handler.post(() -> onLinkChanged(g, newState));
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            handler.post(() -> Connection.this.onServicesDiscovered(g, status));
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            handler.post(() -> {
                synchronized (Connection.this) {
                    if (current != null && current.type == RequestType.SET_NOTIFICATION) {
                        finishRequest(status == BluetoothGatt.GATT_SUCCESS);
                    }
                }
            });
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            handler.post(() -> onPackageWritten(status == BluetoothGatt.GATT_SUCCESS));
        }

        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic, byte[] value) {
            UUID service = characteristic.getService().getUuid();
            UUID uuid = characteristic.getUuid();
            // A copy, so observers that run later still see this notification's bytes if the
            // source array is changed afterwards.
            byte[] copy = value.clone();
            easyBLE.dispatch(o -> o.onCharacteristicChanged(device, service, uuid, copy));
        }

        /** API 32 及以下的回调，值在特征里 */
        @Override
        public void onCharacteristicChanged(BluetoothGatt g, BluetoothGattCharacteristic characteristic) {
            onCharacteristicChanged(g, characteristic, characteristic.getValue());
        }
    };
}
