/*
 * Checks what SetRLSActivity offers and when it accepts a pick. The recorder's resolution list
 * follows the chip the SDK reports, and the mirror's cycle-length list turns down a pick when the
 * bean says no card is in. setUp resets the shadow SDK and the chip cache and calls setMirror on
 * the application before each test.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.choose;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.rows;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.show;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.tapRow;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.Intent;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/** The single-choice lists: what they offer and what a pick needs. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetRLSActivityTest {

    private final AmbaSDK camera = AmbaSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
    }

    @Test
    public void recorderResolutionsFollowTheChip() {
        // No chip is set, so the default one applies. Three resolutions are offered with the
        // current one marked.
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        SetActivity settings = show(SetActivity.class, new Intent().putExtra("sourceType", "1"));
        settings.findViewById(R.id.relative_ratio).performClick();
        SetRLSActivity a12 = opened(settings, SetRLSActivity.class);
        assertEquals(Arrays.asList(Arrays.asList("1080P30", "✓"), Arrays.asList("720P60"), Arrays.asList("720P30")),
                rows(a12, R.id.recycler_rls));
        // Row 1 updates the settings screen's tv_tatio and writes the 1280x720 60P 16:9 value to
        // video_resolution.
        choose(settings, a12, 1);
        assertEquals("720P60", text(settings, R.id.tv_tatio));
        assertEquals("1280x720 60P 16:9", camera.getSettingItem("video_resolution"));

        // an A12E camera instead
        camera.stop();
        ShadowAmbaSDK.setChip("A12E");
        AmbaCmdUtil.clearChipCache();
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        settings.findViewById(R.id.relative_ratio).performClick();
        SetRLSActivity a12e = opened(settings, SetRLSActivity.class);
        // A12E drops 720P60. No row is marked, since the 720P60 chosen above is not in this list.
        assertEquals(Arrays.asList(Arrays.asList("1080P30"), Arrays.asList("720P30")), rows(a12e, R.id.recycler_rls));
    }

    @Test
    public void mirrorCycleLengthNeedsACard() throws Exception {
        MirrorCam.start();
        // The bean says no card is in, with a cycle length of 1, before the list opens with source
        // 7.
        MonApplication.getInstance().mirrorBean.setSDCardInsert(false);
        MonApplication.getInstance().mirrorBean.setVideoCyclicTime("1");
        SetRLSActivity lengths = show(SetRLSActivity.class, new Intent().putExtra("source", "7"));
        tapRow(lengths, R.id.recycler_rls, 2);
        // The refusal toast is there right after the tap. The trivial wait lets queued work run,
        // after which the dialog is not showing and the list has not finished.
        assertEquals("请插入SD卡", ShadowToast.getTextOfLatestToast());
        waitUntil(() -> true);
        assertFalse(lengths.dialog.isShowing());
        assertFalse(lengths.isFinishing());
    }
}
