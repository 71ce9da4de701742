/*
 * Fetches a file's image by name. setName appends the name as a zero-padded 32-byte field. build
 * splits the reply body into a 32-byte name and the remaining bytes as imgData.
 */
package com.melnerio.easyhelp.bean.cmd;

public class Cmd_03_02 extends Cmd {

    private String name;
    private byte[] imgData;

    Cmd_03_02(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_03_02() {
        this(0x03, 0x02);
    }

    public Cmd setName(String name) {
        byte[] nameBytes = name.getBytes();
        byte[] name1 = new byte[32];
        System.arraycopy(nameBytes, 0, name1, 0, nameBytes.length);

        addData(name1);
        return this;
    }

    public String getName() {
        return name;
    }


    public byte[] getImgData() {
        return imgData;
    }

    @Override
    public void build(byte[] data) {
        // A reply shorter than 44 bytes leaves name and imgData null. One of exactly 44 bytes
        // gives an empty imgData.
        if (data.length < HEAD_LENGTH + 32) {
            return;
        }
        byte[] temp = new byte[data.length - HEAD_LENGTH];
        System.arraycopy(data, HEAD_LENGTH, temp, 0, temp.length);
        byte[] nameBytes = new byte[32];
        System.arraycopy(temp, 0, nameBytes, 0, 32);
        // Untrimmed: if neither ".mp4" nor ".jpeg" appears, the name keeps its trailing padding
        // bytes.
        name = new String(nameBytes);
        if (name.contains(".mp4")) {
            name = name.substring(0, name.lastIndexOf(".mp4") + 4);
        } else if (name.contains(".jpeg")) {
            name = name.substring(0, name.lastIndexOf(".jpeg") + 5);
        }

        imgData = new byte[temp.length - 32];
        System.arraycopy(temp, 32, imgData, 0, imgData.length);
    }
}
