/*
 * Tests the collection screen from rows put straight into the DaoUtils store; no server is started
 * here. Each test starts from an empty store, so the list holds just the two rows collect()
 * inserts, in insertion order. The test checks that a tap opens the article with the type it was
 * collected from. It then runs edit mode: select, select all, confirm delete through a dialog.
 * Finally it checks that edit mode is refused once nothing is collected.
 */
package com.melnerio.easyhelp.ui.mine;

import static com.melnerio.easyhelp.TestWebApi.texts;
import static com.melnerio.easyhelp.TestWebApi.waitUntil;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.recyclerview.widget.RecyclerView;
import androidx.test.core.app.ApplicationProvider;

import com.melnerio.easyhelp.R;
import com.melnerio.easyhelp.bean.InforBean;
import com.melnerio.easyhelp.ui.infor.detail.DetailActivity;
import com.melnerio.easyhelp.view.db.DaoUtils;
import com.qmuiteam.qmui.widget.QMUITopBarLayout;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Arrays;

/**
 * Robolectric resets the application between tests, so stores written by other test classes do not
 * show up here.
 */
@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    /** Collects an article as the detail page does: Source "1", SourceType "1" autonews or "2" lifenews. */
    private static void collect(DaoUtils dao, int id, String name, String sourceType) {
        InforBean bean = new InforBean();
        bean.setID(id);
        bean.setOrderID(1);
        bean.setName(name);
        bean.setPicture("/img/bout" + id + ".png");
        bean.setSource("1");
        bean.setSourceType(sourceType);
        // insertInfor writes the row as the detail page's collect would, so the list screen reads
        // it as a real collection.
        dao.insertInfor(bean);
    }

    private static void tap(View view) {
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void collectedArticlesAreListedOpenedSelectedAndDeleted() {
        DaoUtils dao = new DaoUtils(ApplicationProvider.getApplicationContext());
        collect(dao, 101, "车载香氛", "1");
        collect(dao, 201, "户外露营灯", "2");
        CollectionActivity collection = Robolectric.buildActivity(CollectionActivity.class).setup().get();
        RecyclerView rows = collection.findViewById(R.id.recycler_coll);
        // Rows are loaded after setup, so the count is waited for before reading their texts.
        waitUntil(() -> rows.getChildCount() == 2);
        assertEquals(Arrays.asList("车载香氛", "户外露营灯"), texts(rows));

        // A tap opens the article with the type it was collected from.
        tap(rows.getChildAt(1));
        // The second row was stored with SourceType "2", so it opens with typeStr lifenews and
        // carries its own bean with ID 201.
        Intent article = shadowOf(collection).getNextStartedActivity();
        assertEquals(DetailActivity.class.getName(), article.getComponent().getClassName());
        assertEquals("lifenews", article.getStringExtra("typeStr"));
        assertEquals(201, ((InforBean) article.getSerializableExtra("inforBean")).getID());

        // Edit mode: a tap selects, select all selects the rest, delete asks, then removes them.
        QMUITopBarLayout bar = collection.findViewById(R.id.top_bar);
        // The edit button is the top bar's last child. Its label switches to the done text while
        // edit mode is on.
        Button edit = (Button) ((ViewGroup) bar.getTopBar()).getChildAt(((ViewGroup) bar.getTopBar()).getChildCount() - 1);
        tap(edit);
        assertEquals("完成", edit.getText().toString());
        assertEquals(View.VISIBLE, collection.findViewById(R.id.relative_editor).getVisibility());
        // In edit mode a tap marks the row as selected instead of opening the article.
        tap(rows.getChildAt(0));
        assertEquals(View.VISIBLE, rows.getChildAt(0).findViewById(R.id.iv_item_sele).getVisibility());
        tap(collection.findViewById(R.id.tv_collect_all));
        tap(collection.findViewById(R.id.tv_collect_clear));
        // Delete asks first; only the dialog's positive button removes the selected rows.
        ShadowDialog.getLatestDialog().findViewById(R.id.positive).performClick();
        // Once the list is empty the screen leaves edit mode by itself, so the button label and
        // the editor bar go back.
        waitUntil(() -> collection.findViewById(R.id.iv_empty).getVisibility() == View.VISIBLE);
        assertEquals(0, dao.queryInfor("1").size());
        assertEquals(0, rows.getChildCount());
        assertEquals("编辑", edit.getText().toString());
        assertEquals(View.GONE, collection.findViewById(R.id.relative_editor).getVisibility());

        // With nothing collected, edit mode is refused.
        tap(edit);
        // With no rows, tapping edit only shows a toast, and the label stays on edit.
        assertEquals("没有收藏数据", ShadowToast.getTextOfLatestToast());
        assertEquals("编辑", edit.getText().toString());
    }
}
