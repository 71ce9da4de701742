/*
 * Command 0x02/0x01 carrying one resolution byte. The static helpers map the three codes to
 * positions 0 to 2, in the same order as the labels from getResolutions, so a picker index can be
 * turned into a code and back.
 */
package com.melnerio.easyhelp.bean.cmd;

import android.content.Context;

import com.melnerio.easyhelp.R;

public class Cmd_02_01 extends Cmd {
    public static final int RESOLUTION_1080_30 = 0x01;
    public static final int RESOLUTION_720_60 = 0x02;
    public static final int RESOLUTION_720_30 = 0x03;

    Cmd_02_01(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_01() {
        this(0x02, 0x01);
    }

    public Cmd setResolution(int resolution) {
        addData((byte) resolution);
        return this;
    }

    public static String[] getResolutions(Context ctx) {
        return new String[]{ctx.getString(R.string.p1080_30), ctx.getString(R.string.p720_60), ctx.getString(R.string.p720_30)};
    }

    /**
     * An unknown code falls back to position 0; for example, 0x07 gives 0.
     */
    public static int getPositionByCmd(int cmd) {
        switch (cmd) {
            case RESOLUTION_1080_30:
                return 0;
            case RESOLUTION_720_60:
                return 1;
            case RESOLUTION_720_30:
                return 2;
        }
        return 0;
    }

    /**
     * Inverse of getPositionByCmd; an out-of-range position such as 3 or -1 gives
     * RESOLUTION_1080_30.
     */
    public static int getResolutionByPosition(int position) {
        switch (position) {
            case 0:
                return RESOLUTION_1080_30;
            case 1:
                return RESOLUTION_720_60;
            case 2:
                return RESOLUTION_720_30;
        }
        return RESOLUTION_1080_30;
    }
}
