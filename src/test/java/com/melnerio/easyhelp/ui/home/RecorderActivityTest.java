/*
 * Tests RecorderActivity with two kinds of camera. With source 0 the screen goes through AmbaSDK,
 * with the host set to loopback. That test runs the DeviceInitService the screen starts, then
 * checks the settings, the GPS text and the photo toast. It also checks the clock dialog raised by
 * NetUidvrService and where each menu row leads. With source 1 the screen talks to a RouteCam
 * started in the test: settings, a photo command, a manual opened without a source, and a reopened
 * screen following a pushed report. setUp resets the SDK state, sets the host property, grants
 * location and sets the Wi-Fi name; tearDown undoes these.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.searvice.NetUidvrService;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.standin.RouteCam;
import com.melnerio.easyhelp.ui.home.set.FileActivity;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.ui.home.set.SetActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RecorderActivityTest {

    /**
     * Only the first test creates this service, so tearDown destroys it only when it is set.
     */
    private ServiceController<NetUidvrService> heartbeat;

    @Before
    public void setUp() throws Exception {
        ShadowAmbaSDK.reset();
        System.setProperty("easyhelp.dvr40.host", "127.0.0.1");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        HomeScreens.wifi("Lexus_DVR_II_5501");
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
        if (heartbeat != null) heartbeat.destroy();
        AmbaSDK.getInstance().stop();
        System.clearProperty("easyhelp.dvr40.host");
    }

    /**
     * Builds the intent the home list would send. It carries the source type, the title, and a
     * BoutBean made from the name, an empty address and the source type.
     */
    private static RecorderActivity open(int sourceType, String name) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), RecorderActivity.class)
                .putExtra("sourceType", sourceType)
                .putExtra("titleName", name)
                .putExtra("BoutBean", HomeScreens.bout(name, name, "", sourceType));
        return HomeScreens.open(RecorderActivity.class, intent).get();
    }

    private static String text(RecorderActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private static int icon(RecorderActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Opens the top bar's menu and taps one of its rows. */
    private static void menu(RecorderActivity screen, int row) {
        screen.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
    }

    /**
     * An activity may be started later from another thread, so this polls peekNextStartedActivity
     * first. getNextStartedActivity then takes that intent, so the next call sees only newer
     * starts.
     */
    private static String started(RecorderActivity screen) {
        TestWebApi.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void recorderShowsItsStatusTakesPhotosSyncsTheClockAndOpensItsMenu() {
        RecorderActivity screen = open(0, "Lexus_DVR_II_5501");
        Intent service = shadowOf(screen).getNextStartedService();
        // The screen's source 0 reaches the service as sourceType 1.
        assertEquals(1, service.getIntExtra("sourceType", 0));
        // Robolectric records started services but does not run them, so the intent is handed to
        // DeviceInitService and handled right here.
        Robolectric.buildIntentService(DeviceInitService.class, service).create().handleIntent();

        // The connected camera's settings: mic on, 1080P at 30 fps, 1-minute clips, card in.
        TestWebApi.waitUntil(() -> "1分钟".equals(text(screen, R.id.tv_rec)));
        assertEquals("1080P", text(screen, R.id.tv_px));
        assertEquals("30FPS", text(screen, R.id.tv_fps));
        assertEquals(R.mipmap.icon_voice_open, icon(screen, R.id.iv_mic));
        assertEquals(R.mipmap.icon_chip, icon(screen, R.id.iv_sd_status));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_emmc_layout).getVisibility());

        // The phone's GPS fix is shown to two decimals.
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        // 31.23456 and 121.47371 should show as N:31.23 and E:121.47. The time is set to now so
        // the location counts as current.
        fix.setLatitude(31.23456);
        fix.setLongitude(121.47371);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) screen.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        TestWebApi.waitUntil(() -> "N:31.23".equals(text(screen, R.id.tv_path_n)));
        assertEquals("E:121.47", text(screen, R.id.tv_path_e));

        screen.findViewById(R.id.tv_photo).performClick();
        TestWebApi.waitUntil(() -> "拍照成功!".equals(ShadowToast.getTextOfLatestToast()));

        // The heartbeat finds the camera's clock 75 s off and the prompt sets it to the phone's.
        AmbaSDK.getInstance().settingDeviceItem("camera_clock",
                TimeUtil.getStringByFormat(System.currentTimeMillis() - 75_000L, "yyyy-MM-dd HH:mm:ss"));
        heartbeat = Robolectric.buildService(NetUidvrService.class).create();
        TestWebApi.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("设备时间与本地时间不一致", HomeScreens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("设备时间修改成功", ShadowToast.getTextOfLatestToast());
        // Parses the camera clock back and requires it to be within 5 s of the phone's time, down
        // from the 75 s it started off.
        long off = TimeUtil.parseServerTime(AmbaSDK.getInstance().getSettingItem("camera_clock"), "yyyy-MM-dd HH:mm:ss").getTime()
                - System.currentTimeMillis();
        assertTrue(Math.abs(off) < 5_000L);

        menu(screen, R.id.rel_pop_manual);
        Intent manual = shadowOf(screen).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), manual.getComponent().getClassName());
        // The manual for this camera gets source 3, where the route camera's gets none (-1).
        assertEquals(3, manual.getIntExtra("source", -1));
        menu(screen, R.id.rel_pop_problem);
        assertEquals(ProblemActivity.class.getName(), started(screen));
        menu(screen, R.id.rel_pop_file);
        assertEquals(FileActivity.class.getName(), started(screen));
        menu(screen, R.id.rel_pop_set);
        assertEquals(SetActivity.class.getName(), started(screen));
        // After the set screen is started, the camera's app_status setting must read idle.
        assertEquals("idle", AmbaSDK.getInstance().getSettingItem("app_status"));
    }

    @Test
    public void routeCameraConnectsShowsItsSettingsAndTakesAPhoto() throws Exception {
        RouteCam cam = RouteCam.start();
        // resolution 2 and duration 3 are expected to show below as 720P at 60FPS and as 3分钟.
        cam.resolution = 2;
        cam.duration = 3;
        RecorderActivity screen = open(1, "Lexus_DVR_I_01");

        TestWebApi.waitUntil(() -> "720P".equals(text(screen, R.id.tv_px)));
        assertEquals("60FPS", text(screen, R.id.tv_fps));
        assertEquals("3分钟", text(screen, R.id.tv_rec));
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());

        // The camera's thread appends to received, so the list is cleared and read under its lock.
        // Clearing drops the commands sent while connecting, so the wait below sees only what the
        // photo tap sends.
        synchronized (cam.received) {
            cam.received.clear();
        }
        screen.findViewById(R.id.tv_photo).performClick();
        TestWebApi.waitUntil(() -> {
            synchronized (cam.received) {
                return cam.received.contains("01_01");
            }
        });

        // The route cam has no camera SDK: its manual opens with no source.
        menu(screen, R.id.rel_pop_manual);
        Intent manual = shadowOf(screen).getNextStartedActivity();
        assertEquals(ManualActivity.class.getName(), manual.getComponent().getClassName());
        assertEquals(-1, manual.getIntExtra("source", -1));

        // Closed and opened again, the screen follows the camera's next report.
        HomeScreens.closeAll();
        RecorderActivity again = open(1, "Lexus_DVR_I_01");
        // The wait needs the reopened screen to show the setting and PostExecutor's socket to
        // report connected before the push, so the report is not sent before the screen is
        // listening.
        TestWebApi.waitUntil(() -> "3分钟".equals(text(again, R.id.tv_rec))
                && PostExecutor.getInstance(Center.SCOCKET_TYPE).getIsConnectd());
        cam.push(4, 4, new byte[]{2, 1, 1, 1, 2, 2});
        // The pushed report changes the clip length shown from 3分钟 to 1分钟.
        TestWebApi.waitUntil(() -> "1分钟".equals(text(again, R.id.tv_rec)));
    }
}
