package com.melnerio.easyhelp;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.fragment.app.Fragment;

import com.qmuiteam.qmui.qqface.QMUIQQFaceView;
import com.scwang.smart.refresh.layout.api.RefreshComponent;

import org.robolectric.Robolectric;

import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;
import java.util.stream.Stream;

import webapi.WebApiServer;

/**
 * Test support: the stand-in web API, started once per test JVM on a copy of stubs/webapi/data with
 * the app's API and picture hosts pointed at it; a wait that runs the main looper; the texts a view
 * tree shows (top bar titles included).
 */
public final class TestWebApi {
    /** The served copy of the data files and the folder the server stores uploads and messages in. */
    public static File data;
    public static File store;
    private static String base;

    private TestWebApi() {
    }

    public static synchronized String start() throws IOException {
        if (base == null) {
            data = Files.createTempDirectory("webapi-data").toFile();
            Path from = new File("stubs/webapi/data").toPath();
            try (Stream<Path> paths = Files.walk(from)) {
                for (Path p : (Iterable<Path>) paths::iterator) {
                    Path to = data.toPath().resolve(from.relativize(p).toString());
                    if (Files.isDirectory(p)) {
                        Files.createDirectories(to);
                    } else {
                        Files.copy(p, to, StandardCopyOption.REPLACE_EXISTING);
                    }
                }
            }
            store = Files.createTempDirectory("webapi-store").toFile();
            base = new WebApiServer(data, store).start();
            System.setProperty("easyhelp.api.host", base + "/");
            System.setProperty("easyhelp.infor.host", base);
            System.setProperty("easyhelp.content.host", base);
        }
        return base;
    }

    /** Shows the fragment in an activity of the app's theme, as a tab page of MainActivity. */
    public static <F extends Fragment> F host(F fragment) {
        AppCompatActivity activity = Robolectric.buildActivity(AppCompatActivity.class).setup().get();
        activity.getSupportFragmentManager().beginTransaction().add(android.R.id.content, fragment).commitNow();
        return fragment;
    }

    /** Runs the main looper, letting background work go on, until the condition holds (10 s at most). */
    public static void waitUntil(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 10_000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** The texts (or else labels) of the shown views under root, in layout order; pull headers left out. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (!view.isShown() || view instanceof RefreshComponent) {
            return;
        }
        CharSequence text = view instanceof TextView ? ((TextView) view).getText()
                : view instanceof QMUIQQFaceView ? ((QMUIQQFaceView) view).getText() : view.getContentDescription();
        if (text != null && text.length() > 0) {
            out.add(text.toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
