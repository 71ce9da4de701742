/*
 * Helpers for converting colour and brightness values.
 */
package com.melnerio.easyhelp.ybs.utils;

public class LightUtil {

    //INT转十六进制颜色
    public static String int2StrColor(int color){
        // Drops the alpha byte: 0xFF112233 gives "#112233".
        return String.format("#%06X", 0xFFFFFF & color);
    }

    /**
     * alpha参数转亮度
     */
    public static float getbrightness(int alpha) {
        float alphaF = alpha / 100f;
        if (alphaF == 0) {
            return 0f;
        }
        // Linear map for any nonzero alpha: 100 gives 1.0, 50 gives 0.65, and only 0 gives 0.
        alphaF = 0.007f * alpha + 0.3f;
        return alphaF;
    }
}
