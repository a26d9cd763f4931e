// Stand-in (simulated watch) for the wosmart SDK's SleepFilter: turns the stored sleep state changes of a night into a clean list.
package com.wosmart.ukprotocollibary.model.sleep.filter;

import com.wosmart.ukprotocollibary.model.sleep.SleepData;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class SleepFilter {
    private static final int MODE_AWAKE = 3;

    /**
     * The night that ends on the given day: entries of the day before get their own minute as
     * axis, entries of the day itself 1440 more. Sorted by axis; an entry that repeats the state
     * of the one before it is dropped.
     */
    public static List<SleepFilterData> filter(int year, int month, int day, List<SleepData> list) {
        LocalDate date = LocalDate.of(year, month, day);
        LocalDate dayBefore = date.minusDays(1);
        List<SleepFilterData> all = new ArrayList<>();
        if (list != null) {
            for (SleepData data : list) {
                LocalDate itemDate = LocalDate.of(data.getYear(), data.getMonth(), data.getDay());
                int axes;
                if (itemDate.equals(date)) {
                    axes = data.getMinutes() + 24 * 60;
                } else if (itemDate.equals(dayBefore)) {
                    axes = data.getMinutes();
                } else {
                    continue;
                }
                all.add(new SleepFilterData(data.getYear(), data.getMonth(), data.getDay(), data.getMinutes(), axes, data.getMode()));
            }
        }
        Collections.sort(all, Comparator.comparingInt(SleepFilterData::getMinutesAxes));
        List<SleepFilterData> result = new ArrayList<>();
        for (SleepFilterData data : all) {
            if (result.isEmpty() || result.get(result.size() - 1).getMode() != data.getMode()) {
                result.add(data);
            }
        }
        return result;
    }

    /**
     * Cuts the awake entries before falling asleep and after the last sleep entry.
     */
    public static List<SleepFilterData> filterBeginAndEnd(List<SleepFilterData> list) {
        List<SleepFilterData> result = new ArrayList<>();
        if (list == null) {
            return result;
        }
        int begin = -1;
        int end = -1;
        for (int i = 0; i < list.size(); i++) {
            if (list.get(i).getMode() != MODE_AWAKE) {
                if (begin < 0) {
                    begin = i;
                }
                end = i;
            }
        }
        if (begin >= 0) {
            result.addAll(list.subList(begin, end + 1));
        }
        return result;
    }

    /**
     * Index of the first awake entry after the entry at the given minute of its day, or -1.
     */
    public static int getFirstAwakeIndex(List<SleepFilterData> list, int minutes) {
        if (list == null) {
            return -1;
        }
        int from = -1;
        for (int i = list.size() - 1; i >= 0; i--) {
            if (list.get(i).getMinutes() == minutes) {
                from = i;
                break;
            }
        }
        if (from < 0) {
            return -1;
        }
        for (int i = from + 1; i < list.size(); i++) {
            if (list.get(i).getMode() == MODE_AWAKE) {
                return i;
            }
        }
        return -1;
    }
}
