/*
 * Reads six one-byte settings from the reply body in a fixed order: resolution, duration, audio,
 * gps, gsensor and move. The constants repeat the codes used by the individual setting commands,
 * such as the resolution and duration codes in Cmd_02_01 and Cmd_02_04, so a read value can be fed
 * back to those commands.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_04_04 extends Cmd {

    public static final int RESOLUTION_1080_30 = 0x01;
    public static final int RESOLUTION_720_60 = 0x02;
    public static final int RESOLUTION_720_30 = 0x03;

    public static final int DURATION_1 = 0x01;
    public static final int DURATION_2 = 0x02;
    public static final int DURATION_3 = 0x03;
    public static final int DURATION_4 = 0x04;
    public static final int DURATION_5 = 0x05;

    public static final int GSENSOR_H = 0x01;
    public static final int GSENSOR_M = 0x02;
    public static final int GSENSOR_L = 0x03;

    public static final int AUDIO_OPEN = 0x01;
    public static final int AUDIO_CLOSE = 0x02;

    public static final int GPS_OPEN = 0x01;
    public static final int GPS_CLOSE = 0x02;

    public static final int MOVE_OPEN = 0x01;
    public static final int MOVE_CLOSE = 0x02;

    public int resolution;
    public int duration;// 1: 1 min；2: 2 min；3: 3 min；4: 4 min ；5: 5 min
    public int audio;// 1: 開；2: 關
    public int gps;// 1：开；2：关；其他：未知
    public int gsensor;// 1=高； 2=中; 3=低; 其他：未知
    public int move;// 1:开机开启监控 ；2:开机关闭监控 ；其他：未知

    Cmd_04_04(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_04_04() {
        this(0x04, 0x04);
    }

    @Override
    public void build(byte[] data) {
        // A reply shorter than 18 bytes leaves all six fields at 0, which matches none of the
        // constants. Body bytes past the sixth are ignored.
        if (data.length >= HEAD_LENGTH + 6) {
            byte[] temp = new byte[data.length - HEAD_LENGTH];
            System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);

            // The order of these reads is the wire order; swapping two lines would swap which
            // setting each field reports.
            resolution = Utils.getInt(temp[0]);
            duration = Utils.getInt(temp[1]);
            audio = Utils.getInt(temp[2]);
            gps = Utils.getInt(temp[3]);
            gsensor = Utils.getInt(temp[4]);
            move = Utils.getInt(temp[5]);
        }
    }
}
