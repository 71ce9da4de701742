package com.melnerio.easyhelp.bean;

/**
 * An EventBus message: a type code, the key of the list it concerns, a path, and the device clock.
 */
public class MessageEvent<T> {
    private int type;
    private int key;
    private String params;
    private String deviceTime;

    public MessageEvent() {
    }

    public MessageEvent(int type) {
        this.type = type;
    }

    public int getType() {
        return type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getKey() {
        return key;
    }

    public void setKey(int key) {
        this.key = key;
    }

    public String getParams() {
        return params;
    }

    public void setParams(String params) {
        this.params = params;
    }

    public String getDeviceTime() {
        return deviceTime;
    }

    public void setDeviceTime(String deviceTime) {
        this.deviceTime = deviceTime;
    }
}
