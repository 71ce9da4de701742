package com.melnerio.easyhelp.bean.info;

/**
 * A firmware entry, kept per device model.
 */
public class FwInfo {
    private String model;

    public String getModel() {
        return model;
    }
}
