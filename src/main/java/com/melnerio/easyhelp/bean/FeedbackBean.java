/*
 * A plain holder for one choice: an id, a name in two forms, a click flag for the chosen entry,
 * and three int values for device settings. Every field has a plain getter and setter.
 */
package com.melnerio.easyhelp.bean;

/**
 * A choice in a single-choice grid or list: a feedback type from the web API (keys ID, Name) or a
 * device setting value.
 */
public class FeedbackBean {
    /**
     * ID, Name and E_name keep the capitals of the reply's keys, so they line up with those keys
     * by name.
     */
    private int ID;
    private String Name;
    private String E_name;
    /**
     * click is the selection state. Nothing here clears it on the other entries, so single choice
     * depends on the caller resetting them.
     */
    private boolean click;
    private int resolution;
    private int frontCarmeraArea;
    private int backCarmeraArea;

    public int getID() {
        return ID;
    }

    public void setID(int ID) {
        this.ID = ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getE_name() {
        return E_name;
    }

    public void setE_name(String e_name) {
        E_name = e_name;
    }

    public boolean isClick() {
        return click;
    }

    public void setClick(boolean click) {
        this.click = click;
    }

    public int getResolution() {
        return resolution;
    }

    public void setResolution(int resolution) {
        this.resolution = resolution;
    }

    public int getFrontCarmeraArea() {
        return frontCarmeraArea;
    }

    public void setFrontCarmeraArea(int frontCarmeraArea) {
        this.frontCarmeraArea = frontCarmeraArea;
    }

    public int getBackCarmeraArea() {
        return backCarmeraArea;
    }

    public void setBackCarmeraArea(int backCarmeraArea) {
        this.backCarmeraArea = backCarmeraArea;
    }
}
