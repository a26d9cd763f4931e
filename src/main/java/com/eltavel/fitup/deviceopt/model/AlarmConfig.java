/*
 * Plain holder for one alarm, with a getter and setter per field and no checks of its own. Alarm
 * keeps a list of these in getAlarms, and AlarmListener.onAlarm passes that Alarm on. Nothing
 * keeps repeatStatus and unRepeatDate consistent, so both can be set at once.
 */
package com.eltavel.fitup.deviceopt.model;

/**
 * One alarm: id, time, weekly repeat days ("0000000" style flags) or a one-time date, label,
 * and whether it is on and can be switched off.
 */
public class AlarmConfig {
    private int alarmId;
    /**
     * No range check: an hour of 25 or a minute of -1 is stored exactly as given.
     */
    private int alarmHour;
    private int alarmMinute;
    /**
     * Both strings stay null until set, so a reader must handle null.
     */
    private String repeatStatus;
    private String unRepeatDate;
    private String label;
    /**
     * open and supportClose are independent; a false supportClose does not stop setOpen(false).
     */
    private boolean open;
    private boolean supportClose;

    public int getAlarmId() {
        return alarmId;
    }

    public void setAlarmId(int alarmId) {
        this.alarmId = alarmId;
    }

    public int getAlarmHour() {
        return alarmHour;
    }

    public void setAlarmHour(int alarmHour) {
        this.alarmHour = alarmHour;
    }

    public int getAlarmMinute() {
        return alarmMinute;
    }

    public void setAlarmMinute(int alarmMinute) {
        this.alarmMinute = alarmMinute;
    }

    public String getRepeatStatus() {
        return repeatStatus;
    }

    public void setRepeatStatus(String repeatStatus) {
        this.repeatStatus = repeatStatus;
    }

    public String getUnRepeatDate() {
        return unRepeatDate;
    }

    public void setUnRepeatDate(String unRepeatDate) {
        this.unRepeatDate = unRepeatDate;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public boolean isOpen() {
        return open;
    }

    public void setOpen(boolean open) {
        this.open = open;
    }

    public boolean isSupportClose() {
        return supportClose;
    }

    public void setSupportClose(boolean supportClose) {
        this.supportClose = supportClose;
    }
}
