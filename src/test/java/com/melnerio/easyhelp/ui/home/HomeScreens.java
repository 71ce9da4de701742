package com.melnerio.easyhelp.ui.home;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.DevBean;
import com.melnerio.easyhelp.view.db.DevInfoUtil;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import usageapi.UsageUploadServer;

import java.net.InetAddress;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** Test support for the home screens: the phone's Wi-Fi, saved devices, list rows and dialogs. */
final class HomeScreens {
    private static final List<ActivityController<?>> OPEN = new ArrayList<>();

    private HomeScreens() {
    }

    /** Starts a screen as the system does; {@link #closeAll} ends it after the test. */
    static <A extends Activity> ActivityController<A> open(Class<A> screen, Intent intent) {
        ActivityController<A> controller = Robolectric.buildActivity(screen, intent).setup();
        OPEN.add(controller);
        return controller;
    }

    /** Destroys the screens the test left open, newest first, as leaving the app would. */
    static void closeAll() {
        Collections.reverse(OPEN);
        for (ActivityController<?> controller : OPEN) {
            if (!controller.get().isDestroyed()) controller.pause().stop().destroy();
        }
        OPEN.clear();
    }

    /** The phone is on the Wi-Fi named ssid, with an address on it, as its active network. */
    static void wifi(String ssid) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        WifiInfo info = ShadowWifiInfo.newInstance();
        shadowOf(info).setSSID("\"" + ssid + "\"");
        shadowOf(info).setNetworkId(3);
        shadowOf(info).setInetAddress(InetAddress.getByName("127.0.0.1"));
        shadowOf((WifiManager) app.getSystemService(Context.WIFI_SERVICE)).setConnectionInfo(info);
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(
                ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI,
                        0, true, NetworkInfo.State.CONNECTED));
    }

    static BoutBean bout(String name, String eName, String address, int type) {
        BoutBean bean = new BoutBean();
        bean.setName(name);
        bean.setE_name(eName);
        bean.setAddress(address);
        bean.setType(type);
        bean.setImage(R.mipmap.device_left);
        bean.setIsSele(true);
        bean.setIsAcc(true);
        return bean;
    }

    /**
     * The usage upload service, with the device type's last upload forgotten and a GPS fix on
     * the phone, so the screen's first report is uploaded.
     */
    static UsageUploadServer usageServer(String devName) throws Exception {
        Context app = RuntimeEnvironment.getApplication();
        UsageUploadServer server = new UsageUploadServer();
        server.start();
        System.setProperty("easyhelp.upload.url", server.getBaseUrl());
        DevInfoUtil devInfo = new DevInfoUtil(app);
        DevBean dev = devInfo.queryByDevInfo(devName);
        if (dev != null) {
            dev.setLastRequestDate(null);
            devInfo.updateDevInfo(dev);
        }
        Location fix = new Location(LocationManager.GPS_PROVIDER);
        fix.setLatitude(31.23);
        fix.setLongitude(121.47);
        fix.setTime(System.currentTimeMillis());
        shadowOf((LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
        return server;
    }

    static View row(RecyclerView list, int position) {
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    static String dialogTitle() {
        return ((TextView) ShadowDialog.getLatestDialog().findViewById(R.id.title)).getText().toString();
    }
}
