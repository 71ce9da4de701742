/*
 * Exercises the camera control screen for two device families. The first test connects the SDK
 * through DeviceInitService and checks record, photo and mute through SDK settings. It also covers
 * a clock prompt raised by NetUidvrService, full-screen toggling, and the intents the popup menu
 * starts. The second runs against MirrorCam, checking the command codes the screen sends and
 * making the camera push events that the icons and the app-wide MirrorBean must follow.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.searvice.NetUidvrService;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ui.home.set.FileActivity;
import com.melnerio.easyhelp.ui.home.set.SetActivity;
import com.melnerio.easyhelp.ui.home.set.SetMirrorActivity;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class LexusActivityTest {

    /**
     * Only the first test creates the heartbeat service. tearDown destroys it when it is set and
     * skips it otherwise.
     */
    private ServiceController<NetUidvrService> heartbeat;

    @Before
    public void setUp() throws Exception {
        MirrorCam.start();
        ShadowAmbaSDK.reset();
        // Host property for this device family, cleared again in tearDown so it does not carry
        // over.
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        // As MainActivity does when the app starts.
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
        // The heartbeat is destroyed after the screens close and before the SDK stops.
        if (heartbeat != null) heartbeat.destroy();
        AmbaSDK.getInstance().stop();
        System.clearProperty("easyhelp.dvr42.host");
    }

    /**
     * The source is put as a String extra, and the BoutBean comes from HomeScreens.bout with an
     * empty address and the given type.
     */
    private static LexusActivity open(String source, String name, int type) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LexusActivity.class)
                .putExtra("source", source)
                .putExtra("titleName", name)
                .putExtra("BoutBean", HomeScreens.bout(name, name, "", type));
        return HomeScreens.open(LexusActivity.class, intent).get();
    }

    private static String text(LexusActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /**
     * Waits for this exact toast text, then resets the shadow so the next click's wait cannot
     * match an older toast with the same text.
     */
    private static void click(LexusActivity screen, int id, String toast) {
        screen.findViewById(id).performClick();
        TestWebApi.waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
        ShadowToast.reset();
    }

    private static Intent menu(LexusActivity screen, int row) {
        // R.mipmap.device_set is used as a view id to open the popup. The row is clicked in the
        // latest popup, and the wait covers a screen start that happens later.
        screen.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(row).performClick();
        TestWebApi.waitUntil(() -> shadowOf(screen).peekNextStartedActivity() != null);
        return shadowOf(screen).getNextStartedActivity();
    }

    @Test
    public void lexusDvrRecordsTakesPhotosMutesSyncsTheClockAndOpensItsMenu() throws Exception {
        HomeScreens.wifi("LEXUS-DVR:8899");
        // Added earlier in this session: the SDK is connected and recording.
        Robolectric.buildIntentService(DeviceInitService.class, new Intent().putExtra("sourceType", 2)).create().handleIntent();
        shadowOf(RuntimeEnvironment.getApplication()).clearStartedServices();
        LexusActivity screen = open("1", "LEXUS-DVR:8899", 4);
        Intent service = shadowOf(screen).getNextStartedService();
        // The screen starts DeviceInitService with sourceType 2 too. Handling that intent ends the
        // connection step, after which the loading dialog closes.
        assertEquals(2, service.getIntExtra("sourceType", 0));
        Robolectric.buildIntentService(DeviceInitService.class, service).create().handleIntent();
        TestWebApi.waitUntil(() -> !screen.dialog.isShowing());
        assertEquals(View.GONE, screen.findViewById(R.id.tv_lexus_cut).getVisibility());
        assertEquals("录像", text(screen, R.id.tv_lexus_video));
        assertEquals("录音", text(screen, R.id.tv_lexus_mute));

        // With the SDK recording, the first click stops it and app_status reads "vf". The second
        // click restarts recording and app_status reads "record".
        click(screen, R.id.tv_lexus_video, "停止录制");
        assertEquals("vf", AmbaCmdUtil.getSettingItem(AmbaSDK.getInstance(), "app_status"));
        click(screen, R.id.tv_lexus_video, "开始录制");
        assertEquals("record", AmbaCmdUtil.getSettingItem(AmbaSDK.getInstance(), "app_status"));
        click(screen, R.id.tv_lexus_photo, "拍照成功!");
        click(screen, R.id.tv_lexus_mute, "设置成功");
        assertEquals("静音", text(screen, R.id.tv_lexus_mute));
        assertEquals("off", AmbaCmdUtil.getSettingItem(AmbaSDK.getInstance(), "camera_mic"));

        // The heartbeat finds the camera's clock 2 minutes ahead; the prompt sets it back.
        AmbaSDK.getInstance().settingDeviceItem("camera_clock",
                TimeUtil.getStringByFormat(System.currentTimeMillis() + 120_000L, "yyyy-MM-dd HH:mm:ss"));
        // create() runs only onCreate. From there the service checks the camera clock, which was
        // set 120 000 ms ahead just above, and raises the mismatch dialog.
        heartbeat = Robolectric.buildService(NetUidvrService.class).create();
        // Waits for a dialog that both has a positive button and is showing, so a dialog without
        // that button cannot satisfy the wait.
        TestWebApi.waitUntil(() -> ShadowDialog.getLatestDialog() != null
                && ShadowDialog.getLatestDialog().findViewById(R.id.positive) != null
                && ShadowDialog.getLatestDialog().isShowing());
        assertEquals("设备时间与本地时间不一致", HomeScreens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("设备时间修改成功", ShadowToast.getTextOfLatestToast());

        // The first click turns the screen landscape and hides the top bar. The looper is idled
        // before the second click brings the bar back.
        screen.findViewById(R.id.iv_full).performClick();
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, screen.getRequestedOrientation());
        assertEquals(View.GONE, screen.findViewById(R.id.top_bar).getVisibility());
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.iv_full).performClick();
        assertEquals(View.VISIBLE, screen.findViewById(R.id.top_bar).getVisibility());

        Intent file = menu(screen, R.id.rel_pop_file);
        assertEquals(FileActivity.class.getName(), file.getComponent().getClassName());
        // The file screen gets source as the int 3, while the settings screen gets sourceType as
        // the String "2", so each is read with its own getter.
        assertEquals(3, file.getIntExtra("source", -1));
        Intent set = menu(screen, R.id.rel_pop_set);
        assertEquals(SetActivity.class.getName(), set.getComponent().getClassName());
        assertEquals("2", set.getStringExtra("sourceType"));
    }

    @Test
    public void mirrorRunsItsSessionCommandsAndFollowsTheEventSocket() throws Exception {
        MirrorCam cam = MirrorCam.start();
        HomeScreens.wifi("LS-8823");
        synchronized (cam) {
            cam.log.clear();
        }
        ActivityController<LexusActivity> controller = HomeScreens.open(LexusActivity.class,
                new Intent(RuntimeEnvironment.getApplication(), LexusActivity.class).putExtra("source", "2")
                        .putExtra("titleName", "LS-8823").putExtra("BoutBean", HomeScreens.bout("LS-8823", "LS-8823", "", 2)));
        LexusActivity screen = controller.get();
        MirrorBean mirror = MonApplication.getInstance().mirrorBean;
        // Session, clock, rear camera, settings, card, then the heartbeat; the spinner goes.
        TestWebApi.waitUntil(() -> logged(cam, "3016") && logged(cam, "8074") && logged(cam, "2016"));
        TestWebApi.waitUntil(() -> !screen.dialog.isShowing());
        assertTrue(logged(cam, "3035") && logged(cam, "3005") && logged(cam, "3006") && logged(cam, "8073")
                && logged(cam, "8075") && logged(cam, "3014") && logged(cam, "3024"));
        // Mirror-only layout: the cut button shows, the video button has a different label, and
        // the rear-camera warning stays hidden until an event asks for it.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.tv_lexus_cut).getVisibility());
        assertEquals("紧急录像", text(screen, R.id.tv_lexus_video));
        assertEquals(View.INVISIBLE, screen.findViewById(R.id.tv_behind).getVisibility());
        // Events are sent only once MirrorCam reports a connected client; before that they could
        // not reach the screen.
        TestWebApi.waitUntil(() -> cam.clientCount() > 0);

        // Event recording, and its icon follows the event socket both ways.
        screen.findViewById(R.id.tv_lexus_video).performClick();
        // The click must start event recording on the camera and show iv_emerg before event 14 is
        // sent to hide it again.
        TestWebApi.waitUntil(() -> cam.eventRecording && screen.findViewById(R.id.iv_emerg).getVisibility() == View.VISIBLE);
        // Apart in time, as a camera sends them (the app reads one message per socket read), and
        // after the command's own reply has been handled.
        long until = System.currentTimeMillis() + 500;
        TestWebApi.waitUntil(() -> System.currentTimeMillis() > until);
        // Event 14 with no payload must make the screen hide the event-recording icon.
        cam.event(14, null);
        TestWebApi.waitUntil(() -> screen.findViewById(R.id.iv_emerg).getVisibility() == View.INVISIBLE);

        click(screen, R.id.tv_lexus_photo, "拍照成功");
        click(screen, R.id.tv_lexus_mute, "设置成功");
        // Muting writes "0" to camera setting 2007, and the button label switches.
        assertEquals("0", cam.settings.get("2007"));
        assertEquals("静音", text(screen, R.id.tv_lexus_mute));
        // The cut button moves live show status to "6" in both the app's MirrorBean and camera
        // setting 3028.
        screen.findViewById(R.id.tv_lexus_cut).performClick();
        TestWebApi.waitUntil(() -> "6".equals(mirror.getLiveShowStatus()));
        assertEquals("6", cam.settings.get("3028"));

        // The rear camera unplugged: the warning shows.
        cam.event(8, null);
        // Event 8 must make the rear-camera warning visible.
        TestWebApi.waitUntil(() -> screen.findViewById(R.id.tv_behind).getVisibility() == View.VISIBLE);
        // An empty rear area is skipped, and the event socket still hears the next one.
        cam.event(18, "");
        // Event 18 with an empty payload goes first. After a 500 ms gap, the one carrying "2" must
        // still set the rear area to 2, so the empty one did not stop the reader.
        long later = System.currentTimeMillis() + 500;
        TestWebApi.waitUntil(() -> System.currentTimeMillis() > later);
        cam.event(18, "2");
        TestWebApi.waitUntil(() -> mirror.getBackCameraArea() == 2);

        Intent set = menu(screen, R.id.rel_pop_set);
        assertEquals(SetMirrorActivity.class.getName(), set.getComponent().getClassName());
        // Opening the mirror's settings screen leaves the SDK not running, since the mirror does
        // not use it.
        assertFalse(AmbaSDK.getInstance().isRunning());

        // Back from a screen that left movie mode: movie mode again, then recording.
        mirror.setChangeMovieMode(true);
        // With changeMovieMode true and recording off, resume must send 3001, bring recording
        // back, close the dialog, and clear the flag.
        mirror.setRecordStatus(false);
        controller.pause().resume();
        TestWebApi.waitUntil(() -> logged(cam, "3001") && cam.recording && !screen.dialog.isShowing());
        assertFalse(mirror.isChangeMovieMode());
    }

    /**
     * Locks on cam, as every log read in these tests does, and compares only the first
     * space-separated word of each line.
     */
    private static boolean logged(MirrorCam cam, String cmd) {
        synchronized (cam) {
            for (String line : cam.log) {
                if (line.split(" ")[0].equals(cmd)) return true;
            }
            return false;
        }
    }
}
