package com.melnerio.easyhelp.bean;

/**
 * A tile of the feedback image grid: urlType 0 is the add tile, 1 a chosen image at url.
 */
public class PicBean {
    public String url;
    public int urlType;
    public int type;

    public PicBean(String url, int urlType, int type) {
        this.url = url;
        this.urlType = urlType;
        this.type = type;
    }
}
