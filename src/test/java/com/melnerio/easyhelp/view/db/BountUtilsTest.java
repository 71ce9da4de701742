package com.melnerio.easyhelp.view.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnerio.easyhelp.bean.BoutBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BountUtilsTest {

    private static BoutBean bout(String name, String address, int type, boolean isAcc) {
        BoutBean bean = new BoutBean();
        bean.setName(name);
        bean.setAddress(address);
        bean.setType(type);
        bean.setIsAcc(isAcc);
        return bean;
    }

    @Test
    public void savedDevicesAreKeptOncePerNameAndAddressAndListedByFlagAndType() {
        BountUtils utils = new BountUtils(RuntimeEnvironment.getApplication());
        // The same light added twice, a second light, and a purifier the user has disconnected.
        assertTrue(utils.insertBount(bout("Lexus Ambient Light", "AA:01", 6, true)));
        assertTrue(utils.insertBount(bout("Lexus Ambient Light", "AA:01", 6, true)));
        assertTrue(utils.insertBount(bout("Lexus Ambient Light", "AA:02", 6, true)));
        assertTrue(utils.insertBount(bout("BT-air", "BB:01", 3, false)));

        assertEquals(2, utils.queryType(6).size());
        assertEquals(1, utils.queryType(3).size());
        assertEquals(0, utils.queryType(5).size());
        // The device list shows only the connected ones.
        assertEquals(2, utils.queryAll(true).size());
        assertEquals("BB:01", utils.queryAll(false).get(0).getAddress());

        // Connecting the purifier again sets its flag on the stored row (home list, posted device).
        BoutBean stored = utils.queryInfoBout(bout("BT-air", "BB:01", 3, true));
        stored.setIsAcc(true);
        assertTrue(utils.updateBount(stored));
        assertEquals(3, utils.queryAll(true).size());

        // Removing a device (settings reset) deletes its row by id.
        BoutBean light = utils.queryBout(bout("Lexus Ambient Light", "AA:02", 6, true)).get(0);
        assertTrue(utils.deleteBount(light));
        assertFalse(utils.queryInfor(light));
        List<BoutBean> lights = utils.queryType(6);
        assertEquals(1, lights.size());
        assertEquals("AA:01", lights.get(0).getAddress());
    }
}
