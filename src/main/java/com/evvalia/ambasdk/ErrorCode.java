/*
 * Named integer result codes for native calls, plus a small mutable holder for one code. 0 means
 * success and every failure code is negative. The protocol-level codes run from -1 to -26. The
 * transport, parse and file codes sit in separate bands: -4096 is -0x1000, -4352 is -0x1100, -4608
 * is -0x1200, -8192 is -0x2000, -12288 is -0x3000 and -12544 is -0x3100.
 */
package com.evvalia.ambasdk;

public class ErrorCode
{
    public static final int ERROR_CODE_OK = 0;
    /**
     * -256 equals -0x100, so it lies outside the -1 to -26 range.
     */
    public static final int ERROR_CODE_PARAMETER_ERROR = -256;
    public static final int ERROR_CODE_SESSION_START_FAIL = -1;
    public static final int ERROR_CODE_INVALID_TOKEN = -4;
    public static final int ERROR_CODE_MAX_CLNT = -5;
    public static final int ERROR_CODE_JSON_PACKAGE_ERROR = -7;
    public static final int ERROR_CODE_JSON_PACKAGE_TIMEOUT = -8;
    public static final int ERROR_CODE_JSON_SYNTAX_ERROR = -9;
    public static final int ERROR_CODE_INVALID_OPTION_VALUE = -13;
    public static final int ERROR_CODE_INVALID_OPERATION = -14;
    public static final int ERROR_CODE_HDMI_INSERTED = -16;
    /**
     * This single declaration continues over the following lines, so ERROR_CODE_UNKNOWN (-65535)
     * is also public static final int.
     */
    public static final int ERROR_CODE_NO_MORE_SPACE = -17,
            ERROR_CODE_CARD_PROTECTED = -18,
            ERROR_CODE_NO_MORE_MEMORY = -19,
            ERROR_CODE_PIV_NOT_ALLOWED = -20,
            ERROR_CODE_SYSTEM_BUSY = -21,
            ERROR_CODE_APP_NOT_READY = -22,
            ERROR_CODE_OPERATION_UNSUPPORTED = -23,
            ERROR_CODE_INVALID_TYPE = -24,
            ERROR_CODE_INVALID_PARAM = -25,
            ERROR_CODE_INVALID_PATH = -26,

    ERROR_CODE_UNKNOWN = -65535;

    public static final int ERROR_CODE_SOCKET_CREATE_FAILED = -4096;
    public static final int ERROR_CODE_SOCKET_CONNECT_FAILED = -4352;
    public static final int ERROR_CODE_SOCKET_TIMEOUT = -4608;
    /**
     * One below ERROR_CODE_SOCKET_TIMEOUT, inside the same -0x1200 band.
     */
    public static final int ERROR_CODE_SOCKET_ERROR = -4609;
    public static final int ERROR_CODE_JSON_PARSE_ERROR = -8192;
    public static final int ERROR_CODE_FILE_PATH_INVALID = -12288;
    public static final int ERROR_CODE_MD5_CHECK_FAILED = -12544;

    /**
     * Defaults to 0, which equals ERROR_CODE_OK; the setter stores any int without checking it
     * against the constants.
     */
    private int mErrorCode = 0;
    public ErrorCode()
    {
        this(0);
    }
    public ErrorCode(int errorCode)
    {
        mErrorCode = errorCode;
    }

    public int getErrorCode()
    {
        return mErrorCode;
    }

    public void setErrorCode(int errorCode)
    {
        mErrorCode = errorCode;
    }
}
