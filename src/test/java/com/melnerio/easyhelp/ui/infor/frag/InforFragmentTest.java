/*
 * Exercises the information tab fragment, hosted by TestWebApi.host, against the local web API:
 * its banner, its category tabs, and a news page per category. Category pages are child
 * InforDetailFragments created as tabs are shown. page() finds one by its "key" argument and
 * returns null until it exists, so the test waits on it. The test then pulls to refresh with an
 * extra category served, opens an empty category, and follows a news row and a banner page into
 * DetailActivity by link.
 */
package com.melnerio.easyhelp.ui.infor.frag;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.tabHost.view.indicator.ScrollIndicatorView;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;
import com.melnerio.easyhelp.ui.infor.infordetail.InforDetailFragment;
import com.scwang.smart.refresh.layout.SmartRefreshLayout;
import com.scwang.smart.refresh.layout.constant.RefreshState;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;

/**
 * A tall screen lets each RecyclerView lay out all its rows. getChildCount counts only laid-out
 * views, so on a short screen it could be smaller than the data.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1000dp")
public class InforFragmentTest {

    private static View page(InforFragment infor, int key) {
        for (Fragment f : infor.getChildFragmentManager().getFragments()) {
            // The key ties a page to its category: here tab index 2 yields the page keyed 3.
            // getView is null until the fragment's view is created.
            if (f instanceof InforDetailFragment && f.getArguments().getInt("key") == key) {
                return f.getView();
            }
        }
        return null;
    }

    @Test
    public void bannerCategoriesNewsListsRefreshAndTapsOpenTheNewsPage() throws Exception {
        // start() returns the server's base URL, which the links checked below are built from.
        String base = TestWebApi.start();
        InforFragment infor = TestWebApi.host(InforFragment.newInstance());
        View root = infor.getView();
        // The banner's first child is its ViewPager. The banner and the tabs fill from separate
        // replies, so the wait covers both.
        ViewPager bannerPages = (ViewPager) ((ViewGroup) root.findViewById(R.id.banner)).getChildAt(0);
        ScrollIndicatorView indicator = root.findViewById(R.id.infor_indicator);
        waitUntil(() -> bannerPages.getAdapter() != null && indicator.getItemView(2) != null);
        assertEquals(2, bannerPages.getAdapter().getCount());
        assertEquals(Arrays.asList("新闻", "活动", "视频"), texts(indicator));

        // Category 1's page exists only after the tabs load, and its rows only after its own
        // reply.
        waitUntil(() -> page(infor, 1) != null && ((RecyclerView) page(infor, 1).findViewById(R.id.rc_dynamic_frag)).getChildCount() == 2);
        RecyclerView news = page(infor, 1).findViewById(R.id.rc_dynamic_frag);
        assertEquals(Arrays.asList("全新车型正式发布", "车载记录仪使用指南"), texts(news));

        // Pull to refresh asks again and shows the category the server has added meanwhile.
        File categories = new File(TestWebApi.data, "category.json");
        String before = new String(Files.readAllBytes(categories.toPath()), StandardCharsets.UTF_8);
        try {
            // String.replace swaps every ']' in the file, so this adds a fourth category only
            // because the file's one array closes with the only ']'.
            Files.write(categories.toPath(), before.replace("]", ",{\"ID\": 4, \"Name\": \"车主\"}]").getBytes(StandardCharsets.UTF_8));
            SmartRefreshLayout refresh = root.findViewById(R.id.refreshLayout);
            refresh.autoRefresh();
            // The fourth tab, the refresh state back to None and page 1 showing its two rows again
            // together mean the whole refresh has settled.
            waitUntil(() -> indicator.getItemView(3) != null && refresh.getState() == RefreshState.None
                    && ((RecyclerView) page(infor, 1).findViewById(R.id.rc_dynamic_frag)).getChildCount() == 2);
            assertEquals("车主", ((TextView) indicator.getItemView(3)).getText().toString());
        } finally {
            // Restoring in finally leaves the shared data file as it was, even if an assert fails.
            Files.write(categories.toPath(), before.getBytes(StandardCharsets.UTF_8));
        }

        // A category without news shows the empty label.
        indicator.getItemView(2).performClick();
        // Tapping the third tab creates its page lazily; its data is empty, so the empty image is
        // shown.
        waitUntil(() -> page(infor, 3) != null && page(infor, 3).findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(Collections.singletonList("暂无数据"), texts(page(infor, 3)));

        // A news row and a banner page open the news page by its link.
        ((RecyclerView) page(infor, 1).findViewById(R.id.rc_dynamic_frag)).getChildAt(0).performClick();
        // The row tap starts DetailActivity with scouceType 3 and the article's link as base plus
        // the page path.
        Intent detail = shadowOf(infor.getActivity()).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), detail.getComponent().getClassName());
        assertEquals(3, detail.getIntExtra("scouceType", 0));
        assertEquals(base + "/pages/news11.html", detail.getStringExtra("LinkUrl"));
        bannerPages.getChildAt(0).performClick();
        // getNextStartedActivity takes started intents in order, so this one is the banner tap's.
        assertEquals(base + "/pages/banner1.html", shadowOf(infor.getActivity()).getNextStartedActivity().getStringExtra("LinkUrl"));

        // Opened with a link, the screen loads the URL straight into its WebView and hides the
        // collect row and the title.
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, detail).setup().get();
        assertEquals(base + "/pages/news11.html", shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadedUrl());
        assertEquals(View.GONE, page.findViewById(R.id.linear_collect).getVisibility());
        assertEquals(View.GONE, page.findViewById(R.id.tv_detail_title).getVisibility());
    }
}
