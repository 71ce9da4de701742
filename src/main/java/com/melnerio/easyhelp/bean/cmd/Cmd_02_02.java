/*
 * Command 0x02/0x02 carrying one sensitivity byte. The static helpers map the three codes to
 * positions 0 to 2, in the same order as the high, middle and low labels from getGSensors.
 */
package com.melnerio.easyhelp.bean.cmd;

import android.content.Context;

import com.melnerio.easyhelp.R;

public class Cmd_02_02 extends Cmd {
    public static final int GSENSOR_H = 0x01;
    public static final int GSENSOR_M = 0x02;
    public static final int GSENSOR_L = 0x03;

    Cmd_02_02(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_02() {
        this(0x02, 0x02);
    }

    public Cmd setGSensor(int gsensor) {
        addData((byte) gsensor);
        return this;
    }

    public static String[] getGSensors(Context context) {
        return new String[]{context.getString(R.string.impact_setting_heigh), context.getString(R.string.impact_setting_middle), context.getString(R.string.impact_setting_low)};
    }

    /**
     * Any position outside 0 to 2 falls back to GSENSOR_H, so 5 gives 0x01.
     */
    public static int getGSensorByPosition(int position) {
        switch (position) {
            case 0:
                return GSENSOR_H;
            case 1:
                return GSENSOR_M;
            case 2:
                return GSENSOR_L;
            default:
                return GSENSOR_H;
        }
    }

    /**
     * An unknown code such as 0x09 maps to position 0, the same as GSENSOR_H.
     */
    public static int getPositionByGSensor(int gsensor) {
        switch (gsensor) {
            case GSENSOR_H:
                return 0;
            case GSENSOR_M:
                return 1;
            case GSENSOR_L:
                return 2;
        }
        return 0;
    }
}
