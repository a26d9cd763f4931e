// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.datas;

/**
 * Summary of a workout recorded on the watch: its crc (shared with its minute records), date,
 * start and stop, sport type, length in seconds, number of minute records and totals (steps,
 * distance km, kcal, average heart rate).
 */
public class SportModelOriginHeadData {
    private final int crc;
    private final String date;
    private final TimeData startTime;
    private final TimeData stopTime;
    private final int sportType;
    private final int sportTime;
    private final int recordCount;
    private final int stepCount;
    private final double distance;
    private final double kcals;
    private final int averageRate;

    public SportModelOriginHeadData(int crc, String date, TimeData startTime, TimeData stopTime, int sportType, int sportTime,
                                    int recordCount, int stepCount, double distance, double kcals, int averageRate) {
        this.crc = crc;
        this.date = date;
        this.startTime = startTime;
        this.stopTime = stopTime;
        this.sportType = sportType;
        this.sportTime = sportTime;
        this.recordCount = recordCount;
        this.stepCount = stepCount;
        this.distance = distance;
        this.kcals = kcals;
        this.averageRate = averageRate;
    }

    public int getCrc() {
        return crc;
    }

    public String getDate() {
        return date;
    }

    public TimeData getStartTime() {
        return startTime;
    }

    public TimeData getStopTime() {
        return stopTime;
    }

    public int getSportType() {
        return sportType;
    }

    public int getSportTime() {
        return sportTime;
    }

    public int getRecordCount() {
        return recordCount;
    }

    public int getStepCount() {
        return stepCount;
    }

    public double getDistance() {
        return distance;
    }

    public double getKcals() {
        return kcals;
    }

    public int getAverageRate() {
        return averageRate;
    }

    @Override
    public String toString() {
        return "SportModelOriginHeadData{crc=" + crc + ", start=" + startTime + ", stop=" + stopTime + ", type=" + sportType
                + ", seconds=" + sportTime + ", records=" + recordCount + ", steps=" + stepCount + ", distance=" + distance
                + ", kcals=" + kcals + ", averageRate=" + averageRate + "}";
    }
}
