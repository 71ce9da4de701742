/*
 * The notify and write constants hold the same UUID, so a lookup by either constant finds the same
 * characteristic.
 */
package com.melnerio.easyhelp.ble;

/**
 * 串口透传（SPP over BLE）服务及特征的 UUID，小写，与 UUID.toString() 比较
 */
public class BleSppGattAttributes {
    public static final String BLE_SPP_Service = "0000ffe0-0000-1000-8000-00805f9b34fb";
    public static final String BLE_SPP_Notify_Characteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
    public static final String BLE_SPP_Write_Characteristic = "0000ffe1-0000-1000-8000-00805f9b34fb";
}
