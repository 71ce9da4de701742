/*
 * A greenDAO entity for one saved device, also Serializable so a whole object can be handed
 * between components. It follows greenDAO's pattern of an all-fields constructor plus a
 * no-argument one. Each field is a table column, read and written only through plain getters and
 * setters.
 */
package com.melnerio.easyhelp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

import java.io.Serializable;

/**
 * A saved device (device list), also posted on EventBus when a device has been added.
 */
@Entity
public class BoutBean implements Serializable {
    /**
     * A fixed serialVersionUID keeps serialized objects readable as long as the fields stay
     * compatible.
     */
    private static final long serialVersionUID = 1L;

    /**
     * id is a Long so it can be null before insert; with autoincrement, greenDAO assigns it when a
     * row with a null id is inserted.
     */
    @Id(autoincrement = true)
    private Long id;
    private String name;
    private String e_name;
    private String address;
    private String ssid;
    private int type;
    private int image;
    /**
     * The two booleans are read through getIsSele and getIsAcc, named after the fields one to one
     * rather than in the isX style.
     */
    private boolean isSele;
    private boolean isAcc;

    /**
     * Sets every column in field order. greenDAO's generated DAO builds loaded rows through this
     * constructor, so its parameters must stay in step with the fields.
     */
    public BoutBean(Long id, String name, String e_name, String address, String ssid, int type,
                    int image, boolean isSele, boolean isAcc) {
        this.id = id;
        this.name = name;
        this.e_name = e_name;
        this.address = address;
        this.ssid = ssid;
        this.type = type;
        this.image = image;
        this.isSele = isSele;
        this.isAcc = isAcc;
    }

    public BoutBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getName() {
        return this.name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getE_name() {
        return this.e_name;
    }

    public void setE_name(String e_name) {
        this.e_name = e_name;
    }

    public String getAddress() {
        return this.address;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public String getSsid() {
        return this.ssid;
    }

    public void setSsid(String ssid) {
        this.ssid = ssid;
    }

    public int getType() {
        return this.type;
    }

    public void setType(int type) {
        this.type = type;
    }

    public int getImage() {
        return this.image;
    }

    public void setImage(int image) {
        this.image = image;
    }

    public boolean getIsSele() {
        return this.isSele;
    }

    public void setIsSele(boolean isSele) {
        this.isSele = isSele;
    }

    public boolean getIsAcc() {
        return this.isAcc;
    }

    public void setIsAcc(boolean isAcc) {
        this.isAcc = isAcc;
    }
}
