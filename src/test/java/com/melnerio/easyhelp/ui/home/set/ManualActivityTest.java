/*
 * Checks, for three device screens, that the menu's manual entry opens ManualActivity with "说明书"
 * in its top bar, and that the PDF the viewer writes into its cache matches the named asset byte
 * for byte. setUp prepares the camera objects, the phone's Wi-Fi and the application's mode before
 * any screen opens. Each opensManual call closes every screen it opened, so the next call starts
 * from an empty stack.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.device;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.menu;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.content.Intent;

import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ui.home.LexusActivity;
import com.melnerio.easyhelp.ui.home.RecorderActivity;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.io.InputStream;
import java.nio.file.Files;

/** Each camera's menu opens its own manual. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class ManualActivityTest {

    @Before
    public void setUp() throws Exception {
        MirrorCam.start();
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        // System properties are JVM-wide, so these two host properties pointing at loopback would
        // outlive the test if tearDown did not clear them.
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

    /** Opens the manual from the device screen's menu; the viewer reads the named asset (copying it to the cache). */
    private static void opensManual(Activity device, String asset) throws Exception {
        menu(device, R.id.rel_pop_manual);
        ManualActivity manual = opened(device, ManualActivity.class);
        assertTrue(texts(manual.findViewById(R.id.top_bar)).contains("说明书"));
        // The viewer's copy is named after the asset plus "-pdfview.pdf", so for "dvr.pdf" the
        // test waits for "dvr.pdf-pdfview.pdf" in the screen's cache directory.
        File read = new File(manual.getCacheDir(), asset + "-pdfview.pdf");
        // The copy may not exist yet when the screen has opened, so the test polls for it;
        // comparing earlier would try to read a missing file.
        waitUntil(read::isFile);
        try (InputStream in = manual.getAssets().open(asset)) {
            assertArrayEquals(in.readAllBytes(), Files.readAllBytes(read.toPath()));
        }
        SetScreens.closeAll();
    }

    @Test
    public void eachCameraOpensItsManual() throws Exception {
        // The extras pick the camera: sourceType 0 opens the recorder screen, and source "1" or
        // "2" opens the other device activity, each with its own title, bout number and expected
        // asset.
        opensManual(device(RecorderActivity.class, new Intent().putExtra("sourceType", 0)
                .putExtra("titleName", "Lexus_DVR_II_01").putExtra("BoutBean", bout("Lexus_DVR_II_01", 0))), "lexusii.pdf");
        opensManual(device(LexusActivity.class, new Intent().putExtra("source", "1")
                .putExtra("titleName", "LEXUS-DVR").putExtra("BoutBean", bout("LEXUS-DVR", 4))), "dvr.pdf");
        opensManual(device(LexusActivity.class, new Intent().putExtra("source", "2")
                .putExtra("titleName", "LS-MIRROR").putExtra("BoutBean", bout("LS-MIRROR", 2))), "es.pdf");
    }
}
