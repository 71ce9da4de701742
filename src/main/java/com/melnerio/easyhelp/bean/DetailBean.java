package com.melnerio.easyhelp.bean;

/**
 * An article's detail from the web API (keys Name, AddTime, Conts, LinkUrl).
 */
public class DetailBean {
    private String Name;
    private String AddTime;
    private String Conts;
    private String LinkUrl;

    public String getName() {
        return Name;
    }

    public String getAddTime() {
        return AddTime;
    }

    public String getConts() {
        return Conts;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
