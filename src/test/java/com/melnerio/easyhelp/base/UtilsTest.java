package com.melnerio.easyhelp.base;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.junit.Test;

/**
 * The byte rules of the route dash cam frames, used the way the frame code uses them: fields are
 * little-endian on the wire, the code reverses them around the big-endian int/long helpers and
 * uses getDouble/long2Bytes on wire bytes as they are.
 */
public class UtilsTest {

    private static byte[] le(int size, long value) {
        ByteBuffer b = ByteBuffer.allocate(size).order(ByteOrder.LITTLE_ENDIAN);
        if (size == 4) b.putInt((int) value); else b.putLong(value);
        return b.array();
    }

    private static byte[] reversed(byte[] bytes) {
        byte[] r = new byte[bytes.length];
        for (int i = 0; i < bytes.length; i++) r[i] = bytes[bytes.length - 1 - i];
        return r;
    }

    @Test
    public void frameLengthIsLittleEndianOnTheWireAndReadsBack() {
        int length = 300_000 + 0x7F00_0000;
        byte[] header = new byte[12];
        // Written as Cmd.getData does: length[0] into byte 7 ... length[3] into byte 4.
        byte[] l = Utils.intToByteArray4(length);
        header[7] = l[0]; header[6] = l[1]; header[5] = l[2]; header[4] = l[3];
        assertArrayEquals(le(4, length), new byte[]{header[4], header[5], header[6], header[7]});
        // Read as PostExecutor does.
        assertEquals(length, Utils.getInt(new byte[]{header[7], header[6], header[5], header[4]}));
        assertEquals(-2, Utils.getInt(Utils.intToByteArray4(-2)));
    }

    @Test
    public void singleBytesAreUnsigned() {
        assertEquals(240, Utils.getInt((byte) 0xF0));
        assertEquals(1, Utils.getInt((byte) 1));
    }

    @Test
    public void fileRecordFieldsReadFromLittleEndianWireBytes() {
        long time = 1_620_000_000_123L;
        assertEquals(time, Utils.getLong(reversed(le(8, time))));
        // Sizes above 2 GB stay positive.
        assertEquals(0xFFFF_FFF0L, Utils.getLongByByte4(reversed(le(4, 0xFFFF_FFF0L))));
        assertEquals(4321, Utils.getInt(reversed(le(4, 4321))));
    }

    @Test
    public void timeAndPositionUseWireOrderDirectly() {
        long now = 0x0102_0304_0506_0708L;
        assertArrayEquals(le(8, now), Utils.long2Bytes(now));
        byte[] lng = ByteBuffer.allocate(8).order(ByteOrder.LITTLE_ENDIAN).putDouble(11340.5).array();
        assertEquals(113.405, Utils.getDouble(lng) / 100, 1e-9);
    }

    @Test
    public void fileNameSuffixWithAndWithoutDot() {
        assertEquals("MP4", Utils.getFileNameSuffix("20210506140309-0001.MP4"));
        assertEquals(".MP4", Utils.getFileNameSuffix("20210506140309-0001.MP4", true));
        assertEquals(true, Utils.isFileNameEqualWithOutSuffix("/sd/a/F001.jpg", "F001.JPG"));
    }
}
