/*
 * Checks the home device list against three BountUtils rows saved in setUp: their order and
 * connection text, what a tap does for each device type, and the confirm-then-delete long press.
 * It also checks that pausing and resuming reloads the list while leaving exactly one
 * WifiStatusReceiver registered. The phone's Wi-Fi name equals the type-0 row's name, and that row
 * alone shows as connected.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.receiver.WifiStatusReceiver;
import com.melnerio.easyhelp.view.db.BountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class HomeFragmentTest {

    /**
     * Built on the application context; rows inserted through it are the ones the home screen
     * lists and the ones the assertions query by type.
     */
    private BountUtils bounts;

    @Before
    public void setUp() throws Exception {
        TestWebApi.start();
        HomeScreens.wifi("Lexus_DVR_II_5501");
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION);
        bounts = new BountUtils(RuntimeEnvironment.getApplication());
        // Inserted as mirror (type 2), purifier (type 3, the only one with a Bluetooth address),
        // then recorder (type 0). The list shows the recorder first, so the order is not the
        // insert order.
        bounts.insertBount(HomeScreens.bout("LS-8823", "LS-8823", "", 2));
        bounts.insertBount(HomeScreens.bout("ES_AIR", "车内净化器", "00:11:22:33:44:55", 3));
        bounts.insertBount(HomeScreens.bout("Lexus_DVR_II_5501", "Lexus_DVR_II_5501", "", 0));
    }

    @After
    public void tearDown() {
        HomeScreens.closeAll();
    }

    @Test
    public void savedDevicesShowTheirStateTapsOpenByTypeAndLongPressDeletes() {
        ActivityController<MainActivity> screen = HomeScreens.open(MainActivity.class, null);
        MainActivity main = screen.get();
        RecyclerView list = main.findViewById(R.id.recycler_device);
        // Rows appear after the screen loads them, so the test waits until all three are attached
        // before comparing texts.
        TestWebApi.waitUntil(() -> rows(list).size() == 3);

        // The device on the phone's current Wi-Fi comes first; the others are not connected.
        assertEquals(Arrays.asList(
                Arrays.asList("Lexus_DVR_II_5501", "已连接"),
                Arrays.asList("LS-8823", "未连接"),
                Arrays.asList("车内净化器", "未连接")), rows(list));

        // An unconnected Wi-Fi device only says so.
        HomeScreens.row(list, 1).performClick();
        // The null check confirms that the tap started no screen; only the toast appeared.
        assertEquals("没有连接设备", ShadowToast.getTextOfLatestToast());
        assertEquals(null, shadowOf(main).getNextStartedActivity());

        // The connected recorder and a Bluetooth device open their screens.
        HomeScreens.row(list, 0).performClick();
        Intent recorder = shadowOf(main).getNextStartedActivity();
        assertEquals(RecorderActivity.class.getName(), recorder.getComponent().getClassName());
        // -1 as the default makes a missing extra fail. The recorder screen receives sourceType 0,
        // equal to the saved row's type.
        assertEquals(0, recorder.getIntExtra("sourceType", -1));
        assertEquals("Lexus_DVR_II_5501", recorder.getStringExtra("titleName"));
        HomeScreens.row(list, 2).performClick();
        Intent purifier = shadowOf(main).getNextStartedActivity();
        assertEquals(PurifierActivity.class.getName(), purifier.getComponent().getClassName());
        assertEquals("车内净化器", purifier.getStringExtra("titleName"));

        // A long press asks first; Wi-Fi devices are deleted, Bluetooth ones only hidden.
        HomeScreens.row(list, 1).performLongClick();
        assertEquals("是否删除该设备？", HomeScreens.dialogTitle());
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Deleting the mirror moves the purifier up to position 1, so the second long press below
        // targets the purifier.
        TestWebApi.waitUntil(() -> rows(list).size() == 2);
        HomeScreens.row(list, 1).performLongClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        TestWebApi.waitUntil(() -> rows(list).size() == 1);
        assertEquals("Lexus_DVR_II_5501", rows(list).get(0).get(0));
        // The type-2 row is gone from the database. The type-3 row still exists but has isAcc
        // false, which hides it from the list.
        assertTrue(bounts.queryType(2).isEmpty());
        assertFalse(bounts.queryType(3).get(0).getIsAcc());

        // Coming back to the page refreshes the list but keeps one Wi-Fi receiver registered.
        bounts.insertBount(HomeScreens.bout("LS-8823", "LS-8823", "", 2));
        // A pause and resume makes the screen reload, and the reinserted mirror brings the list
        // back to two rows.
        screen.pause().resume();
        TestWebApi.waitUntil(() -> rows(list).size() == 2);
        // Registrations of the receiver singleton are counted. A resume that registered again
        // without unregistering would give 2 and fail.
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getRegisteredReceivers().stream()
                .filter(r -> r.broadcastReceiver == WifiStatusReceiver.getInstance()).count());
    }

    /**
     * Collects the texts of the attached children in view order, one inner list per row.
     */
    private static List<List<String>> rows(RecyclerView list) {
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < list.getChildCount(); i++) {
            rows.add(TestWebApi.texts(list.getChildAt(i)));
        }
        return rows;
    }
}
