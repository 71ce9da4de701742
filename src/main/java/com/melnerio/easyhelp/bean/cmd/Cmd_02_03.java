/*
 * Command 0x02/0x03 whose setWifi appends two fixed 32-byte fields, name then password, each
 * zero-padded. Each string, in the platform default charset, must fit in 32 bytes, or arraycopy
 * throws.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_02_03 extends Cmd {
    public static  final int GSENSOR_H = 0x01;
    public static  final int GSENSOR_M = 0x02;
    public static  final int GSENSOR_L = 0x03;

    Cmd_02_03(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_02_03() {
        this(0x02, 0x03);
    }

    public Cmd setWifi(String name, String pw) {
        byte[] nameBytes = name.getBytes();
        byte[] name1 = new byte[32];
        System.arraycopy(nameBytes, 0, name1, 0, nameBytes.length);

        addData(name1);
        byte[] pwBytes = new byte[32];
        byte[] bytes = pw.getBytes();
        System.arraycopy(bytes, 0, pwBytes, 0, bytes.length);

        addData(pwBytes);


        return this;
    }
}
