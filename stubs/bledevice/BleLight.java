package bledevice;

import android.bluetooth.BluetoothGattCharacteristic;

import java.util.UUID;

/**
 * Stands in for the BLE ambient light (names "YX_…"/"Lexus Ambient Light"; service ffb0, write
 * ffb1, notify ffb2). It reads the app's frames 55 LEN TYPE DATA… CS AA (LEN = 1 + data count,
 * CS = ~(LEN + TYPE + DATA…) & 0xFF), drops any with a bad header, tail, length or checksum, keeps
 * its state from the set commands and answers the two reads with frames of the same form:
 * <ul>
 * <li>0x00 (status) → TYPE 0: up brightness, up mode, down R G B, down brightness, down mode,
 * up R G B, switch, mic sensitivity (the byte order the app reads);</li>
 * <li>0x01 (flow and welcome) → TYPE 1: flow mode, direction (high nibble, 1 = reverse) and speed
 * (low nibble), LED count, welcome light (bit 0).</li>
 * </ul>
 * Set commands: 0x02 brightness up/down, 0x03 modes up/down, 0x04 colours up RGB + down RGB,
 * 0x05 switch, 0x06 mic sensitivity, 0x18 [1, on] welcome light, 0x22 flow mode, 0x23 flow speed,
 * 0x24 flow direction, 0x26 LED count.
 */
public class BleLight extends BleDevice {
    public static final UUID SERVICE = UUID.fromString("0000ffb0-0000-1000-8000-00805f9b34fb");
    public static final UUID WRITE = UUID.fromString("0000ffb1-0000-1000-8000-00805f9b34fb");
    public static final UUID NOTIFY = UUID.fromString("0000ffb2-0000-1000-8000-00805f9b34fb");

    public int upBrightness = 50, downBrightness = 50, upMode, downMode, micSensitivity = 20;
    public int[] upColor = {255, 255, 255}, downColor = {255, 255, 255};
    public boolean on = true, welcome;
    public int flowMode = 0x0B, flowSpeed = 5, flowDirection, ledCount = 100;

    public BleLight(String address, String name) {
        super(address, name, SERVICE, WRITE,
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                NOTIFY, BluetoothGattCharacteristic.PROPERTY_NOTIFY | BluetoothGattCharacteristic.PROPERTY_READ);
    }

    /** The frame form both sides use. */
    public static byte[] frame(int type, int... data) {
        byte[] f = new byte[data.length + 5];
        f[0] = 0x55;
        f[1] = (byte) (data.length + 1);
        f[2] = (byte) type;
        int sum = f[1] + type;
        for (int i = 0; i < data.length; i++) {
            f[3 + i] = (byte) data[i];
            sum += data[i];
        }
        f[f.length - 2] = (byte) ~sum;
        f[f.length - 1] = (byte) 0xAA;
        return f;
    }

    @Override
    protected synchronized void onWrite(byte[] f) {
        int n = f.length;
        if (n < 5 || f[0] != 0x55 || f[n - 1] != (byte) 0xAA || (f[1] & 0xFF) != n - 4) {
            return;
        }
        int sum = 0;
        for (int i = 1; i < n - 2; i++) {
            sum += f[i];
        }
        if ((byte) ~sum != f[n - 2]) {
            return;
        }
        int[] d = new int[n - 5];
        for (int i = 0; i < d.length; i++) {
            d[i] = f[3 + i] & 0xFF;
        }
        switch (f[2] & 0xFF) {
            case 0x00:
                notifyApp(frame(0, upBrightness, upMode, downColor[0], downColor[1], downColor[2],
                        downBrightness, downMode, upColor[0], upColor[1], upColor[2], on ? 1 : 0, micSensitivity));
                break;
            case 0x01:
                notifyApp(frame(1, flowMode, flowDirection << 4 | flowSpeed, ledCount, welcome ? 1 : 0));
                break;
            case 0x02:
                upBrightness = d[0];
                downBrightness = d[1];
                break;
            case 0x03:
                upMode = d[0];
                downMode = d[1];
                break;
            case 0x04:
                upColor = new int[]{d[0], d[1], d[2]};
                downColor = new int[]{d[3], d[4], d[5]};
                break;
            case 0x05:
                on = d[0] == 1;
                break;
            case 0x06:
                micSensitivity = d[0];
                break;
            case 0x18:
                welcome = d[1] == 1;
                break;
            case 0x22:
                flowMode = d[0];
                break;
            case 0x23:
                flowSpeed = d[0];
                break;
            case 0x24:
                flowDirection = d[0];
                break;
            case 0x26:
                ledCount = d[0];
                break;
            default:
                break;
        }
    }
}
