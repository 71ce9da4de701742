/*
 * Transfers a file in pieces. The setters append name (32 bytes), size (4) and index (4) in call
 * order. build reads back the name, the index at body offset 36 and the rest as the piece's bytes.
 * The public data field hides the inherited packet array, so this.data here is the received piece,
 * while addData and getData still work on the packet.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_03_03 extends Cmd {

    public String name;
    public int index;
    public byte[] data;

    Cmd_03_03(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_03_03() {
        // Calls super directly with 0x03, 0x03, which is the same as this(0x03, 0x03).
        super(0x03, 0x03);
    }

    public Cmd_03_03 setName(String name) {
        byte[] nameBytes = new byte[32];
        byte[] realnameBytes = name.getBytes();
        System.arraycopy(realnameBytes, 0, nameBytes, 0, realnameBytes.length);

        addData(nameBytes);
        return this;
    }

    public Cmd_03_03 setSize(int size) {
        // The bytes from intToByteArray4 are reversed before appending, giving the opposite byte
        // order on the wire. setIndex does the same.
        addData(reverse(Utils.intToByteArray4(size)));
        return this;
    }

    public Cmd_03_03 setIndex(int index) {
        addData(reverse(Utils.intToByteArray4(index)));
        return this;
    }

    private byte[] reverse(byte[] bytes) {
        byte temp;
        for (int i = 0; i < bytes.length / 2; i++) {
            temp = bytes[i];
            bytes[i] = bytes[bytes.length - 1 - i];
            bytes[bytes.length - 1 - i] = temp;
        }
        return bytes;
    }

    @Override
    public void build(byte[] data) {

        // A reply shorter than 52 bytes leaves name, index and data unset. Body bytes 32 to 35 are
        // skipped and not read.
        if (data.length >= HEAD_LENGTH + 40) {
            byte[] temp = new byte[data.length - HEAD_LENGTH];
            System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);
            byte[] nameBytes = new byte[32];
            System.arraycopy(temp, 0, nameBytes, 0, 32);
            name = new String(nameBytes).trim();


            byte[] bytes4 = new byte[4];
            System.arraycopy(temp, 36, bytes4, 0, 4);
            index = Utils.getInt(reverse(bytes4));

            // Everything after the 40-byte prefix is the piece; a 52-byte reply gives an empty
            // array.
            this.data = new byte[temp.length - 40];
            System.arraycopy(temp, 40, this.data, 0, this.data.length);
        }
    }
}
