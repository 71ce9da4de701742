/*
 * Holds the fixed codes and values the app exchanges with the device: integer socket codes,
 * four-digit command strings that fit the cmd query parameter of HttpService, short parameter
 * strings, reply fragments, and integer position and per-model values. Every field is a static
 * final literal, and FileFormat is an enum. There is therefore no state and no call order to
 * respect. Callers only pick values.
 */
package com.melnerio.easyhelp.http;

/**
 * All int and String fields here are compile-time constants, so javac copies their values into
 * every class that reads them. After changing one, recompile all of its users, or they keep the
 * old value.
 */
public class HttpConstant {
    public static final String TAG = "HttpClient";

    /**
     * Socket codes are written in hex. In decimal they are 1, 2, 11, 12, 13, 14, 8, 17 and 18, and
     * no two are equal.
     */
    public static final int SOCKET_RECORD_START = 0x01;
    public static final int SOCKET_RECORD_STOP = 0x02;
    public static final int SOCKET_CAR_START = 0x0B;
    public static final int SOCKET_CAR_STOP = 0x0C;
    public static final int SOCKET_EVENT_RECORD_START = 0x0D;
    public static final int SOCKET_EVENT_RECORD_STOP = 0x0E;
    public static final int SOCKET_HEHIND_CAMERA_CHANGE = 0x08;
    public static final int SOCKET_FRONT_CAMERA_AREA = 0x11;
    public static final int SOCKET_HEHIND_CAMERA_AREA = 0x12;
    // socket codes for switching the live camera
    public static final int SOCKET_CUT_FRONT_CAMERA = 8076;
    public static final int SOCKET_CUT_HEHIND_CAMERA = 8077;

    //cmd
    public static final String CMD_RECORD_STAUTS = "2001";
    /**
     * Commands are kept as strings, not numbers, so they are compared and sent as the exact digit
     * text. Every CMD_ value in this block is distinct.
     */
    public static final String CMD_CAPTURE_ONE_FRAME = "2017";
    public static final String CMD_MOVIE_RECORDING_TIME = "2016";
    public static final String CMD_MOVIE_REC_BITRATE = "2013";
    public static final String CMD_LIVE_STREAM = "2015";
    public static final String CMD_SET_RESOLUTION = "2002";
    public static final String CMD_CYCLIC_RECORD_TIME = "2003";
    public static final String CMD_G_SENSOR = "2011";
    public static final String CMD_AUDIO_RECORDING = "2007";
    public static final String CMD_MOTION_DETECTION = "2006";
    public static final String CMD_MODE_CHANGE = "3001";
    public static final String CMD_PARKING_SETECT = "8050";
    public static final String CMD_VOICE_STAUTS = "8052";
    public static final String CMD_SET_PASSPHRASE = "3004";
    public static final String CMD_SET_DATE = "3005";
    public static final String CMD_SET_TIME = "3006";
    public static final String CMD_GET_PASSPHRASE = "3029";
    public static final String CMD_FREE_SPACE = "3017";
    public static final String CMD_HEART_BEAT = "3016";
    public static final String CMD_CAPTURE_PHOTO = "1001";
    public static final String CMD_FILE_LIST = "3015";
    public static final String CMD_FORMAT_STORAGE = "3010";
    public static final String CMD_ENTER_EVENT_RECORD = "8072";
    public static final String CMD_GET_EVENT_RECORD_STATUS = "8074";
    public static final String CMD_FIRWARE_UPDATE = "3013";
    public static final String CMD_SYSTEM_RESET = "3011";
    public static final String CMD_SETTING_STATUS = "3014";
    public static final String CMD_FIRMWARE_VERSION = "3012";
    public static final String CMD_GET_FRONT_STATUS = "8073";
    public static final String CMD_DELETE_ONE_FILE = "4003";
    public static final String CMD_GET_LIVE_BACK_Y_STATUS = "8075";
    public static final String CMD_RECONNECT_WIFI = "3018";
    public static final String CMD_GET_HW_CAP = "3022";
    public static final String CMD_REMOVE_USER = "3023";
    public static final String CMD_SAVE_MENU_INFO = "3021";
    public static final String CMD_SD_CARD_STATUS = "3024";
    public static final String CMD_SET_PIP_STYLE = "3028";
    public static final String CMD_QUERY_MOVIE_SIZE = "3030";
    public static final String CMD_QUERY_MENU_ITEM = "3031";
    public static final String CMD_SET_LIVE_BACK_Y_STATUS = "8076";
    public static final String CMD_SET_LIVE_FRONT_Y_STATUS = "8077";
    public static final String CMD_REPAIR_BAD_VIDEO = "8078";
    public static final String CMD_START_SESSION = "3035";

    /**
     * The constants are lowercase, so name() yields "mov", "avi", "mp4", "jpeg" or "all" directly.
     * The ordinals follow this declaration order, from 0 for mov to 4 for all.
     */
    public enum FileFormat {
        mov, avi, mp4, jpeg, all
    }

    //custom
    public static final String FILE_LIST = "LIST";
    //par
    public static final String PAR_VALUE_ZERO = "0";
    /**
     * PAR_VALUE_ONE and CUSTOM_VALUE_ONE hold the same text "1", so equals() cannot tell them
     * apart.
     */
    public static final String PAR_VALUE_ONE = "1";
    public static final String PAR_VALUE_TWO = "2";
    public static final String CUSTOM_VALUE_ONE = "1";
    //back return-value
    public static final String POST_SUCCEED_VALUE = "<Status>0</Status>";
    /**
     * Both strings include the element tags, so a text comparison matches only that exact element.
     * For example "<Status>0</Status>" matches, but "<Status> 0</Status>" or a differently cased
     * tag does not.
     */
    public static final String POST_OVERSPEED_VALUE = "<Status>-254</Status>";

    //list
    public static final String RETURN_FUNCTION = "Function";
    public static final String LIST = "List";
    //LIVE_STYLE
    public static final String LIVE_STYLE_FRONT_MAJOR = "2";
    public static final String LIVE_STYLE_FRONT = "7";
    public static final String LIVE_STYLE_BEHIND_MAJOR = "3";
    public static final String LIVE_STYLE_BEHIND = "6";

    //VIDEO REC RESOLUTION
    public static final String VIDEO_RESOLUTION_1080P30P = "13";
    /**
     * The same named resolution has different codes in this set and in the front-camera set below:
     * 1080P30P is "13" here and "5" there. The two sets are not interchangeable.
     */
    public static final String VIDEO_RESOLUTION_720P30P = "14";

    //FRONT CAMERA RESOLUTION
    public static final String FRONT_RESOLUTION_1080P30P = "5";
    public static final String FRONT_RESOLUTION_720P30P = "8";

    //G SENSOR STAUTUS
    public static final String G_SENSOR_HIGH = "3";
    /**
     * Codes rise with the named level, from OFF "0" through LOW "1" and MIDDLE "2" to HIGH "3".
     */
    public static final String G_SENSOR_MIDDLE = "2";
    public static final String G_SENSOR_LOW = "1";
    public static final String G_SENSOR_OFF = "0";

    //VIDEO CYCLIC TIME
    public static final String VIDEO_CYCLIC_TIME_3MIN = "3";
    /**
     * Each code's digit equals the minutes in its name, and OFF is "0".
     */
    public static final String VIDEO_CYCLIC_TIME_2MIN = "2";
    public static final String VIDEO_CYCLIC_TIME_1MIN = "1";
    public static final String VIDEO_CYCLIC_TIME_OFF = "0";

    //MICROPHONE STATUS
    public static final String OPEN_MICROPHONE_VALUE = "1";
    /**
     * Like the voice, record and parking pairs below, the open or on value is "1" and the close or
     * off value is "0".
     */
    public static final String CLOSE_MICROPHONE_VALUE = "0";

    //RECORD VOICE STATUS
    public static final String OPEN_VOICE_TIPS = "1";
    public static final String CLOSE_VOICE_TIPS = "0";

    //RECORD STATUS
    public static final String OPEN_RECORD_VALUE = "1";
    public static final String CLOSE_RECORD_VALUE = "0";

    //MOVIE PARKING STATUS
    public static final String OPEN_MOVIE_PARKING = "1";
    public static final String CLOSE_MOVIE_PARKING = "0";

    /**
     * Nine contiguous indices run from 0 for TOP_MAX to 8 for BOTTOM_MIN. The BACK_CAMERA_ set
     * below uses the same numbers, so an index alone does not say which camera it belongs to.
     */
    public static final int FRONT_CAMERA_TOP_MAX = 0;
    public static final int FRONT_CAMERA_TOP_NOR_MAX = 1;
    public static final int FRONT_CAMERA_TOP = 2;
    public static final int FRONT_CAMERA_TOP_NOR_CENTER = 3;
    public static final int FRONT_CAMERA_CENTER = 4;
    public static final int FRONT_CAMERA_CENTER_NOR_BOTTOM = 5;
    public static final int FRONT_CAMERA_BOTTOM = 6;
    public static final int FRONT_CAMERA_BOTTOM_NOR_MIN = 7;
    public static final int FRONT_CAMERA_BOTTOM_MIN = 8;

    public static final int BACK_CAMERA_TOP_MAX = 0;
    public static final int BACK_CAMERA_TOP_NOR_MAX = 1;
    public static final int BACK_CAMERA_TOP = 2;
    public static final int BACK_CAMERA_TOP_NOR_CENTER = 3;
    public static final int BACK_CAMERA_CENTER = 4;
    public static final int BACK_CAMERA_CENTER_NOR_BOTTOM = 5;
    public static final int BACK_CAMERA_BOTTOM = 6;
    public static final int BACK_CAMERA_BOTTOM_NOR_MIN = 7;
    public static final int BACK_CAMERA_BOTTOM_MIN = 8;

    //cutCamera status
    public static final String CAMERA_STATUS_ERROR = "0";
    public static final String CAMERA_ONLY_BEHIND_EXIST = "0";
    public static final String CAMERA_FRONT_BEHIND_EXIST = "1";

    /**
     * Every front value here is 5. The back values are 4 for the first three pairs and 2 for the
     * last two.
     */
    public static final int LEXUS_NX_FRONT = 5;
    public static final int LEXUS_NX_BACK = 4;
    public static final int LEXUS_RX_FRONT = 5;
    public static final int LEXUS_RX_BACK = 4;
    public static final int LEXUS_UX_FRONT = 5;
    public static final int LEXUS_UX_BACK = 4;
    public static final int LEXUS_ES_FRONT = 5;
    public static final int LEXUS_ES_BACK = 2;
    public static final int LEXUS_CT_FRONT = 5;
    public static final int LEXUS_CT_BACK = 2;
}
