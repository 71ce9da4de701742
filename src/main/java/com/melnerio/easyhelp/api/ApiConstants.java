/*
 * Collects the constants the app shares: Wi-Fi IP strings and RTSP stream paths, integer event
 * codes, setting and device-info name strings, and web host bases. Its only logic is getHost,
 * which turns a HostType value into a base URL.
 */
package com.melnerio.easyhelp.api;

/**
 * 常量值
 */

public class ApiConstants {

    /**
     * The two IP strings pair with the two RTSP paths: RtspPath uses the WIFI_IP_STR_T host and
     * rtsp uses the WIFI_IP_STR host. The paths repeat the hosts literally rather than building on
     * these constants, so each pair must be edited together.
     */
    public static final String WIFI_IP_STR = "192.168.40.1";
    public static final String WIFI_IP_STR_T = "192.168.42.1";
    public static final String RtspPath = "rtsp://192.168.42.1/live";
    public static final String rtsp = "rtsp://192.168.40.1/live";

    //保持屏幕常亮
    public static final int EVENT_OPEN = 1281;
    public static final int EVENT_DOWN = 1282;//开始拍照
    public static final int EVENT_SC = 1284;//停止录制
    public static final int EVENT_ST = 1285;//开始录制
    public static final int EVENT_DOWN_FAIL = 1286;
    public static final int EVENT_REFRESH = 1033;//刷新通知界面

    /**
     * These codes are written in hex, so EVENT_HOME_NOWIFI_FLAG is 0x110, which is 272 and not
     * 110, and 0x107 is 263.
     */
    public static final int EVENT_DEVIVE_SDKANDMIC_FIVE = 0x107;
    public static final int EVENT_TIMEOUT_RECORDING = 0x108;
    public static final int EVENT_HOME_FLAG = 0x109;
    public static final int EVENT_HOME_NOWIFI_FLAG = 0x110;
    //一次下载数量
    public static final int refresh_size = 10;

    public static final int NETUIDER_CODE = 258;
    public final static String wifi_ssid = "camera_ssid";
    public final static String wifi_password = "camera_password";
    public final static String camera_clock = "camera_clock";

    public final static String AMBA_video_resolution = "video_resolution";
    public final static String PARKING_MODE = "Parking_mode";
    public final static String SENSOR_SENSITITY = "gsensor_setting";
    public final static String VIDEO_DURATION = "video_split";
    public final static String MICPHONE = "audio_mic";

    //设备更新时间
    public final static String FW_DATETIME = "fw_datetime";
    //设备硬件版本号
    public final static String HW_VERSION = "hw_version";
    //设备软件版本号
    public final static String FW_VERSION = "fw_version";
    public final static String DOWNLOAD_PWD = "12345678";

    public static final String SINA_PHOTO_HOST = "";

    public static final String NETEAST_HOST = "https://api.example";


    public static final String IMAGE_URL = "https://api.example/imgs/";

    /**
     * Returns an empty string for GANK_GIRL_PHOTO and for any value outside the three HostType
     * constants, so callers get "" rather than an exception; for example
     * getHost(HostType.NETEASE_NEWS_VIDEO) returns NETEAST_HOST.
     */
    public static String getHost(int hostType) {
        String host = "";
        switch (hostType) {
            case HostType.NETEASE_NEWS_VIDEO://新闻
                host = ApiConstants.NETEAST_HOST;
                break;
            case HostType.GANK_GIRL_PHOTO://图片
                break;
            case HostType.NEWS_DETAIL_HTML_PHOTO://详情图片
                host = "http://detail.example/";
                break;
        }
        return host;
    }
    //未连接
    public static final int UN_NET_DISCONNECT = 0x204;
    public static final int UN_NET_UIDER_CODE = 0x203;

}
