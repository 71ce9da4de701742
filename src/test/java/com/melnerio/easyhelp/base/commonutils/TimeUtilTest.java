/*
 * Checks TimeUtil's pattern constants with fixed inputs. A slash-separated device time is
 * reformatted with dashes and turned into milliseconds, then shown in date-only, time-only and
 * Chinese-style patterns. Empty or unparsable input must give the failure values.
 */
package com.melnerio.easyhelp.base.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import java.util.Date;

import org.junit.Test;

/**
 * The formats as callers parse and show them.
 */
public class TimeUtilTest {

    @Test
    public void mirrorListTimeIsShownAndKeptAsMillis() {
        String deviceTime = "2021/05/06 14:03:09";
        assertEquals("2021-05-06 14:03:09",
                TimeUtil.getStringByFormat(deviceTime, TimeUtil.dateFormatYMDHMS_h, TimeUtil.dateFormatYMDHMS));
        long millis = TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS_h, deviceTime);
        assertEquals("2021年05月06日 14:03", TimeUtil.getStringByFormat(millis, TimeUtil.dateFormatYMDHMofChinese));
        assertEquals("2021-05-06", TimeUtil.getStringByFormat(millis, TimeUtil.dateFormatYMD));
        assertEquals("14:03:09", TimeUtil.getStringByFormat(millis, TimeUtil.dateFormatHMS));
    }

    @Test
    public void cameraClockParsesAndBadInputGivesNoDate() {
        Date date = TimeUtil.parseServerTime("2021-05-06 14:03:09", "yyyy-MM-dd HH:mm:ss");
        // The minute-level pattern drops the seconds, so 14:03:09 is shown as 14:03.
        assertEquals("2021-05-06 14:03", TimeUtil.getStringByFormat(date.getTime(), TimeUtil.dateFormatYMDHM));
        assertNull(TimeUtil.parseServerTime("", "yyyy-MM-dd HH:mm:ss"));
        // An unparsable string yields 0 rather than an exception, so callers must treat 0 as "no
        // time".
        assertEquals(0, TimeUtil.getDatelongMills(TimeUtil.dateFormatYMDHMS_h, "bad"));
    }
}
