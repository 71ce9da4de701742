/*
 * Reads the card status from the first body byte into sdStatus, to be compared with the SD_
 * constants.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_04_03 extends Cmd {
    public static final int SD_NORMAL = 0x01;
    public static final int SD_NONE = 0x02;
    public static final int SD_FORMATING = 0x03;
    public static final int SD_ERROR = 0x04;

    public int sdStatus;//0x01:正常，0x02：没有SD卡，0x03：SD卡格式化中，0x04：SD卡错误

    Cmd_04_03(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_04_03() {
        this(0x04, 0x03);
    }

    @Override
    public void build(byte[] data) {
        // A header-only reply leaves sdStatus at 0, which matches none of the constants. Only the
        // first copied byte is used.
        if (data.length > HEAD_LENGTH) {
            byte[] temp = new byte[data.length - HEAD_LENGTH];
            System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);
            sdStatus = Utils.getInt(temp[0]);
        }
    }
}
