/*
 * Checks AmbaCmdUtil's setting and recording commands against the simulated camera. A written
 * setting reads back by item and in the full map. Unknown items or a stopped session give an empty
 * string, a negative code or an empty map. Stopping and starting recording switches app_status.
 * Each test resets the shadow and starts a fresh session.
 */
package com.melnerio.easyhelp.ybs.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class AmbaCmdUtilTest {

    private AmbaSDK sdk;

    @Before
    public void setUp() {
        ShadowAmbaSDK.reset();
        sdk = AmbaSDK.getInstance();
        // startWithIp returns 0 when the session starts; the later calls need a live session.
        assertEquals(0, sdk.startWithIp("127.0.0.1", "127.0.0.2"));
    }

    @Test
    public void aChangedSettingReadsBack() {
        // "1MIN" is the item's value in a freshly reset shadow.
        assertEquals("1MIN", AmbaCmdUtil.getSettingItem(sdk, "video_cliptime"));
        assertEquals(0, AmbaCmdUtil.setSettingItem(sdk, "video_cliptime", "3MIN"));
        assertEquals("3MIN", AmbaCmdUtil.getSettingItem(sdk, "video_cliptime"));
        assertEquals("3MIN", AmbaCmdUtil.getAllSettingJsonFromDvr2(sdk).get("video_cliptime"));
        // setVin stores the VIN as the car_vin setting, so it reads back like any other item.
        assertEquals(0, AmbaCmdUtil.setVin(sdk, "LVVDB11B2XD000001"));
        assertEquals("LVVDB11B2XD000001", AmbaCmdUtil.getSettingItem(sdk, "car_vin"));
    }

    @Test
    public void unknownItemsAndALostSessionFail() {
        assertEquals("", AmbaCmdUtil.getSettingItem(sdk, "no_such_item"));
        assertTrue(AmbaCmdUtil.setSettingItem(sdk, "no_such_item", "1") < 0);
        // Once the session is stopped, the same item that read back above now gives "".
        sdk.stop();
        assertEquals("", AmbaCmdUtil.getSettingItem(sdk, "video_cliptime"));
        assertTrue(AmbaCmdUtil.setSettingItem(sdk, "video_cliptime", "3MIN") < 0);
        // The settings screens take an empty map as "nothing to show".
        assertTrue(AmbaCmdUtil.getAllSettingJsonFromDvr2(sdk).isEmpty());
    }

    @Test
    public void recordingStopsForTheFileScreensAndStartsAgain() throws InterruptedException {
        AmbaCmdUtil.startDvrRecordVF(sdk);
        assertEquals(3, sdk.getDeviceStatus());
        assertFalse(AmbaCmdUtil.isEvent(sdk));

        AmbaCmdUtil.stopDvrRecordVF(sdk);
        // The view finder is stopped on a worker thread.
        for (int i = 0; i < 100 && sdk.getDeviceStatus() != 1; i++) {
            Thread.sleep(20);
        }
        assertEquals("idle", AmbaCmdUtil.getSettingItem(sdk, "app_status"));

        AmbaCmdUtil.startDvrRecordVF(sdk);
        // Starting again must switch app_status from "idle" back to "record".
        assertEquals("record", AmbaCmdUtil.getSettingItem(sdk, "app_status"));
    }
}
