/*
 * Per-connection settings that Connection reads straight from these package-private fields; each
 * setter returns this for chaining. The defaults are a 10-second connect timeout, a 3-second
 * request timeout and no automatic reconnect.
 */
package com.melnerio.easyhelp.ble;

/**
 * 连接配置
 */
public class ConnectionConfiguration {
    int connectTimeoutMillis = 10000;
    int requestTimeoutMillis = 3000;
    int tryReconnectMaxTimes;
    boolean autoReconnect;

    /**
     * 从发起连接到发现服务的最长时间，超时回调 onConnectTimeout 并断开
     */
    public ConnectionConfiguration setConnectTimeoutMillis(int connectTimeoutMillis) {
        this.connectTimeoutMillis = connectTimeoutMillis;
        return this;
    }

    /**
     * 一个请求等待设备回应的最长时间，超时则放弃该请求，执行下一个
     */
    public ConnectionConfiguration setRequestTimeoutMillis(int requestTimeoutMillis) {
        this.requestTimeoutMillis = requestTimeoutMillis;
        return this;
    }

    /**
     * Caps reconnect attempts per outage: Connection resets its count to zero each time services
     * are discovered, and the cap has no effect unless setAutoReconnect(true).
     */
    public ConnectionConfiguration setTryReconnectMaxTimes(int tryReconnectMaxTimes) {
        this.tryReconnectMaxTimes = tryReconnectMaxTimes;
        return this;
    }

    /**
     * 连接意外断开后自动重连，最多 tryReconnectMaxTimes 次
     */
    public ConnectionConfiguration setAutoReconnect(boolean autoReconnect) {
        this.autoReconnect = autoReconnect;
        return this;
    }
}
