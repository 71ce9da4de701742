/*
 * Launches MainActivity under Robolectric, after starting the local web API that the pages load
 * from, and checks the bottom tab strip. It expects four titles in order, a four-page pager, and
 * that tapping each tab selects the same pager index. After each tap, only the tapped tab's icon
 * should switch to its pressed image. Icons are identified by walking each tab's view tree for its
 * first ImageView and asking Robolectric which resource its drawable was created from.
 */
package com.melnerio.easyhelp;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.ImageView;
import android.view.ViewGroup;

import androidx.viewpager.widget.ViewPager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

import me.majiajie.pagerbottomtabstrip.PageNavigationView;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {

    @Test
    public void fourTabsWithIconsAndTitlesAndATapSwitchesThePage() throws Exception {
        TestWebApi.start();
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        PageNavigationView tabs = main.findViewById(R.id.tab);
        ViewPager pager = main.findViewById(R.id.viewPager);

        assertEquals(Arrays.asList("首页", "资讯", "圈子", "我的"), TestWebApi.texts(tabs));
        int[] normal = {R.mipmap.home_nomal, R.mipmap.infor_nomal, R.mipmap.bout_nomal, R.mipmap.mine_nomal};
        int[] pressed = {R.mipmap.home_press, R.mipmap.infor_press, R.mipmap.bout_press, R.mipmap.mine_press};
        assertEquals(4, pager.getAdapter().getCount());
        for (int tab = 0; tab < 4; tab++) {
            tabs.getChildAt(tab).performClick();
            // Runs the main-looper work the click posted, so the page switch and icon swap have
            // happened before the asserts.
            shadowOf(Looper.getMainLooper()).idle();
            assertEquals(tab, pager.getCurrentItem());
            for (int i = 0; i < 4; i++) {
                // For example, after tapping index 1 only index 1 expects infor_press, and indexes
                // 0, 2 and 3 expect home_nomal, bout_nomal and mine_nomal.
                assertEquals(i == tab ? pressed[i] : normal[i], icon(tabs, i));
            }
        }
    }

    private static int icon(PageNavigationView tabs, int index) {
        ImageView icon = find((ViewGroup) tabs.getChildAt(index), ImageView.class);
        return shadowOf(icon.getDrawable()).getCreatedFromResId();
    }

    /**
     * Depth-first in child order, checking a child itself before descending into it, and returns
     * the first match or null if the subtree has none; icon() would then fail with a
     * NullPointerException.
     */
    private static <V> V find(ViewGroup group, Class<V> type) {
        for (int i = 0; i < group.getChildCount(); i++) {
            if (type.isInstance(group.getChildAt(i))) {
                return type.cast(group.getChildAt(i));
            }
            if (group.getChildAt(i) instanceof ViewGroup) {
                V found = find((ViewGroup) group.getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }
}
