/*
 * Checks two rules behind Home's sync and badges against the simulated watch. The first rule is
 * which days of the watch's step records a launch keeps: only today with no earlier sync record,
 * and yesterday as well when a DifferentialSync record for the watch is dated yesterday. The
 * second is the streak badge earned when the step goal is met on a third day in a row. setUp logs
 * in and binds the watch before each test, so each test only seeds data, launches and waits on the
 * shared steps DAO.
 */
package com.eltavel.fitup.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.utils.DateUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/**
 * The rules Home's sync and badges rest on: which days of the watch's records are kept, and which
 * badge a reached goal earns.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeRulesTest {
    private HomeApp h;
    /**
     * Opened in setUp after account() and bindWatch(), and read by every test through stepsOn.
     */
    private SportStepDao steps;

    @org.junit.Rule
    public org.junit.rules.TestName testName = new org.junit.rules.TestName();

    @Before
    public void setUp() throws Exception {
        System.out.println("=== TEST " + testName.getMethodName());
        ShadowLog.stream = System.out;
        h = new HomeApp();
        h.account();
        h.bindWatch();
        steps = new SportStepDao(h.app);
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Steps stored for the day dayOffset days from today, −1 being yesterday.
     */
    private int stepsOn(int dayOffset) {
        return steps.getStepCount(DateUtil.getDate(HomeApp.day(dayOffset)));
    }

    @Test
    public void theFirstSyncOfAWatchKeepsToday() throws Exception {
        h.launch();
        assertTrue(HomeApp.until(() -> stepsOn(0) == 1880, 60));
        // With no sync record for the watch, yesterday's records are not kept, so yesterday reads
        // 0.
        assertEquals(0, stepsOn(-1));
    }

    @Test
    public void aSyncTheDayAfterTheLastKeepsYesterdayToo() throws Exception {
        // A record for the watch's MAC dated yesterday at 21:00 makes yesterday's 7290 steps kept
        // along with today's.
        DifferentialSync last = new DifferentialSync();
        last.setDeviceMac(HomeApp.MAC);
        last.setPosition(1);
        last.setLastDate(HomeApp.day(-1) + " 21:00");
        new DifferentialSyncDao(h.app).insert(last);
        h.launch();
        assertTrue(HomeApp.until(() -> stepsOn(0) == 1880, 60));
        assertEquals(7290, stepsOn(-1));
    }

    @Test
    public void aStepGoalReachedThreeDaysRunningEarnsTheStreakBadge() throws Exception {
        h.stepGoal(1500);  // the watch has 1880 steps today
        BadgeDao badges = new BadgeDao(h.app);
        // Badge 2 for days −2 and −1, each timed at noon (day start + 12·3600·1000 ms). Today's
        // goal reached adds the third badge 2 and must earn badge 15, dated today.
        for (int d = -2; d <= -1; d++) {
            Badge badge = new Badge();
            badge.setBadgeID(2);
            badge.setDatestr(HomeApp.day(d));
            badge.setT(DateUtil.getDate(HomeApp.day(d)) + 12 * 3600 * 1000L);
            badges.insert(badge);
        }
        h.launch();
        assertTrue(HomeApp.until(() -> badges.query(15).size() == 1, 60));
        assertEquals(HomeApp.day(0), badges.query(15).get(0).getDatestr());
        assertEquals(3, badges.query(2).size());
    }
}
