/*
 * Checks ColorBeanUtils' store of colour presets: inserting the same value twice keeps one row,
 * lookups go by colour value and give null when it is absent, and deleting by value reports
 * success even when no row matches.
 */
package com.melnerio.easyhelp.view.db;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Application;

import com.melnerio.easyhelp.bean.ColorBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class ColorBeanUtilsTest {

    private static ColorBean color(int value) {
        ColorBean bean = new ColorBean();
        bean.setColor(value);
        return bean;
    }

    @Test
    public void aColourPresetIsSavedOnceAndDeletedByValue() {
        ColorBeanUtils utils = new ColorBeanUtils(RuntimeEnvironment.getApplication());
        // 0xFFFF0000 is a negative int in Java (-65536), since the alpha byte fills the sign bit,
        // so the store must keep negative values intact.
        assertTrue(utils.insertColor(color(0xFFFF0000)));
        // The repeated insert still returns true, yet adds no row, as the count of 2 below shows.
        assertTrue(utils.insertColor(color(0xFFFF0000)));
        assertTrue(utils.insertColor(color(0xFF00FF00)));
        assertEquals(2, utils.queryAll().size());
        assertEquals(0xFF00FF00, utils.queryByColor(0xFF00FF00).getColor());

        assertTrue(utils.deleteByColor(0xFFFF0000));
        assertNull(utils.queryByColor(0xFFFF0000));
        // A colour that is not stored counts as deleted.
        assertTrue(utils.deleteByColor(0xFF0000FF));
        assertEquals(1, utils.queryAll().size());
    }
}
