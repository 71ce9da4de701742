/*
 * Stored in Device.connectionState; Connection runs queued requests only in SERVICE_DISCOVERED.
 */
package com.melnerio.easyhelp.ble;

/**
 * 连接状态
 */
public enum ConnectionState {
    DISCONNECTED,
    CONNECTING,
    SCANNING_FOR_RECONNECTION,
    SERVICE_DISCOVERED
}
