/*
 * Mutable scan settings set through chained setters that each return this; the fields are
 * package-private so code in this package reads them directly.
 */
package com.melnerio.easyhelp.ble;

import android.bluetooth.le.ScanSettings;

/**
 * 扫描配置
 */
public class ScanConfiguration {
    /**
     * Null unless setScanSettings is called.
     */
    ScanSettings scanSettings;
    /**
     * Defaults to 10000 ms, i.e. ten seconds, when never set.
     */
    int scanPeriodMillis = 10000;
    /**
     * Both flags default to false.
     */
    boolean acceptSysConnectedDevice;
    boolean onlyAcceptBleDevice;

    public ScanConfiguration setScanSettings(ScanSettings scanSettings) {
        this.scanSettings = scanSettings;
        return this;
    }

    /**
     * 扫描开始后经过这段时间自动停止
     */
    public ScanConfiguration setScanPeriodMillis(int scanPeriodMillis) {
        this.scanPeriodMillis = scanPeriodMillis;
        return this;
    }

    /**
     * 扫描开始时，把已连接到系统的设备也作为结果回调
     */
    public ScanConfiguration setAcceptSysConnectedDevice(boolean acceptSysConnectedDevice) {
        this.acceptSysConnectedDevice = acceptSysConnectedDevice;
        return this;
    }

    /**
     * 丢弃经典蓝牙设备
     */
    public ScanConfiguration setOnlyAcceptBleDevice(boolean onlyAcceptBleDevice) {
        this.onlyAcceptBleDevice = onlyAcceptBleDevice;
        return this;
    }
}
