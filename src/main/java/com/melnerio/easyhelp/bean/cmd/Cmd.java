/*
 * Builds a command packet as one growing byte array and reads a success flag from a reply. The
 * constructor writes a 12-byte header of 0xee, 0xaa, c1, c2 and eight zero bytes. addData appends
 * payload by copying into a larger array. getData writes the payload length into bytes 4 to 7, so
 * call it after the last addData.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd {

    //包头，c1，c2 ，主包头 副包头
    public static byte AA = (byte) 0xaa;
    public static byte EE = (byte) 0xee;
    public static final int HEAD_LENGTH = 12;
    //c1功能码
    private int c1;
    //c2功能码
    private int c2;

    public boolean isSucceed;
    protected byte[] data = new byte[0];

    Cmd(int c1, int c2) {
        this.c1 = c1;
        this.c2 = c2;
        addData(new byte[]{(byte) 0xee, (byte) 0xaa, (byte) c1, (byte) c2});
        addData(new byte[8]);
    }

    public Cmd addData(byte data) {
        addData(new byte[]{data});
        return this;
    }

    public Cmd addData(byte[] data) {
        byte[] data2 = new byte[this.data.length + data.length];
        System.arraycopy(this.data, 0, data2, 0, this.data.length);
        System.arraycopy(data, 0, data2, this.data.length, data.length);
        this.data = data2;
        return this;
    }

    public boolean same(int c1, int c2) {
        return this.c1 == c1 && this.c2 == c2;
    }

    /**
     * The length excludes the header: one payload byte gives a 13-byte array, and 1 is written.
     */
    public byte[] getData() {
        byte[] length = Utils.intToByteArray4(this.data.length - HEAD_LENGTH);
        data[7] = length[0];
        data[6] = length[1];
        data[5] = length[2];
        data[4] = length[3];
        return data;
    }

    /**
     * A reply of 12 bytes or fewer leaves isSucceed unchanged; otherwise isSucceed is true only
     * when byte 12 reads as 1.
     */
    public void build(byte[] data) {
        byte[] temData;
        if (data.length > HEAD_LENGTH) {
            temData = new byte[1];
            System.arraycopy(data, HEAD_LENGTH, temData, 0, 1);
            isSucceed = Utils.getInt(temData[0]) == 1;//1：成功，0：失败，其他:未知
        }
    }
}
