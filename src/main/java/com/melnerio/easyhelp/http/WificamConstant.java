/*
 * Collects the app's local storage paths, preference key names, fixed device addresses and Wi-Fi
 * name prefixes. It also has one helper that cuts a path down to its file name. Paths under
 * ROOT_PATH are built once, when the class is initialized, from Android's external storage
 * directory. A few fields are not final and can be reassigned at run time.
 */
package com.melnerio.easyhelp.http;

import android.os.Environment;

public class WificamConstant {
    /**
     * Evaluated once at class initialization from the external storage directory's
     * File.toString(), and ends with a slash. Constants built on it therefore append names
     * directly; for example, APK_DDIRECTORY is ROOT_PATH followed by "updateApk/".
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory() + "/LEXUS Mirror/";
    public static final String SETTING_INFO = "setting_info";
    public static final String WIFI_INFO = "wifi_info";
    public static final String AUTO_SCREEN = "auto_screen";
    public static final String FW_INFO = "fw_info";
    public static final String FW_MODEL = "fw_model";
    public static final String FW_VERSION = "fw_version";
    public static final String APP_INFO = "app_info";
    public static final String CAR_INFO = "car_info";
    public static final String CAR_MODEL = "car_model";
    public static final String APK_VERSION_NAME = "SmartMirror_";
    public static final String APK_DDIRECTORY = ROOT_PATH + "updateApk/";
    public static final String FRONNT_CAMERA = "front_camera";
    public static final String BEHIND_CAMERA = "behind_camera";
    public static final String APP_DIRECTORY = "LEXUS Mirror";
    public static final String LOCAL_DRF_VIDEO = ROOT_PATH + "LEXUS_DRF";
    public static final String LOCAL_EVT_VIDEO = ROOT_PATH + "LEXUS_EVT";
    public static final String LOCAL_PHOTO = ROOT_PATH + "LEXUS_PHO";
    /**
     * Fixed literals for the live stream over HTTP and RTSP. Unlike the paths above, they do not
     * depend on ROOT_PATH or on any runtime value.
     */
    public static final String LIVE_URL_HTTP = "http://192.168.1.254:8192";
    public static final String LIVE_URL_RTSP = "rtsp://192.168.1.254";
    public static final int LIST_ONE_COUNT = 10;

    public static final String WIFI_PREFIX_1 = "LS-";
    public static final String WIFI_PREFIX_2 = "Lexus_DVR_II";
    public static final String WIFI_PREFIX_3 = "Lexus_DVR_";
    public static final String WIFI_PREFIX_4 = "LEXUS-DVR:";
    public static final String WIFI_DEFAULT_PASSWORD = "12345678";

    /**
     * Not final, like updataInfoPath, updataFwInfoPath and DVR_ROOT below. Javac does not inline
     * these, so a runtime assignment is seen by every reader.
     */
    public static String DATA_BASE_NAME = "i9211tmci-db";

    //INTER URL
    public static String updataInfoPath = "http://update.vendor.example/I9503/I9503CONFIG/MyDVR.txt";
    public static String updataFwInfoPath = "http://update.vendor.example/I9503/I9503CONFIG/I9503-test.txt";
    public static String DVR_ROOT = "/tmp/SD0";

    public static final String TEMP_BITMAP_PATH = ROOT_PATH + "/temp/temp.txt";
    public static final String OLD_BTIMAP_PATH = ROOT_PATH + "/temp/OldBmp.txt";
    public static final String FIRST_RUN = "isFirstRun";

    public static final String WIFI_PW = "WifiPW";
    public static final String WIFI_SSID = "WifiSSID";

    /**
     * Returns the text after the last '/'; for example, "/tmp/SD0/A.MOV" gives "A.MOV". With no
     * '/', lastIndexOf returns -1, so the whole string comes back. A trailing '/' gives "", and a
     * null response throws NullPointerException.
     */
    public static String cutFileName(String response) {
        return response.substring(response.lastIndexOf("/") + 1);
    }
}
