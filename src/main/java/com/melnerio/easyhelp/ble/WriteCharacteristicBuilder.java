/*
 * Builder for write requests that adds pacing and packet settings to the base request fields.
 */
package com.melnerio.easyhelp.ble;

import java.util.UUID;

/**
 * 写特征请求构建器
 */
public class WriteCharacteristicBuilder extends RequestBuilder {
    /**
     * Defaults from WriteOptions.Builder unless replaced; setWriteOptions stores whatever it gets,
     * null included.
     */
    private WriteOptions writeOptions = new WriteOptions.Builder().build();

    WriteCharacteristicBuilder(UUID service, UUID characteristic, byte[] value) {
        super(RequestType.WRITE_CHARACTERISTIC, service, characteristic, value, false);
    }

    public WriteCharacteristicBuilder setWriteOptions(WriteOptions writeOptions) {
        this.writeOptions = writeOptions;
        return this;
    }

    @Override
    public Request build() {
        // enable is fixed to false because writes do not use it.
        return new Request(type, service, characteristic, value, false, writeOptions);
    }
}
