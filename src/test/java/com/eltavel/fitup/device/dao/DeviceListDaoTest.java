/*
 * Verifies that the device list DAO keeps rows per user, taking the user from UserManager at the
 * moment of each call. Watches saved under one user are updated by MAC, listed, hidden from a
 * second user, untouched by that user's deleteAll, and deletable one at a time. logIn swaps the
 * current user partway through, and the singleton is cleared before each test so no earlier user
 * is still current.
 */
package com.eltavel.fitup.device.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.List;

/**
 * The saved-device list of the device tab: each user's watches in deviceList.db.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceListDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void resetUser() throws Exception {
        // UserManager holds a static singleton, so nulling it by reflection makes getInstance
        // build a fresh one with no user set.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @Test
    public void savesListsAndDeletesTheUsersWatches() {
        logIn("u1");
        DeviceListDao dao = new DeviceListDao(context);
        dao.insert(watch("FitUp W1", "C1:22:33:44:55:01", 7001));
        dao.insert(watch("FitUp V1", "D1:22:33:44:55:02", 8001));
        // The update matches the first watch by MAC and carries devNum 0, yet the assertion below
        // expects 7001, so update changes the name and keeps the stored device number.
        dao.update(watch("FitUp W1 (2)", "C1:22:33:44:55:01", 0));

        List<DeviceInfoBean> watches = dao.query();
        assertEquals(2, watches.size());
        // The watch inserted second comes first, so query lists the newest row first; the update
        // of the other watch does not move it.
        assertEquals("D1:22:33:44:55:02", watches.get(0).getMac());
        assertEquals("FitUp W1 (2)", watches.get(1).getName());
        assertEquals(7001, watches.get(1).getDevNum());

        logIn("u2");
        assertEquals(0, dao.query().size());
        dao.insert(watch("FitUp W1", "C1:22:33:44:55:01", 7001));
        // deleteAll runs while u2 is current, so u1's two watches must survive it, which the
        // checks after logging u1 back in confirm.
        dao.deleteAll();

        logIn("u1");
        dao.delete("D1:22:33:44:55:02");
        watches = dao.query();
        assertEquals(1, watches.size());
        assertEquals("C1:22:33:44:55:01", watches.get(0).getMac());
    }

    private void logIn(String userID) {
        UserInfoResultBean uirb = new UserInfoResultBean();
        uirb.setUserID(userID);
        UserManager.getInstance(context).setUirb(uirb);
    }

    private static DeviceInfoBean watch(String name, String mac, int devNum) {
        DeviceInfoBean bean = new DeviceInfoBean();
        bean.setName(name);
        bean.setMac(mac);
        bean.setDevNum(devNum);
        return bean;
    }
}
