package com.melnerio.easyhelp.bean;

/**
 * A banner of the news tab (keys Picture, LinkUrl).
 */
public class BannerBean {
    private String Picture;
    private String LinkUrl;

    public String getPicture() {
        return Picture;
    }

    public String getLinkUrl() {
        return LinkUrl;
    }
}
