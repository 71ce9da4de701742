package com.melnerio.easyhelp.ui.home.set;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowWifiInfo;

import java.net.InetAddress;

/** Test support for the file screens: the phone's Wi-Fi, the tab pages, their rows and buttons. */
final class FileScreens {
    private FileScreens() {
    }

    /** The phone is on the camera's Wi-Fi, with an address on it, as its active network. */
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

    /** Taps the tab at position; the pager turns to its page. */
    static FileDetailFragment tab(AppCompatActivity files, int position) {
        ((ScrollIndicatorView) files.findViewById(R.id.file_indicator)).getItemView(position).performClick();
        return page(files, position);
    }

    static FileDetailFragment page(AppCompatActivity files, int position) {
        return (FileDetailFragment) files.getSupportFragmentManager()
                .findFragmentByTag("android:switcher:" + R.id.file_viewPager + ":" + position);
    }

    static RecyclerView list(FileDetailFragment page) {
        return page.getView().findViewById(R.id.rc_dynamic_frag);
    }

    static int rows(FileDetailFragment page) {
        return list(page).getAdapter().getItemCount();
    }

    /** Waits until the page shows n rows. */
    static void waitRows(FileDetailFragment page, int n) {
        waitUntil(() -> rows(page) == n && !page.dialog.isShowing());
    }

    static View row(FileDetailFragment page, int position) {
        RecyclerView list = list(page);
        list.scrollToPosition(position);
        waitUntil(() -> list.findViewHolderForAdapterPosition(position) != null);
        return list.findViewHolderForAdapterPosition(position).itemView;
    }

    /** The position of the row showing text (e.g. its time). */
    static int rowShowing(FileDetailFragment page, String text) {
        for (int i = 0; i < rows(page); i++) {
            if (withText(row(page, i), text) != null) {
                return i;
            }
        }
        throw new AssertionError("no row shows " + text);
    }

    /** Taps the row as a user does: its picture for the device lists, the row elsewhere. */
    static void tap(FileDetailFragment page, int position) {
        View row = row(page, position);
        View picture = row.findViewById(R.id.relative_back);
        (picture.hasOnClickListeners() ? picture : row).performClick();
    }

    /** Whether the row shows its "downloaded" mark. */
    static boolean downloaded(FileDetailFragment page, int position) {
        return row(page, position).findViewById(R.id.tv_file_down).getVisibility() == View.VISIBLE;
    }

    /** Taps a button of the editing bar under the list (select all, download, delete). */
    static void click(FileDetailFragment page, int id) {
        press(page.getView().findViewById(R.id.relative_file_editor).findViewById(id));
    }

    /**
     * Taps a view and lets the main looper run: the screens' buttons take one tap at a time and
     * take the next once the looper has run.
     */
    static void press(View view) {
        view.performClick();
        shadowOf(android.os.Looper.getMainLooper()).idle();
    }

    /** Taps the file screen's top-bar button showing text ("选择" / "取消"). */
    static void topBar(AppCompatActivity files, String text) {
        press(withText(files.findViewById(R.id.top_bar), text));
    }

    /**
     * Robolectric drops the main looper's pending posts between tests, which can leave
     * ButterKnife's one-tap-at-a-time flag down after an earlier test's last tap: raise it.
     */
    static void rearmButtons() throws Exception {
        java.lang.reflect.Field enabled = butterknife.internal.DebouncingOnClickListener.class.getDeclaredField("enabled");
        enabled.setAccessible(true);
        enabled.setBoolean(null, true);
    }

    /** The shown view under root whose text is text, e.g. a top-bar button. */
    static View withText(View root, String text) {
        if (root instanceof android.widget.TextView && text.contentEquals(((android.widget.TextView) root).getText())) {
            return root;
        }
        if (root instanceof android.view.ViewGroup) {
            for (int i = 0; i < ((android.view.ViewGroup) root).getChildCount(); i++) {
                View found = withText(((android.view.ViewGroup) root).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** Confirms the dialog on top. */
    static void confirm() {
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
    }
}
