/*
 * Holds one request's fields and turns them into a Request; this base build never attaches write
 * options, which WriteCharacteristicBuilder overrides.
 */
package com.melnerio.easyhelp.ble;

import java.util.UUID;

/**
 * 请求构建器
 */
public class RequestBuilder {
    final RequestType type;
    final UUID service;
    final UUID characteristic;
    final byte[] value;
    final boolean enable;

    /**
     * Package-private, reached through RequestBuilderFactory or subclasses.
     */
    RequestBuilder(RequestType type, UUID service, UUID characteristic, byte[] value, boolean enable) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.value = value;
        this.enable = enable;
    }

    public Request build() {
        return new Request(type, service, characteristic, value, enable, null);
    }
}
