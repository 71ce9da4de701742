/*
 * Command 0x02/0x08, sent as the bare 12-byte header.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_02_08 extends Cmd {
    Cmd_02_08(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_08() {
        this(0x02, 0x08);
    }
}
