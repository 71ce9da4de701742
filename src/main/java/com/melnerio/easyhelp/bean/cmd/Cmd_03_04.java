/*
 * Deletes a file by name: setName appends a zero-padded 32-byte name. build reads the echoed name
 * and one status byte, to be compared with the FILE_DELETE_ constants.
 */
package com.melnerio.easyhelp.bean.cmd;

import com.melnerio.easyhelp.base.Utils;

public class Cmd_03_04 extends Cmd {
    public static final int FILE_DELETE_SUCCEED = 0x01;
    public static final int FILE_DELETE_ERROR = 0x02;
    public static final int FILE_DELETE_NO_EXIST = 0x03;

    public String name;
    public int status;//0x01=文件删除成功,0x02=文件删除错误原因未知,0x03=文件不存在

    Cmd_03_04(int c1, int c2) {
        super(c1, c2);
    }

    public Cmd_03_04() {
        this(0x03, 0x04);
    }

    public Cmd setName(String name) {
        byte[] nameBytes = name.getBytes();
        byte[] name1 = new byte[32];
        System.arraycopy(nameBytes, 0, name1, 0, nameBytes.length);
        addData(name1);
        return this;
    }


    @Override
    public void build(byte[] data) {
        // The reply must be longer than 44 bytes so that the status byte at index 44 exists. The
        // name is kept untrimmed, with its padding.
        if (data.length > HEAD_LENGTH + 32) {
            byte[] nameBytes = new byte[32];
            System.arraycopy(data, HEAD_LENGTH, nameBytes, 0, 32);
            name = new String(nameBytes);

            this.status = Utils.getInt(data[HEAD_LENGTH + 32]);
        }
    }
}
