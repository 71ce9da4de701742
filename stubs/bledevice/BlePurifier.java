package bledevice;

import android.bluetooth.BluetoothGattCharacteristic;

import com.melnerio.easyhelp.ble.BleSppGattAttributes;

import java.util.UUID;

/**
 * Stands in for the BLE car air purifier (names with BT/ES/NX/air; the SPP service of
 * BleSppGattAttributes). It takes the app's 4-byte commands F0 CODE (CODE+F0) 55, drops any with a
 * bad header, tail or checksum, and answers each, and the turning on of notifications, with its
 * 8-byte state frame:
 * <pre>
 *  F1 | filter hours bits 9-8 (top 2 bits), auto 0x10, speed 1-3 (0 = off) | lock 0x40 |
 *  dust high | dust low | filter hours bits 7-0 | 00 | 55
 * </pre>
 * Codes: 0 off, 1-3 manual speed (switches on, auto off), 4 auto on, 5 auto off, 6 on, 7 lock,
 * 8 unlock.
 */
public class BlePurifier extends BleDevice {
    public boolean on = true, auto, locked;
    public int speed = 1, dust = 20, filterHours = 600;

    public BlePurifier(String address, String name) {
        super(address, name, UUID.fromString(BleSppGattAttributes.BLE_SPP_Service),
                UUID.fromString(BleSppGattAttributes.BLE_SPP_Write_Characteristic),
                BluetoothGattCharacteristic.PROPERTY_WRITE | BluetoothGattCharacteristic.PROPERTY_WRITE_NO_RESPONSE,
                UUID.fromString(BleSppGattAttributes.BLE_SPP_Notify_Characteristic),
                BluetoothGattCharacteristic.PROPERTY_NOTIFY);
    }

    /** Sends the current state, as the purifier does when its readings change. */
    public void report() {
        int mode = on ? (auto ? 0x10 : 0) | speed : 0;
        notifyApp(new byte[]{(byte) 0xF1, (byte) ((filterHours >> 8 & 0x03) << 6 | mode), (byte) (locked ? 0x40 : 0),
                (byte) (dust >> 8), (byte) dust, (byte) filterHours, 0, 0x55});
    }

    @Override
    protected void onNotifyOn() {
        report();
    }

    @Override
    protected synchronized void onWrite(byte[] f) {
        if (f.length != 4 || f[0] != (byte) 0xF0 || f[3] != 0x55 || (byte) (f[1] + 0xF0) != f[2]) {
            return;
        }
        int code = f[1];
        if (code >= 1 && code <= 3) {
            on = true;
            auto = false;
            speed = code;
        } else if (code == 0) {
            on = false;
        } else if (code == 4) {
            on = true;
            auto = true;
        } else if (code == 5) {
            auto = false;
        } else if (code == 6) {
            on = true;
        } else if (code == 7) {
            locked = true;
        } else if (code == 8) {
            locked = false;
        } else {
            return;
        }
        report();
    }
}
