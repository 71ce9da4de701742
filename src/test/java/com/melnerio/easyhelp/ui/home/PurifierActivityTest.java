/*
 * Drives PurifierActivity end to end against a BlePurifier. setUp grants location, turns the
 * Bluetooth adapter on and starts a usage upload server. The test stores a type-3 BoutBean, opens
 * the screen and checks the shown state. It then taps lock, auto, the speed bar and the power
 * switch, checking the purifier's fields and the icons. After that it walks through the filter
 * dialogs, opens the air quality hint, renames the device from the top bar menu, and waits for a
 * usage record to be posted. tearDown closes the screens before stopping the server.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import bledevice.BlePurifier;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.ui.home.explain.AirQualityActivity;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import usageapi.UsageUploadServer;

@RunWith(RobolectricTestRunner.class)
public class PurifierActivityTest {

    /**
     * Started for each test by HomeScreens.usageServer; its getPosted list is read at the end of
     * the test.
     */
    private UsageUploadServer usage;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        usage = HomeScreens.usageServer("Purifier");
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
        usage.stop();
        // Cleared so the upload address property does not carry into later tests.
        System.clearProperty("easyhelp.upload.url");
    }

    private static int icon(PurifierActivity screen, int id) {
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    private static String text(PurifierActivity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    /** Taps a button and waits for the purifier's answer to show. */
    private static void tap(PurifierActivity screen, int id, int iconId, int expected) {
        screen.findViewById(id).performClick();
        TestWebApi.waitUntil(() -> icon(screen, iconId) == expected);
    }

    @Test
    public void purifierShowsItsStateSendsEachCommandAndUploadsItsUse() throws Exception {
        BlePurifier purifier = new BlePurifier("22:33:44:55:66:01", "ES_AIR_01");
        purifier.dust = 80;
        BountUtils bounts = new BountUtils(RuntimeEnvironment.getApplication());
        BoutBean bean = HomeScreens.bout("ES_AIR_01", "ES_AIR_01", purifier.getAddress(), 3);
        // Stored so the rename at the end has a row to update; queryType(3) reads it back.
        bounts.insertBount(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PurifierActivity.class)
                .putExtra("titleName", "ES_AIR_01").putExtra("BoutBean", bean);
        PurifierActivity screen = HomeScreens.open(PurifierActivity.class, intent).get();

        // The state frame sent once notifications are on: speed 1, dust 80, 600 filter hours.
        TestWebApi.waitUntil(() -> "80".equals(text(screen, R.id.tv_number)));
        assertEquals("轻度污染", text(screen, R.id.tv_state));
        // Dust 80 gives the mild-pollution text and the orange ring.
        assertEquals(R.mipmap.pur_round_orange, icon(screen, R.id.iv_round));
        IndicatorSeekBar speed = screen.findViewById(R.id.indicator_seek);
        assertEquals(1, speed.getProgress());
        assertEquals(R.mipmap.pur_time, icon(screen, R.id.iv_time));

        // Each button sends its command; the icons change when the purifier reports back.
        tap(screen, R.id.iv_lock, R.id.iv_lock, R.mipmap.pur_lock_off);
        assertTrue(purifier.locked);
        tap(screen, R.id.iv_auto, R.id.iv_auto, R.mipmap.pur_auto_w);
        assertTrue(purifier.auto);
        // A down and an up event at the right end of the bar's track (its width less its right
        // padding) pick the highest tick. The purifier must then reach speed 3 with auto cleared,
        // so picking a speed by hand turns auto off.
        long now = SystemClock.uptimeMillis();
        float right = speed.getWidth() - speed.getPaddingRight();
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, right, 5, 0));
        speed.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, right, 5, 0));
        TestWebApi.waitUntil(() -> purifier.speed == 3 && !purifier.auto);
        tap(screen, R.id.iv_switch, R.id.iv_switch, R.mipmap.pur_switch_off);
        // With the power off, the speed bar reads 0.
        assertEquals(0, speed.getProgress());

        // The filter dialog leads to buying one; without Taobao the screen says so.
        screen.findViewById(R.id.relative_time).performClick();
        // The positive button of the filter dialog opens the purchase dialog, whose title is
        // checked next.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("是否前往购买滤芯", HomeScreens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("手机没有安装淘宝", ShadowToast.getTextOfLatestToast());

        // Runs the main-thread work left by the dialogs and the toast before the hint is tapped.
        shadowOf(Looper.getMainLooper()).idle();
        screen.findViewById(R.id.tv_hint).performClick();
        assertEquals(AirQualityActivity.class.getName(),
                shadowOf(screen).getNextStartedActivity().getComponent().getClassName());

        // Rename from the menu: saved, and the title follows.
        screen.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.rel_pop_update).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("后排净化器");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("后排净化器", bounts.queryType(3).get(0).getE_name());
        assertTrue(TestWebApi.texts(screen.findViewById(R.id.top_bar)).contains("后排净化器"));

        TestWebApi.waitUntil(() -> !usage.getPosted().isEmpty());
        // The upload runs on its own timing. The first post must carry the purifier's address as
        // devMac.
        assertTrue(usage.getPosted().get(0).contains("\"devMac\":\"22:33:44:55:66:01\""));
    }
}
