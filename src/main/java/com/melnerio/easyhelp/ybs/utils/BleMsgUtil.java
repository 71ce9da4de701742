/*
 * Converts bytes into uppercase two-digit hex strings or unsigned int values.
 */
package com.melnerio.easyhelp.ybs.utils;

public class BleMsgUtil {

    /**
     * byte转int
     */
    public static int[] bytesToInts(byte[] value) {
        String[] s = new String[value.length];
        for (int i = 0; i < value.length; i++) {
            byte n = value[i];
            // Formatting a Byte with %02x gives its unsigned value, so -1 becomes "FF" and then
            // 255. Each result is in 0..255.
            String str = String.format("%02x", n).toUpperCase();
            s[i] = str;
        }
        int[] ints = new int[s.length];
        for (int i = 0; i < ints.length; i++) {
            ints[i] = Integer.parseInt(s[i], 16);
        }
        return ints;
    }

    /**
     * byte转String
     */
    public static String bytesToStr(byte value) {
        return String.format("%02x", value).toUpperCase();
    }
}
