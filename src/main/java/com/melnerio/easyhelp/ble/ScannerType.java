package com.melnerio.easyhelp.ble;

/**
 * 扫描器类型，本应用只用 BLE（LE）扫描
 */
public enum ScannerType {
    LE
}
