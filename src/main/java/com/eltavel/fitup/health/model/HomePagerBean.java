/*
 * A mutable holder for one day page: a date, step and energy totals with their goals, sleep hours
 * and nine support flags. The flags default to false, so a page shows no optional card until its
 * flag is set.
 */
package com.eltavel.fitup.health.model;

/**
 * One day page of Home: the day, its totals against the goals, and which health cards the watch supports.
 */
public class HomePagerBean {

    private String date; //yyyy-MM-dd
    /**
     * step and kcal are whole numbers, while sleepHour keeps a fraction.
     */
    private int step;
    private int kcal;
    private float sleepHour;
    private int target; //步数目标
    /**
     * Goal for kcal, kept next to the step goal in target; progress is not computed in this class.
     */
    private int targetKcal;
    /**
     * Each support flag is independent: setting supportFullSpo2 or supportRtkSpo2 does not set
     * supportSpo2, and likewise for the HRV pair.
     */
    private boolean supportBp;
    private boolean supportSpo2;
    private boolean supportFullSpo2;
    private boolean supportRtkSpo2;
    private boolean supportHrv;
    private boolean supportRtkHrv;
    private boolean supportEcg;
    private boolean supportTemp;
    /**
     * Defaults to false.
     */
    private boolean supportPrecisionSleep;

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public int getStep() {
        return step;
    }

    public void setStep(int step) {
        this.step = step;
    }

    public int getKcal() {
        return kcal;
    }

    public void setKcal(int kcal) {
        this.kcal = kcal;
    }

    public float getSleepHour() {
        return sleepHour;
    }

    public void setSleepHour(float sleepHour) {
        this.sleepHour = sleepHour;
    }

    public int getTarget() {
        return target;
    }

    public void setTarget(int target) {
        this.target = target;
    }

    public int getTargetKcal() {
        return targetKcal;
    }

    public void setTargetKcal(int targetKcal) {
        this.targetKcal = targetKcal;
    }

    public boolean isSupportBp() {
        return supportBp;
    }

    public void setSupportBp(boolean supportBp) {
        this.supportBp = supportBp;
    }

    public boolean isSupportSpo2() {
        return supportSpo2;
    }

    public void setSupportSpo2(boolean supportSpo2) {
        this.supportSpo2 = supportSpo2;
    }

    public boolean isSupportFullSpo2() {
        return supportFullSpo2;
    }

    public void setSupportFullSpo2(boolean supportFullSpo2) {
        this.supportFullSpo2 = supportFullSpo2;
    }

    public boolean isSupportRtkSpo2() {
        return supportRtkSpo2;
    }

    public void setSupportRtkSpo2(boolean supportRtkSpo2) {
        this.supportRtkSpo2 = supportRtkSpo2;
    }

    public boolean isSupportHrv() {
        return supportHrv;
    }

    public void setSupportHrv(boolean supportHrv) {
        this.supportHrv = supportHrv;
    }

    public boolean isSupportRtkHrv() {
        return supportRtkHrv;
    }

    public void setSupportRtkHrv(boolean supportRtkHrv) {
        this.supportRtkHrv = supportRtkHrv;
    }

    public boolean isSupportEcg() {
        return supportEcg;
    }

    public void setSupportEcg(boolean supportEcg) {
        this.supportEcg = supportEcg;
    }

    public boolean isSupportTemp() {
        return supportTemp;
    }

    public void setSupportTemp(boolean supportTemp) {
        this.supportTemp = supportTemp;
    }

    public boolean isSupportPrecisionSleep() {
        return supportPrecisionSleep;
    }
}
