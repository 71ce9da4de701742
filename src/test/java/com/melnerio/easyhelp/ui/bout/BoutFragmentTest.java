/*
 * Hosts BoutFragment against TestWebApi and checks its two category tabs, each
 * BoutDetailFragment's article grid, and that tapping an article starts DetailActivity with the
 * category and the article. grid finds the child fragment by its "type" argument and returns its
 * RecyclerView, or null while that fragment has no view yet.
 */
package com.melnerio.easyhelp.ui.bout;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class BoutFragmentTest {

    private static RecyclerView grid(BoutFragment bout, String type) {
        for (Fragment f : bout.getChildFragmentManager().getFragments()) {
            // The view check matters because a child fragment can exist before its view is
            // created, and findViewById would then fail.
            if (f instanceof BoutDetailFragment && type.equals(f.getArguments().getString("type")) && f.getView() != null) {
                return f.getView().findViewById(R.id.rc_dynamic_frag);
            }
        }
        return null;
    }

    @Test
    public void bothCategoriesShowTheirArticleGridAndATapOpensTheArticle() throws Exception {
        TestWebApi.start();
        BoutFragment bout = TestWebApi.host(BoutFragment.newInstance());
        ScrollIndicatorView indicator = bout.getView().findViewById(R.id.bout_indicator);
        assertEquals(Arrays.asList("车圈", "户外生活圈"), texts(indicator));

        BoutFragment shown = bout;
        // The grid loads asynchronously, so the wait needs both the view and all three items.
        waitUntil(() -> grid(shown, "autonews") != null && grid(shown, "autonews").getChildCount() == 3);
        assertEquals(Arrays.asList("车载香氛", "行车记录仪", "车载净化器"), texts(grid(bout, "autonews")));
        // Tapping the second tab brings up the "lifenews" grid.
        indicator.getItemView(1).performClick();
        waitUntil(() -> grid(shown, "lifenews") != null && grid(shown, "lifenews").getChildCount() == 2);
        assertEquals(Arrays.asList("户外露营灯", "便携折叠椅"), texts(grid(bout, "lifenews")));

        // The second item in that grid is the article with ID 202.
        grid(bout, "lifenews").getChildAt(1).performClick();
        // Runs the click's posted work so the activity launch is recorded.
        shadowOf(Looper.getMainLooper()).idle();
        Intent article = shadowOf(bout.getActivity()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        // The launch carries source type 1 and the category of the tapped grid.
        assertEquals(1, article.getIntExtra("scouceType", 0));
        assertEquals("lifenews", article.getStringExtra("typeStr"));
        assertEquals(202, ((InforBean) article.getSerializableExtra("inforBean")).getID());
    }
}
