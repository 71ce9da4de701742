/*
 * Sets the fields of a BlePurifier at one address and opens PurifierActivity for a BoutBean with
 * that address. It then checks how that state is shown: the dust number, the seek bar speed, the
 * auto, lock and filter icons, and the pollution text. Next it lowers the filter hours, calls
 * report() to send the state again, and checks the filter warning. The private helpers read views
 * through the screen field, which is set once the activity is built. waitFor lets both the main
 * looper and other threads move on between checks.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.BoutBean;
import com.warkiz.widget.IndicatorSeekBar;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import bledevice.BlePurifier;

/** How PurifierActivity reads the purifier's 8-byte state frame. */
@RunWith(RobolectricTestRunner.class)
public class PurifierActivityFrameTest {
    private PurifierActivity screen;

    /**
     * Polls up to 500 times. Each round advances the paused main looper by 10 ms and sleeps 10 ms
     * of real time, so work on other threads can post its results. A final check makes a condition
     * never met fail with "timed out".
     */
    private static void waitFor(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 500 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.getAsBoolean());
    }

    private String text(int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    private int icon(int id) {
        // getCreatedFromResId gives the resource id the drawable was made from, so icons are
        // compared by their R.mipmap ids.
        return shadowOf(((ImageView) screen.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void autoSpeedLockDustAndTenBitFilterHoursAreDecoded() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The permission and the adapter state are set before the activity is built, so it sees
        // them during setup.
        shadowOf(app).grantPermissions(Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        BlePurifier purifier = new BlePurifier("22:33:44:55:66:10", "NX_air");
        // Frame F1 92 40 01 2C 08 00 55: auto at speed 2, locked, dust 300, filter 0x208 = 520 hours
        // (its low byte alone would be 8, under the 10-hour alarm).
        purifier.auto = true;
        purifier.speed = 2;
        purifier.locked = true;
        purifier.dust = 300;
        purifier.filterHours = 520;
        BoutBean bean = new BoutBean();
        bean.setName("NX_air");
        bean.setAddress(purifier.getAddress());
        Intent intent = new Intent(app, PurifierActivity.class).putExtra("titleName", "NX_air").putExtra("BoutBean", bean);
        screen = Robolectric.buildActivity(PurifierActivity.class, intent).setup().get();

        waitFor(() -> "300".equals(text(R.id.tv_number)));
        assertEquals(2, ((IndicatorSeekBar) screen.findViewById(R.id.indicator_seek)).getProgress());
        assertEquals(R.mipmap.pur_auto_w, icon(R.id.iv_auto));
        assertEquals(R.mipmap.pur_lock_off, icon(R.id.iv_lock));
        assertEquals(screen.getString(R.string.air_pollution_serious), text(R.id.tv_state));
        assertEquals(R.mipmap.pur_time, icon(R.id.iv_time));
        assertEquals(View.GONE, screen.findViewById(R.id.iv_time_close).getVisibility());

        // With 520 hours the plain pur_time icon shows and the close icon stays hidden. Dropping
        // to 8 and reporting again should switch to pur_time_r, show the close icon and turn the
        // dust number red.
        purifier.filterHours = 8;
        purifier.report();
        waitFor(() -> icon(R.id.iv_time) == R.mipmap.pur_time_r);
        assertEquals(View.VISIBLE, screen.findViewById(R.id.iv_time_close).getVisibility());
        assertEquals(screen.getColor(R.color.red_AC1), ((TextView) screen.findViewById(R.id.tv_number)).getCurrentTextColor());
    }
}
