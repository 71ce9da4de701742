/*
 * Command 0x02/0x09 whose setTime appends the bytes that Utils.long2Bytes produces for the given
 * value.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_02_09 extends Cmd {
    Cmd_02_09(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_09() {
        this(0x02, 0x09);
    }

    public Cmd setTime(long time) {
        addData(Utils.long2Bytes(time));
        return this;
    }
}
