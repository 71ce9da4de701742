/*
 * Lists the light-water effect modes, each pairing a display label with a one-byte code. It looks
 * modes up by label or by code and builds the label list for selection UIs.
 */
package com.melnerio.easyhelp.ybs.water;

import java.util.Arrays;
import java.util.List;
import java.util.stream.Collectors;

public enum LightWaterEnum {

    /* 动态律动 */
    FOLLOW_DOWN("跟随-1",   0x0A),

    FOLLOW_UP("跟随-2",     0x1A),

    ILLUSORY_COLOR_1("幻彩-1",      0x0B),

    ILLUSORY_COLOR_2("幻彩-2",      0x1B),

    ILLUSORY_COLOR_3("幻彩-3",      0x2B),

    ILLUSORY_COLOR_4("幻彩-4",      0x3B),

    ILLUSORY_COLOR_5("幻彩-5",      0x4B),

    ILLUSORY_COLOR_6("幻彩-6",      0x5B),

    ILLUSORY_COLOR_7("幻彩-7",      0x6B),

    RHYTHM_1("律动-1",   0x0C),

    RHYTHM_2("律动-2",   0x1C),

    RHYTHM_3("律动-3",   0x2C),

    RHYTHM_4("律动-4",   0x3C),

    SEVEN_COLORS_1("七彩_1", 0x0D),

    SEVEN_COLORS_2("七彩_2", 0x1D),

    SEVEN_COLORS_3("七彩_3", 0x2D),

    SEVEN_COLORS_4("七彩_4", 0x3D),

    SEVEN_COLORS_5("七彩_5", 0x4D),

    SEVEN_COLORS_6("七彩_6", 0x5D),

    MAGIC_1("魔幻-1", 0x0E),

    MAGIC_2("魔幻-2", 0x1E),

    MAGIC_3("魔幻-3", 0x2E),

    MAGIC_4("魔幻-4", 0x3E),

    MAGIC_5("魔幻-5", 0x4E),

    ;

    private final String desc;

    private final Integer value;

    LightWaterEnum(final String desc, final Integer value) {
        this.desc = desc;
        this.value = value;
    }

    public String getDesc() {
        return desc;
    }

    public Integer getValue() {
        return value;
    }

    /**
     * Scans by exact label match; an unknown or null label returns null.
     */
    public static LightWaterEnum find(String desc) {
        for (LightWaterEnum c : LightWaterEnum.values()) {
            if (c.getDesc().equals(desc)) {
                return c;
            }
        }

        return null;
    }

    /**
     * The int is boxed before equals, so 0x1B (27) matches ILLUSORY_COLOR_2; an unlisted code
     * returns null.
     */
    public static LightWaterEnum find(int value) {
        for (LightWaterEnum c : LightWaterEnum.values()) {
            if (c.getValue().equals(value)) {
                return c;
            }
        }

        return null;
    }

    /**
     * Labels keep declaration order, so position i in this list matches values()[i].
     */
    public static List<String> getDescList() {
        return Arrays.stream(values()).map(LightWaterEnum::getDesc).collect(Collectors.toList());
    }

}
