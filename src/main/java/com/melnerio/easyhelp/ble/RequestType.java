/*
 * The two operations a Request can carry: switching notifications or writing.
 */
package com.melnerio.easyhelp.ble;

/**
 * 请求类型
 */
public enum RequestType {
    SET_NOTIFICATION,
    WRITE_CHARACTERISTIC
}
