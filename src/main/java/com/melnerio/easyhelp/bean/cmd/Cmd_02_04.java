/*
 * Command 0x02/0x04 carrying one duration byte. The helpers map codes 0x01 to 0x05 to positions 0
 * to 4, in the same order as the five labels from getDurations, so a list index round-trips
 * through both methods.
 */
package com.melnerio.easyhelp.bean.cmd;

import android.content.Context;

import com.melnerio.easyhelp.R;

public class Cmd_02_04 extends Cmd {
    public static final int DURATION_1 = 0x01;
    public static final int DURATION_2 = 0x02;
    public static final int DURATION_3 = 0x03;
    public static final int DURATION_4 = 0x04;
    public static final int DURATION_5 = 0x05;

    Cmd_02_04(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_04() {
        this(0x02, 0x04);
    }

    public Cmd setDuration(int duration) {
        addData((byte) duration);
        return this;
    }

    public static String[] getDurations(Context context) {
        return new String[]{context.getString(R.string.video_time_1), context.getString(R.string.video_time_2), context.getString(R.string.video_time_3), context.getString(R.string.video_time_4), context.getString(R.string.video_time_5)};
    }

    /**
     * Each position is one below its code, e.g. position 2 gives DURATION_3 (0x03). Positions
     * outside 0 to 4 fall back to DURATION_1.
     */
    public static int getDurationByPosition(int position) {
        switch (position) {
            case 0:
                return DURATION_1;
            case 1:
                return DURATION_2;
            case 2:
                return DURATION_3;
            case 3:
                return DURATION_4;
            case 4:
                return DURATION_5;
        }
        return DURATION_1;
    }

    /**
     * For example, DURATION_4 (0x04) gives 3. Any other value, such as 0 or 6, maps to position 0.
     */
    public static int getPositionByDuration(int duration) {
        switch (duration) {
            case DURATION_1:
                return 0;
            case DURATION_2:
                return 1;
            case DURATION_3:
                return 2;
            case DURATION_4:
                return 3;
            case DURATION_5:
                return 4;
        }
        return 0;
    }
}
