/*
 * A greenDAO entity that stores one colour preset as an int, with a row id the database assigns.
 */
package com.melnerio.easyhelp.bean;

import org.greenrobot.greendao.annotation.Entity;
import org.greenrobot.greendao.annotation.Id;

/**
 * A colour preset of the ambient light.
 */
@Entity
public class ColorBean {

    /**
     * Null until the row is inserted; greenDAO fills it in then because of autoincrement.
     */
    @Id(autoincrement = true)
    private Long id;
    private int color;

    public ColorBean(Long id, int color) {
        this.id = id;
        this.color = color;
    }

    public ColorBean() {
    }

    public Long getId() {
        return this.id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public int getColor() {
        return this.color;
    }

    public void setColor(int color) {
        this.color = color;
    }
}
