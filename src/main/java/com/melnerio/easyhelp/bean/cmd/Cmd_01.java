/*
 * Command group 0x01: the public constructor fixes c1 at 0x01 and takes c2, such as CAMERA or
 * ZOOM_IN, with no payload.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_01 extends Cmd {
    public static final int CAMERA = 0x01;
    public static final int START_VIDEO = 0x02;
    public static final int STOP_VIDEO = 0x03;
    public static final int ZOOM_IN = 0x04;
    public static final int ZOOM_OUT = 0x05;

    Cmd_01(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_01(int c2) {
        this(0x01, c2);
    }
}
