/*
 * Opens AromaActivity with the extras the home list sends for a saved aroma device. It checks that
 * the top bar shows the title and that the back control finishes the screen.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertTrue;

import android.content.Intent;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class AromaActivityTest {

    @After
    public void tearDown() {
        // Closes every screen HomeScreens opened, so none carries over into the next test.
        HomeScreens.closeAll();
    }

    @Test
    public void aromaScreenShowsTheDeviceNameAndGoesBack() {
        // What the home list sends for a saved aroma device.
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AromaActivity.class)
                .putExtra("titleName", "车载香薰")
                .putExtra("BoutBean", HomeScreens.bout("Electronic Aroma", "车载香薰", "11:22:33:44:55:02", 5));
        // The screen is opened through HomeScreens, so tearDown can close it.
        AromaActivity screen = HomeScreens.open(AromaActivity.class, intent).get();
        assertTrue(TestWebApi.texts(screen.findViewById(R.id.top_bar)).contains("车载香薰"));
        screen.findViewById(R.mipmap.back_left).performClick();
        // Finishing is the only effect of back that the test checks.
        assertTrue(screen.isFinishing());
    }
}
