/*
 * Exercises the health DAOs against Robolectric's database, with the current user controlled
 * through UserManager. Before each test, logIn clears the UserManager singleton by reflection and
 * makes account u1 current. become then switches between the account and a sub-user, and the step,
 * sync and weight DAOs read and write the rows of whoever is current. Their methods ending in 2
 * take a user ID explicitly instead. The builders step, sleep, mark and weight fill beans whose
 * day string is derived from their timestamp.
 */
package com.eltavel.fitup.health.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.SleepDataBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.DateUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The health rows the home page reads: one day's steps and sleep, the sync mark, the weights, and
 * the rows of each family member kept apart.
 */
@RunWith(RobolectricTestRunner.class)
public class HealthDaoTest {
    /**
     * One hour in milliseconds, used to place rows at set hours within a day.
     */
    private static final long HOUR = 60 * 60 * 1000L;
    private final Context context = RuntimeEnvironment.getApplication();
    /**
     * The millisecond times that DateUtil gives for two consecutive days; the rows below are
     * placed relative to them.
     */
    private final long day = DateUtil.getDate("2024-03-05");
    private final long nextDay = DateUtil.getDate("2024-03-06");

    @Before
    public void logIn() throws Exception {
        // The static instance is cleared so that this test gets a UserManager built on its own
        // context, not one left over from an earlier test.
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
        become(null);
    }

    @Test
    public void oneDaysStepsAndTargets() {
        SportStepDao dao = new SportStepDao(context);
        dao.insertOrUpdate(Arrays.asList(step(day + 8 * HOUR, 1000, 40f), step(day + 9 * HOUR, 500, 20f), step(nextDay + 8 * HOUR, 300, 10f)), 8000, 300);
        // A row at the same 9 h time replaces the 500-step row rather than adding to it. The day's
        // total is therefore 1000 + 600 = 1600, not 2100.
        dao.insertOrUpdate(Collections.singletonList(step(day + 9 * HOUR, 600, 25f)), 8000, 300);

        assertEquals(1600, dao.getStepCount(day));
        // Kcal add up the same way, 40 + 25 = 65. Distance is 1.0 + 0.6 = 1.6 km, because step()
        // sets distance as steps / 1000.
        assertEquals(65f, dao.getKcalCount(day), 0.01f);
        assertEquals(1.6f, dao.getDistanceCount(day), 0.01f);
        assertEquals(8000, dao.getTarget(day));
        assertEquals(300, dao.getTargetKcal(day));
        assertEquals(1800, dao.querySpanByDate(day));
        // Index 1 is the 9 h row, now holding its updated 600 steps.
        assertEquals(600, dao.queryByDate(day).get(1).getStep());
        assertEquals(2, dao.queryBetweenDate(day, nextDay).size());
        assertEquals(Arrays.asList("2024-03-05", "2024-03-06"), dao.queryHasDataDate());
        assertEquals(day, dao.getMinDate());
        assertEquals(nextDay, dao.getMaxDate());

        // After the delete, the first day has no steps and no target, but the next day's 300 steps
        // remain.
        dao.delete(day, nextDay);
        assertEquals(0, dao.getStepCount(day));
        assertEquals(0, dao.getTarget(day));
        assertEquals(300, dao.getStepCount(nextDay));
    }

    @Test
    public void oneNightsSleep() {
        SleepDataDao dao = new SleepDataDao(context);
        // Both sleeps fall on the same day: a 400-minute sleep at 22 h and a 60-minute one at 14
        // h. The next call replaces the 22 h row with 420 minutes.
        dao.insertOrUpdate(Arrays.asList(sleep(day + 22 * HOUR, 400), sleep(day + 14 * HOUR, 60)), 1, 1, 1);
        dao.insertOrUpdate(Collections.singletonList(sleep(day + 22 * HOUR, 420)), 1, 1, 1);

        List<SleepDataBean> sleeps = dao.queryByDate(day);
        assertEquals(2, sleeps.size());
        // The 14 h row comes first, and the day's total is 60 + 420 = 480 minutes.
        assertEquals(day + 14 * HOUR, sleeps.get(0).getSleepDown());
        assertEquals(420, sleeps.get(1).getAllSleepTime());
        assertEquals(480f, dao.getTotalSleep(day), 0f);
        // The type and the accurate type read back as the 1 passed to insertOrUpdate.
        assertEquals(1, dao.queryTypeByDate(day));
        assertEquals(1, dao.queryAccurateType(day));
        assertEquals(0f, dao.getTotalSleep(nextDay), 0f);
    }

    @Test
    public void syncMarkAndStepsFollowTheFamilyMember() {
        DifferentialSyncDao syncDao = new DifferentialSyncDao(context);
        SportStepDao stepDao = new SportStepDao(context);
        // Deleting before each insert leaves a single mark, so query later returns the second one,
        // at position 9.
        syncDao.delete();
        syncDao.insert(mark("C1:22:33:44:55:01", 5));
        syncDao.delete();
        syncDao.insert(mark("C1:22:33:44:55:01", 9));
        stepDao.insertOrUpdate(Collections.singletonList(step(day + 8 * HOUR, 1000, 40f)), 8000, 300);

        // As sub-user k1, the account's mark and its 1000 steps are hidden, and the rows written
        // next belong to k1.
        become("k1");
        assertNull(syncDao.query());
        assertEquals(0, stepDao.getStepCount(day));
        stepDao.insertOrUpdate(Collections.singletonList(step(day + 8 * HOUR, 700, 30f)), 6000, 200);
        // getStepCount2 reads by the given user ID, so the account's 1000 steps are still found
        // while k1 is current.
        assertEquals(1000, stepDao.getStepCount2(day, "u1"));
        assertEquals(6000, stepDao.getTarget2(day, "k1"));

        // Back on the account, its own mark and steps are visible again, and k1's 700 steps stay
        // under k1.
        become(null);
        assertEquals(9, syncDao.query().getPosition());
        assertEquals(1000, stepDao.getStepCount(day));
        assertEquals(700, stepDao.getStepCount2(day, "k1"));
    }

    @Test
    public void weightsOfTheMemberUpToADay() {
        WeightListDao dao = new WeightListDao(context);
        // Weight times are in seconds: the day's millisecond time is divided by 1000, then one
        // hour (3600 s) is added.
        dao.save(weight(day / 1000 + 3600, 60f));
        dao.save(weight(nextDay / 1000 + 3600, 61f));
        // This weight has the same time as the first, so 60.5 replaces 60.
        dao.save(weight(day / 1000 + 3600, 60.5f));
        // save2 stores this row under k1, and the account's queries below never count it.
        dao.save2(weight(day / 1000 + 7200, 30f), "k1");

        // Queried up to the next day's start, the latest of the account's rows is the 60.5 one
        // from the first day.
        assertEquals(60.5f, dao.queryLast(nextDay / 1000).getWeight(), 0f);
        // Up to the next day's start only the first day's row counts. One day later (86400 s),
        // both of the account's rows count, but k1's does not.
        assertEquals(1, dao.queryUnitEnd(nextDay / 1000).size());
        assertEquals(2, dao.queryUnitEnd(nextDay / 1000 + 86400).size());

        dao.deleteAll2("k1");
        // Deleting k1's rows leaves the account's two rows in place.
        assertEquals(2, dao.queryUnitEnd(nextDay / 1000 + 86400).size());
        dao.deleteAll();
        assertNull(dao.queryLast(nextDay / 1000 + 86400));
    }

    /**
     * Makes account u1 current, showing the given sub-user, or the account itself for null.
     */
    private void become(String subUserID) {
        // Only the user ID and the optional sub-user are set; the bean carries no session or
        // profile.
        UserInfoResultBean uirb = new UserInfoResultBean();
        uirb.setUserID("u1");
        if (subUserID != null) {
            SubUserInfo sub = new SubUserInfo();
            sub.setUserID("u1");
            sub.setSubUserID(subUserID);
            uirb.setSubUserInfo(sub);
        }
        UserManager.getInstance(context).setUirb(uirb);
    }

    /**
     * t is in milliseconds. Each row gets a span of 1800 and a distance of steps / 1000, so 1000
     * steps give 1.0.
     */
    private static HomeStepBean step(long t, int step, float kcal) {
        HomeStepBean bean = new HomeStepBean();
        bean.setT(t);
        bean.setDatestr(DateUtil.toDate(t));
        bean.setSpan(1800);
        bean.setStep(step);
        bean.setCalc(kcal);
        bean.setDistance(step / 1000f);
        return bean;
    }

    private static HomeSleepBean sleep(long down, int minutes) {
        HomeSleepBean bean = new HomeSleepBean();
        bean.setDatestr(DateUtil.toDate(down));
        bean.setT(down);
        bean.setSleepDown(down);
        // The wake time is the fall-asleep time plus the minutes in milliseconds; for example, 400
        // minutes is 24,000,000 ms later.
        bean.setSleepUp(down + minutes * 60 * 1000L);
        bean.setAllSleepTime(minutes);
        return bean;
    }

    private static DifferentialSync mark(String mac, int position) {
        DifferentialSync sync = new DifferentialSync();
        sync.setDeviceMac(mac);
        sync.setPosition(position);
        sync.setLastDate("2024-03-05 08:00:00");
        return sync;
    }

    private static WeightInfoBean weight(long t, float kg) {
        WeightInfoBean bean = new WeightInfoBean();
        bean.setT(t);
        // The bean's time is in seconds, so it is multiplied back to milliseconds before the day
        // string is derived.
        bean.setDatestr(DateUtil.toDate(t * 1000));
        bean.setWeight(kg);
        return bean;
    }
}
