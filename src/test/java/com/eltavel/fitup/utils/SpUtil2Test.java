/*
 * Checks SpUtil2 on Robolectric's preferences: values written while one user id is current are not
 * seen under another id, and reading for an unset user gives the defaults.
 */
package com.eltavel.fitup.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * Per-user preferences: each family member keeps its own watch and settings.
 */
@RunWith(RobolectricTestRunner.class)
public class SpUtil2Test {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void eachUserKeepsItsOwnValues() {
        // setUserID is static and selects the user whose keys all following reads and writes use;
        // it stays at "sub-1" after this test.
        SpUtil2.setUserID("sub-1");
        SpUtil2.saveDevice(context, "FitUp W1", "C1:22:33:44:55:01", "-60");
        SpUtil2.setAutoConnect(context, true);
        SpUtil2.setLastSync(context, 1000L);

        SpUtil2.setUserID("sub-2");
        // An unset user gets the defaults: an empty MAC, auto-connect off and "0000" as the
        // password.
        assertEquals("", SpUtil2.getDeviceMac(context));
        assertFalse(SpUtil2.getAutoConnect(context));
        assertEquals("0000", SpUtil2.getDevicePwd(context));

        SpUtil2.setUserID("sub-1");
        assertEquals("FitUp W1", SpUtil2.getDeviceName(context));
        assertEquals("C1:22:33:44:55:01", SpUtil2.getDeviceMac(context));
        assertTrue(SpUtil2.getAutoConnect(context));
        assertEquals(1000L, SpUtil2.getLastSync(context));
    }
}
