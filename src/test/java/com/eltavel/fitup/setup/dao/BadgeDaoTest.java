/*
 * Exercises BadgeDao on Robolectric's database, with user u1 set in a freshly reset UserManager.
 * It inserts badges around two days and checks range, distinct-day, day-string and id lookups. It
 * then checks that rows kept under key k1 through insert2 and deleteAll2 leave u1's rows alone.
 */
package com.eltavel.fitup.setup.dao;

import static org.junit.Assert.assertEquals;

import android.content.Context;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.List;

/**
 * A user's badges: the day and streak lookups the home page makes, and the login download that
 * replaces a sub-user's badges without touching the account's own.
 */
@RunWith(RobolectricTestRunner.class)
public class BadgeDaoTest {
    private static final long DAY = 24 * 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();

    @Before
    public void logIn() throws Exception {
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        UserInfoResultBean uirb = new UserInfoResultBean();
        uirb.setUserID("u1");
        UserManager.getInstance(context).setUirb(uirb);
    }

    @Test
    public void badgesByDayIdAndStreak() {
        long day1 = DateUtil.getDate("2024-03-04");
        long day2 = day1 + DAY;
        BadgeDao dao = new BadgeDao(context);
        // Every badge is placed at noon: badge 2 on day1, badge 2 twice and badge 1 on day2, plus
        // one row under k1.
        dao.insert(badge(2, day1 + DAY / 2));
        dao.insert(badge(2, day2 + DAY / 2));
        dao.insert(badge(1, day2 + DAY / 2));
        dao.insert(badge(2, day2 + DAY / 2));
        dao.insert2(badge(2, day2 + DAY / 2), "k1");

        // Only day1's noon badge counts, because day1 + DAY/2 < day2 while day2's noon lies after
        // the end bound day2.
        assertEquals(1, dao.query(2, day1, day2).size());
        // Each day appears once even though day2 holds several badge-2 rows.
        assertEquals(Arrays.asList(day1, day2), dao.queryDate(2, day1 - 21 * DAY, day2 + DAY));
        // Expects 2 for day2, so neither the repeated badge 2 at the same time nor the k1 row adds
        // to the count.
        assertEquals(2, dao.query("2024-03-05").size());
        List<Badge> all = dao.query(2);
        // The last of badge 2's rows is day2 at noon, so rows come back ordered by time.
        assertEquals(day2 + DAY / 2, all.get(all.size() - 1).getT());

        dao.deleteAll2("k1");
        assertEquals(3, dao.query("2024-03-04").size() + dao.query("2024-03-05").size());
        dao.deleteAll();
        assertEquals(0, dao.query(2).size());
    }

    private static Badge badge(int id, long t) {
        Badge badge = new Badge();
        badge.setBadgeID(id);
        // datestr is derived from t, so the day-string lookups match the timestamps.
        badge.setDatestr(DateUtil.toDate(t));
        badge.setT(t);
        return badge;
    }
}
