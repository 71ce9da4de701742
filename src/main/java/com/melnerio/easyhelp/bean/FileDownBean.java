/*
 * A mutable row model for the download list. Name, size text, speed text and num are updated
 * through setters and read back by the screen.
 */
package com.melnerio.easyhelp.bean;

/**
 * A row of the download screen: file name, size, speed and progress.
 */
public class FileDownBean {
    private String name;
    private String path;
    /**
     * fSize and speed are kept as strings ready to show, so no unit conversion happens here.
     */
    private String fSize;
    private String speed;
    /**
     * num carries the progress as an int, and this class enforces no range on it.
     */
    private int num;
    private boolean end;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public String getfSize() {
        return fSize;
    }

    public void setfSize(String fSize) {
        this.fSize = fSize;
    }

    public String getSpeed() {
        return speed;
    }

    public void setSpeed(String speed) {
        this.speed = speed;
    }

    public int getNum() {
        return num;
    }

    public void setNum(int num) {
        this.num = num;
    }

    public void setEnd(boolean end) {
        this.end = end;
    }
}
