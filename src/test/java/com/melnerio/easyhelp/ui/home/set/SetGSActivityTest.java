/*
 * Checks that SetGSActivity, opened from SetActivity's sensor row, marks the recorder's current
 * collision and parking levels and lets one row be picked in each list. It also checks that both
 * picks reach the camera when the top bar's save is tapped. The AmbaSDK singleton is reset, its
 * chip cache cleared and the SDK started before each test. Settings are seeded and read on it
 * directly.
 */
package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.opened;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.rows;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.show;
import static com.melnerio.easyhelp.ui.home.set.SetScreens.tapRow;
import static org.junit.Assert.assertEquals;

import android.content.Intent;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.Arrays;

/** The recorder's collision and parking sensitivity, picked together and saved together. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w400dp-h1600dp")
public class SetGSActivityTest {

    private final AmbaSDK camera = AmbaSDK.getInstance();

    @Before
    public void setUp() {
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        camera.startWithIp("127.0.0.1", "127.0.0.2");
    }

    @After
    public void tearDown() {
        SetScreens.closeAll();
    }

    @Test
    public void collisionAndParkingPicksAreWrittenOnSave() {
        // Parking_mode is seeded as low, so its mark sits on the third row. gsensor_setting is not
        // seeded and shows on the middle row.
        camera.settingDeviceItem("Parking_mode", "low");
        SetActivity settings = show(SetActivity.class, new Intent().putExtra("sourceType", "1"));
        settings.findViewById(R.id.relative_sensor).performClick();
        SetGSActivity screen = opened(settings, SetGSActivity.class);
        // The lists fill only after the screen reads the camera, so the three parking rows are
        // waited for before either list is compared.
        waitUntil(() -> rows(screen, R.id.recycler_parking).size() == 3);
        assertEquals(Arrays.asList(Arrays.asList("高"), Arrays.asList("中", "✓"), Arrays.asList("低")),
                rows(screen, R.id.recycler_collision));
        assertEquals(Arrays.asList(Arrays.asList("高"), Arrays.asList("中"), Arrays.asList("低", "✓")),
                rows(screen, R.id.recycler_parking));

        // A tap moves the mark within its own list: collision row 0 gains it, and parking row 2
        // loses it once row 1 is picked.
        tapRow(screen, R.id.recycler_collision, 0);
        tapRow(screen, R.id.recycler_parking, 1);
        assertEquals(Arrays.asList("高", "✓"), rows(screen, R.id.recycler_collision).get(0));
        assertEquals(Arrays.asList("低"), rows(screen, R.id.recycler_parking).get(2));
        FileScreens.withText(screen.findViewById(R.id.top_bar), "保存").performClick();
        // Save closes the screen; the camera is read only after it is finishing.
        waitUntil(screen::isFinishing);
        // Rows map to values by index here: row 0 gives high and row 1 gives medium.
        assertEquals("high", camera.getSettingItem("gsensor_setting"));
        assertEquals("medium", camera.getSettingItem("Parking_mode"));
    }
}
