/*
 * Each save method converts watch data with the millis-based helpers, writes it through a DAO
 * created per call, and then either uploads it at once, queues it in pending, or only stores it.
 * The upload methods group beans by datestr into one DownloadDataBean per day through day() and
 * pass the map to upload(). Shared state is the pending TreeMap, always touched under a lock on
 * itself, and the single instance held by getInstance. getInstance swaps in a new instance, with
 * an empty queue, when a different MyApplication is passed. A failed request or a non-zero
 * result_code from uploadHealthData returns the batch through requeue, so queryUploadData has to
 * run again to retry it.
 */
package com.eltavel.fitup.health.util;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.deviceopt.model.SleepDurationInfo;
import com.eltavel.fitup.health.dao.BloodPressureDao;
import com.eltavel.fitup.health.dao.DevFuncDao;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.HeartRateDao;
import com.eltavel.fitup.health.dao.HrvDao;
import com.eltavel.fitup.health.dao.SleepDataDao;
import com.eltavel.fitup.health.dao.Spo2Dao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.dao.TemperatureDao;
import com.eltavel.fitup.health.model.DevFunBean;
import com.eltavel.fitup.health.model.DifferentialSync;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.HomeBpBean;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeRateBean;
import com.eltavel.fitup.health.model.HomeSleepBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.HomeTempBean;
import com.eltavel.fitup.health.model.SyncInfo;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.DeviceInformation;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.BandSportData;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.eltavel.fitup.utils.AppInfoUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.veepoo.protocol.model.datas.TimeData;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collection;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Keeps what a watch sync brings: turns the watch's records into the app's records, stores them
 * in the health DAOs and uploads them through FitupHttpUtil, by day, under the member's server
 * ids (visitors upload nothing). Records the sync does not upload itself (sleep, SpO2 and HRV
 * lists, the day's functions) and uploads that failed wait in a queue until queryUploadData.
 */
public class DataUtils {
    private static final String tag = "DataUtils";
    /**
     * One day in milliseconds, 86,400,000. The L suffix makes the product long, so deleteData's
     * day * DAY cannot overflow int.
     */
    private static final long DAY = 24 * 3600 * 1000L;
    /**
     * Held across calls; only getInstance reads or replaces it, under the class lock.
     */
    private static DataUtils instance;

    private final MyApplication application;
    /**
     * Only sleep() uses it, to parse the segment JSON.
     */
    private final Gson gson = new Gson();
    /** Records waiting for upload, by day. */
    private final Map<String, DownloadDataBean> pending = new TreeMap<>();

    private DataUtils(MyApplication application) {
        this.application = application;
    }

    /**
     * Synchronized, so concurrent first calls build one instance. Passing another application
     * object replaces the instance and drops its queued records along with it.
     */
    public static synchronized DataUtils getInstance(MyApplication application) {
        if (instance == null || instance.application != application) {
            instance = new DataUtils(application);
        }
        return instance;
    }

    // ---- saving the sync

    /** Steps of half hours and of hours with the day's targets, and the blood pressures. */
    public void saveBaseData(int type, List<HalfHourSportData> halfHours, List<HalfHourSportData> hours, List<HalfHourBpData> bps, int target, int targetKcal) {
        // type is only logged.
        Logger.i(application, tag, "saveBaseData type=" + type);
        SportStepDao stepDao = new SportStepDao(application);
        // Half-hour records get span 1800 and hourly ones 3600, and both are stored with the same
        // targets.
        stepDao.insertOrUpdate(steps(halfHours, 30 * 60), target, targetKcal);
        stepDao.insertOrUpdate(steps(hours, 60 * 60), target, targetKcal);
        // Stores only; nothing here is uploaded or queued.
        new BloodPressureDao(application).insertOrUpdate(bps(bps));
    }

    /** The five-minute and the batched heart rates. */
    public void saveRateData(List<OriginData> fiveMinutes, List<OriginData> rates) {
        // The copy keeps addAll from changing the caller's fiveMinutes list. rates() then drops
        // null entries and rates of 0 or below.
        List<OriginData> all = new ArrayList<>(fiveMinutes);
        all.addAll(rates);
        // Stored only; heart rates are not queued for upload.
        new HeartRateDao(application).insertOrUpdate(rates(all));
    }

    public void saveSleepData(List<Sleep> sleeps) {
        DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        // Precision comes from the connected watch's function data; without function data the flag
        // is 0.
        boolean precision = function != null && supported(function.getPrecisionSleep());
        SleepDataDao dao = new SleepDataDao(application);
        for (Sleep sleep : new ArrayList<>(sleeps)) {
            HomeSleepBean bean = sleep(sleep);
            List<HomeSleepBean> list = new ArrayList<>();
            list.add(bean);
            dao.insertOrUpdate(list, precision ? 1 : 0, sleep.getSpan(), precision ? 1 : 0);
            synchronized (pending) {
                // Queued under the sleep's own date so queryUploadData sends it; a sleep with a
                // null date goes under "".
                day(pending, bean.getDatestr()).getSleepList().add(bean);
            }
        }
    }

    public void saveSpo2Data(List<HomeSpo2Bean> spo2s) {
        List<HomeSpo2Bean> list = new ArrayList<>(spo2s);
        new Spo2Dao(application).insertOrUpdate(list);
        // Stored and queued, not sent now; no HRV list is passed.
        queue(list, null);
    }

    /** SpO2 readings of a VEP watch. */
    public void saveSpo2List(List<Spo2hOriginData> list) {
        List<HomeSpo2Bean> beans = new ArrayList<>();
        for (Spo2hOriginData data : list) {
            HomeSpo2Bean bean = new HomeSpo2Bean();
            bean.setDataType("SPO2");
            bean.setT(millis(data.getmTime()));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            bean.setOxygenValue(data.getOxygenValue());
            // A VEP reading has one value, so current, high and low are all set to it.
            bean.setHighValue(data.getOxygenValue());
            bean.setLowValue(data.getOxygenValue());
            beans.add(bean);
        }
        new Spo2Dao(application).insertOrUpdate(beans);
        queue(beans, null);
    }

    /** SpO2 readings of a UK watch, each at its own time. */
    public void saveSpo2List2(List<ApplicationLayerSpo2Packet> packets) {
        // Stored only, nothing queued; uploadSpo2Data2 converts the same packets again for upload.
        new Spo2Dao(application).insertOrUpdate(spo2s(packets));
    }

    /** HRV records with the health index of their day (healthIndex by "yyyy-MM-dd"). */
    public void saveHrvData(List<HomeHrvBean> hrvs, Map<String, Integer> healthIndex) {
        List<HomeHrvBean> list = new ArrayList<>(hrvs);
        for (HomeHrvBean bean : list) {
            // healthIndex must be non-null. A day missing from the map leaves the bean's existing
            // index unchanged.
            Integer index = healthIndex.get(bean.getDatestr());
            if (index != null) {
                bean.setHealthIndex(index);
            }
        }
        new HrvDao(application).insertOrUpdate(list);
        // Queued for queryUploadData rather than sent now.
        queue(null, list);
    }

    /** HRV readings of a VEP watch. */
    public void saveHrvList(List<HRVOriginData> list, Map<String, Integer> healthIndex) {
        List<HomeHrvBean> beans = new ArrayList<>();
        for (HRVOriginData data : list) {
            HomeHrvBean bean = new HomeHrvBean();
            bean.setDataType("HRV");
            bean.setT(millis(data.getmTime()));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            // The hour and minute of t as DateUtil.formatHm renders them; the health index is
            // added later by saveHrvData.
            bean.setHHmmStr(DateUtil.formatHm(bean.getT()));
            bean.setHrvValue(data.getHrvValue());
            beans.add(bean);
        }
        saveHrvData(beans, healthIndex);
    }

    public void saveTemp(List<TemperatureBean> temps) {
        // Stored as given; uploadTempData is the separate path to the server.
        new TemperatureDao(application).insertOrUpdate(temps);
    }

    /** Workouts a VEP watch recorded, stored and uploaded as sport records. */
    public void saveSport(Collection<BandSportData> sports) {
        // The device is read once for all workouts; without one, every dmKey ends in "-".
        Devices device = application.getMyDevices();
        SportDataDao dao = new SportDataDao(application);
        for (BandSportData data : new ArrayList<>(sports)) {
            SportModelOriginHeadData head = data.getHeadData();
            // A workout without a head is skipped entirely, neither stored nor uploaded.
            if (head == null) {
                continue;
            }
            SportInfoBean info = new SportInfoBean();
            long start = millis(head.getStartTime());
            // Integer division keeps whole seconds, e.g. 90,500 ms gives t 90, while datestr is
            // taken from the full millisecond value.
            info.setT(start / 1000);
            info.setDatestr(DateUtil.toDate(start));
            // The seconds value and the MAC joined by "-", so the same start time from the same
            // watch always yields the same key.
            info.setDmKey(info.getT() + "-" + (device != null ? device.getMac() : ""));
            info.setSportType("VEP");
            info.setSportModel(head.getSportType());
            // Multiplied by 1000, e.g. 600 becomes 600000.
            info.setDuration(head.getSportTime() * 1000);
            info.setSteps(head.getStepCount());
            info.setLength((float) head.getDistance());
            info.setEnergy((float) head.getKcals());
            info.setAvgHB(head.getAverageRate());
            List<SportModelOriginItemData> items = data.getListData();
            if (items != null) {
                // One heart rate per item, in item order; without items arrHB stays unset.
                int[] rates = new int[items.size()];
                for (int i = 0; i < rates.length; i++) {
                    rates[i] = items.get(i).getRateValue();
                }
                info.setArrHB(rates);
            }
            dao.insertOrUpdate(info);
            // Each workout is uploaded in its own request; for visitors it is only stored.
            String[] ids = ids();
            if (ids != null) {
                UploadSportBean usb = new UploadSportBean();
                usb.setSessionID(ids[0]);
                usb.setUserID(ids[1]);
                usb.setData(info);
                uploadBandSportData(usb);
            }
        }
    }

    /**
     * Writes the connected watch's functions on each of the last watchDay days, the digits the
     * home page reads: 1 bp, 2 SpO2, 3 HRV, 4 ECG, 6 full SpO2, 7 temperature, 8 Rtk SpO2,
     * 9 Rtk HRV (1 = supported; 0 and 5 unused).
     */
    public void updateDevice(int watchDay, Devices device) {
        DeviceFunction function = DeviceDataManager.getInstance().getFunctionDeviceSupportData();
        if (device == null || function == null) {
            // Without a device or function data, nothing is stored or queued.
            return;
        }
        List<Integer> fullSpo2Nums = DeviceDataManager.getInstance().getFullSpo2Nums();
        // The leading "0" makes character index i the function numbered i. For example, with only
        // bp and temperature supported the string is "0100000100".
        StringBuilder func = new StringBuilder("0");
        func.append(digit(supported(function.getBp())));
        func.append(digit(supported(function.getSpo2H())));
        // HRV support is read from the stored preference, not from the function data.
        func.append(digit(SpUtil.getIsSupportHrv(application)));
        func.append(digit(supported(function.getEcgDetect())));
        func.append("0");
        // Full SpO2 needs the device number in the manager's list; a null list counts as
        // unsupported.
        func.append(digit(fullSpo2Nums != null && fullSpo2Nums.contains(device.getDevNum())));
        func.append(digit(supported(function.getTemperatureMeasure())));
        func.append(digit(supported(function.getSpo2Measure())));
        func.append(digit(supported(function.getRtkHrv())));
        DevFuncDao dao = new DevFuncDao(application);
        String today = DateUtil.getTodayDate();
        // Today is always written, even when watchDay is 0 or negative. watchDay 3 writes today
        // and the two days before, and queues each for upload.
        for (int i = 0; i < Math.max(watchDay, 1); i++) {
            DevFunBean bean = new DevFunBean();
            bean.setDatestr(DateUtil.getDateByDate(today, -i));
            bean.setDevFunc(func.toString());
            dao.insertOrUpdate(bean);
            synchronized (pending) {
                day(pending, bean.getDatestr()).getDevFunList().add(bean);
            }
        }
    }

    /** Where the sync stopped (mac, "yyyy-MM-dd HH:mm" of the last record, package count), locally and on the server. */
    public void saveLastSyncTime(String mac, String lastTime, int lastPos) {
        DifferentialSyncDao dao = new DifferentialSyncDao(application);
        // The old row is deleted before the new one is inserted, so the stored position is
        // replaced rather than added to.
        dao.delete();
        DifferentialSync ds = new DifferentialSync();
        ds.setDeviceMac(mac);
        ds.setPosition(lastPos);
        ds.setLastDate(lastTime);
        dao.insert(ds);
        String[] ids = ids();
        // The local row is saved even for visitors or an empty lastTime; only the server copy
        // needs both.
        if (ids == null || lastTime == null || lastTime.isEmpty()) {
            return;
        }
        SyncInfo info = new SyncInfo();
        info.setLastReadMAC(mac);
        info.setLastReadPos(lastPos);
        // DateUtil.getTime gives milliseconds for the "yyyy-MM-dd HH:mm" string, and dividing by
        // 1000 gives the seconds SyncInfo expects.
        info.setLastReadT(DateUtil.getTime(lastTime) / 1000);
        info.setLastChangedDate(SpUtil.getBindDate(application));
        FitupHttpUtil.getInstance(application).uploadSyncInfo(ids[0], ids[1], info, log("uploadSyncInfo"));
    }

    public void deleteStep(long start, long end) {
        new SportStepDao(application).delete(start, end);
    }

    public void deleteBp2(long start, long end) {
        new BloodPressureDao(application).delete(start, end);
    }

    public void deleteHr(long start, long end) {
        new HeartRateDao(application).delete(start, end);
    }

    public void deleteSpo2(long start, long end) {
        new Spo2Dao(application).delete(start, end);
    }

    public void deleteHrv(long start, long end) {
        new HrvDao(application).delete(start, end);
    }

    public void deleteTemp(long start, long end) {
        new TemperatureDao(application).delete(start, end);
    }

    /**
     * Clears the local records of another watch from the day days before today (todayTime is
     * today's midnight) to the end of today; with combineSleep also the sleeps of the sleepDay
     * days before.
     */
    public void deleteData(boolean combineSleep, int day, long todayTime, int sleepDay, int todayStep, float todayDistance, float todayCalc) {
        Logger.i(application, tag, "deleteData day=" + day + " sleepDay=" + sleepDay + " today step=" + todayStep + " distance=" + todayDistance + " kcal=" + todayCalc);
        // For example, with day 2 and today's midnight T, records from T - 2 * DAY up to T + DAY
        // are cleared, three whole days.
        long start = todayTime - day * DAY;
        long end = todayTime + DAY;
        deleteStep(start, end);
        deleteBp2(start, end);
        deleteHr(start, end);
        deleteSpo2(start, end);
        deleteHrv(start, end);
        deleteTemp(start, end);
        // Sleeps use their own sleepDay window and are cleared only with combineSleep; the three
        // today totals are only logged.
        if (combineSleep) {
            new SleepDataDao(application).delete(todayTime - sleepDay * DAY, end);
        }
    }

    /**
     * Keeps an ECG the watch measured on its own: joins the packets' signal, takes the averages
     * of the last packet that has them, stores it and returns it (null without signal).
     */
    public EcgData formatEcgToDevice(List<ApplicationLayerEcgToDevicePacket> packets, EcgDao dao, int type, String remarks) {
        List<Integer> signs = new ArrayList<>();
        ApplicationLayerEcgToDevicePacket result = null;
        // Null packets are skipped. The filter signs of every packet are appended in order, and
        // each later packet with a positive bpm replaces the earlier choice.
        for (ApplicationLayerEcgToDevicePacket packet : new ArrayList<>(packets)) {
            if (packet == null) {
                continue;
            }
            if (packet.getFilterSigns() != null) {
                signs.addAll(packet.getFilterSigns());
            }
            if (packet.getBpmNumber() > 0) {
                result = packet;
            }
        }
        if (signs.isEmpty()) {
            return null;
        }
        // The signal is taken as 250 samples per second, so duration is in whole seconds. For
        // example, 1,300 samples give 5 s and the last 50 samples are not counted.
        int frequency = 250;
        int duration = signs.size() / frequency;
        EcgData ecg = new EcgData();
        ecg.setDataType("ECG");
        // The start time is set back from now by that duration, treating the measurement as just
        // finished.
        ecg.setT(DateUtil.getCurTime() - duration * 1000L);
        ecg.setDateStr(DateUtil.toDate(ecg.getT()));
        ecg.setType(type);
        ecg.setRemarks(remarks);
        ecg.setFrequency(frequency);
        ecg.setDrawFrequency(frequency);
        ecg.setDuration(duration);
        ecg.setFilterSigns(signs);
        // If no packet reports a bpm, the three averages keep their defaults.
        if (result != null) {
            ecg.setAvgHr(result.getBpmNumber());
            ecg.setAvgQt(result.getQtNumber());
            ecg.setAvgHrv(result.getHrvNumber());
        }
        ecg.setAppName(application.getString(R.string.app_name));
        ecg.setAppVersion(AppInfoUtil.getAppVersionName(application));
        PwdInfo pwdInfo = DeviceDataManager.getInstance().getPwdData();
        if (pwdInfo != null) {
            ecg.setDeviceVersion(pwdInfo.getDeviceVersion());
        }
        Devices device = application.getMyDevices();
        if (device != null) {
            ecg.setDeviceName(device.getName());
        }
        ecg.setPhoneType(AppInfoUtil.getMode());
        ecg.setPhoneSystemVersion(AppInfoUtil.getAndroidVersion());
        ecg.setSdkType(1);
        // Stored through the caller's DAO only; nothing is uploaded or queued here.
        dao.insert(ecg);
        return ecg;
    }

    public void saveBadge(Badge badge) {
        // The badge is stored as given; the server gets a separate object.
        new BadgeDao(application).insert(badge);
        String[] ids = ids();
        if (ids == null) {
            return;
        }
        Badge server = new Badge();
        server.setBadgeID(badge.getBadgeID());
        server.setDatestr(badge.getDatestr());
        // Only id, date and time are sent, with t changed from milliseconds to seconds, e.g. 5000
        // becomes 5.
        server.setT(badge.getT() / 1000);
        FitupHttpUtil.getInstance(application).uploadBadge(ids[0], ids[1], server, log("uploadBadge"));
    }

    // ---- uploads

    public void uploadStepData2(List<HalfHourSportData> list, int span, int target) {
        Logger.i(application, tag, "uploadStepData2 span=" + span + " target=" + target);
        // A fresh map is built for this call, so these records do not mix with pending unless the
        // upload fails.
        Map<String, DownloadDataBean> days = new TreeMap<>();
        for (HomeStepBean bean : steps(list, span)) {
            day(days, bean.getDatestr()).getStepList().add(bean);
        }
        // On failure these days are merged into pending by requeue.
        upload(days);
    }

    public void uploadRateData2(List<OriginData> list) {
        Map<String, DownloadDataBean> days = new TreeMap<>();
        // rates() drops null and non-positive values, and an empty result makes upload return
        // without a request.
        for (HomeRateBean bean : rates(list)) {
            day(days, bean.getDatestr()).getRateList().add(bean);
        }
        upload(days);
    }

    public void uploadBpData2(List<HalfHourBpData> list) {
        Map<String, DownloadDataBean> days = new TreeMap<>();
        for (HomeBpBean bean : bps(list)) {
            day(days, bean.getDatestr()).getBpList().add(bean);
        }
        upload(days);
    }

    public void uploadTempData(List<TemperatureBean> list) {
        Map<String, DownloadDataBean> days = new TreeMap<>();
        // Only time and temperature are carried over; the day is derived from time, not from
        // TemperatureBean.date.
        for (TemperatureBean temp : list) {
            HomeTempBean bean = new HomeTempBean();
            bean.setDataType("TEMP");
            bean.setT(temp.getTime());
            bean.setDatestr(DateUtil.toDate(temp.getTime()));
            bean.setTemperature(temp.getTemperature());
            day(days, bean.getDatestr()).getTempList().add(bean);
        }
        upload(days);
    }

    /** A measured SpO2 reading. */
    public void uploadSpo2Data(List<HomeSpo2Bean> list) {
        Map<String, DownloadDataBean> days = new TreeMap<>();
        // Grouped by each bean's own datestr, which must already be set; null dates group under
        // "".
        for (HomeSpo2Bean bean : list) {
            day(days, bean.getDatestr()).getSpo2List().add(bean);
        }
        upload(days);
    }

    /** SpO2 readings of a UK watch. */
    public void uploadSpo2Data2(List<ApplicationLayerSpo2Packet> packets) {
        uploadSpo2Data(spo2s(packets));
    }

    public void uploadBandSportData(UploadSportBean bean) {
        // Sent once; the callback only logs, so a failed sport upload is not retried or queued.
        FitupHttpUtil.getInstance(application).uploadSportData(bean, log("uploadSportData"));
    }

    /** The day's totals the watch reports. */
    public void uploadDayData(String date, int step, float distance, float kcal) {
        String[] ids = ids();
        // Visitors send nothing.
        if (ids != null) {
            FitupHttpUtil.getInstance(application).uploadDayData(ids[0], ids[1], date, step, distance, kcal, log("uploadDayData"));
        }
    }

    /**
     * Sends the day totals of the last day days from the stored steps; today's are the given
     * ones when known (not negative).
     */
    public void updateAvg(int day, int step, float distance, float kcal) {
        SportStepDao dao = new SportStepDao(application);
        String today = DateUtil.getTodayDate();
        // Today is always sent. day 3 sends today and the two days before, one request per day.
        for (int i = 0; i < Math.max(day, 1); i++) {
            String date = DateUtil.getDateByDate(today, -i);
            // The stored counts are looked up by the midnight time that DateUtil.getDate gives for
            // the date.
            long t = DateUtil.getDate(date);
            // A negative step marks today's totals as unknown, so today falls back to the stored
            // counts. With a known step, negative distance or kcal are sent as 0.
            if (i == 0 && step >= 0) {
                uploadDayData(date, step, Math.max(distance, 0), Math.max(kcal, 0));
            } else {
                uploadDayData(date, dao.getStepCount(t), dao.getDistanceCount(t), dao.getKcalCount(t));
            }
        }
    }

    /** Sends the records waiting for upload (the day count of the sync is logged). */
    public void queryUploadData(int day) {
        Map<String, DownloadDataBean> days;
        synchronized (pending) {
            // The queue is copied and cleared under the lock, so records queued during the upload
            // wait for the next call.
            days = new TreeMap<>(pending);
            pending.clear();
        }
        // day is only logged.
        Logger.i(application, tag, "queryUploadData day=" + day + " pending days=" + days.size());
        upload(days);
    }

    public void updateUserInfo(UpdateUserInfoBean bean) {
        FitupHttpUtil.getInstance(application).updateUserInfo(bean, log("updateUserInfo"));
    }

    public void updateDeviceInfo(DeviceInformation information) {
        FitupHttpUtil.getInstance(application).updateDevice(information, log("updateDevice"));
    }

    // ---- helpers

    private void upload(final Map<String, DownloadDataBean> days) {
        String[] ids = ids();
        // Visitors and empty batches make no request; a visitor's batch is dropped, not queued
        // again.
        if (ids == null || days.isEmpty()) {
            return;
        }
        // The callback holds days so the same batch can be requeued if the upload fails.
        FitupHttpUtil.getInstance(application).uploadHealthData(ids[0], ids[1], new ArrayList<>(days.values()), new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                // Only result_code 0 counts as success. A missing or unreadable code gives -1 and
                // the batch is requeued.
                if (resultCode(response) == 0) {
                    Logger.i(application, tag, "uploadHealthData ok, days=" + days.size());
                } else {
                    requeue(days);
                }
            }

            @Override
            public void onFail(String msg) {
                Logger.i(application, tag, "uploadHealthData fail " + msg);
                requeue(days);
            }

            @Override
            public void onNetWorkError() {
                Logger.i(application, tag, "uploadHealthData network error");
                requeue(days);
            }
        });
    }

    /** result_code of a JSON answer, -1 if it has none. */
    static int resultCode(String response) {
        // Text that is not JSON, a body that is not an object, or a non-numeric result_code all
        // throw Gson runtime exceptions and give -1. For example, {"result_code":0} gives 0 and {}
        // gives -1.
        try {
            JsonObject o = JsonParser.parseString(response).getAsJsonObject();
            return o.has("result_code") ? o.get("result_code").getAsInt() : -1;
        } catch (RuntimeException e) {
            return -1;
        }
    }

    private void requeue(Map<String, DownloadDataBean> days) {
        synchronized (pending) {
            // Each failed day is merged into any pending bean for the same date by appending all
            // nine lists, so records queued meanwhile are kept; nothing removes duplicates.
            for (DownloadDataBean d : days.values()) {
                DownloadDataBean p = day(pending, d.getDatestr());
                p.getStepList().addAll(d.getStepList());
                p.getSleepList().addAll(d.getSleepList());
                p.getRateList().addAll(d.getRateList());
                p.getBpList().addAll(d.getBpList());
                p.getSpo2List().addAll(d.getSpo2List());
                p.getHrvList().addAll(d.getHrvList());
                p.getDevFunList().addAll(d.getDevFunList());
                p.getEcgList().addAll(d.getEcgList());
                p.getTempList().addAll(d.getTempList());
            }
        }
    }

    private void queue(List<HomeSpo2Bean> spo2s, List<HomeHrvBean> hrvs) {
        // Either list may be null; each bean goes under its own datestr.
        synchronized (pending) {
            if (spo2s != null) {
                for (HomeSpo2Bean bean : spo2s) {
                    day(pending, bean.getDatestr()).getSpo2List().add(bean);
                }
            }
            if (hrvs != null) {
                for (HomeHrvBean bean : hrvs) {
                    day(pending, bean.getDatestr()).getHrvList().add(bean);
                }
            }
        }
    }

    /** The day's bean in the map, created with empty lists (a record without a day goes under ""). */
    private static DownloadDataBean day(Map<String, DownloadDataBean> days, String datestr) {
        if (datestr == null) {
            datestr = "";
        }
        DownloadDataBean d = days.get(datestr);
        // All nine lists start empty so callers and requeue can append without null checks; the
        // new bean is put into the map that was passed in.
        if (d == null) {
            d = new DownloadDataBean();
            d.setDatestr(datestr);
            d.setStepList(new ArrayList<>());
            d.setSleepList(new ArrayList<>());
            d.setRateList(new ArrayList<>());
            d.setBpList(new ArrayList<>());
            d.setSpo2List(new ArrayList<>());
            d.setHrvList(new ArrayList<>());
            d.setDevFunList(new ArrayList<>());
            d.setEcgList(new ArrayList<>());
            d.setTempList(new ArrayList<>());
            days.put(datestr, d);
        }
        return d;
    }

    /** Session and user id of the member on the server: the selected sub-user's, else the account's; null for visitors. */
    private String[] ids() {
        // Index 0 is the session id and index 1 the user id, the order every FitupHttpUtil call in
        // this class uses.
        UserInfoResultBean uirb = UserManager.getInstance(application).getUirb();
        if (uirb == null) {
            return null;
        }
        SubUserInfo sub = uirb.getSubUserInfo();
        // A sub-user is used whenever its user id is non-null; its session id is not checked.
        if (sub != null && sub.getSubUserID() != null) {
            return new String[]{sub.getSubSessionID(), sub.getSubUserID()};
        }
        return new String[]{uirb.getSessionID(), uirb.getUserID()};
    }

    private HttpCallBack log(final String name) {
        // Only logs the outcome; no retry or queueing follows a failure.
        return new HttpCallBack() {
            @Override
            public void onStart() {
            }

            @Override
            public void onSuccess(String response) {
                Logger.i(application, tag, name + " onSuccess " + response);
            }

            @Override
            public void onFail(String msg) {
                Logger.i(application, tag, name + " onFail " + msg);
            }

            @Override
            public void onNetWorkError() {
                Logger.i(application, tag, name + " onNetWorkError");
            }
        };
    }

    private static List<HomeStepBean> steps(List<HalfHourSportData> list, int span) {
        List<HomeStepBean> beans = new ArrayList<>();
        // Iterates a copy of the list. Each record becomes one STEP bean with the given span,
        // dated from its own time.
        for (HalfHourSportData data : new ArrayList<>(list)) {
            HomeStepBean bean = new HomeStepBean();
            bean.setDataType("STEP");
            bean.setT(millis(data.getTime()));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            bean.setSpan(span);
            bean.setStep(data.getStepValue());
            bean.setCalc((float) data.getCalValue());
            bean.setDistance((float) data.getDisValue());
            beans.add(bean);
        }
        return beans;
    }

    private static List<HomeBpBean> bps(List<HalfHourBpData> list) {
        List<HomeBpBean> beans = new ArrayList<>();
        // Every record is kept, zero pressures included; only rates() filters values.
        for (HalfHourBpData data : new ArrayList<>(list)) {
            HomeBpBean bean = new HomeBpBean();
            bean.setDataType("BP");
            bean.setT(millis(data.getTime()));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            bean.setHighPressure(data.getHighValue());
            bean.setLowPressure(data.getLowValue());
            beans.add(bean);
        }
        return beans;
    }

    /** Heart rates above 0. */
    private static List<HomeRateBean> rates(List<OriginData> list) {
        List<HomeRateBean> beans = new ArrayList<>();
        for (OriginData data : new ArrayList<>(list)) {
            // Null entries and rates of 0 or below are skipped.
            if (data == null || data.getRateValue() <= 0) {
                continue;
            }
            HomeRateBean bean = new HomeRateBean();
            bean.setDataType("RATE");
            bean.setT(millis(data.getmTime()));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            bean.setRate(data.getRateValue());
            beans.add(bean);
        }
        return beans;
    }

    /** UK SpO2 packets (year from 2000, minute of the day) as records at their own time. */
    private static List<HomeSpo2Bean> spo2s(List<ApplicationLayerSpo2Packet> packets) {
        List<HomeSpo2Bean> beans = new ArrayList<>();
        for (ApplicationLayerSpo2Packet packet : new ArrayList<>(packets)) {
            HomeSpo2Bean bean = new HomeSpo2Bean();
            bean.setDataType("SPO2");
            // The packet year y becomes y + 2000, and the minute of the day is split into hour and
            // minute, e.g. 615 gives hour 10 and minute 15.
            bean.setT(millis(new TimeData(packet.getmYear() + 2000, packet.getmMonth(), packet.getmDay(),
                    packet.getmMinutes() / 60, packet.getmMinutes() % 60)));
            bean.setDatestr(DateUtil.toDate(bean.getT()));
            bean.setOxygenValue(packet.getmCurValue());
            bean.setHighValue(packet.getmMaxValue());
            bean.setLowValue(packet.getmMinValue());
            beans.add(bean);
        }
        return beans;
    }

    /**
     * A watch sleep as a record. Without a minute line, one is built from the segments
     * (deep "0", light "1", awake "2" per minute).
     */
    private HomeSleepBean sleep(Sleep sleep) {
        HomeSleepBean bean = new HomeSleepBean();
        bean.setDataType("SLEEP");
        bean.setDatestr(sleep.getDate());
        // t is the midnight of the sleep's date as DateUtil.getDate gives it, not the time of
        // falling asleep.
        bean.setT(DateUtil.getDate(sleep.getDate()));
        bean.setSleepDown(millis(sleep.getSleepDown()));
        bean.setSleepUp(millis(sleep.getSleepUp()));
        bean.setAllSleepTime(sleep.getAllSleepTime());
        bean.setDeepSleepTime(sleep.getDeepSleepTime());
        bean.setLightSleepTime(sleep.getLowSleepTime());
        bean.setSleepQulity(sleep.getSleepQulity());
        String line = sleep.getSleepLine();
        // A non-empty stored line is kept. The segments are parsed only when the line is null or
        // empty and the segment JSON is non-empty.
        if ((line == null || line.isEmpty()) && sleep.getOneSleLine() != null && !sleep.getOneSleLine().isEmpty()) {
            List<SleepDurationInfo> parts = gson.fromJson(sleep.getOneSleLine(), new TypeToken<List<SleepDurationInfo>>() {
            }.getType());
            StringBuilder sb = new StringBuilder();
            for (SleepDurationInfo part : parts) {
                // Type 3 maps to '0', type 2 to '1' and any other type to '2', repeated once per
                // unit of duration. For example, segments (3, 2) then (1, 1) give "002".
                char c = part.getType() == 3 ? '0' : (part.getType() == 2 ? '1' : '2');
                for (int i = 0; i < part.getDuration(); i++) {
                    sb.append(c);
                }
            }
            line = sb.toString();
        }
        bean.setSleepLine(line);
        return bean;
    }

    private static long millis(TimeData time) {
        // A null time gives 0 ms instead of throwing.
        if (time == null) {
            return 0;
        }
        Calendar c = Calendar.getInstance();
        // clear() drops the current time's milliseconds, so the result is whole seconds in the
        // default time zone. TimeData months start at 1 and Calendar months at 0, hence the - 1.
        c.clear();
        c.set(time.year, time.month - 1, time.day, time.hour, time.minute, time.second);
        return c.getTimeInMillis();
    }

    private static boolean supported(EFunctionStatus status) {
        // Null and UNSUPPORT count as unsupported; any other status counts as supported.
        return status != null && status != EFunctionStatus.UNSUPPORT;
    }

    private static String digit(boolean on) {
        return on ? "1" : "0";
    }
}
