/*
 * Drives the light control screen against a BleLight and, after each control, waits for the
 * light's own fields to change to match. It covers power, brightness, mode, colours and swatches,
 * flow-water settings, the welcome light, mic sensitivity, renaming, and reconnecting after a
 * return from the manual. It ends with a usage upload. Helpers turn a bar value into touch
 * coordinates, search a view tree by type and text, and poll the light under its lock.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Dialog;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.graphics.Color;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import bledevice.BleLight;

import com.jaygoo.widget.RangeSeekBar;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.ui.home.set.ManualActivity;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.view.db.ColorBeanUtils;
import com.qmuiteam.qmui.widget.grouplist.QMUICommonListItemView;
import com.skydoves.colorpickerview.ColorPickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import usageapi.UsageUploadServer;

@RunWith(RobolectricTestRunner.class)
public class LightActivityTest {

    private UsageUploadServer usage;

    @Before
    public void setUp() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // The usage server for "Light" has its last upload date cleared and a GPS location placed,
        // so the screen's first report is uploaded; tearDown stops the server and clears its URL
        // property.
        usage = HomeScreens.usageServer("Light");
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
        usage.stop();
        System.clearProperty("easyhelp.upload.url");
    }

    /** A finger put down and lifted on the bar (range 0..100) where it reads value. */
    private static void drag(RangeSeekBar bar, int value) {
        // The thumb radius is 10 dp, and the track runs from paddingLeft plus radius to width
        // minus paddingRight minus radius. For example, width 1000, no padding, density 1 and
        // value 80 give left 10, span 980, x = 10 + 0.803 × 980 ≈ 797.
        float radius = 10 * bar.getResources().getDisplayMetrics().density;
        float left = bar.getPaddingLeft() + radius;
        float x = left + (value + 0.3f) / 100f * (bar.getWidth() - bar.getPaddingRight() - radius - left);
        long now = SystemClock.uptimeMillis();
        // Down and up at the same point, 50 ms apart, with y = 5 inside the bar.
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, 5, 0));
        bar.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, 5, 0));
    }

    private static QMUICommonListItemView row(LightActivity screen, int id) {
        return screen.findViewById(id);
    }

    private static <V extends View> V find(View root, Class<V> type, String text) {
        // Depth-first search that returns the first match or null. A null text matches any view of
        // the type. A given text is compared through a TextView cast, so the type must be a
        // TextView.
        if (type.isInstance(root) && (text == null || text.equals(((TextView) root).getText().toString()))) {
            return type.cast(root);
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                V found = find(((ViewGroup) root).getChildAt(i), type, text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private static void await(BleLight light, java.util.function.Predicate<BleLight> state) {
        TestWebApi.waitUntil(() -> {
            // The light is locked while its fields are read, matching the lock the test takes when
            // it changes ledCount.
            synchronized (light) {
                return state.test(light);
            }
        });
    }

    @Test
    public void lightFollowsEveryControlAndUploadsItsUse() throws Exception {
        // The light's saved row uses type 6, which the rename check later reads back.
        BleLight light = new BleLight("33:44:55:66:77:01", "YX_Light01");
        BountUtils bounts = new BountUtils(RuntimeEnvironment.getApplication());
        BoutBean bean = HomeScreens.bout("YX_Light01", "YX_Light01", light.getAddress(), 6);
        bounts.insertBount(bean);
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), LightActivity.class)
                .putExtra("titleName", "YX_Light01").putExtra("BoutBean", bean);
        ActivityController<LightActivity> controller = HomeScreens.open(LightActivity.class, intent);
        LightActivity screen = controller.get();
        TextView power = screen.findViewById(R.id.light_power_text);

        // Connected: the light's state is read and shown.
        TestWebApi.waitUntil(() -> "关机".equals(power.getText().toString())
                && "幻彩-1".equals(row(screen, R.id.light_flow_water_spinner).getDetailText().toString()));
        // This toast comes from the connection that has just filled the power and flow-mode
        // labels.
        assertEquals("连接成功", ShadowToast.getTextOfLatestToast());
        assertEquals("灯珠数量:100", row(screen, R.id.light_flow_water_led_num).getText().toString());
        assertEquals("声音灵敏度:20", row(screen, R.id.mic_sensitivity).getText().toString());

        screen.findViewById(R.id.light_power_btn).performClick();
        // Power off must reach the light before the label is checked.
        await(light, l -> !l.on);
        assertEquals("启动", power.getText().toString());
        // Brightness also switches the light back on.
        drag(screen.findViewById(R.id.light_brightness), 80);
        // A drag to 80 sets both zones' brightness and turns the light on again, so the power
        // label switches back.
        await(light, l -> l.on && l.upBrightness == 80 && l.downBrightness == 80);
        assertEquals("关机", power.getText().toString());

        ViewGroup modes = screen.findViewById(R.id.mode_select);
        find(modes, Button.class, "呼吸").performClick();
        await(light, l -> l.upMode == 2 && l.downMode == 2);

        // A colour from the picker goes to the light; "+" keeps it as a swatch.
        ColorPickerView picker = screen.findViewById(R.id.light_colorPicker);
        // Idling the looper delivers the picker's colour listener, so colorFromPickerView holds
        // the colour before the light's zone values are compared with it.
        picker.selectByHsvColor(Color.rgb(255, 128, 0));
        shadowOf(Looper.getMainLooper()).idle();
        int picked = screen.colorFromPickerView;
        await(light, l -> l.upColor[0] == Color.red(picked) && l.upColor[1] == Color.green(picked)
                && l.upColor[2] == Color.blue(picked));
        ViewGroup swatches = screen.findViewById(R.id.light_color_save);
        int before = swatches.getChildCount();
        // One click adds one swatch view and a ColorBeanUtils row for the picked colour.
        screen.addColorBtn.performClick();
        assertEquals(before + 1, swatches.getChildCount());
        ColorBeanUtils colors = new ColorBeanUtils(RuntimeEnvironment.getApplication());
        assertNotNull(colors.queryByColor(picked));
        // A default swatch (green) is sent to both zones.
        swatches.getChildAt(1).performClick();
        // The default swatch at index 1 sets green in both zones, so both colour arrays are
        // checked.
        await(light, l -> l.upColor[1] == 255 && l.upColor[0] == 0 && l.downColor[1] == 255);
        // A long press deletes the saved swatch after asking.
        swatches.getChildAt(before - 1).performLongClick();
        assertEquals("是否删除该颜色？", HomeScreens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // After the confirm, the swatch count returns to its earlier value and the colour's row is
        // gone.
        assertEquals(before, swatches.getChildCount());
        assertNull(colors.queryByColor(picked));

        // Flow-water mode from the picker, speed, LED count, direction.
        row(screen, R.id.light_flow_water_spinner).performClick();
        Dialog wheel = ShadowDialog.getLatestDialog();
        NumberPicker options = find(wheel.getWindow().getDecorView(), NumberPicker.class, null);
        // The picker's value is set to the index of the mode label among its displayed values.
        // Confirming must then set the light's flow mode to 0x0C.
        options.setValue(java.util.Arrays.asList(options.getDisplayedValues()).indexOf("律动-1"));
        find(wheel.getWindow().getDecorView(), Button.class, "确定").performClick();
        await(light, l -> l.flowMode == 0x0C);
        assertEquals("律动-1", row(screen, R.id.light_flow_water_spinner).getDetailText().toString());
        // Each accessory bar is found inside its own row. The speed goes to 8, and the LED count
        // goes to 60 both on the light and in the row's label.
        drag(row(screen, R.id.light_flow_water_speed).getAccessoryContainerView().findViewById(R.id.water_speed_seek_bar), 8);
        await(light, l -> l.flowSpeed == 8);
        drag(row(screen, R.id.light_flow_water_led_num).getAccessoryContainerView().findViewById(R.id.seek_bar), 60);
        await(light, l -> l.ledCount == 60);
        assertEquals("灯珠数量:60", row(screen, R.id.light_flow_water_led_num).getText().toString());
        // The second radio button sets flow direction 1 on the light.
        row(screen, R.id.light_flow_water_direction).getAccessoryContainerView().findViewById(R.id.rb2).performClick();
        await(light, l -> l.flowDirection == 1);

        // The welcome light and the microphone's sensitivity.
        row(screen, R.id.welcome_led_switch).getAccessoryContainerView().findViewById(R.id.welcome_switch).performClick();
        // The welcome switch turns the light's welcome flag on, and a drag to 60 changes the mic
        // sensitivity and its label.
        await(light, l -> l.welcome);
        drag(row(screen, R.id.mic_sensitivity).getAccessoryContainerView().findViewById(R.id.seek_bar), 60);
        await(light, l -> l.micSensitivity == 60);
        assertEquals("声音灵敏度:60", row(screen, R.id.mic_sensitivity).getText().toString());

        // Rename from the menu.
        screen.findViewById(R.mipmap.device_set).performClick();
        // The rename is checked in the database: the type-6 row's e_name takes the typed text.
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.light_pop_update).performClick();
        ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.edit_name)).setText("车顶氛围灯");
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        assertEquals("车顶氛围灯", bounts.queryType(6).get(0).getE_name());

        // Back from the manual, opened from the menu, the screen still follows the light.
        screen.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.light_pop_spec).performClick();
        assertEquals(ManualActivity.class.getName(), shadowOf(screen).getNextStartedActivity().getComponent().getClassName());
        // The stop, restart, start and resume run after the manual has been started. ledCount is
        // then changed under the light's lock, and the menu's connect row must read 40 back into
        // the label.
        controller.pause().stop().restart().start().resume();
        synchronized (light) {
            light.ledCount = 40;
        }
        screen.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView()
                .findViewById(R.id.light_pop_conn).performClick();
        TestWebApi.waitUntil(() -> "灯珠数量:40".equals(row(screen, R.id.light_flow_water_led_num).getText().toString()));

        // The first upload body must carry the light's address as devMac, and the light must have
        // recorded at least one write.
        TestWebApi.waitUntil(() -> !usage.getPosted().isEmpty());
        assertTrue(usage.getPosted().get(0).contains("\"devMac\":\"33:44:55:66:77:01\""));
        assertFalse(light.getWritten().isEmpty());
    }
}
