package bledevice;

import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.le.ScanResult;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;

import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothGatt;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

/**
 * Stands in for a BLE peripheral (the app's ambient light and air purifier), on Robolectric's
 * Bluetooth shadows. It advertises under its name and address (found by the phone's LE scans),
 * accepts GATT connections, offers one service with a write and a notify characteristic (the
 * notify one with the Client Characteristic Configuration descriptor), keeps every frame the app
 * writes, and answers it through {@link #onWrite} with notifications while the app has them on.
 * The phone's Bluetooth must be on (ShadowBluetoothAdapter.setEnabled) before it is created.
 */
public abstract class BleDevice {
    private static final UUID CLIENT_CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

    protected final BluetoothDevice device;
    private final BluetoothGattService service;
    private final BluetoothGattCharacteristic writeCharacteristic;
    private final BluetoothGattCharacteristic notifyCharacteristic;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<byte[]> written = new ArrayList<>();
    private BluetoothGatt gatt;
    private BluetoothGattCallback appCallback;

    protected BleDevice(String address, String name, UUID service, UUID write, int writeProperties,
                        UUID notify, int notifyProperties) {
        BluetoothAdapter adapter = BluetoothAdapter.getDefaultAdapter();
        device = adapter.getRemoteDevice(address);
        ShadowBluetoothDevice shadowDevice = shadowOf(device);
        shadowDevice.setName(name);
        shadowDevice.setType(BluetoothDevice.DEVICE_TYPE_LE);
        shadowDevice.setGattConnectionInterceptor(this::onNewGattConnection);

        this.service = new BluetoothGattService(service, BluetoothGattService.SERVICE_TYPE_PRIMARY);
        if (write.equals(notify)) {
            writeCharacteristic = new BluetoothGattCharacteristic(write, writeProperties | notifyProperties,
                    BluetoothGattCharacteristic.PERMISSION_READ | BluetoothGattCharacteristic.PERMISSION_WRITE);
            notifyCharacteristic = writeCharacteristic;
        } else {
            writeCharacteristic = new BluetoothGattCharacteristic(write, writeProperties,
                    BluetoothGattCharacteristic.PERMISSION_WRITE);
            notifyCharacteristic = new BluetoothGattCharacteristic(notify, notifyProperties,
                    BluetoothGattCharacteristic.PERMISSION_READ);
            this.service.addCharacteristic(writeCharacteristic);
        }
        notifyCharacteristic.addDescriptor(new BluetoothGattDescriptor(CLIENT_CONFIG,
                BluetoothGattDescriptor.PERMISSION_READ | BluetoothGattDescriptor.PERMISSION_WRITE));
        this.service.addCharacteristic(notifyCharacteristic);

        shadowOf(adapter.getBluetoothLeScanner()).addScanResult(
                new ScanResult(device, null, -60, SystemClock.elapsedRealtimeNanos()));
    }

    public String getAddress() {
        return device.getAddress();
    }

    /** Every frame the app has written, oldest first. */
    public synchronized List<byte[]> getWritten() {
        return new ArrayList<>(written);
    }

    public boolean isNotifying() {
        byte[] value = notifyCharacteristic.getDescriptor(CLIENT_CONFIG).getValue();
        return value != null && !Arrays.equals(value, BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
    }

    /** Answers one written frame; replies go out through {@link #notifyApp}. */
    protected abstract void onWrite(byte[] frame);

    /** Called when the app turns notifications on. */
    protected void onNotifyOn() {
    }

    /** Sends one notification, on the main thread as the radio would, if the app has them on. */
    protected void notifyApp(byte[] value) {
        handler.post(() -> {
            if (gatt != null && isNotifying()) {
                notifyCharacteristic.setValue(value);
                appCallback.onCharacteristicChanged(gatt, notifyCharacteristic, value.clone());
            }
        });
    }

    private void onNewGattConnection(BluetoothGatt newGatt) {
        ShadowBluetoothGatt shadowGatt = shadowOf(newGatt);
        shadowGatt.addDiscoverableService(service);
        shadowGatt.allowCharacteristicNotification(notifyCharacteristic);
        notifyCharacteristic.getDescriptor(CLIENT_CONFIG).setValue(BluetoothGattDescriptor.DISABLE_NOTIFICATION_VALUE);
        gatt = newGatt;
        appCallback = shadowGatt.getGattCallback();
        shadowGatt.setGattCallback(new Link(appCallback));
        // The link comes up a moment after connectGatt returns, as on a phone.
        handler.post(() -> shadowGatt.notifyConnection(device.getAddress()));
    }

    /** Passes every GATT event on to the app and lets the device see what the app wrote. */
    private class Link extends BluetoothGattCallback {
        private final BluetoothGattCallback app;

        Link(BluetoothGattCallback app) {
            this.app = app;
        }

        @Override
        public void onConnectionStateChange(BluetoothGatt g, int status, int newState) {
            if (newState == android.bluetooth.BluetoothProfile.STATE_DISCONNECTED && g == gatt) {
                gatt = null;
            }
            app.onConnectionStateChange(g, status, newState);
        }

        @Override
        public void onServicesDiscovered(BluetoothGatt g, int status) {
            app.onServicesDiscovered(g, status);
        }

        @Override
        public void onDescriptorWrite(BluetoothGatt g, BluetoothGattDescriptor descriptor, int status) {
            app.onDescriptorWrite(g, descriptor, status);
            if (descriptor.getCharacteristic() == notifyCharacteristic && isNotifying()) {
                handler.post(BleDevice.this::onNotifyOn);
            }
        }

        @Override
        public void onCharacteristicWrite(BluetoothGatt g, BluetoothGattCharacteristic characteristic, int status) {
            app.onCharacteristicWrite(g, characteristic, status);
            if (characteristic == writeCharacteristic) {
                byte[] frame = characteristic.getValue().clone();
                synchronized (BleDevice.this) {
                    written.add(frame);
                }
                onWrite(frame);
            }
        }
    }
}
