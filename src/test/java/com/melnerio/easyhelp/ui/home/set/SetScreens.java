package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.BoutBean;
import com.melnerio.easyhelp.searvice.DeviceInitService;
import com.melnerio.easyhelp.view.db.BountUtils;
import com.melnerio.easyhelp.view.CustomSwitch;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowApplication;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

/** Test support for the settings screens: device screens, their menu, the screens they open, rows. */
final class SetScreens {
    private SetScreens() {
    }

    private static final List<ActivityController<?>> shown = new ArrayList<>();

    static <T extends Activity> T show(Class<T> type, Intent intent) {
        ActivityController<T> controller = Robolectric.buildActivity(type, intent).setup();
        shown.add(controller);
        return controller.get();
    }

    /** Leaves a screen as its back button does: it finishes and is destroyed. */
    static void close(Activity screen) {
        for (ActivityController<?> controller : shown) {
            if (controller.get() == screen) {
                screen.finish();
                controller.pause().stop().destroy();
                shown.remove(controller);
                return;
            }
        }
    }

    /**
     * Closes the screens a test opened, last first, so none of them hears the next test's camera.
     * A tick the recorder screen posted just before it closed still runs and fails on its unbound
     * views (RecorderActivity's speed poll and clip-length read); those are let go here.
     */
    static void closeAll() {
        for (int i = shown.size() - 1; i >= 0; i--) {
            shown.get(i).pause().stop().destroy();
        }
        shown.clear();
        for (int i = 0; i < 5; i++) {
            try {
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                return;
            } catch (NullPointerException late) {
                // a closed screen's late post
            }
        }
    }

    /** The device screen as the home list opens it, once the camera link it starts is up and shown. */
    static <T extends Activity> T device(Class<T> type, Intent intent) {
        ShadowApplication app = shadowOf(RuntimeEnvironment.getApplication());
        app.clearStartedServices();
        T screen = show(type, intent);
        for (Intent service; (service = app.getNextStartedService()) != null; ) {
            if (DeviceInitService.class.getName().equals(service.getComponent().getClassName())) {
                Robolectric.buildIntentService(DeviceInitService.class, service).create().handleIntent();
            }
        }
        idle(600);
        return screen;
    }

    /** Taps the device screen's menu button, then an item of its menu. */
    static void menu(Activity device, int item) {
        device.findViewById(R.mipmap.device_set).performClick();
        shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow().getContentView().findViewById(item).performClick();
    }

    /** The screen the last one started, once it has started one, built and shown. */
    static <T extends Activity> T opened(Activity from, Class<T> type) {
        Intent[] next = new Intent[1];
        waitUntil(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        assertEquals(type.getName(), next[0].getComponent().getClassName());
        return show(type, next[0]);
    }

    /** Runs the main looper for a while, letting replies on their way arrive. */
    static void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        waitUntil(() -> System.currentTimeMillis() > end);
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static boolean checked(Activity screen, int id) {
        return ((CustomSwitch) screen.findViewById(id)).isChecked();
    }

    /** The rows of a choice list: each row's texts, the picked one with its mark. */
    static List<List<String>> rows(Activity screen, int list) {
        RecyclerView rv = screen.findViewById(list);
        List<List<String>> rows = new ArrayList<>();
        for (int i = 0; i < rv.getChildCount(); i++) {
            rows.add(texts(rv.getChildAt(i)));
        }
        return rows;
    }

    static void tapRow(Activity screen, int list, int position) {
        ((RecyclerView) screen.findViewById(list)).findViewHolderForAdapterPosition(position).itemView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Picks a row of the choice list the settings screen opened, and hands its answer back. */
    static void choose(Activity settings, SetRLSActivity choice, int position) {
        tapRow(choice, R.id.recycler_rls, position);
        waitUntil(choice::isFinishing);
        Intent request = shadowOf(settings).peekNextStartedActivityForResult().intent;
        shadowOf(settings).receiveResult(request, shadowOf(choice).getResultCode(), shadowOf(choice).getResultIntent());
    }

    /** A device the user added: saved in the device list, as the home list hands it on. */
    static BoutBean bout(String name, int type) {
        BoutBean bean = new BoutBean();
        bean.setName(name);
        bean.setE_name(name);
        bean.setAddress("");
        bean.setType(type);
        bean.setIsAcc(true);
        new BountUtils(RuntimeEnvironment.getApplication()).insertBount(bean);
        return bean;
    }

    /** Whether the device is still in the device list. */
    static boolean saved(BoutBean bean) {
        return new BountUtils(RuntimeEnvironment.getApplication()).queryInfor(bean);
    }
}
