package com.eltavel.fitup.utils;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The date arithmetic of Home's sync window and of the history download (checkDownload).
 */
@RunWith(RobolectricTestRunner.class)
public class DateUtilTest {
    private static final long DAY = 24 * 3600 * 1000L;

    @Test
    public void syncWindowCountsWholeDaysFromTheLastSyncedDate() {
        // Home: day = (getDate(today) - getDate(lastDate.split(" ")[0])) / DAY
        String lastDate = "2024-02-28 23:50";
        long oldDate = DateUtil.getDate(lastDate.split(" ")[0]);
        assertEquals(2, (DateUtil.getDate("2024-03-01") - oldDate) / DAY);
        // a time of the day and its day give the same midnight
        assertEquals(oldDate, DateUtil.getDate(DateUtil.getTime(lastDate)));
        assertEquals("2024-02-28", DateUtil.toDate(oldDate + 23 * 3600 * 1000L));
        assertEquals(DateUtil.getDate(DateUtil.getTodayDate()), DateUtil.getDate(DateUtil.getCurTime()));
    }

    @Test
    public void historyDownloadRunsFrom2018InTwentyDayChunks() {
        long start = DateUtil.getDate("2018-01-01");
        assertEquals(45, (DateUtil.getDate("2018-02-15") - start) / DAY);
        // chunk i ends i * 20 days before today, across month and year ends
        assertEquals("2024-02-14", DateUtil.getDateByDate("2024-03-05", -20));
        assertEquals("2023-12-21", DateUtil.getDateByDate("2024-01-10", -20));
        assertEquals("2024-03-01", DateUtil.getDateByDate("2024-02-29", 1));
    }

    @Test
    public void unreadableDatesGiveZero() {
        assertEquals(0, DateUtil.getDate(""));
        assertEquals(0, DateUtil.getDate((String) null));
        assertEquals(0, DateUtil.getTime("2024-02-29"));
    }
}
