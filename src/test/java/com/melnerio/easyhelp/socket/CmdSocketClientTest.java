/*
 * Checks that MirrorCam's pushed messages and command replies reach MonApplication's MirrorBean
 * through the socket the app opens. MirrorCam starts once for the class. The test opens a fresh
 * socket, drives the camera through HttpClient and direct MirrorCam calls, and polls with await
 * until the bean shows each change. An RxBus subscription on code 259 records the event-recording
 * notices.
 */
package com.melnerio.easyhelp.socket;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.melnerio.easyhelp.app.MonApplication;
import com.melnerio.easyhelp.bean.MirrorBean;
import com.melnerio.easyhelp.http.HttpClient;
import com.melnerio.easyhelp.rx.RxBus;
import com.melnerio.easyhelp.standin.MirrorCam;

import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import io.reactivex.disposables.Disposable;
import io.reactivex.observers.TestObserver;

/**
 * The mirror recorder's event socket: its messages change the app's recorder state.
 */
@RunWith(RobolectricTestRunner.class)
public class CmdSocketClientTest {
    /**
     * Shared by every test in the class and never stopped here.
     */
    private static MirrorCam cam;

    @BeforeClass
    public static void startCam() throws Exception {
        cam = MirrorCam.start();
    }

    /**
     * Polls for up to 10 s. Each pass advances the main looper by 50 ms so posted and delayed
     * main-thread work runs. On timeout it throws AssertionError.
     */
    private static void await(BooleanSupplier done) {
        long end = System.currentTimeMillis() + 10000;
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) throw new AssertionError("timed out");
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
        }
    }

    @Test
    public void recorderEventsChangeTheAppState() throws Exception {
        MonApplication app = MonApplication.getInstance();
        app.setMirror();
        MirrorBean mirror = app.mirrorBean;
        // The count is taken before the new socket is made, so the wait below passes only on a new
        // connection, not on one left from earlier.
        int clients = cam.clientCount();
        // Resets the application's link state so createSocket makes a fresh connection.
        app.reset();
        app.createSocket();
        await(() -> cam.clientCount() > clients);
        List<Object> eventRecord = new ArrayList<>();
        Disposable d = RxBus.getDefault().toObservable(259, Boolean.class).subscribe(eventRecord::add);

        // recording started by a command is told back over the socket
        HttpClient client = new HttpClient();
        // one command after the other, so their events come in the order sent
        TestObserver<String> off = new TestObserver<>();
        // Recording is first turned off and its reply awaited, so the later "1" cannot overtake it
        // and the start event arrives after the stop.
        client.changeRecordStatus(off, "0");
        await(off::isTerminated);
        client.changeRecordStatus(new TestObserver<>(), "1");
        await(mirror::isRecordStatus);

        // Event 13 with no value must set event recording and post true on code 259.
        cam.event(13, null);
        await(() -> eventRecord.contains(true));
        assertTrue(mirror.isEventRecordStauts());

        // a camera area comes with its value
        client.setBackLiveYInfo(new TestObserver<>(), 6);
        await(() -> mirror.getBackCameraArea() == 6);

        // Over-speed is toggled both ways, so the bean must follow the flag back to false.
        cam.setOverSpeed(true);
        await(mirror::isCarSpeedOver);
        cam.setOverSpeed(false);
        await(() -> !mirror.isCarSpeedOver());

        client.changeRecordStatus(new TestObserver<>(), "0");
        await(() -> !mirror.isRecordStatus());
        // Exactly one true and no other value on 259, even after recording is stopped.
        assertEquals(List.of(true), eventRecord);
        d.dispose();
    }
}
