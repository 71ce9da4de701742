/*
 * Reads longitude then latitude as two 8-byte doubles from the reply body and divides each by 100,
 * so a raw 12345.0 becomes 123.45. build never sets speed.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_04_02 extends Cmd {
    public double lat;
    public double lng;
    public double speed;

    Cmd_04_02(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_04_02() {
        this(0x04, 0x02);
    }

    @Override
    public void build(byte[] data) {
        // A reply shorter than 28 bytes leaves lat and lng at 0.
        if (data.length >= HEAD_LENGTH + 16) {
            byte[] temp = new byte[data.length - HEAD_LENGTH];
            System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);

            byte[] doubleBytes = new byte[8];
            System.arraycopy(temp, 0, doubleBytes, 0, 8);
            lng = Utils.getDouble(doubleBytes) / 100;

            doubleBytes = new byte[8];
            System.arraycopy(temp, 8, doubleBytes, 0, 8);
            lat = Utils.getDouble(doubleBytes) / 100;
        }
    }
}
