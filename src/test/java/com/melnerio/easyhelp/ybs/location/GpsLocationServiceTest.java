/*
 * Checks that GpsLocationService posts a device's usage record (mac, type and longitude among its
 * fields) once in five days per device. A UsageUploadServer started once for the class receives
 * the posts, and its base URL reaches the app through a system property set before any service is
 * made. The location manager shadow supplies a fixed GPS fix. The last request date lives in a
 * per-device record read with queryByDevInfo and changed with updateDevInfo, and calling
 * getInstance after changing it makes the service check it again.
 */
package com.melnerio.easyhelp.ybs.location;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.content.Context;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melnerio.easyhelp.bean.DevBean;
import com.melnerio.easyhelp.ybs.enums.DevRequestRecordEnum;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.Date;
import java.util.List;

import usageapi.UsageUploadServer;

@RunWith(RobolectricTestRunner.class)
public class GpsLocationServiceTest {
    private static final int LIGHT = DevRequestRecordEnum.LIGHT.getCode();
    private static final String MAC = "C4:7F:0E:11:22:34";
    private static UsageUploadServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        server = new UsageUploadServer();
        server.start();
        System.setProperty("easyhelp.upload.url", server.getBaseUrl());
    }

    @AfterClass
    public static void stopServer() {
        // The property is cleared before the server stops, so nothing later resolves the upload
        // URL to a dead server.
        System.clearProperty("easyhelp.upload.url");
        server.stop();
    }

    private static List<String> posts() {
        return server.getPosted();
    }

    private static void waitForPosts(int count) throws InterruptedException {
        // Up to 1000 rounds (about 10 s); the count must then match exactly, so an extra post
        // fails the check as well.
        for (int i = 0; i < 1000 && posts().size() < count; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertEquals(count, posts().size());
    }

    @Test
    public void usageIsUploadedOnceInFiveDays() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);

        GpsLocationService service = GpsLocationService.getInstance(app, LIGHT);
        // Only the mac and type are given; the other fields are passed as null or 0.
        service.setBoutiqueDevMsgAOData(MAC, null, null, null, null, 0, LIGHT);
        waitForPosts(1);
        JsonObject body = JsonParser.parseString(posts().get(0)).getAsJsonObject();
        assertEquals(MAC, body.get("devMac").getAsString());
        assertEquals(LIGHT, body.get("devType").getAsInt());
        assertEquals(121.47, body.get("lon").getAsDouble(), 1e-9);
        DevBean bean = service.queryByDevInfo(DevRequestRecordEnum.LIGHT.getDevName());
        // The date is stored after the upload completes, so the record is polled for up to 200
        // rounds of 10 ms.
        for (int i = 0; i < 200 && bean.getLastRequestDate() == null; i++) {
            Thread.sleep(10);
            bean = service.queryByDevInfo(DevRequestRecordEnum.LIGHT.getDevName());
        }
        // The stored date must lie within a minute of now.
        assertTrue(new Date().getTime() - bean.getLastRequestDate().getTime() < 60_000);

        // Four days later: nothing is sent.
        bean.setLastRequestDate(new Date(System.currentTimeMillis() - 4 * 86_400_000L));
        service.updateDevInfo(bean);
        GpsLocationService.getInstance(app, LIGHT);
        assertFalse(service.getRequestStatus());

        // Five days later: sent again, as it was, though the purifier connects while it waits.
        bean.setLastRequestDate(new Date(System.currentTimeMillis() - 5 * 86_400_000L));
        service.updateDevInfo(bean);
        GpsLocationService.getInstance(app, LIGHT);
        service.setBoutiqueDevMsgAOData(MAC, null, null, null, null, 0, LIGHT);
        // Asking for a purifier instance while the light's upload waits must not replace it: the
        // second post still carries the light's mac.
        GpsLocationService.getInstance(app, DevRequestRecordEnum.PURIFIER.getCode());
        waitForPosts(2);
        assertEquals(MAC, JsonParser.parseString(posts().get(1)).getAsJsonObject().get("devMac").getAsString());
    }
}
