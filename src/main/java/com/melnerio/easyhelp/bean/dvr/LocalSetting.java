/*
 * Keeps constants for local settings in one place; the class has no state or methods. Most are
 * String key names, while USE_SYSTEM_WIFI, DEFAULT_WIFI_PASSWORD and the int codes are fixed
 * values. Static final constants of primitive or String type are compile-time constants, so Java
 * copies their values into the classes that use them. Changing one therefore means recompiling
 * those classes.
 */
package com.melnerio.easyhelp.bean.dvr;

/**本地设置
 */
public class LocalSetting {
    /**
     * Lookups match the literal string, not the constant's name, so a changed literal no longer
     * finds anything saved under the old one.
     */
    public static final String LAST_LOGIN_USERNAME = "last_login_username";
    public static final String LAST_LOGIN_PASSWORD = "last_login_password";
    public static final String LAST_LOGIN_SUCCESS = "last_login_success";
    public static final String LAST_SEE_PAGE = "last_see_page";
    public static final String APP_CLEAR_CACHE = "app_clear_cache";
    /**
     * Unlike most of its neighbours, this literal is upper case. String keys compare
     * case-sensitively, so its exact spelling matters.
     */
    public static final String AUTO_UPDATE = "AUTO_UPDATE";
    public static final String AUTO_DOWNLOAD="auto_download";
    public static final String USED_MAP = "used_map";
    public static final String PRIVACY_KEY = "privacy";
    /**
     * The location is kept under three separate names: a text form, a latitude and a longitude.
     */
    public static final String MY_LOCATION_STRING = "my_location_string";
    public static final String MY_LOCATION_LATITUDE = "my_location_latitude";
    public static final String MY_LOCATION_LONGITUDE = "my_location_longitude";

    /**
     * 播放HD地址
     */
    public static final String PLAY_HD = "play_hd";

    /**
     * 硬解否
     */
    public static final String PLAYER_DECODE_MODE = "player_decode_mode";

    /**
     * 直播硬解否
     */
    public static final String PLAY_LIVE_DECODE_MODE = "play_live_decode_mode";

    /**
     * 开发者模式
     */
    public static final String DEVELOPER_MODEL = "developer_model";

    /**
     * 使用系统WIFI连接
     */
    public static final boolean USE_SYSTEM_WIFI = true;

    /**
     * WIFI默认密码
     */
    public static final String DEFAULT_WIFI_PASSWORD = "00000000";

    /**
     * LDWS设置的项目
     */
    public static final String LDWS_SETTING_MODEL = "ldws_setting_model";
    /**
     * Together with LDWS_SETTING_MODEL, these names cover the LDWS settings; the sky and bottom
     * values are separate keys.
     */
    public static final String LDWS_SETTING_DATA_SKY = "ldws_setting_data_sky";
    public static final String LDWS_SETTING_DATA_BOTTOM = "ldws_setting_data_bottom";

    /**
     * 头像缓存路径
     */
    public static final String USER_ICON_CACHE_PATH = "USER_ICON_CACHE_PATH";

    /**
     * 发表文章地址
     */
    public static final String PUBLISH_FILE_PATH = "publish_file_path";

    /**
     * 发表文章的类型
     */
    public static final String PUBLISH_FILE_TYPE = "publish_file_type";

    /**
     * 发表文章的位置
     */
    public static final String PUBLISH_FILE_LOCATION = "publish_file_location";

    /**
     * 微博相关话题
     */
    public static final String SELECTED_TOPIC = "SELECTED_TOPIC";
    /**
     * TOPIC is a key of its own, apart from SELECTED_TOPIC and PUBLISH_TOPIC; each of the three
     * literals equals its constant name.
     */
    public static final String TOPIC = "TOPIC";

    /**
     * 发表话题
     */
    public static final String PUBLISH_TOPIC = "PUBLISH_TOPIC";

    /**
     * 地图类型
     */
    public static final int MAP_DEFAULT = 0;
    /**
     * The map type codes 0, 1 and 2 must stay distinct from one another so that each one picks out
     * a single map type.
     */
    public static final int MAP_GOOGLE = 1;
    public static final int MAP_BAIDU = 2;

    /**
     * 百度地图的动画状况
     */
    public static final String BAIDU_MAP_LAST_ZOOM = "baidu_map_last_zoom";
    /**
     * These three names hold the Baidu map's last zoom level and centre point.
     */
    public static final String BAIDU_MAP_LAST_LONGITUDE = "baidu_map_last_longitude";
    public static final String BAIDU_MAP_LAST_LATITUDE = "baidu_map_last_latitude";

    /**
     * 图片显示的地址
     */
    public static final String SHOW_NETWORK_PHOTO_URL = "show_network_photo_url";

    /**
     * 网络视频显示的地址
     */
    public static final String SHOW_NETWORK_VIDEO_URL = "show_network_photo_url";

    public static final String SHOW_NETWORK_VIDEO_TITLE = "show_network_photo_title";

    /**
     * 查看设备已下载列表的路径
     */
    public static final String DEVICE_DOWNLOAD_FILE_LIST = "DEVICE_DOWNLOAD_FILE_LIST";

    /**
     * 正在下载
     */
    public static final String DEVICE_DOWNLOADING_FILEPATH = "DEVICE_DOWNLOADING_FILEPATH";

    /**
     * 本地分享模式
     */
    public static final String LOCAL_FILE_IN_SHARE_MODE = "LOCAL_FILE_IN_SHARE_MODE";

    /**
     * 设备设置显示的界面
     */
    public static final int DEVICE_SETTING_MODEL = 0;
    public static final String LAST_NETWORKD_ID = "LAST_NETWORKD_ID";

    /**
     * 已经收集了手机信息
     */
    public static final String HAS_COLLECT_PHONE_INFO = "HAS_COLLECT_PHONE_INFO";

    /**
     * 设备的文件类型，视频还是照片
     */
    public static final String DEVICE_VIDEO_TYPE = "DEVICE_VIDEO_TYPE";

    /**
     * 设备上视频列表，单个视频播放的位置
     */
    public static final String DEVICE_VIDEO_LIST_POSITION = "DEVICE_VIDEO_LIST_POSITION";

    /**
     * 地图文件列表
     */
    public static final String MAP_FILE_LIST = "MAP_FILE_LIST";

    /**
     * 是否从地图上选择文件播放
     */
    public static final String DEVICE_VIDEO_MAP_ENABLE_PLAY = "DEVICE_VIDEO_MAP_ENABLE_PLAY";

    /**
     * 设备的文件显示的地址
     */
    public static final String DEVICE_SHOW_PHOTO_PATH = "DEVICE_PHOTO_PATH";

    /**
     * 后台应用程序，产生的文件，在APP中显示文件列表
     */
    public static final String APP_FILE_SHOW_PHOTO_LIST = "app_file_show_photo_list";
    /**
     * Both the photo list and the video list have a matching position key. The literal of
     * APP_FILE_PLAY_VIDEO_POSITION ends in upper case and must be matched exactly.
     */
    public static final String APP_FILE_PLAY_VIDEO_LIST = "app_file_play_video_list";
    public static final String APP_FILE_SHOW_PHOTO_POSITION = "app_file_show_photo_position";
    public static final String APP_FILE_PLAY_VIDEO_POSITION = "app_file_play_video_POSITION";

    /**
     * 设备视频列表文件
     */
    public static final String DEVICE_VIDEO_LIST = "device_video_list";
    /**
     * 是否打开GPS校正
     */
    public static final String ENABLE_GPS_ADJUST = "ENABLE_GPS_ADJUST";

    public static final String BLOG = "blog";

    /**
     * 用户
     */
    public static final String USER = "user";
    
}
