package com.melnerio.easyhelp.api;

/**
 * Host 类型定义
 */

public class HostType {

    public final static int NETEASE_NEWS_VIDEO = 0x1;      //网易产品
    public final static int GANK_GIRL_PHOTO = 0x2;         //干货妹子产品
    public final static int NEWS_DETAIL_HTML_PHOTO = 0x3;  //解析页面正文中的 html 图片内容
    /**
     * Counts the three host types above. Update it when you add a type.
     */
    public final static int TYPE_COUNT = 3;

}
