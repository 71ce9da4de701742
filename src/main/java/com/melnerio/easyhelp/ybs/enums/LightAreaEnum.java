/*
 * Maps light-area codes 0x01 to 0x03 to their description text, with lookups in either direction.
 */
package com.melnerio.easyhelp.ybs.enums;

/**
 * 氛围灯发光区域code
 */
public enum LightAreaEnum {
    UNIFIED(0x01, "统一"),
    UP(0x02, "轮廓"),
    DOWN(0x03, "足灯");

    private final int code;
    private final String desc;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    LightAreaEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Returns null for any code outside 1 to 3, such as 0.
     */
    public static LightAreaEnum find(int code) {
        for (LightAreaEnum lae : values()) {
            if (lae.code == code) {
                return lae;
            }
        }
        return null;
    }

    /**
     * Exact, case-sensitive match on desc. A null argument matches nothing and returns null.
     */
    public static LightAreaEnum find(String desc) {
        for (LightAreaEnum lae : values()) {
            if (lae.desc.equals(desc)) {
                return lae;
            }
        }
        return null;
    }
}
