/*
 * Drives the advanced settings screen under Robolectric, against the AmbaSDK singleton and a
 * MirrorCam, and checks that the format, VIN and restore rows change the device's files and
 * settings. Each test reaches SetAdvanActivity by clicking the advanced row of SetActivity or
 * SetMirrorActivity. put seeds clips so a format can be seen to delete them, and confirmed taps a
 * row, accepts the dialog and waits for a given toast. setUp resets the shadow SDK and the chip
 * cache before each test, so the A12E chip set in one test does not leak into the A12 test.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.saved;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.show;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;

/** Advanced settings: formatting the card (and eMMC), the VIN, and restoring the camera. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetAdvanActivityTest {

    /**
     * One shared instance: the tests start it, seed settings on it and read them back after the
     * screens act, so the screens must write to this same instance.
     */
    private final AmbaSDK camera = AmbaSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        FileScreens.wifi("Lexus_DVR_II_5501");
        MonApplication.getInstance().setMirror();
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
    }

    /**
     * Creates the folders first because Files.write does not, then writes 64 zero bytes. For
     * example, put("SD1") gives SD1/AMBA/230101/120000.MP4 under the shadow storage root.
     */
    private static File put(String drive) throws IOException {
        File clip = new File(ShadowAmbaSDK.storage(), drive + "/AMBA/230101/120000.MP4");
        clip.getParentFile().mkdirs();
        Files.write(clip.toPath(), new byte[64]);
        return clip;
    }

    /**
     * Uses sourceType 1 with the given bean, and returns the SetAdvanActivity that opened finds
     * after the advanced row is tapped.
     */
    private static SetAdvanActivity advanced(BoutBean device) {
        SetActivity settings = show(SetActivity.class, new Intent().putExtra("sourceType", "1").putExtra("BoutBean", device));
        settings.findViewById(R.id.relative_advan).performClick();
        return opened(settings, SetAdvanActivity.class);
    }

    /**
     * The result arrives as a toast after the confirm, so the toast is waited for rather than read
     * at once.
     */
    private static void confirmed(SetAdvanActivity screen, int row, String toast) {
        screen.findViewById(row).performClick();
        FileScreens.confirm();
        waitUntil(() -> toast.equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Types a VIN into the dialog the VIN row opens and saves it; returns the counter it showed. */
    private static String vin(SetAdvanActivity screen, String typed) {
        screen.findViewById(R.id.relative_vin).performClick();
        // The VIN row opens a dialog, not an activity, so it is taken from ShadowDialog as the
        // latest one shown.
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((EditText) dialog.findViewById(R.id.edit_vin)).setText(typed);
        // Read after the text is set and before saving, so it reflects the typed length against
        // the limit, e.g. 16/17 for a 16-character VIN.
        String counter = ((TextView) dialog.findViewById(R.id.tv_num)).getText().toString();
        dialog.findViewById(R.id.positive).performClick();
        return counter;
    }

    @Test
    public void a12eFormatsCardOrEmmcAndKeepsASeventeenCharacterVin() throws Exception {
        // The chip is set before start so the SDK reports A12E. On this chip the card is SD1 and
        // the eMMC is SD0, as the format checks below show.
        ShadowAmbaSDK.setChip("A12E");
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        File onCard = put("SD1");
        File onEmmc = put("SD0");
        SetAdvanActivity screen = advanced(bout("Lexus_DVR_III_01", 0));
        // Visible for A12E, while the A12 and mirror tests below find this row GONE.
        assertEquals(View.VISIBLE, screen.findViewById(R.id.relative_emmc).getVisibility());

        // Formatting the card removes the SD1 clip but leaves the SD0 one, so each format touches
        // just its own drive.
        confirmed(screen, R.id.relative_tf, "格式化SD卡成功");
        assertFalse(onCard.exists());
        assertTrue(onEmmc.exists());
        confirmed(screen, R.id.relative_emmc, "格式化EMMC成功");
        assertFalse(onEmmc.exists());

        // typed in lower case, shown in upper case; 16 characters are refused, 17 kept
        assertEquals("16/17", vin(screen, "lvvdb11b2xd00000"));
        // The short VIN is refused with a toast, and car_vin keeps its unset value.
        assertEquals("请输入正确的车辆码（大写字母+数字 共17位）", ShadowToast.getTextOfLatestToast());
        assertEquals("unsetting", AmbaCmdUtil.getSettingItem(camera, "car_vin"));
        vin(screen, "lvvdb11b2xd000001");
        assertEquals("设置车辆识别码成功", ShadowToast.getTextOfLatestToast());
        assertEquals("LVVDB11B2XD000001", AmbaCmdUtil.getSettingItem(camera, "car_vin"));
        // opened again, the dialog shows the VIN the camera holds
        screen.findViewById(R.id.relative_vin).performClick();
        assertEquals("LVVDB11B2XD000001",
                ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_vin)).getText().toString());
    }

    @Test
    public void a12FormatsItsCardAndARestoreForgetsTheCamera() throws Exception {
        // No setChip here, so on this default chip the card is SD0.
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        // Moved off its default so the restore can be seen to put it back.
        camera.settingDeviceItem("video_split", "3minute");
        File onCard = put("SD0");
        BoutBean device = bout("Lexus_DVR_II_5501", 0);
        SetAdvanActivity screen = advanced(device);
        // This recorder is offered neither the eMMC row nor the VIN row.
        assertEquals(View.GONE, screen.findViewById(R.id.relative_emmc).getVisibility());
        assertEquals(View.GONE, screen.findViewById(R.id.relative_vin).getVisibility());

        confirmed(screen, R.id.relative_tf, "格式化SD卡成功");
        assertFalse(onCard.exists());

        confirmed(screen, R.id.relative_default, "恢复默认设置成功");
        // After the restore the bean is no longer saved, and MainActivity opens from the advanced
        // screen.
        assertFalse(saved(device));
        opened(screen, MainActivity.class);
        // Started again before reading; video_split is back at 1minute rather than the 3minute
        // seeded above.
        camera.startWithIp("127.0.0.1", "127.0.0.2");
        assertEquals("1minute", camera.getSettingItem("video_split"));
    }

    @Test
    public void mirrorFormatsAndResetsWithRecordingStoppedMeanwhile() throws Exception {
        // The mirror is recording and holds 2003=3 at the start; the clip goes into its DRF folder
        // so the format can be seen to delete it.
        MirrorCam cam = MirrorCam.start();
        cam.recording = true;
        cam.settings.put("2003", "3");
        File clip = cam.addFile("DRF", "F1.MP4", new byte[64]);
        BoutBean device = bout("LS-MIRROR", 2);
        // The mirror reaches the advanced screen through SetMirrorActivity, so advanced() is not
        // used here.
        SetMirrorActivity settings = show(SetMirrorActivity.class, new Intent().putExtra("BoutBean", device));
        settings.findViewById(R.id.relative_advan).performClick();
        SetAdvanActivity screen = opened(settings, SetAdvanActivity.class);
        assertEquals(View.GONE, screen.findViewById(R.id.relative_emmc).getVisibility());

        // The mirror's success toast differs from the recorder's one.
        confirmed(screen, R.id.relative_tf, "格式化成功");
        assertFalse(clip.exists());
        waitUntil(() -> cam.recording);
        // Recording is on again after the format, and the last "2001 par=0" log entry comes before
        // the last "3010 par=1" entry; the test checks this order.
        assertTrue(cam.log.lastIndexOf("2001 par=0") < cam.log.lastIndexOf("3010 par=1"));

        confirmed(screen, R.id.relative_default, "恢复默认设置成功");
        // The restore brings 2003 back to 1 from the 3 seeded above.
        assertEquals("1", cam.settings.get("2003"));
        assertFalse(saved(device));
        opened(screen, MainActivity.class);
        // Once MainActivity opens after the restore, the mirror is recording again.
        waitUntil(() -> cam.recording);
    }
}
