/*
 * Callbacks for a health-data sync from the watch. Single records arrive through the one-record
 * methods, whole batches through the List-taking ones, and the boolean complete methods end each
 * kind of data: base data, heart rate, SpO2, HRV, temperature and the overall sync. Record types
 * come from the app's own models, the veepoo protocol data classes and the wosmart
 * ApplicationLayerSpo2Packet. onDataLost and onHealthDataFail take no arguments and carry no
 * detail.
 */
package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import java.util.List;

/**
 * Health data synced from the watch, record by record, and the end of each part.
 */
public interface HealthDataListener {
    void onDataLost();

    void onSportData(SportInfoBean sportInfo);

    void onHealthDataFail();

    void onHalfHourData(OriginHalfHourData originHalfHourData);

    void onHourData(OneHourData oneHourData);

    void onFiveMinuteData(OriginData originData);

    void onRateDataList(List<OriginData> rateList);

    void onSleepDataChange(Sleep sleep);

    void onSleepDataComplete();

    void onBaseDataComplete(int dataType, boolean complete);

    void onHealthDataComplete(boolean complete);

    void onHrComplete(boolean complete);

    void onSpo2hData(HomeSpo2Bean spo2hData);

    void onSpo2DataList(List<Spo2hOriginData> spo2hData);

    void onSpo2Complete(boolean complete);

    void onSpo2List(List<ApplicationLayerSpo2Packet> packets);

    /**
     * sbp arrives as a String but dbp as an int, so a caller must parse sbp itself before
     * comparing the two.
     */
    void onHrvIndex(int index, String sbp, int dbp);

    void onHrvData(HomeHrvBean hrvBean);

    void onHrvDataList(List<HRVOriginData> hrvData);

    void onHrvComplete(boolean complete);

    void onTemperatureData(TemperatureBean temperature);

    void onTemperatureList(List<TemperatureBean> temperatures);

    void onTemperatureComplete(boolean complete);
}
