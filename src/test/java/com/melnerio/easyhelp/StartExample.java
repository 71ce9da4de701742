package com.melnerio.easyhelp;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.test.core.app.ApplicationProvider;
import androidx.viewpager.widget.ViewPager;

import com.melnerio.easyhelp.base.commonutils.EasySP;
import com.melnerio.easyhelp.ui.StartActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.List;

/**
 * The start example (mvn -B test -Dtest=StartExample): brings up the stand-in web API, launches
 * StartActivity as the launcher does, runs the main looper until the next screen is up and prints
 * what it shows. Consent was given on an earlier start, so the next screen is the main one.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h800dp")
public class StartExample {

    @Test
    public void start() throws Exception {
        TestWebApi.start();
        EasySP.init(ApplicationProvider.getApplicationContext()).putBoolean("isLogin", true);
        Intent launch = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setClass(ApplicationProvider.getApplicationContext(), StartActivity.class);
        StartActivity start = Robolectric.buildActivity(StartActivity.class, launch).setup().get();
        waitUntil(start::isFinishing);
        Intent next = shadowOf(start).getNextStartedActivity();
        @SuppressWarnings("unchecked")
        Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        Activity screen = Robolectric.buildActivity(type, next).setup().get();
        // Until the Info and Bout pages have their lists from the web API.
        waitUntil(() -> texts(screen.getWindow().getDecorView()).size() > 20);

        System.out.println("Screen: " + type.getSimpleName());
        ViewPager pages = screen.findViewById(R.id.viewPager);
        List<String> tabs = texts(screen.findViewById(R.id.tab));
        System.out.println("Tabs: " + tabs + ", shown: " + tabs.get(pages.getCurrentItem()));
        List<Fragment> fragments = ((FragmentActivity) screen).getSupportFragmentManager().getFragments();
        for (Fragment page : fragments) {
            if (page.getView() != null) {
                System.out.println("Page " + page.getClass().getSimpleName() + ": " + String.join(" | ", texts(page.getView())));
            }
        }
    }
}
