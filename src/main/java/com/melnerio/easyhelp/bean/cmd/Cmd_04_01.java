/*
 * Reads four 10-byte text fields from the reply body, in the order device version, device date,
 * software version and software date, which differs from the order the fields are declared in.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_04_01 extends Cmd {
    public String deviceDate;
    public String deviceVersion;
    public String softDate;
    public String softVersion;

    Cmd_04_01(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_04_01() {
        this(0x04, 0x01);
    }

    @Override
    public void build(byte[] data) {
        // A reply shorter than 52 bytes leaves all four strings null. The strings are not trimmed,
        // so any padding remains.
        if (data.length >= HEAD_LENGTH + 40) {
            byte[] temp = new byte[data.length - HEAD_LENGTH];
            System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);
            byte[] nameBytes = new byte[10];
            System.arraycopy(temp, 0, nameBytes, 0, 10);
            deviceVersion = new String(nameBytes);

            // Reusing nameBytes is fine because each String has already copied its bytes before
            // the buffer is overwritten.
            System.arraycopy(temp, 10, nameBytes, 0, 10);
            deviceDate = new String(nameBytes);

            System.arraycopy(temp, 20, nameBytes, 0, 10);
            softVersion = new String(nameBytes);

            System.arraycopy(temp, 30, nameBytes, 0, 10);
            softDate = new String(nameBytes);
        }
    }
}
