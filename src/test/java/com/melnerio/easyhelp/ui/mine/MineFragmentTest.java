/*
 * Checks the "mine" tab fragment, hosted by TestWebApi.host. The test reads the labels it shows,
 * then taps each row through tapRow() and checks where it leads. Some target pages are built from
 * the started intents to check what they then show. It covers the collection and feedback screens,
 * the about page's version, the privacy and agreement pages loading fixed URLs, and the dealer
 * query handing off to the browser.
 */
package com.melnerio.easyhelp.ui.mine;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.ui.mine.feedback.FeedbackActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class MineFragmentTest {

    /**
     * Idling after the click lets posted work run. Robolectric's getNextStartedActivity then
     * yields the row's intent, or null if nothing was started.
     */
    private static Intent tapRow(MineFragment mine, int id) {
        mine.getView().findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        return shadowOf(mine.getActivity()).getNextStartedActivity();
    }

    @Test
    public void rowsOpenTheirPagesAndAboutShowsTheVersion() {
        MineFragment mine = TestWebApi.host(MineFragment.newInstance());
        // texts lists the shown labels in layout order: the title followed by one per row.
        assertEquals("[我的, 我的收藏, 意见反馈, 关于我们, 隐私政策, 用户协议, 网点查询]", texts(mine.getView()).toString());
        assertEquals(CollectionActivity.class.getName(), tapRow(mine, R.id.relative_collect).getComponent().getClassName());
        assertEquals(FeedbackActivity.class.getName(), tapRow(mine, R.id.relative_feedback).getComponent().getClassName());

        Intent about = tapRow(mine, R.id.relative_about);
        // The about page is built from the row's own intent and shows the app's version after its
        // label.
        AboutActivity aboutPage = Robolectric.buildActivity(AboutActivity.class, about).setup().get();
        assertEquals("[关于我们, 当前版本1.0]", texts(aboutPage.getWindow().getDecorView()).toString());

        // Privacy and agreement rows both open WebActivity; the intent decides which fixed address
        // it loads.
        WebActivity privacy = Robolectric.buildActivity(WebActivity.class, tapRow(mine, R.id.relative_privacy)).setup().get();
        assertEquals("[隐私政策]", texts(privacy.getWindow().getDecorView()).toString());
        assertEquals("https://docs.example/JoinShop/UserControls/Base.aspx?id=73",
                shadowOf((WebView) privacy.findViewById(R.id.web_view)).getLastLoadedUrl());
        WebActivity agreement = Robolectric.buildActivity(WebActivity.class, tapRow(mine, R.id.relative_agree)).setup().get();
        assertEquals("https://docs.example/JoinShop/UserControls/Base.aspx?id=13",
                shadowOf((WebView) agreement.findViewById(R.id.web_view)).getLastLoadedUrl());

        // The dealer query hands its address to the browser and closes.
        WebActivity dealer = Robolectric.buildActivity(WebActivity.class, tapRow(mine, R.id.relative_query)).setup().get();
        // For the dealer row, WebActivity does not load a page itself. It starts an ACTION_VIEW
        // intent with the address and finishes.
        Intent browser = shadowOf(dealer).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, browser.getAction());
        assertEquals("http://www.dealers.example/dealer", browser.getDataString());
        assertTrue(dealer.isFinishing());
    }
}
