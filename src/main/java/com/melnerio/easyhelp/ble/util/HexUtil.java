/*
 * Formats bytes as text: lowercase two-digit hex per byte, or eight bits per byte.
 */
package com.melnerio.easyhelp.ble.util;

/**
 * 字节与十六进制、二进制字符串的转换，十六进制为小写
 */
public class HexUtil {
    private static final char[] DIGITS = "0123456789abcdef".toCharArray();

    public static String encodeHexStr(byte[] data) {
        StringBuilder sb = new StringBuilder(data.length * 2);
        for (byte b : data) {
            // The high nibble is shifted then masked because >> on a negative byte sign-extends;
            // e.g. (byte)0xA5 yields 'a' then '5'.
            sb.append(DIGITS[(b >> 4) & 0x0F]).append(DIGITS[b & 0x0F]);
        }
        return sb.toString();
    }

    /**
     * 取第 position 个字节的两位十六进制
     */
    public static String extractData(byte[] data, int position) {
        // position must be a valid index, or an ArrayIndexOutOfBoundsException is thrown.
        return encodeHexStr(new byte[]{data[position]});
    }

    /**
     * 一个字节的 8 位二进制字符串，高位在前
     */
    public static String byteToBitString(byte b) {
        StringBuilder sb = new StringBuilder(8);
        for (int i = 7; i >= 0; i--) {
            // e.g. 5 gives 00000101; negative bytes also work since only bits 7 to 0 are read.
            sb.append((b >> i) & 1);
        }
        return sb.toString();
    }
}
