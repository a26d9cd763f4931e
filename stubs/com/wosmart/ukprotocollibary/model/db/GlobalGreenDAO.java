// Stand-in (simulated watch) for the wosmart SDK's GlobalGreenDAO: the phone-side store the SDK fills with synced steps, sleep and heart rate.
package com.wosmart.ukprotocollibary.model.db;

import com.wosmart.ukprotocollibary.model.hrp.HrpData;
import com.wosmart.ukprotocollibary.model.sleep.SleepData;
import com.wosmart.ukprotocollibary.model.sport.SportData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

/**
 * Kept in memory for the life of the process. A record replaces a stored one of the same day and
 * quarter (steps) or minute (sleep, heart rate).
 */
public class GlobalGreenDAO {
    private static GlobalGreenDAO instance;

    private final List<SportData> sportData = new ArrayList<>();
    private final List<SleepData> sleepData = new ArrayList<>();
    private final List<HrpData> hrpData = new ArrayList<>();

    public static synchronized GlobalGreenDAO getInstance() {
        if (instance == null) {
            instance = new GlobalGreenDAO();
        }
        return instance;
    }

    public synchronized void saveSportData(SportData data) {
        sportData.removeIf(d -> sameDay(d.getYear(), d.getMonth(), d.getDay(), data.getYear(), data.getMonth(), data.getDay())
                && d.getOffset() == data.getOffset());
        sportData.add(data);
    }

    public synchronized void saveSleepData(SleepData data) {
        sleepData.removeIf(d -> sameDay(d.getYear(), d.getMonth(), d.getDay(), data.getYear(), data.getMonth(), data.getDay())
                && d.getMinutes() == data.getMinutes());
        sleepData.add(data);
    }

    public synchronized void saveHrpData(HrpData data) {
        hrpData.removeIf(d -> sameDay(d.getYear(), d.getMonth(), d.getDay(), data.getYear(), data.getMonth(), data.getDay())
                && d.getMinutes() == data.getMinutes());
        hrpData.add(data);
    }

    /** Step quarters of the day, by quarter. */
    public synchronized List<SportData> loadSportDataByDate(int year, int month, int day) {
        List<SportData> result = new ArrayList<>();
        for (SportData d : sportData) {
            if (sameDay(d.getYear(), d.getMonth(), d.getDay(), year, month, day)) {
                result.add(d);
            }
        }
        result.sort(Comparator.comparingInt(SportData::getOffset));
        return result;
    }

    /** Heart rates of the day, by minute. */
    public synchronized List<HrpData> loadHrpDataByDate(int year, int month, int day) {
        List<HrpData> result = new ArrayList<>();
        for (HrpData d : hrpData) {
            if (sameDay(d.getYear(), d.getMonth(), d.getDay(), year, month, day)) {
                result.add(d);
            }
        }
        result.sort(Comparator.comparingInt(HrpData::getMinutes));
        return result;
    }

    /**
     * The night that ends on the given day: the entries from 18:00 of the day before to 18:00 of
     * the day itself, in time order.
     */
    public synchronized List<SleepData> loadSleepDataByDateSpec(int year, int month, int day) {
        LocalDate date = LocalDate.of(year, month, day);
        LocalDate dayBefore = date.minusDays(1);
        List<SleepData> result = new ArrayList<>();
        for (SleepData d : sleepData) {
            LocalDate itemDate = LocalDate.of(d.getYear(), d.getMonth(), d.getDay());
            if ((itemDate.equals(dayBefore) && d.getMinutes() >= NIGHT_START)
                    || (itemDate.equals(date) && d.getMinutes() < NIGHT_START)) {
                result.add(d);
            }
        }
        result.sort(Comparator.comparing((SleepData d) -> LocalDate.of(d.getYear(), d.getMonth(), d.getDay()))
                .thenComparingInt(SleepData::getMinutes));
        return result;
    }

    private static final int NIGHT_START = 18 * 60;

    private static boolean sameDay(int y1, int m1, int d1, int y2, int m2, int d2) {
        return y1 == y2 && m1 == m2 && d1 == d2;
    }
}
