package com.melnerio.easyhelp.bean;

/**
 * A tab: a news category from the web API (keys ID, Name), or a fixed tab with its list type.
 */
public class CategoryBean {
    private int ID;
    private String Name;
    private String Type;

    public int getID() {
        return ID;
    }

    public String getName() {
        return Name;
    }

    public void setName(String name) {
        Name = name;
    }

    public String getType() {
        return Type;
    }

    public void setType(String type) {
        Type = type;
    }
}
