/*
 * Checks EasySP on a fresh Robolectric application. Unset keys must read as false, 0 and an empty
 * string, and values written through one chained put must be seen by later EasySP.init calls on
 * the same context.
 */
package com.melnerio.easyhelp.base.commonutils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.robolectric.RuntimeEnvironment;

import com.melnerio.easyhelp.base.baseapp.BaseApplication;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

@RunWith(RobolectricTestRunner.class)
@Config(application = BaseApplication.class)
public class EasySPTest {

    @Test
    public void unsetKeysReadAsFalseZeroEmptyAndValuesStick() {
        Context context = RuntimeEnvironment.getApplication();
        EasySP sp = EasySP.init(context);
        // First start: no consent yet, so the splash goes to the login screen.
        assertFalse(sp.getBoolean("isLogin"));
        assertEquals(0, sp.getInt("netId"));
        assertEquals("", sp.getString("ssid"));

        // The puts chain because each one returns the EasySP; the ssid keeps its surrounding quote
        // marks, the form in which WifiInfo reports network names.
        sp.putBoolean("isLogin", true).putInt("netId", 7).putString("ssid", "\"Lexus_DVR_I\"");
        assertTrue(EasySP.init(context).getBoolean("isLogin"));
        assertEquals(7, EasySP.init(context).getInt("netId"));
        assertEquals("\"Lexus_DVR_I\"", EasySP.init(context).getString("ssid"));
    }
}
