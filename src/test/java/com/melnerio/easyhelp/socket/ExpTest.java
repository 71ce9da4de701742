package com.melnerio.easyhelp.socket;

import static org.robolectric.Shadows.shadowOf;
import android.os.Looper;
import com.melnerio.easyhelp.standin.RouteCam;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import java.time.Duration;

@RunWith(RobolectricTestRunner.class)
public class ExpTest {
    @Test
    public void flap() throws Exception {
        RouteCam cam = RouteCam.start();
        new Thread(() -> PostExecutor.getInstance(0).connect()).start();
        for (int i = 0; i < 30; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
        System.out.println("---- second connect");
        new Thread(() -> PostExecutor.getInstance(0).connect()).start();
        for (int i = 0; i < 150; i++) { shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100)); Thread.sleep(20); }
        System.out.println("---- received " + cam.received.size());
    }
}
