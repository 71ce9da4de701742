/*
 * Lists light modes by code and description and marks which modes allow a colour change. Both find
 * methods scan in declaration order and return null when nothing matches.
 */
package com.melnerio.easyhelp.ybs.enums;

/**
 * 氛围灯灯光模式code
 */
public enum LightModeEnum {

    UNIFIED(0, "单色", true),
    GRADUAL(1, "渐变", false),
    BREATH(2, "呼吸", true),
    FLASH(3, "爆闪", true),
    AUTO(4, "自动", false),
    RHYTHM(6, "律动", false);

    private final int code;
    private final String desc;


    /**
     * True for UNIFIED, BREATH and FLASH only, and false for the other three modes.
     */
    private final boolean colorChangeAble;

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    public boolean isColorChangeAble() {
        return colorChangeAble;
    }

    LightModeEnum(int code, String desc, boolean colorChangeAble) {
        this.code = code;
        this.desc = desc;
        this.colorChangeAble = colorChangeAble;
    }


    /**
     * Codes are not contiguous: 5 has no constant, so find(5) returns null like any other unknown
     * code.
     */
    public static LightModeEnum find(int code) {
        for (LightModeEnum lme : values()) {
            if (lme.code == code) {
                return lme;
            }
        }
        return null;
    }

    public static LightModeEnum find(String desc) {
        for (LightModeEnum lme : values()) {
            if (lme.desc.equals(desc)) {
                return lme;
            }
        }
        return null;
    }
}
