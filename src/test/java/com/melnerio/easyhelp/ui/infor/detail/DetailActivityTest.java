/*
 * Drives the article detail screen against the local test web API, with the screen's title, time
 * and body coming from the server's reply. Each test builds its launch intent with article(),
 * opens the screen with open(), and taps through tap(). open() waits until the reply has filled
 * the time field, and tap() drains the main looper after each click. One test checks the shown
 * content and collecting and uncollecting through the DaoUtils store, where the stored source type
 * depends on the news type. The other checks the buy button, which depends on whether the shop app
 * is installed and whether the item link names an item page.
 */
package com.melnerio.easyhelp.ui.infor.detail;

import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Looper;
import android.view.View;
import android.webkit.WebView;
import android.widget.TextView;

import androidx.test.core.app.ApplicationProvider;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.TestWebApi;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.view.db.DaoUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DetailActivityTest {

    /** The intent a tap in the Bout grid makes. */
    private static Intent article(int id, String typeStr) {
        // The extras match a grid tap: scouceType 1, the news type in typeStr, and the bean under
        // inforBean. The bean's name "article 101" is not the title asserted later, so the shown
        // title comes from the server's reply for the bean's ID.
        InforBean bean = new InforBean();
        bean.setID(id);
        bean.setOrderID(1);
        bean.setName("article " + id);
        bean.setPicture("/img/bout" + id + ".png");
        return new Intent(ApplicationProvider.getApplicationContext(), DetailActivity.class)
                .putExtra("scouceType", 1).putExtra("typeStr", typeStr).putExtra("inforBean", bean);
    }

    private static DetailActivity open(Intent intent) {
        DetailActivity page = Robolectric.buildActivity(DetailActivity.class, intent).setup().get();
        // The time field is filled only once the detail reply arrives, so waiting on its length
        // keeps the asserts from reading empty views.
        waitUntil(() -> ((TextView) page.findViewById(R.id.tv_detail_time)).length() > 0);
        return page;
    }

    private static void tap(View view) {
        // performClick runs the listener at once; idling the main looper then runs whatever it
        // posted, so labels and toasts are current before the asserts.
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void articleShowsItsContentAndIsCollectedAndUncollected() throws Exception {
        // The server must be up before open(), which otherwise waits for a reply that never comes.
        TestWebApi.start();
        // This DAO reads the same store the screen writes its collections to, so saved rows can be
        // counted directly.
        DaoUtils dao = new DaoUtils(ApplicationProvider.getApplicationContext());
        DetailActivity page = open(article(101, "autonews"));
        assertEquals("车载香氛", ((TextView) page.findViewById(R.id.tv_detail_title)).getText().toString());
        assertEquals("2024-05-01 10:00", ((TextView) page.findViewById(R.id.tv_detail_time)).getText().toString());
        // The body goes into the WebView through loadDataWithBaseURL. It must hold the server's
        // text and images carrying a full-width inline style.
        String html = shadowOf((WebView) page.findViewById(R.id.web_view)).getLastLoadDataWithBaseURL().data;
        assertTrue(html.contains("淡雅香型") && html.contains("<img style='width:100%;height:auto;'"));
        assertEquals("去购买", ((TextView) page.findViewById(R.id.tv_query)).getText().toString());

        TextView collect = page.findViewById(R.id.tv_collect);
        tap(page.findViewById(R.id.relative_collect));
        assertEquals("已收藏", collect.getText().toString());
        assertEquals("收藏成功", ShadowToast.getTextOfLatestToast());
        // Exactly one row is stored, and SourceType "1" marks it as collected from an autonews
        // article.
        List<InforBean> saved = dao.queryInfor("1");
        assertEquals(1, saved.size());
        assertEquals("1", saved.get(0).getSourceType());

        // Opened again, the article shows as collected; a tap takes it out of the collection.
        DetailActivity again = open(article(101, "autonews"));
        TextView collectAgain = again.findViewById(R.id.tv_collect);
        // The collected state shows up only after open() returns, so the label is waited for
        // rather than asserted at once.
        waitUntil(() -> collectAgain.getText().toString().equals("已收藏"));
        tap(again.findViewById(R.id.relative_collect));
        assertEquals("收藏", collectAgain.getText().toString());
        // Uncollecting deletes the stored row instead of flagging it.
        assertEquals(0, dao.queryInfor("1").size());

        // A lifenews article is collected from the top bar button, as SourceType "2".
        DetailActivity life = open(article(201, "lifenews"));
        // For lifenews the bottom collect row is hidden. The star used instead is the last child
        // of the top bar.
        assertEquals(View.GONE, life.findViewById(R.id.relative_collect).getVisibility());
        QMUITopBarLayout bar = life.findViewById(R.id.top_bar);
        View star = bar.getTopBar().getChildAt(bar.getTopBar().getChildCount() - 1);
        tap(star);
        // get(0) is the only row, since the autonews one was removed above. This one is stored
        // with SourceType "2".
        assertEquals("2", dao.queryInfor("1").get(0).getSourceType());
        tap(star);
        assertEquals(0, dao.queryInfor("1").size());
    }

    @Test
    public void buyOpensTheShopAppOrSaysItIsNotInstalled() throws Exception {
        TestWebApi.start();
        DetailActivity page = open(article(102, "autonews"));
        tap(page.findViewById(R.id.tv_query));
        // Nothing is registered in the shadow package manager yet, so the tap only shows the
        // not-installed toast.
        assertEquals("手机没有安装淘宝", ShadowToast.getTextOfLatestToast());

        // Registering the shop's launcher activity with a MAIN/LAUNCHER filter makes the screen's
        // installed check pass.
        ComponentName shop = new ComponentName("com.taobao.taobao", "com.taobao.tao.welcome.Welcome");
        shadowOf(page.getPackageManager()).addActivityIfNotPresent(shop);
        IntentFilter launcher = new IntentFilter(Intent.ACTION_MAIN);
        launcher.addCategory(Intent.CATEGORY_LAUNCHER);
        shadowOf(page.getPackageManager()).addIntentFilterForActivity(shop, launcher);
        tap(page.findViewById(R.id.tv_query));
        Intent buy = shadowOf(page).getNextStartedActivity();
        // The started intent targets the shop app's own item page, with the item id 102 taken from
        // the article's link.
        assertEquals("com.taobao.tao.detail.activity.DetailActivity", buy.getComponent().getClassName());
        assertEquals("taobao://shop.m.taobao.com/item.htm?id=102", buy.getDataString());

        // a link with no item page is refused with a word, and the shop is not opened
        Path detail = new File(TestWebApi.data, "newsdetail_103.json").toPath();
        // The canned reply for article 103 is rewritten before open(), so the screen fetches a
        // link with no item page.
        Files.write(detail, new String(Files.readAllBytes(detail), StandardCharsets.UTF_8)
                .replace("item.htm?id=103", "shop/103").getBytes(StandardCharsets.UTF_8));
        DetailActivity other = open(article(103, "autonews"));
        tap(other.findViewById(R.id.tv_query));
        assertEquals("商品链接无效", ShadowToast.getTextOfLatestToast());
        // Beyond the toast, no activity is started for the refused link.
        assertNull(shadowOf(other).getNextStartedActivity());
    }
}
