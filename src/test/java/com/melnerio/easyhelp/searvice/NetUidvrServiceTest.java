/*
 * Tests NetUidvrService's heartbeat against the shadowed AmbaSDK, which setUp starts on loopback
 * before creating the service. The "ssid_conne" preference is kept off, so the ticks the service
 * schedules by itself stay idle. tick() turns the preference on, runs timerTask once on the
 * service's own ScheduledExecutorService (read through reflection), then turns it off again. Each
 * test sets the camera clock or stops the SDK, runs one tick, and reads the MessageEvents that
 * tick posted.
 */
package com.melnerio.easyhelp.searvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.base.commonutils.TimeUtil;
import com.melnerio.easyhelp.bean.MessageEvent;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;

import java.lang.reflect.Field;
import java.util.List;
import java.util.TimerTask;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ScheduledExecutorService;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class NetUidvrServiceTest {

    public static class Events {
        /**
         * A copy-on-write list, because EventBus delivers these on the posting thread, here the
         * service's executor, while the test thread clears and reads the list.
         */
        public final List<MessageEvent> seen = new CopyOnWriteArrayList<>();

        @Subscribe
        public void onMessage(MessageEvent event) {
            seen.add(event);
        }
    }

    private final Events events = new Events();
    private ServiceController<NetUidvrService> controller;

    @Before
    public void setUp() {
        ShadowAmbaSDK.reset();
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        // The SDK must be running before the service is created, or the first tick would see no
        // camera.
        AmbaSDK.getInstance().startWithIp("127.0.0.1", "127.0.0.2");
        // Off while the service's own ticks run in the background; tick() turns it on for one run.
        EasySP.init(RuntimeEnvironment.getApplication()).putBoolean("ssid_conne", false);
        EventBus.getDefault().register(events);
        // The controller is kept so tearDown can destroy the service and stop its scheduled work.
        controller = Robolectric.buildService(NetUidvrService.class).create();
    }

    @After
    public void tearDown() {
        // Destroying first stops the service's ticks before the collector is unregistered.
        controller.destroy();
        EventBus.getDefault().unregister(events);
        System.clearProperty("easyhelp.dvr42.host");
    }

    /** Sets the camera clock off from the phone's by offsetMillis, then runs one heartbeat. */
    private List<MessageEvent> tickWithClockOff(long offsetMillis) throws Exception {
        // The camera clock is written to the second, shifted from the phone's time by the offset.
        String clock = TimeUtil.getStringByFormat(System.currentTimeMillis() + offsetMillis, "yyyy-MM-dd HH:mm:ss");
        // The test relies on settingDeviceItem returning 0 for an accepted setting.
        assertEquals(0, AmbaSDK.getInstance().settingDeviceItem("camera_clock", clock));
        // Cleared before the tick, so the returned live list holds only what this one run posted.
        events.seen.clear();
        tick();
        return events.seen;
    }

    /**
     * Runs one tick on the service's own single thread, so none of its background ticks
     * overlaps it (one that does would clear timerTask) or posts after it.
     */
    private void tick() throws Exception {
        NetUidvrService service = controller.get();
        // The task is read before the preference is switched on, so a background tick cannot clear
        // it while it is being fetched.
        TimerTask task = service.timerTask;
        // The executor is a private field, so it is reached by reflection.
        Field field = NetUidvrService.class.getDeclaredField("service");
        field.setAccessible(true);
        EasySP sp = EasySP.init(RuntimeEnvironment.getApplication());
        sp.putBoolean("ssid_conne", true);
        ((ScheduledExecutorService) field.get(service)).submit(task).get();
        sp.putBoolean("ssid_conne", false);
    }

    @Test
    public void clockMoreThanAMinuteOffAsksForASync() throws Exception {
        // A camera clock 75 seconds behind the phone gives type 263 as the first event.
        List<MessageEvent> seen = tickWithClockOff(-75_000L);
        assertEquals(263, seen.get(0).getType());
        String deviceTime = seen.get(0).getDeviceTime();
        // The reported device time is compared only up to the minute, so seconds that pass during
        // the tick cannot fail the check.
        assertEquals(TimeUtil.getStringByFormat(System.currentTimeMillis() - 75_000L, "yyyy-MM-dd HH:mm"),
                deviceTime.substring(0, 16));
        // Five minutes ahead also gives 263, so the check works in both directions.
        assertEquals(263, tickWithClockOff(5 * 60_000L).get(0).getType());
        // Thirty seconds off either way posts nothing, so the threshold lies between 30 and 75
        // seconds.
        assertTrue(tickWithClockOff(30_000L).isEmpty());
        assertTrue(tickWithClockOff(-30_000L).isEmpty());
    }

    @Test
    public void lostCameraPosts515() throws Exception {
        // With the SDK stopped, the tick sees no camera; only the last event is checked, 515.
        AmbaSDK.getInstance().stop();
        tick();
        assertEquals(515, events.seen.get(events.seen.size() - 1).getType());
    }
}
