/*
 * Drives LightBleService against BleLight, a simulated ambient light on Robolectric's Bluetooth
 * shadows, and checks the frames written to it and what comes back through LightCallBack. setUp
 * grants location permission and turns Bluetooth on before the light is created. It then connects
 * and waits until the callback has closed the dialog and received a status DTO and an LED count.
 * Every frame here starts with 0x55, then a length counting the command and payload bytes, then
 * the command, the payload and a check byte, and ends with 0xAA.
 */
package com.melnerio.easyhelp.ybs.ble;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.os.Looper;

import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.ble.ConnectionState;
import com.melnerio.easyhelp.ble.EasyBLE;
import com.melnerio.easyhelp.ybs.dto.light.LightMsgDTO;
import com.melnerio.easyhelp.ybs.enums.LightAreaEnum;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.List;
import java.util.function.BooleanSupplier;

import bledevice.BleLight;

@RunWith(RobolectricTestRunner.class)
public class LightBleServiceTest {
    private static final String MAC = "C4:7F:0E:11:22:33";
    private BleLight light;
    private LightBleService service;
    /**
     * Screen records each callback so tests can wait on and assert what LightActivity would
     * display.
     */
    private final Screen screen = new Screen();

    /** What LightActivity would show, as the service reports it. */
    static class Screen implements LightCallBack {
        boolean dialogClosed, timedOut, lost;
        LightMsgDTO dto;
        String flowMode;
        Boolean welcome, forward;
        /**
         * -1 means "not reported yet", so a wait can look for a value of 0 or more.
         */
        int speed = -1, leds = -1;

        @Override public void closeDialog() { dialogClosed = true; }
        @Override public void openDialog() { }
        @Override public void handleMsg(LightMsgDTO dto) { this.dto = dto; }
        @Override public void connTimeOut() { timedOut = true; }
        @Override public void disConn() { lost = true; }
        @Override public void setLedNum(int ledNum) { leds = ledNum; }
        @Override public void setWelcomeSwitchStatus(boolean b) { welcome = b; }
        @Override public void setFlowMode(String desc) { flowMode = desc; }
        @Override public void setDirectionSpeed(boolean direction, int speed) { forward = direction; this.speed = speed; }
    }

    @Before
    public void setUp() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        // The simulated light needs the phone's Bluetooth on before it is constructed, so this
        // must precede new BleLight.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        light = new BleLight(MAC, "YX_Light");
        BoutBean bean = new BoutBean();
        bean.setName("YX_Light");
        bean.setAddress(MAC);
        service = LightBleService.getInstance(app, bean, screen);
        service.bleInit(bean);
        // The service reports asynchronously, so setUp blocks until the first full status has
        // arrived.
        waitFor(() -> screen.dialogClosed && screen.dto != null && screen.leds >= 0);
    }

    static void waitFor(BooleanSupplier condition) throws InterruptedException {
        // Up to 500 rounds: each advances the main looper 10 ms, where the light posts its
        // replies, and sleeps 10 ms for work on other threads.
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        // The condition is checked once more so a wait that runs out fails with "timed out".
        assertTrue("timed out", condition.getAsBoolean());
    }

    private byte[] last() {
        List<byte[]> written = light.getWritten();
        // Returns the newest written frame; the list must not be empty.
        return written.get(written.size() - 1);
    }

    private static byte[] bytes(int... values) {
        byte[] b = new byte[values.length];
        // The cast keeps the low 8 bits, so 0xFE becomes the byte -2.
        for (int i = 0; i < values.length; i++) b[i] = (byte) values[i];
        return b;
    }

    @Test
    public void connectTurnsNotificationsOnAndReadsTheLight() {
        assertEquals(ConnectionState.SERVICE_DISCOVERED, EasyBLE.getInstance().getConnection(MAC).getConnectionState());
        assertTrue(light.isNotifying());
        // The first two writes on connecting are requests whose answers fill the DTO and the LED,
        // speed, direction and welcome callbacks checked below.
        assertArrayEquals(bytes(0x55, 0x01, 0x00, 0xFE, 0xAA), light.getWritten().get(0));
        assertArrayEquals(bytes(0x55, 0x01, 0x01, 0xFD, 0xAA), light.getWritten().get(1));
        assertEquals(50, (int) screen.dto.getUpBrightness());
        assertTrue(screen.dto.getLightSwitch());
        assertEquals("幻彩-1", screen.flowMode);
        assertEquals(100, screen.leds);
        assertEquals(5, screen.speed);
        assertTrue(screen.forward);
        assertFalse(screen.welcome);
    }

    @Test
    public void commandsReachTheLightAsFramesAndComeBackInItsStatus() throws Exception {
        assertTrue(service.shutdown());
        // Waiting on the light's own state proves the frame was applied, not just written.
        waitFor(() -> !light.on);
        assertArrayEquals(bytes(0x55, 0x02, 0x05, 0x00, 0xF8, 0xAA), last());
        assertTrue(service.powerUp());
        waitFor(() -> light.on);
        assertArrayEquals(bytes(0x55, 0x02, 0x05, 0x01, 0xF7, 0xAA), last());
        assertTrue(service.setBrightness(80, 30));
        waitFor(() -> light.upBrightness == 80);
        // 0x50 and 0x1E are 80 and 30; the check byte is 0xFF minus the low byte of 0x03 + 0x02 +
        // 0x50 + 0x1E = 0x73, giving 0x8C, and every frame here follows that rule.
        assertArrayEquals(bytes(0x55, 0x03, 0x02, 0x50, 0x1E, 0x8C, 0xAA), last());
        assertTrue(service.setMode(2, 6));
        waitFor(() -> light.downMode == 6);
        assertArrayEquals(bytes(0x55, 0x03, 0x03, 0x02, 0x06, 0xF1, 0xAA), last());
        // The lower colour is changed on the light itself, and leds is reset so the wait below
        // sees a fresh reply.
        light.downColor = new int[]{0x00, 0x40, 0xC0};
        screen.leds = -1;
        service.readDevInfo();
        waitFor(() -> "#0040C0".equals(screen.dto.getDownColor()) && screen.leds >= 0);
        // Only the upper colour changes; the lower one is resent as the light last reported it.
        assertTrue(service.setColor("#FF8000", LightAreaEnum.UP));
        waitFor(() -> light.upColor[1] == 0x80);
        // Upper FF 80 00 then lower 00 40 C0; the sum 0x07 + 0x04 + 0xFF + 0x80 + 0x00 + 0x00 +
        // 0x40 + 0xC0 = 650 has low byte 0x8A, so the check byte is 0xFF - 0x8A = 0x75.
        assertArrayEquals(bytes(0x55, 0x07, 0x04, 0xFF, 0x80, 0x00, 0x00, 0x40, 0xC0, 0x75, 0xAA), last());
        service.setFlowWaterMode(0x2B);
        service.setFlowWaterSpeed(9);
        service.setFlowWaterDirection(1);
        service.setFlowWaterLed(60);
        service.setWelcomeSwitch(true);
        service.setMicSensitivity(37);
        // The six frames go out in order, so waiting for the last one is enough before looking at
        // all of them.
        waitFor(() -> light.micSensitivity == 37);
        List<byte[]> written = light.getWritten();
        // Counting back from the newest, six frames ago is the flow mode 0x2B and two ago is the
        // welcome switch; the last carries 0x25 = 37.
        assertArrayEquals(bytes(0x55, 0x02, 0x22, 0x2B, 0xB0, 0xAA), written.get(written.size() - 6));
        assertArrayEquals(bytes(0x55, 0x03, 0x18, 0x01, 0x01, 0xE2, 0xAA), written.get(written.size() - 2));
        assertArrayEquals(bytes(0x55, 0x02, 0x06, 0x25, 0xD2, 0xAA), last());

        // Cleared so the wait detects a DTO from the new reply, not the old one.
        screen.dto = null;
        service.readDevInfo();
        waitFor(() -> screen.dto != null && "幻彩-3".equals(screen.flowMode));
        LightMsgDTO dto = screen.dto;
        assertEquals(80, (int) dto.getUpBrightness());
        assertEquals(30, (int) dto.getDownBrightness());
        assertEquals(2, (int) dto.getUpMode());
        assertEquals(6, (int) dto.getDownMode());
        assertEquals("#FF8000", dto.getUpColor());
        assertEquals("#0040C0", dto.getDownColor());
        assertTrue(dto.getLightSwitch());
        assertEquals(37, (int) dto.getMicSen());
        waitFor(() -> screen.leds == 60);
        // After setFlowWaterDirection(1) the callback reports the direction as false.
        assertFalse(screen.forward);
        assertEquals(9, screen.speed);
        assertTrue(screen.welcome);
    }

    @Test
    public void brightnessOutsideZeroToHundredIsNotSent() throws Exception {
        int before = light.getWritten().size();
        // Both bounds are inclusive 0 to 100, so 101 and -1 are each refused and the call returns
        // false.
        assertFalse(service.setBrightness(101, 50));
        assertFalse(service.setBrightness(50, -1));
        // Idling 100 ms gives any posted write time to appear before the count is compared.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        assertEquals(before, light.getWritten().size());
    }

    @Test
    public void aLightThatNeverAnswersTimesOutAfterFourSeconds() throws Exception {
        // No simulated device exists at this address, so nothing answers the connection.
        BoutBean gone = new BoutBean();
        gone.setName("YX_Gone");
        gone.setAddress("C4:7F:0E:00:00:01");
        service.bleInit(gone);
        waitFor(() -> EasyBLE.getInstance().getConnection("C4:7F:0E:00:00:01") != null);
        // 3900 ms is still short of the timeout; the further 200 ms takes the total past 4000 ms,
        // which must fire it together with the disconnect.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(3900));
        assertFalse(screen.timedOut);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
        assertTrue(screen.timedOut && screen.lost);
        assertEquals(ConnectionState.DISCONNECTED, EasyBLE.getInstance().getConnection("C4:7F:0E:00:00:01").getConnectionState());
    }
}
