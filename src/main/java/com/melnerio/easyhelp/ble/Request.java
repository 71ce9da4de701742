/*
 * A GATT operation as built by the builders, together with the device it was queued for. execute
 * takes the device from the given connection and hands the request to that connection's queue. A
 * null connection is ignored, so device stays null.
 */
package com.melnerio.easyhelp.ble;

import java.util.UUID;

/**
 * 一个 GATT 请求，execute 后排队，在连接发现服务后依次执行
 */
public class Request {
    final RequestType type;
    final UUID service;
    final UUID characteristic;
    final byte[] value;
    final boolean enable;
    final WriteOptions writeOptions;
    /**
     * Set only by execute and null before it.
     */
    private Device device;

    /**
     * Package-private, so requests come only from the builders; RequestBuilder.build passes null
     * writeOptions and WriteCharacteristicBuilder passes its own.
     */
    Request(RequestType type, UUID service, UUID characteristic, byte[] value, boolean enable, WriteOptions writeOptions) {
        this.type = type;
        this.service = service;
        this.characteristic = characteristic;
        this.value = value;
        this.enable = enable;
        this.writeOptions = writeOptions;
    }

    public RequestType getType() {
        return type;
    }

    public Device getDevice() {
        return device;
    }

    public void execute(Connection connection) {
        if (connection != null) {
            device = connection.getDevice();
            connection.enqueue(this);
        }
    }
}
