package com.melnerio.easyhelp.base.commonutils;

import java.util.regex.Pattern;

/**
 * Input format checks.
 */
public class FormatUtil {
    private static final Pattern MOBILE = Pattern.compile("^1[3-9]\\d{9}$");

    /**
     * A mainland mobile number: 11 digits starting 13..19.
     */
    public static boolean isMobileNO(String mobiles) {
        return mobiles != null && MOBILE.matcher(mobiles).matches();
    }
}
