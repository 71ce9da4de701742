/*
 * Stores, in a greenDAO table, a device name and type together with an app identifier and the Date
 * of the last request that went through. The all-fields constructor is the one greenDAO uses to
 * load rows.
 */
package com.melnerio.easyhelp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.util.Date;

/**
 * One row per device type: the app's upload id and when the last upload went through.
 */
@Entity
public class DevBean {

    /**
     * Null before insert; greenDAO assigns it on insert.
     */
    @Id(autoincrement = true)
    private Long id;
    private String devName;
    private int devType;
    private String appUuid;
    /**
     * A java.util.Date column, which greenDAO stores as epoch milliseconds. Like any object field,
     * it is null until it is set.
     */
    private Date lastRequestDate;

    /**
     * The parameter order must match the fields, because greenDAO calls this constructor when it
     * reads a row.
     */
    public DevBean(Long id, String devName, int devType, String appUuid, Date lastRequestDate) {
        this.id = id;
        this.devName = devName;
        this.devType = devType;
        this.appUuid = appUuid;
        this.lastRequestDate = lastRequestDate;
    }

    public DevBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getDevName() {
        return this.devName;
    }

    public void setDevName(String devName) {
        this.devName = devName;
    }

    public int getDevType() {
        return this.devType;
    }

    public void setDevType(int devType) {
        this.devType = devType;
    }

    public String getAppUuid() {
        return this.appUuid;
    }

    public void setAppUuid(String appUuid) {
        this.appUuid = appUuid;
    }

    public Date getLastRequestDate() {
        return this.lastRequestDate;
    }

    public void setLastRequestDate(Date lastRequestDate) {
        this.lastRequestDate = lastRequestDate;
    }
}
