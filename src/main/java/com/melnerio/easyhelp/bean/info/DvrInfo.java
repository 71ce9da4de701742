package com.melnerio.easyhelp.bean.info;

/**
 * Model and firmware version reported by the mirror.
 */
public class DvrInfo {
    private String model;
    private String version;

    public void setModel(String model) {
        this.model = model;
    }

    public void setVersion(String version) {
        this.version = version;
    }
}
