/*
 * Command 0x02/0x05 whose setAudio appends one byte, OPEN (0x01) or CLOSE (0x02).
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_02_05 extends Cmd {
    public  static final int OPEN = 0x01;
    public  static final int CLOSE = 0x02;

    Cmd_02_05(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_05() {
        this(0x02, 0x05);
    }

    public Cmd setAudio(int open) {
        addData((byte) open);
        return this;
    }
}
