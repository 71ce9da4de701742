/*
 * Drives SetSSActivity through the save-and-confirm flow for a recorder, a LEXUS-DVR and a mirror,
 * checking the values written and the toasts shown. wifiScreen reaches it from SetActivity's SSID
 * row with a given sourceType and bean, and save types a password, taps the top bar's save and
 * accepts the confirm dialog. After each accepted save the bean is no longer saved and
 * MainActivity opens. In the LEXUS-DVR test a refused save leaves the bean saved.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.bout;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.saved;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.show;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.text;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.EditText;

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
import org.robolectric.shadows.ShadowToast;

/** Changing a camera's Wi-Fi: the device is then forgotten and the device list opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetSSActivityTest {

    private final AmbaSDK camera = AmbaSDK.getInstance();

    @Before
    public void setUp() throws Exception {
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        // Pointed at loopback for every test and cleared in tearDown, so the property does not
        // reach other test classes.
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        FileScreens.wifi("Lexus_DVR_II_5501");
        MonApplication.getInstance().setMirror();
        // Started in setUp, so all three tests run with the SDK started, the mirror test included.
        camera.startWithIp("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
        System.clearProperty("easyhelp.dvr42.host");
    }

    private static SetSSActivity wifiScreen(String sourceType, BoutBean device) {
        SetActivity settings = show(SetActivity.class, new Intent().putExtra("sourceType", sourceType).putExtra("BoutBean", device));
        settings.findViewById(R.id.relative_ssid).performClick();
        return opened(settings, SetSSActivity.class);
    }

    /**
     * The password is set before the save tap so the check sees it; the confirm accepts the dialog
     * that the save raises.
     */
    private static void save(SetSSActivity screen, String password) {
        ((EditText) screen.findViewById(R.id.edit_ssid_pass)).setText(password);
        FileScreens.withText(screen.findViewById(R.id.top_bar), "保存").performClick();
        FileScreens.confirm();
    }

    @Test
    public void recorderChangesNameOrPasswordNotBoth() {
        // Seeded so the name field can be waited for. The screen splits Lexus_DVR_II_5501 into the
        // fixed prefix Lexus_DVR_II_ and the editable 5501, and shows the camera's password
        // 1234567890.
        camera.settingDeviceItem("camera_ssid", "Lexus_DVR_II_5501");
        BoutBean device = bout("Lexus_DVR_II_5501", 0);
        SetSSActivity screen = wifiScreen("1", device);
        EditText name = screen.findViewById(R.id.edit_ssid_name);
        waitUntil(() -> "5501".equals(name.getText().toString()));
        assertEquals("Lexus_DVR_II_", text(screen, R.id.prefix_text));
        assertEquals("1234567890", text(screen, R.id.edit_ssid_pass));

        // Changing 5501 to 5502 together with the password in one save is refused with a toast.
        name.setText("5502");
        save(screen, "abcdefgh");
        waitUntil(() -> "SSID和密码无法同时修改 请分步进行".equals(ShadowToast.getTextOfLatestToast()));

        // With the name back at 5501 only the password differs, so the password is written and
        // camera_ssid stays as it was.
        name.setText("5501");
        save(screen, "abcdefgh");
        waitUntil(() -> "设置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("abcdefgh", camera.getSettingItem("camera_password"));
        assertEquals("Lexus_DVR_II_5501", camera.getSettingItem("camera_ssid"));
        assertFalse(saved(device));
        opened(screen, MainActivity.class);
    }

    @Test
    public void lexusDvrPasswordNeedsEightToTwentyCharacters() {
        BoutBean device = bout("LEXUS-DVR", 4);
        SetSSActivity screen = wifiScreen("2", device);
        // For this device the name layout is hidden, so the password is the one field a save can
        // change.
        assertEquals(View.GONE, screen.findViewById(R.id.edit_ssid_name_layout).getVisibility());

        // Seven characters is one short of the eight minimum, so the save is refused and the bean
        // stays saved.
        save(screen, "1234567");
        waitUntil(() -> "密码长度需为8-20位字符".equals(ShadowToast.getTextOfLatestToast()));
        assertTrue(saved(device));

        // Eight characters is accepted. The value is read back through AmbaCmdUtil.getSettingItem
        // rather than the SDK.
        save(screen, "12345678");
        waitUntil(() -> "设置密码成功".equals(ShadowToast.getTextOfLatestToast()));
        assertEquals("12345678", AmbaCmdUtil.getSettingItem(camera, "camera_password"));
        assertFalse(saved(device));
        opened(screen, MainActivity.class);
    }

    @Test
    public void mirrorPasswordIsReadWrittenAndTheWifiRestarts() throws Exception {
        MirrorCam cam = MirrorCam.start();
        cam.passphrase = "12345678";
        BoutBean device = bout("LS-MIRROR", 2);
        SetMirrorActivity settings = show(SetMirrorActivity.class, new Intent().putExtra("BoutBean", device));
        settings.findViewById(R.id.relative_wifi).performClick();
        SetSSActivity screen = opened(settings, SetSSActivity.class);
        // The password field is filled from the mirror's passphrase after the screen opens, so it
        // is waited for.
        waitUntil(() -> "12345678".equals(text(screen, R.id.edit_ssid_pass)));

        save(screen, "87654321x");
        waitUntil(() -> "修改成功".equals(ShadowToast.getTextOfLatestToast()));
        // The nine-character password becomes the mirror's passphrase, and a 3018 entry appears in
        // its command log.
        assertEquals("87654321x", cam.passphrase);
        assertTrue(cam.log.contains("3018"));
        assertFalse(saved(device));
        opened(screen, MainActivity.class);
    }
}
