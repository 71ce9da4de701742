/*
 * Drives DeviceInitService's intent handling under Robolectric and checks what it leaves behind:
 * the AmbaSDK state through ShadowAmbaSDK, the latest toast, the service it starts, and the
 * EventBus posts that Events records in arrival order. The system property easyhelp.dvr42.host
 * points the service at a camera address. setUp resets the SDK shadow and the chip cache before
 * registering the collector. tearDown unregisters the collector and clears the property, so no
 * test inherits another's host or subscriber.
 */
package com.melnerio.easyhelp.searvice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;

import com.evvalia.ambasdk.AmbaSDK;
import com.evvalia.stub.ShadowAmbaSDK;
import com.melnerio.easyhelp.base.baseapp.BaseApplication;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.bean.MessageEvent;
import com.melnerio.easyhelp.ybs.utils.AmbaCmdUtil;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class DeviceInitServiceTest {

    /**
     * Records MessageEvent types and whole BoutBean objects in one list, so a test can check both
     * the order of posts and their payloads by index.
     */
    public static class Events {
        public final List<Object> seen = new ArrayList<>();

        @Subscribe
        public void onMessage(MessageEvent event) {
            seen.add(event.getType());
        }

        @Subscribe
        public void onBout(BoutBean bean) {
            seen.add(bean);
        }
    }

    private final Events events = new Events();

    @Before
    public void setUp() {
        // A running SDK or a cached chip from an earlier test would otherwise change how the
        // service connects.
        ShadowAmbaSDK.reset();
        AmbaCmdUtil.clearChipCache();
        EventBus.getDefault().register(events);
    }

    @After
    public void tearDown() {
        EventBus.getDefault().unregister(events);
        System.clearProperty("easyhelp.dvr42.host");
    }

    /**
     * Calls onHandleIntent directly on the test thread with the sourceType extra. It then idles
     * the main looper so toasts and main-thread posts have run before the caller asserts.
     */
    private void handle(int sourceType) {
        DeviceInitService service = Robolectric.buildService(DeviceInitService.class).create().get();
        service.onHandleIntent(new Intent().putExtra("sourceType", sourceType));
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void connectsStartsRecordingAndTheHeartbeat() {
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        // With the host set to loopback, source type 2 reaches a camera through the shadowed SDK.
        handle(2);

        AmbaSDK sdk = AmbaSDK.getInstance();
        assertTrue(sdk.isRunning());
        // idle -> view finder -> recording
        assertEquals(3, sdk.getDeviceStatus());
        assertEquals("设备连接成功", ShadowToast.getTextOfLatestToast());
        Application app = RuntimeEnvironment.getApplication();
        // The heartbeat service is the next service the application was asked to start.
        assertEquals(NetUidvrService.class.getName(),
                shadowOf(app).getNextStartedService().getComponent().getClassName());
        // Index 0 and index 1 depend on order: the BoutBean is posted before message type 258.
        BoutBean bean = (BoutBean) events.seen.get(0);
        assertEquals(4, bean.getType());
        assertEquals("LEXUS-DVR:", bean.getSsid());
        assertEquals(258, events.seen.get(1));
    }

    @Test
    public void noCameraAtTheAddressPosts515() {
        // Left at 192.168.42.1, where no camera answers.
        handle(2);
        // No camera answers at the default address, so the SDK is left stopped.
        assertFalse(AmbaSDK.getInstance().isRunning());
        // Exactly one event, so a failed connect posts only 515 and no BoutBean.
        assertEquals(1, events.seen.size());
        assertEquals(515, events.seen.get(0));
        // A source type with no address does not connect either.
        System.setProperty("easyhelp.dvr42.host", "127.0.0.1");
        // Source type 0 fails to connect even though the host now points at loopback.
        handle(0);
        assertFalse(AmbaSDK.getInstance().isRunning());
    }
}
