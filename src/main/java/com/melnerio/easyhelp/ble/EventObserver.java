/*
 * Callbacks for Bluetooth adapter, connection, notification and characteristic events, each with
 * an empty default so an observer overrides only the events it needs; request callbacks carry the
 * Request, whose getDevice names the target device.
 */
package com.melnerio.easyhelp.ble;

import java.util.UUID;

/**
 * 蓝牙事件观察者，用 EasyBLE.registerObserver 注册，回调在主线程
 */
public interface EventObserver {
    /**
     * @param state BluetoothAdapter.STATE_*
     */
    default void onBluetoothAdapterStateChanged(int state) {
    }

    default void onConnectionStateChanged(Device device) {
    }

    /**
     * @param failType Connection.TIMEOUT_TYPE_*
     */
    default void onConnectTimeout(Device device, int failType) {
    }

    default void onNotificationChanged(Request request, boolean isEnabled) {
    }

    default void onCharacteristicWrite(Request request, byte[] value) {
    }

    default void onCharacteristicChanged(Device device, UUID service, UUID characteristic, byte[] value) {
    }
}
