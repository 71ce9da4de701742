package com.melnerio.easyhelp.base.commonutils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Date formats and conversions, in the device's time zone. Times in milliseconds.
 */
public class TimeUtil {
    public static final String dateFormatYMDHMS = "yyyy-MM-dd HH:mm:ss";
    /** The mirror's file list times, e.g. "2021/05/06 14:03:09". */
    public static final String dateFormatYMDHMS_h = "yyyy/MM/dd HH:mm:ss";
    public static final String dateFormatYMDHM = "yyyy-MM-dd HH:mm";
    public static final String dateFormatYMD = "yyyy-MM-dd";
    public static final String dateFormatHMS = "HH:mm:ss";
    public static final String dateFormatYMDHMofChinese = "yyyy年MM月dd日 HH:mm";

    public static String getStringByFormat(long milliseconds, String format) {
        return new SimpleDateFormat(format, Locale.getDefault()).format(new Date(milliseconds));
    }

    /**
     * Re-formats strDate from fromFormat to toFormat; null when it does not parse.
     */
    public static String getStringByFormat(String strDate, String fromFormat, String toFormat) {
        Date date = parseServerTime(strDate, fromFormat);
        return date == null ? null : getStringByFormat(date.getTime(), toFormat);
    }

    /**
     * strDate in format as milliseconds; 0 when it does not parse.
     */
    public static long getDatelongMills(String format, String strDate) {
        Date date = parseServerTime(strDate, format);
        return date == null ? 0 : date.getTime();
    }

    public static String getCurrentDate(String format) {
        return getStringByFormat(System.currentTimeMillis(), format);
    }

    /**
     * null when time does not parse.
     */
    public static Date parseServerTime(String time, String format) {
        if (time == null) return null;
        try {
            return new SimpleDateFormat(format, Locale.getDefault()).parse(time);
        } catch (ParseException e) {
            return null;
        }
    }
}
