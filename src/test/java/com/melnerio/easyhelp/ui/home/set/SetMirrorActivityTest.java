/*
 * Drives SetMirrorActivity against a MirrorCam, checking that its rows show what the mirror
 * reports and that each change reaches the mirror's settings map. mirror() seeds the mirror and
 * opens LexusActivity, and that screen's read of the mirror is what the settings screen displays.
 * Each list row opens a SetRLSActivity, which writes the pick and finishes. After a reconnect, a
 * fresh settings screen shows every changed value. The clear-cache test needs no mirror state,
 * just a file in the app cache dir.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.checked;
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

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ui.home.LexusActivity;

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
import java.util.Map;

/** The mirror's settings, opened from its device screen's menu, against the stand-in mirror. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetMirrorActivityTest {

    /**
     * Started afresh in each setUp; the tests seed and inspect its settings map, command log and
     * flags.
     */
    private MirrorCam cam;

    @Before
    public void setUp() throws Exception {
        cam = MirrorCam.start();
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
    }

    /** The mirror's screen, once it has read the mirror's settings. */
    private LexusActivity mirror() {
        // Seeds the values the first settings screen is checked against. For example, 2003=1
        // appears in tv_length as 1分钟, and 8077=4 is the starting value for the front area.
        cam.settings.putAll(Map.of("2003", "1", "2011", "2", "8050", "0", "8076", "4", "8077", "4", "3028", "7"));
        // Set before the device screen opens, so its first read of the mirror already sees them.
        cam.backHeight = 4;
        cam.sdCard = 1;
        cam.rearCamera = true;
        Intent intent = new Intent().putExtra("source", "2").putExtra("titleName", "LS-MIRROR")
                .putExtra("BoutBean", bout("LS-MIRROR", 2));
        LexusActivity mirror = device(LexusActivity.class, intent);
        // The read is over once a 3024 command is logged. The count of these entries tells the
        // second read apart below.
        waitUntil(() -> cam.log.stream().anyMatch(c -> c.startsWith("3024")));
        return mirror;
    }

    @Test
    public void mirrorSettingsChangeTheMirrorAndShowWhatItHolds() {
        LexusActivity mirror = mirror();
        menu(mirror, R.id.rel_pop_set);
        SetMirrorActivity settings = opened(mirror, SetMirrorActivity.class);
        assertEquals("1分钟", text(settings, R.id.tv_length));
        assertEquals("中", text(settings, R.id.tv_sensi));
        assertEquals("前视五档", text(settings, R.id.tv_ahead));
        assertEquals("后视五档", text(settings, R.id.tv_after));

        // the screen lock is kept on the phone; parking sense goes to the mirror
        settings.findViewById(R.id.switch_lock).performClick();
        assertTrue(EasySP.init(RuntimeEnvironment.getApplication()).getBoolean("auto_screen"));
        settings.findViewById(R.id.switch_sense).performClick();
        waitUntil(() -> "1".equals(cam.settings.get("8050")));

        // cycle length: recording stops, the length is written, recording starts again
        settings.findViewById(R.id.relative_length).performClick();
        SetRLSActivity lengths = opened(settings, SetRLSActivity.class);
        assertEquals(Arrays.asList("1分钟", "✓"), rows(lengths, R.id.recycler_rls).get(0));
        // Row 2 stores 3 in 2003, and recording is on again afterwards.
        tapRow(lengths, R.id.recycler_rls, 2);
        waitUntil(lengths::isFinishing);
        assertEquals("3", cam.settings.get("2003"));
        assertTrue(cam.recording);

        // car model, then the front camera's area
        settings.findViewById(R.id.relative_models).performClick();
        SetRLSActivity models = opened(settings, SetRLSActivity.class);
        // Model row 1 stores 2 in 8076, the index plus one. Front-area row 2 stores 2 in 8077, the
        // index itself.
        tapRow(models, R.id.recycler_rls, 1);
        waitUntil(models::isFinishing);
        assertEquals("2", cam.settings.get("8076"));
        settings.findViewById(R.id.relative_ahead).performClick();
        SetRLSActivity ahead = opened(settings, SetRLSActivity.class);
        tapRow(ahead, R.id.recycler_rls, 2);
        waitUntil(ahead::isFinishing);
        assertEquals("2", cam.settings.get("8077"));

        // G-sensor: high
        settings.findViewById(R.id.relative_sensi).performClick();
        SetRLSActivity sensitivity = opened(settings, SetRLSActivity.class);
        // Row 0 stores 3 in 2011, up from the seeded 2 shown as 中, so the top row carries the
        // highest value.
        tapRow(sensitivity, R.id.recycler_rls, 0);
        waitUntil(sensitivity::isFinishing);
        assertEquals("3", cam.settings.get("2011"));

        // reconnected, the device screen reads the mirror again and the settings show it
        settings.finish();
        menu(mirror, R.id.rel_pop_conn);
        waitUntil(() -> cam.log.stream().filter(c -> c.startsWith("3024")).count() == 2);
        menu(mirror, R.id.rel_pop_set);
        SetMirrorActivity again = opened(mirror, SetMirrorActivity.class);
        assertEquals("3分钟", text(again, R.id.tv_length));
        assertEquals("车型二", text(again, R.id.tv_model));
        assertEquals("前视三档", text(again, R.id.tv_ahead));
        // tv_after changes along with tv_ahead, although only the front-area list was used and
        // 8076 went to the model.
        assertEquals("后视三档", text(again, R.id.tv_after));
        assertEquals("高", text(again, R.id.tv_sensi));
        assertTrue(checked(again, R.id.switch_sense));
    }

    @Test
    public void mirrorClearCacheEmptiesTheAppCache() throws Exception {
        // A one-byte file in the app cache dir must be gone after the clear row is confirmed. A
        // bare intent is enough because clearing reads no mirror data.
        File cached = new File(RuntimeEnvironment.getApplication().getCacheDir(), "thumb.jpg");
        Files.write(cached.toPath(), new byte[]{1});
        SetMirrorActivity settings = SetScreens.show(SetMirrorActivity.class, new Intent());
        settings.findViewById(R.id.relative_clear).performClick();
        FileScreens.confirm();
        waitUntil(() -> "清除缓存完成".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(cached.exists());
    }
}
