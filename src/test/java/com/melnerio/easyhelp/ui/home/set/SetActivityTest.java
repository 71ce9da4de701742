/*
 * Opens the settings screen from each camera's device screen. It checks that the screen shows the
 * camera's current values, that changes reach the camera, and that a reopened screen reads the
 * changed values back. The recorder and the source "1" screen work through the AmbaSDK instance in
 * camera, which setUp resets along with the chip cache. The route camera test drives a socket
 * camera that pushes reports, and its state is read from that camera's fields. The last two tests
 * cover a screen with no reachable camera or no version date, and clearing the stored file list.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.checked;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.choose;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.device;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.menu;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.rows;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.tapRow;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.bean.VideoAmbaFile;
import com.melnerio.easyhelp.socket.PostExecutor;
import com.melnerio.easyhelp.socket.center.Center;
import com.melnerio.easyhelp.socket.center.SocketConstant;
import com.melnerio.easyhelp.standin.RouteCam;
import com.melnerio.easyhelp.ui.home.LexusActivity;
import com.melnerio.easyhelp.ui.home.RecorderActivity;
import com.melnerio.easyhelp.view.db.OnlineVideoDBHelper;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;

/** The settings of each camera, opened from its device screen's menu, against the stand-ins. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetActivityTest {

    private final AmbaSDK camera = AmbaSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        // Reset before each test so that values written by an earlier test, such as a 3 minute
        // clip length, don't show up here as starting values.
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        System.setProperty("easyhelp.dvr40.host", "127.0.0.1");
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        FileScreens.wifi("Lexus_DVR_II_01");
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
        System.clearProperty("easyhelp.dvr40.host");
        System.clearProperty("easyhelp.dvr42.host");
    }

    @Test
    public void recorderSettingsChangeTheCameraAndShowWhatItHolds() {
        Intent intent = new Intent().putExtra("sourceType", 0).putExtra("titleName", "Lexus_DVR_II_01")
                .putExtra("BoutBean", bout("Lexus_DVR_II_01", 0));
        RecorderActivity recorder = device(RecorderActivity.class, intent);
        menu(recorder, R.id.rel_pop_set);
        SetActivity settings = opened(recorder, SetActivity.class);

        assertTrue(checked(settings, R.id.switch_record));
        assertEquals("1080P30", text(settings, R.id.tv_tatio));
        assertEquals("1分钟", text(settings, R.id.tv_long));
        assertEquals(View.GONE, settings.findViewById(R.id.relative_prompt).getVisibility());

        // the microphone goes off on the camera
        settings.findViewById(R.id.switch_record).performClick();
        // The write is not finished when the click returns, so the test polls the camera's
        // audio_mic item until it reads "off".
        waitUntil(() -> "off".equals(camera.getSettingItem("audio_mic")));

        // clip length: the list marks the current one; a pick is written and shown
        settings.findViewById(R.id.relative_long).performClick();
        SetRLSActivity lengths = opened(settings, SetRLSActivity.class);
        // Each row is the list of texts it shows; the current choice has a check mark as a second
        // text, so the marked row has two entries.
        assertEquals(Arrays.asList(Arrays.asList("1分钟", "✓"), Arrays.asList("2分钟"), Arrays.asList("3分钟")),
                rows(lengths, R.id.recycler_rls));
        // Position 2 is the third row, "3分钟", which the camera stores as "3minute".
        choose(settings, lengths, 2);
        assertEquals("3分钟", text(settings, R.id.tv_long));
        assertEquals("3minute", camera.getSettingItem("video_split"));

        // version row
        settings.findViewById(R.id.relative_version).performClick();
        SetVersionActivity version = opened(settings, SetVersionActivity.class);
        // The version screen fills in after it reads from the camera, so the number is polled, and
        // the date is checked only once it has arrived.
        waitUntil(() -> "V1.0.0".equals(text(version, R.id.tv_version_num)));
        assertEquals("2023-01-01", text(version, R.id.tv_version_date));

        // opened again, the screen shows what the camera now holds
        settings.finish();
        menu(recorder, R.id.rel_pop_set);
        SetActivity again = opened(recorder, SetActivity.class);
        assertFalse(checked(again, R.id.switch_record));
        assertEquals("3分钟", text(again, R.id.tv_long));
    }

    /** The LEXUS-DVR screen, its camera reporting this version string. */
    private LexusActivity lexusDvr(String version) {
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        AmbaCmdUtil.setSettingItem(camera, "camera_version", version);
        camera.stop();
        Intent intent = new Intent().putExtra("source", "1").putExtra("titleName", "LEXUS-DVR")
                .putExtra("BoutBean", bout("LEXUS-DVR", 4));
        return device(LexusActivity.class, intent);
    }

    @Test
    public void lexusDvrSettingsChangeTheCameraAndShowWhatItHolds() {
        // the camera reports its version as "version date"
        LexusActivity lexus = lexusDvr("V2.1.0 20230501");
        menu(lexus, R.id.rel_pop_set);
        SetActivity settings = opened(lexus, SetActivity.class);

        assertEquals("1920x1080", text(settings, R.id.tv_tatio));
        assertEquals("1分钟", text(settings, R.id.tv_long));
        assertEquals("中", text(settings, R.id.tv_sensor));
        assertEquals("中", text(settings, R.id.tv_volume));
        assertEquals("修改WIFI密码", text(settings, R.id.tv_left_ssid));
        assertEquals(View.GONE, settings.findViewById(R.id.relative_record).getVisibility());
        assertTrue(checked(settings, R.id.switch_prompt));

        // the voice prompt goes off on the camera
        settings.findViewById(R.id.switch_prompt).performClick();
        // This camera's item is read through AmbaCmdUtil and turns into upper-case "OFF", unlike
        // the recorder's "off".
        waitUntil(() -> "OFF".equals(AmbaCmdUtil.getSettingItem(camera, "camera_voice")));

        // volume and clip length: the current one is marked, a pick is written and shown
        settings.findViewById(R.id.relative_volume).performClick();
        SetRLSActivity volumes = opened(settings, SetRLSActivity.class);
        assertEquals(Arrays.asList(Arrays.asList("低"), Arrays.asList("中", "✓"), Arrays.asList("高")),
                rows(volumes, R.id.recycler_rls));
        // Position 2 of the three volumes is "高"; the same position in this camera's clip list is
        // "5分钟", not the recorder's "3分钟".
        choose(settings, volumes, 2);
        assertEquals("高", text(settings, R.id.tv_volume));
        settings.findViewById(R.id.relative_long).performClick();
        SetRLSActivity lengths = opened(settings, SetRLSActivity.class);
        choose(settings, lengths, 2);
        assertEquals("5分钟", text(settings, R.id.tv_long));

        settings.findViewById(R.id.relative_version).performClick();
        SetVersionActivity version = opened(settings, SetVersionActivity.class);
        assertEquals("V2.1.0", text(version, R.id.tv_version_num));
        assertEquals("20230501", text(version, R.id.tv_version_date));

        // opened again, the screen shows what the camera now holds
        settings.finish();
        menu(lexus, R.id.rel_pop_set);
        SetActivity again = opened(lexus, SetActivity.class);
        assertEquals("高", text(again, R.id.tv_volume));
        assertEquals("5分钟", text(again, R.id.tv_long));
        assertFalse(checked(again, R.id.switch_prompt));
    }

    @Test
    public void routeCamSettingsChangeTheCameraAndShowWhatItHolds() throws Exception {
        // One plain file goes on the card so that the format step later has something to remove.
        RouteCam cam = RouteCam.start();
        cam.addFile("V1.mp4", new byte[16], false);
        Intent intent = new Intent().putExtra("sourceType", 1).putExtra("titleName", "Lexus_DVR_I_01")
                .putExtra("BoutBean", bout("Lexus_DVR_I_01", 1));
        RecorderActivity recorder = device(RecorderActivity.class, intent);
        menu(recorder, R.id.rel_pop_set);
        SetActivity settings = opened(recorder, SetActivity.class);
        // the camera reports a known state; a first report of 4 minutes marks where earlier replies end
        waitUntil(PostExecutor.getInstance(Center.SCOCKET_TYPE)::getIsConnectd);
        cam.resolution = 1;
        cam.duration = 1;
        cam.gsensor = 2;
        cam.audio = 1;
        // The second byte of the six-byte report is the clip length in minutes, 4 here and 1 in
        // the next push. Seeing "4分钟" first means replies to earlier requests have already been
        // applied, so the 1 minute report is the one the screen ends on.
        cam.push(4, 4, new byte[]{1, 4, 1, 1, 2, 2});
        waitUntil(() -> "4分钟".equals(text(settings, R.id.tv_long)));
        cam.push(4, 4, new byte[]{1, 1, 1, 1, 2, 2});
        waitUntil(() -> "1分钟".equals(text(settings, R.id.tv_long)));
        assertEquals("1080P/30", text(settings, R.id.tv_tatio));
        assertEquals("中", text(settings, R.id.tv_sensor));
        assertTrue(checked(settings, R.id.switch_record));

        // audio off, then a clip length of 3 minutes, reach the camera and show
        settings.findViewById(R.id.switch_record).performClick();
        // The switch sets the camera's audio field from 1 to 2, so 2 is the off value.
        waitUntil(() -> cam.audio == 2);
        settings.findViewById(R.id.relative_long).performClick();
        SetRLSActivity lengths = opened(settings, SetRLSActivity.class);
        assertEquals(Arrays.asList("1分钟", "✓"), rows(lengths, R.id.recycler_rls).get(0));
        // tapRow taps the third row itself rather than using choose, so the wait needs both the
        // camera's duration of 3 and the list screen finishing before the label is read.
        tapRow(lengths, R.id.recycler_rls, 2);
        waitUntil(() -> cam.duration == 3 && lengths.isFinishing());
        assertEquals("3分钟", text(settings, R.id.tv_long));

        settings.findViewById(R.id.relative_version).performClick();
        SetVersionActivity version = opened(settings, SetVersionActivity.class);
        // The version report is 40 bytes, with the name at offset 0 and the date at offset 10 and
        // zeros elsewhere. The name is compared after trim because the zero bytes after it count
        // as trimmable.
        byte[] reported = new byte[40];
        System.arraycopy("DVR-I".getBytes(), 0, reported, 0, 5);
        System.arraycopy("2021-06-01".getBytes(), 0, reported, 10, 10);
        cam.push(4, 1, reported);
        waitUntil(() -> "DVR-I".equals(text(version, R.id.tv_version_num).trim()));
        assertEquals("2021-06-01", text(version, R.id.tv_version_date));

        // format empties the card; reset brings the camera's settings back
        settings.findViewById(R.id.relative_advan).performClick();
        SetAdvanActivity advanced = opened(settings, SetAdvanActivity.class);
        advanced.findViewById(R.id.relative_tf).performClick();
        FileScreens.confirm();
        waitUntil(() -> "格式化成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(0, cam.folder.listFiles(File::isFile).length);
        advanced.findViewById(R.id.relative_default).performClick();
        FileScreens.confirm();
        waitUntil(() -> "恢复默认设置成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals(1, cam.duration);

        // closed, the screens hear nothing more: opened again, they follow the camera's reports
        SetScreens.close(advanced);
        SetScreens.close(version);
        SetScreens.close(lengths);
        SetScreens.close(settings);
        menu(recorder, R.id.rel_pop_set);
        SetActivity reopened = opened(recorder, SetActivity.class);
        reopened.findViewById(R.id.relative_version).performClick();
        SetVersionActivity versionAgain = opened(reopened, SetVersionActivity.class);
        // Only the first five bytes change, reusing the buffer and its date; the reopened version
        // screen has to show "DVR-J", so it must be listening again.
        System.arraycopy("DVR-J".getBytes(), 0, reported, 0, 5);
        cam.push(4, 1, reported);
        waitUntil(() -> "DVR-J".equals(text(versionAgain, R.id.tv_version_num).trim()));
        // Clip length byte 2 has to reach the reopened settings screen as "2分钟".
        cam.push(4, 4, new byte[]{1, 2, 1, 1, 2, 2});
        waitUntil(() -> "2分钟".equals(text(reopened, R.id.tv_long)));
    }

    @Test
    public void settingsOpenWhenTheCameraHoldsNoValueOrNoVersionDate() {
        // the recorder out of reach: no resolution or clip length to show
        SetActivity offline = SetScreens.show(SetActivity.class, new Intent().putExtra("sourceType", "1"));
        assertFalse(checked(offline, R.id.switch_record));
        offline.finish();

        // A version with no space has no date part; the screen still opens and shows the whole
        // string as the number.
        LexusActivity lexus = lexusDvr("V2.1.0");
        menu(lexus, R.id.rel_pop_set);
        SetActivity settings = opened(lexus, SetActivity.class);
        settings.findViewById(R.id.relative_version).performClick();
        SetVersionActivity version = opened(settings, SetVersionActivity.class);
        assertEquals("V2.1.0", text(version, R.id.tv_version_num));
    }

    @Test
    public void recorderClearCacheDropsTheStoredFileListAndThumbnails() throws Exception {
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        OnlineVideoDBHelper stored = new OnlineVideoDBHelper(RuntimeEnvironment.getApplication());
        // One stored recording and a thumbnail named after it are prepared, so that clearing can
        // be checked on both.
        stored.saveMoreVideoDB(Arrays.asList(new VideoAmbaFile(1000L, "120000.MP4", "/tmp/SD0/AMBA/230101/120000.MP4",
                64, "", "", "", "", 0, false, false, 0, false)));
        File thumb = new File(SocketConstant.thumb, "120000.jpg");
        thumb.getParentFile().mkdirs();
        Files.write(thumb.toPath(), new byte[]{1});
        SetActivity settings = SetScreens.show(SetActivity.class, new Intent().putExtra("sourceType", "1"));

        // Clearing asks for confirmation first; once the toast appears, the stored table and the
        // thumbnail file must both be gone.
        settings.findViewById(R.id.relative_clear).performClick();
        FileScreens.confirm();
        waitUntil(() -> "清除成功".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(stored.queryAllVideoDB().isEmpty());
        assertFalse(thumb.exists());
    }
}
