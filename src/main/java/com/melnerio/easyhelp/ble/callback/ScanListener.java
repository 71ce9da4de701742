/*
 * Scan lifecycle callbacks; onScanError receives one of the ERROR_* codes declared here and a
 * message.
 */
package com.melnerio.easyhelp.ble.callback;

import com.melnerio.easyhelp.ble.Device;

/**
 * 扫描监听，回调在主线程
 */
public interface ScanListener {
    /** 缺少定位权限 */
    int ERROR_LACK_LOCATION_PERMISSION = 0;
    /** 定位服务未开启 */
    int ERROR_LOCATION_SERVICE_CLOSED = 1;
    /** 扫描失败 */
    int ERROR_SCAN_FAILED = 2;

    void onScanStart();

    void onScanStop();

    /**
     * @param isConnectedBySys 是否是已被系统连接的设备
     */
    void onScanResult(Device device, boolean isConnectedBySys);

    void onScanError(int errorCode, String errorMsg);
}
