/*
 * An SpO2 record that can be filled through setters or built from a watch packet. The packet
 * constructor derives the day string and the millisecond time and copies the current, highest and
 * lowest values. It leaves apnea and uploaded at 0, so packet-built records start as not uploaded.
 */
package com.eltavel.fitup.health.model;

import com.eltavel.fitup.utils.DateUtil;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;

import java.util.Locale;

/**
 * An SpO2 record (dataType "SPO2").
 */
public class HomeSpo2Bean {

    private String dataType;
    private String datestr; //yyyy-MM-dd
    private long t; //毫秒
    private int oxygenValue;
    private int highValue;
    private int lowValue;
    private int apnea; //呼吸暂停次数
    private int uploaded; //0 = 未上传

    /**
     * Empty constructor for filling a record through the setters.
     */
    public HomeSpo2Bean() {
    }

    /**
     * A reading from a UK watch: the day (year counted from 2000), minute of day and values it
     * carries.
     */
    public HomeSpo2Bean(ApplicationLayerSpo2Packet packet) {
        dataType = "SPO2";
        // Locale.ENGLISH keeps ASCII digits whatever the device locale is. Zero padding turns year
        // 24, month 3, day 5 into "2024-03-05".
        datestr = String.format(Locale.ENGLISH, "%04d-%02d-%02d", packet.getmYear() + 2000, packet.getmMonth(), packet.getmDay());
        // Adds the packet's minute of day to the day start that DateUtil returns. The 1000L makes
        // the step to milliseconds long arithmetic, so 90 minutes adds 5,400,000 ms.
        t = DateUtil.getDate(datestr) + packet.getmMinutes() * 60 * 1000L;
        oxygenValue = packet.getmCurValue();
        highValue = packet.getmMaxValue();
        lowValue = packet.getmMinValue();
    }

    public String getDataType() {
        return dataType;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public String getDatestr() {
        return datestr;
    }

    public void setDatestr(String datestr) {
        this.datestr = datestr;
    }

    public long getT() {
        return t;
    }

    public void setT(long t) {
        this.t = t;
    }

    public int getOxygenValue() {
        return oxygenValue;
    }

    public void setOxygenValue(int oxygenValue) {
        this.oxygenValue = oxygenValue;
    }

    public int getHighValue() {
        return highValue;
    }

    public void setHighValue(int highValue) {
        this.highValue = highValue;
    }

    public int getLowValue() {
        return lowValue;
    }

    public void setLowValue(int lowValue) {
        this.lowValue = lowValue;
    }

    public int getApnea() {
        return apnea;
    }

    public void setApnea(int apnea) {
        this.apnea = apnea;
    }

    public int getUploaded() {
        return uploaded;
    }

    public void setUploaded(int uploaded) {
        this.uploaded = uploaded;
    }
}
