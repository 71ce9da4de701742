/*
 * Entry point for building requests: each method fixes the RequestType and fills only the fields
 * that type uses.
 */
package com.melnerio.easyhelp.ble;

import java.util.UUID;

/**
 * 请求构建器工厂
 */
public class RequestBuilderFactory {

    /**
     * 开关特征的通知（特征支持 indicate 而不支持 notify 时开 indicate）
     */
    public RequestBuilder getSetNotificationBuilder(UUID service, UUID characteristic, boolean enable) {
        // value is null because a notification request carries only the enable flag.
        return new RequestBuilder(RequestType.SET_NOTIFICATION, service, characteristic, null, enable);
    }

    public WriteCharacteristicBuilder getWriteCharacteristicBuilder(UUID service, UUID characteristic, byte[] value) {
        return new WriteCharacteristicBuilder(service, characteristic, value);
    }
}
