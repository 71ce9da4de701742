/*
 * Checks that losing the network while a recorder screen is open closes that screen. setUp starts
 * the local web API, resets the AmbaSDK shadow and points the dvr40 host property at loopback. It
 * also makes Robolectric report a connected Wi-Fi network with a quoted SSID at 127.0.0.1. The
 * test opens MainActivity and a RecorderActivity, runs the DeviceInitService the recorder queued,
 * then clears the active network and broadcasts the change. tearDown closes the activities still
 * alive and stops the SDK.
 */
package com.melnerio.easyhelp.receiver;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.MainActivity;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.ui.home.RecorderActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

@RunWith(RobolectricTestRunner.class)
public class WifiStatusReceiverTest {

    /**
     * Held in fields so that tearDown can pause, stop and destroy whatever the test left open.
     */
    private ActivityController<MainActivity> main;
    private ActivityController<RecorderActivity> recorder;

    @Before
    public void setUp() throws Exception {
        TestWebApi.start();
        ShadowAmbaSDK.reset();
        System.setProperty("easyhelp.dvr40.host", "127.0.0.1");
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        // Quoted, in the form WifiInfo reports SSIDs.
        shadowOf(info).setSSID("\"Lexus_DVR_II_5501\"");
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    @After
    public void tearDown() {
        // The recorder may already be destroyed by the time this runs, so only a live one is torn
        // down; the SDK is stopped so it is not left running for later tests.
        if (recorder != null && !recorder.get().isDestroyed()) recorder.pause().stop().destroy();
        main.pause().stop().destroy();
        AmbaSDK.getInstance().stop();
        System.clearProperty("easyhelp.dvr40.host");
    }

    @Test
    public void losingTheWifiClosesTheRecorderScreen() {
        // The home page listens for network changes while a recorder screen is open.
        main = Robolectric.buildActivity(MainActivity.class).setup();
        recorder = Robolectric.buildActivity(RecorderActivity.class, new Intent().putExtra("sourceType", 0)
                .putExtra("titleName", "Lexus_DVR_II_5501")).setup();
        // Robolectric only records the service intent the recorder starts; the test takes it and
        // runs handleIntent itself, then waits for the SDK to report running.
        Robolectric.buildIntentService(DeviceInitService.class, shadowOf(recorder.get()).getNextStartedService())
                .create().handleIntent();
        TestWebApi.waitUntil(() -> AmbaSDK.getInstance().isRunning());
        // Set to true first so the final assert shows that the disconnect path cleared it.
        MonApplication.getInstance().mirrorBean.setAppNeetUpdata(true);

        // A null active network together with the connectivity broadcast models the lost Wi-Fi;
        // waitUntil then runs the looper until the recorder calls finish.
        shadowOf((ConnectivityManager) main.get().getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        main.get().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        TestWebApi.waitUntil(() -> recorder.get().isFinishing());
        assertFalse(MonApplication.getInstance().mirrorBean.isAppNeetUpdata());
    }
}
