/*
 * Tests the add flow for each kind of device under Robolectric. Each test opens the home screen
 * and taps one of its add buttons. It then builds the add screen from the intent that tap started
 * and presses a row's add button. Finally it waits until the add screen finishes and the home list
 * shows the device with its connected text. The recorder case passes a Wi-Fi check dialog and
 * DeviceInitService, the mirror case a command exchange logged by MirrorCam, and the Bluetooth
 * cases a scan list and BountUtils rows saved by type.
 */
package com.melnerio.easyhelp.ui.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import bledevice.BleLight;
import bledevice.BlePurifier;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.standin.MirrorCam;
import com.melnerio.easyhelp.view.db.BountUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * The Robolectric runner simulates activities, dialogs, toasts and system services in the JVM, and
 * their shadows are reset between test methods.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceAddActivityTest {

    /**
     * Created by the first openAdd call of a test and reused after that, so every add screen in a
     * test reports back to one home list that waitForHomeRow reads.
     */
    private MainActivity main;
    private RecyclerView homeList;

    @Before
    public void setUp() throws Exception {
        // Both helpers are started before any screen exists, and the SDK shadow is reset so a
        // connection left from an earlier test cannot make isRunning true.
        TestWebApi.start();
        MirrorCam.start();
        ShadowAmbaSDK.reset();
        // The app reads this property for the recorder's host. tearDown clears it so the loopback
        // address does not carry into other test classes.
        System.setProperty("easyhelp.dvr40.host", "127.0.0.1");
        // Granting these up front keeps the system permission prompt from appearing. Only the
        // app's own dialog shows when an add button is pressed.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(
                Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.ACCESS_COARSE_LOCATION,
                Manifest.permission.ACCESS_WIFI_STATE, Manifest.permission.CHANGE_WIFI_STATE,
                Manifest.permission.CHANGE_WIFI_MULTICAST_STATE, Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The phone starts on "HomeWifi". The recorder test relies on this network not being the
        // recorder's, so its first add goes to the Wi-Fi settings.
        HomeScreens.wifi("HomeWifi");
    }

    @After
    public void tearDown() {
        // Screens are closed before the SDK is stopped, because the recorder test leaves the SDK
        // running after its add.
        HomeScreens.closeAll();
        AmbaSDK.getInstance().stop();
        System.clearProperty("easyhelp.dvr40.host");
    }

    /** The home screen (once), and the add screen its add button opens. */
    private ActivityController<DeviceAddActivity> openAdd(int button) {
        // Only the first call opens MainActivity, with a null intent, and looks up its device
        // list. Later calls click the cached screen again.
        if (main == null) {
            main = HomeScreens.open(MainActivity.class, null).get();
            homeList = main.findViewById(R.id.recycler_device);
        }
        // Robolectric does not launch the activity a click starts; it only records the intent.
        // getNextStartedActivity pops that intent, and opening the add screen with it passes on
        // the extras the home screen chose.
        main.findViewById(button).performClick();
        Intent intent = shadowOf(main).getNextStartedActivity();
        return HomeScreens.open(DeviceAddActivity.class, intent);
    }

    /** The add screen closes itself; the system then destroys it. */
    private static void waitUntilClosed(ActivityController<DeviceAddActivity> add) {
        // The add screen only calls finish() itself, and Robolectric does not then destroy it. So
        // once isFinishing is true the rest of the lifecycle is run here.
        TestWebApi.waitUntil(add.get()::isFinishing);
        add.pause().stop().destroy();
    }

    private static View addButton(DeviceAddActivity add, int row) {
        RecyclerView rows = add.findViewById(R.id.recycler_device);
        // Rows are bound after layout, so the holder can still be null at first. Waiting for it
        // keeps the second lookup from throwing a NullPointerException.
        TestWebApi.waitUntil(() -> rows.findViewHolderForAdapterPosition(row) != null);
        return rows.findViewHolderForAdapterPosition(row).itemView.findViewById(R.id.tv_device_add);
    }

    private void waitForHomeRow(String name, String state) {
        TestWebApi.waitUntil(() -> {
            // Only attached children are scanned. A row matches when its texts are exactly the
            // two-element list of name then state, so a row with extra text or the other order
            // does not count.
            for (int i = 0; i < homeList.getChildCount(); i++) {
                if (TestWebApi.texts(homeList.getChildAt(i)).equals(Arrays.asList(name, state))) return true;
            }
            return false;
        });
    }

    @Test
    public void recorderNeedsItsWifiThenTheSdkConnectsAndTheDeviceIsListed() throws Exception {
        ActivityController<DeviceAddActivity> controller = openAdd(R.id.tv_device_recorder);
        DeviceAddActivity add = controller.get();
        // TestWebApi.texts walks the whole list, giving two device rows of three texts each: name,
        // manual, add.
        assertEquals(Arrays.asList("MyLexusDVRII / III", "说明书", "添加", "LEXUS-DVR", "说明书", "添加"),
                TestWebApi.texts(add.findViewById(R.id.recycler_device)));

        // On another Wi-Fi the add leads to the Wi-Fi settings.
        addButton(add, 0).performClick();
        // Idling the main looper runs the posted work behind the click, so the dialog exists
        // before its title is read.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("权限申请", HomeScreens.dialogTitle());
        // The dialog's negative button is the one that continues. On the wrong network it starts
        // the system Wi-Fi settings action, which the next line pops and checks.
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        assertEquals(Settings.ACTION_WIFI_SETTINGS, shadowOf(add).getNextStartedActivity().getAction());

        // On the recorder's own Wi-Fi DeviceInitService starts the SDK and the screen closes.
        HomeScreens.wifi("Lexus_DVR_II_5501");
        // The same click on the recorder's own network now ends in a started service instead of
        // the settings screen.
        addButton(add, 0).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        ShadowDialog.getLatestDialog().findViewById(R.id.negtive).performClick();
        Intent service = shadowOf(add).getNextStartedService();
        assertEquals(DeviceInitService.class.getName(), service.getComponent().getClassName());
        // The default of 0 passed to getIntExtra makes a missing extra fail. The value 1 is what
        // the add screen sends for this device row.
        assertEquals(1, service.getIntExtra("sourceType", 0));
        // Robolectric never runs a started service by itself, so the captured intent is handled
        // directly. That connects the SDK, and the add screen then finishes.
        Robolectric.buildIntentService(DeviceInitService.class, service).create().handleIntent();
        waitUntilClosed(controller);
        assertTrue(AmbaSDK.getInstance().isRunning());
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
        waitForHomeRow("Lexus_DVR_II_5501", "已连接");
        // queryType(0) returns the saved recorders. The stored ssid is the network name with its
        // last four characters dropped.
        BoutBean saved = new BountUtils(main).queryType(0).get(0);
        assertEquals("Lexus_DVR_II_", saved.getSsid());
    }

    @Test
    public void mirrorHandshakeSavesTheDeviceAndReadsItsSettingsAndCard() throws Exception {
        // The test keeps the instance that MirrorCam.start() returns, so it can clear that
        // instance's log and change its card state.
        MirrorCam cam = MirrorCam.start();
        // The mirror is added on a network named like the saved mirror, with the GPS provider also
        // enabled.
        HomeScreens.wifi("LS-8823");
        LocationManager location = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        shadowOf(location).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        // The log is locked on the MirrorCam instance wherever it is read or cleared. Clearing it
        // here drops commands from earlier setup, so the order check sees only this add.
        synchronized (cam) {
            cam.log.clear();
        }
        // A card-less mirror, so reading its card state shows.
        cam.sdCard = 0;
        try {
            DeviceAddActivity add = openAdd(R.id.tv_device_mirror).get();
            assertEquals(Arrays.asList("LEXUS Mirror", "说明书", "添加"), TestWebApi.texts(add.findViewById(R.id.recycler_device)));

            addButton(add, 0).performClick();
            MirrorBean mirror = MonApplication.getInstance().mirrorBean;
            // Both the card flag and a resolution of "13" must reach the app-wide MirrorBean
            // before the home row is checked, so the settings read has finished by then.
            TestWebApi.waitUntil(() -> !mirror.isSDCardInsert() && "13".equals(mirror.getVideoResolution()));
            waitForHomeRow("LS-8823", "已连接");
            assertTrue(mirror.isMicrophoneStatus());
            assertEquals("7", mirror.getLiveShowStatus());
            synchronized (cam) {
                // Each log line is cut at its first space and only the command code is kept. The
                // six codes must appear in exactly this order with nothing in between.
                assertEquals(Arrays.asList("3035", "3005", "3006", "3012", "3014", "3024"),
                        Arrays.asList(cam.log.stream().map(c -> c.split(" ")[0]).toArray()));
            }
        } finally {
            cam.sdCard = 1;
        }
        // The success toast is checked after the finally block, so the card value is already
        // restored whether or not this assertion passes.
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void bluetoothDevicesAreFoundByNameConnectedAndSavedByType() throws Exception {
        // The scan needs an enabled adapter. Without it the scan list would stay empty and the
        // wait for one child would time out.
        shadowOf(BluetoothAdapter.getDefaultAdapter()).setEnabled(true);
        // Three BLE devices with distinct addresses and advertised names. Each case's scan must
        // list only the one whose name fits the chosen kind.
        BlePurifier purifier = new BlePurifier("11:22:33:44:55:01", "ES_AIR_01");
        // The aroma device speaks over the same SPP service as the purifier.
        BlePurifier aroma = new BlePurifier("11:22:33:44:55:02", "Electronic Aroma");
        BleLight light = new BleLight("11:22:33:44:55:03", "YX_Light01");
        // A light saved before under a name of the user's own shows under that name in the scan.
        BountUtils bounts = new BountUtils(RuntimeEnvironment.getApplication());
        // Saved with type 6, the user's alias as e_name, and isAcc false. After the add the same
        // type-6 row must show isAcc true with the light's address.
        BoutBean alias = HomeScreens.bout("YX_Light01", "客厅氛围灯", light.getAddress(), 6);
        alias.setIsAcc(false);
        bounts.insertBount(alias);

        // Each case holds the add button id, the address expected in the saved row, the name shown
        // in the scan, the saved type, and the name shown on the home list. Only the light shows
        // its alias instead of its advertised name.
        Object[][] cases = {
                {R.id.tv_device_purifier, purifier.getAddress(), "ES_AIR_01", 3, "ES_AIR_01"},
                {R.id.tv_device_aroma, aroma.getAddress(), "Electronic Aroma", 5, "Electronic Aroma"},
                {R.id.tv_device_light, light.getAddress(), "客厅氛围灯", 6, "客厅氛围灯"},
        };
        for (Object[] c : cases) {
            ActivityController<DeviceAddActivity> controller = openAdd((int) c[0]);
            DeviceAddActivity add = controller.get();
            addButton(add, 0).performClick();
            // relative_device is the scan panel that the add button makes visible. The scanned
            // devices appear in the recyclerview inside it.
            RecyclerView found = add.findViewById(R.id.recyclerview);
            assertEquals(View.VISIBLE, add.findViewById(R.id.relative_device).getVisibility());
            // Only the devices of this kind are listed.
            TestWebApi.waitUntil(() -> found.getChildCount() == 1);
            assertEquals(Arrays.asList(c[2]), TestWebApi.texts(found.getChildAt(0)));

            Thread.sleep(1000);
            found.getChildAt(0).performClick();
            waitUntilClosed(controller);
            waitForHomeRow((String) c[4], "已连接");
            // For each case this reads the first saved row of that case's type. For the light it
            // is the row inserted before the loop, now with the scanned address and isAcc true.
            BoutBean saved = bounts.queryType((int) c[3]).get(0);
            assertEquals(c[1], saved.getAddress());
            assertTrue(saved.getIsAcc());
        }
        // All three devices must have had notifications turned on by the app during their
        // connection, checked once after every case has run.
        assertTrue(purifier.isNotifying() && aroma.isNotifying() && light.isNotifying());
    }
}
