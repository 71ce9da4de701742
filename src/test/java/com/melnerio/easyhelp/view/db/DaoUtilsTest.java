/*
 * Checks DaoUtils, which keeps collected articles as InforBean rows. A row is identified by its ID
 * and OrderID together, and a repeated insert keeps the first row unchanged. queryInfor takes
 * either a bean, matched on that pair, or a Source string for the collection page. Deletes are
 * checked with a bean rebuilt by Java serialization, as it would arrive from an intent.
 */
package com.melnerio.easyhelp.view.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnerio.easyhelp.bean.InforBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class DaoUtilsTest {

    /**
     * Only ID, OrderID and name are set; Source and SourceType stay unset unless a test sets them.
     */
    private static InforBean article(int id, int orderId, String name) {
        InforBean bean = new InforBean();
        bean.setID(id);
        bean.setOrderID(orderId);
        bean.setName(name);
        return bean;
    }

    @Test
    public void collectedArticlesAreKeptOncePerIdAndOrderIdAndListedBySource() throws Exception {
        DaoUtils utils = new DaoUtils(RuntimeEnvironment.getApplication());
        // The detail screen collects: Source "1", SourceType "1" (autonews) / "2" (lifenews).
        InforBean auto = article(11, 1, "a");
        auto.setSource("1");
        auto.setSourceType("1");
        assertTrue(utils.insertInfor(auto));
        // Same ID and OrderID as the first insert: it reports true, but the stored name stays "a".
        assertTrue(utils.insertInfor(article(11, 1, "again")));
        assertEquals("a", utils.queryInfor(article(11, 1, null)).get(0).getName());
        assertEquals(1, utils.queryInfor(article(11, 1, null)).size());
        // Same ID 11 with OrderID 2 counts as a separate article.
        InforBean life = article(11, 2, "b");
        life.setSource("1");
        life.setSourceType("2");
        assertTrue(utils.insertInfor(life));
        InforBean other = article(12, 1, "c");
        // Source "0" keeps this row out of the collection list.
        other.setSource("0");
        assertTrue(utils.insertInfor(other));

        // The collection page lists Source "1" only.
        List<InforBean> collected = utils.queryInfor("1");
        // The two rows are (11,1) and (11,2); (12,1) is excluded by its Source.
        assertEquals(2, collected.size());
        assertEquals(1, utils.queryInfor(article(11, 2, null)).size());

        // Un-collecting from the detail screen: the bean came through the intent (Serializable).
        ByteArrayOutputStream bytes = new ByteArrayOutputStream();
        new ObjectOutputStream(bytes).writeObject(article(11, 2, "b"));
        InforBean fromIntent = (InforBean) new ObjectInputStream(
                new ByteArrayInputStream(bytes.toByteArray())).readObject();
        assertTrue(utils.deleteInforT(fromIntent));
        // Nothing left to delete still reports success.
        assertTrue(utils.deleteInforT(fromIntent));
        assertEquals(0, utils.queryInfor(fromIntent).size());

        // Clearing the selection in the collection page deletes the rows it shows.
        for (InforBean bean : utils.queryInfor("1")) {
            assertTrue(utils.deleteInfor(bean));
        }
        assertEquals(0, utils.queryInfor("1").size());
        // The row with Source "0" survives clearing the collection page.
        assertEquals("c", utils.queryInfor("0").get(0).getName());
    }
}
