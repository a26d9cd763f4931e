package com.eltavel.fitup.health.fragment;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Message;
import android.view.View;
import androidx.fragment.app.Fragment;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.eltavel.fitup.utils.BitmapUtil;
import com.eltavel.fitup.utils.DataCollectionUtils;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.listener.base.IBleWriteResponse;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.HalfHourBpData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginData3;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.veepoo.protocol.model.datas.TimeData;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

public class HomeFragmentNew extends Fragment implements View.OnClickListener, IBleWriteResponse {
    private MyHandler handler;

    /**
     * Runs one health-data sync for the device with this mac and routes every listener callback
     * into per-call buffers. All buffers are new on each call and captured by the listener, so
     * data from an earlier sync never mixes into this one.
     */
    private void differentialSync(final String mac, int day, int pos, final int watchDay, boolean fifteen) {
        Logger.i(getMyActivity(), "HomeFragmentNew", "mac=" + mac + "day=" + day + "position=" + pos + "watchDay=" + watchDay);

        final List<Sleep> sps = new ArrayList<>();
        final List<OriginData> originDataList = new ArrayList<>();
        final List<OriginData> originRateList = new ArrayList<>();
        final List<HalfHourSportData> sss = new ArrayList<>();
        final List<HalfHourBpData> bps = new ArrayList<>();
        final List<HalfHourSportData> sss2 = new ArrayList<>();
        final HashMap<String, Integer> healthIndex = new HashMap<>();
        final List<HomeHrvBean> hrvDatas = new ArrayList<>();
        final List<HRVOriginData> hrvList = new ArrayList<>();
        final List<HomeSpo2Bean> spo2s = new ArrayList<>();
        final List<Spo2hOriginData> spo2List = new ArrayList<>();
        final List<TemperatureBean> temps = new ArrayList<>();
        final List<TemperatureBean> tempList = new ArrayList<>();
        final List<ApplicationLayerSpo2Packet> spo2PacketList = new ArrayList<>();

        // Resets the sync marker and the base-data type so a sync that reports no final packet
        // saves empty values instead of the previous run's.
        lastPos = 0;
        lastTime = "";
        type = 0;

        // Base for every delete window below. Each window runs from day whole days before this
        // value to one day after it. For example, day = 2 gives milli - 172,800,000 up to milli +
        // 86,400,000.
        long milli = DateUtil.getDate(DateUtil.getTodayDate());
        DeviceOptManager.getInstance(getMyActivity()).syncHealthData(day, pos, watchDay, fifteen, new HealthDataListener() {
            @Override
            public void onDataLost() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onDataLost");
                // Only the first loss in this sync queues message 34, after 5 seconds. This method
                // does not clear the flag, so later losses add no more messages.
                if (!dataLost) {
                    handler.sendEmptyMessageDelayed(34, 5 * 1000);
                    dataLost = true;
                }
            }

            @Override
            public void onSportData(SportInfoBean sportInfo) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSportData");

                Devices devices = ((MyApplication) getMyActivity().getApplication()).getMyDevices();
                if (devices != null) {
                    // The key joins the record's time with the device mac. With no current device
                    // the record keeps its existing key.
                    sportInfo.setDmKey(sportInfo.getT() + "-" + devices.getMac());
                }

                if (sportInfo != null) {
                    Logger.d(getMyActivity(), "UkOptManager", "HomeFrag onSportData sportInfo=" + sportInfo.toString());
                } else {
                    Logger.d(getMyActivity(), "UkOptManager", "HomeFrag onSportData sportInfo = null");
                }

                if (sdd2 == null) {
                    sdd2 = new SportDataDao(getMyActivity());
                }
                sdd2.insertOrUpdate(sportInfo);

                int sportModel = sportInfo.getSportModel();
                // For sport model 10, only the highest duration tier reached earns a badge. 600000
                // ms (10 min) gives badge 12, 300000 ms (5 min) gives 11, and 120000 ms (2 min)
                // gives 10. Anything under 2 minutes earns none.
                if (sportModel == 10) {
                    long duration = sportInfo.getDuration();
                    if (duration >= 600000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(12);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    } else if (duration >= 300000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(11);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    } else if (duration >= 120000) {
                        Badge badge = new Badge();
                        badge.setBadgeID(10);
                        badge.setDatestr(today);
                        badge.setT(DateUtil.getCurTime());
                        saveBadge(badge);
                    }
                }

                if (AppConstants.loginType == 1) {
                    UserInfoResultBean uirb = UserManager.getInstance(getMyActivity()).getUirb();
                    if (uirb != null && uirb.getUserinfo() != null) {
                        DataCollectionUtils.setDataCollection(getMyActivity(), uirb.getUserinfo(), 17, "deviceStartMotion", sportInfo.getSportModel());
                    }
                }

                UserInfoResultBean uirb = ((MyApplication) getMyActivity().getApplication()).getUirb();
                if (uirb != null) {
                    UploadSportBean usb = new UploadSportBean();
                    usb.setSessionID(uirb.getSessionID());
                    usb.setUserID(uirb.getUserID());
                    // The upload carries the picture as Base64 image data in place of the file
                    // path. A missing path or an unreadable file becomes an empty string.
                    String picture = sportInfo.getPicture();
                    if (picture != null) {
                        Bitmap bitmap = BitmapFactory.decodeFile(picture);
                        if (bitmap != null) {
                            sportInfo.setPicture(BitmapUtil.bitmap2Base64(bitmap));
                        } else {
                            sportInfo.setPicture("");
                        }
                    } else {
                        sportInfo.setPicture("");
                    }
                    usb.setData(sportInfo);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBandSportData(usb);
                }
            }

            @Override
            public void onHealthDataFail() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHealthDataFail");

                // On failure, everything gathered so far is still saved and uploaded, so a partly
                // finished sync keeps its data. The saved type is the one set by
                // onBaseDataComplete, or 0 if that never ran.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateDevice(watchDay, myDevices);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveRateData(originDataList, originRateList);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveBaseData(type, sss, sss2, bps, target, targetKcal);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2Data(spo2s);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvData(hrvDatas, healthIndex);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveLastSyncTime(mac, lastTime, lastPos);
                SpUtil.setLastSyncTime(getMyActivity(), mac, lastTime);

                // Upload gets a snapshot copy, so callbacks that arrive later do not change the
                // list being uploaded. The interval is 30 * 60 = 1800 seconds for half-hour
                // records and 60 * 60 = 3600 for hourly ones.
                List<HalfHourSportData> list = new ArrayList<>(sss);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list, 30 * 60, target);
                List<HalfHourSportData> list2 = new ArrayList<>(sss2);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list2, 60 * 60, target);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List2(spo2PacketList);

                List<OriginData> listRate = new ArrayList<>();
                if (originDataList != null) {
                    listRate.addAll(originDataList);
                }
                if (originRateList != null) {
                    listRate.addAll(originRateList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadRateData2(listRate);

                List<HalfHourBpData> list3 = new ArrayList<>(bps);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBpData2(list3);

                List<TemperatureBean> tempBeanList = new ArrayList<>();
                if (temps != null) {
                    tempBeanList.addAll(temps);
                }
                if (tempList != null) {
                    tempBeanList.addAll(tempList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadTempData(tempBeanList);

                // Failure posts message 0 and success posts message 4, each carrying watchDay.
                // Both paths mark health data as synced.
                Message message = new Message();
                message.what = 0;
                message.obj = watchDay;
                handler.sendMessage(message);
                DeviceDataManager.getInstance().setSyncedHealthData(true);
            }

            @Override
            public void onHalfHourData(OriginHalfHourData oyhd) {
                if (oyhd != null) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHalfHourData=" + oyhd.toString());
                    List<HalfHourSportData> sportDatas = oyhd.getHalfHourSportDatas();
                    if (sportDatas != null) {
                        sss.addAll(sportDatas);
                    }
                    List<HalfHourBpData> bpDatas = oyhd.getHalfHourBps();
                    if (bpDatas != null) {
                        bps.addAll(bpDatas);
                    }
                }
            }

            @Override
            public void onHourData(OneHourData oneHourData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHourData");
                List<HalfHourSportData> sportDatas = oneHourData.getSportDatas();
                if (sportDatas != null) {
                    sss2.addAll(sportDatas);
                }
            }

            @Override
            public void onFiveMinuteData(OriginData od) {
                if (od != null) {
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onFiveMinuteData originData=" + od.toString());
                    // OriginData3 records are always kept. Other records are kept only when the
                    // rate is above 40, so a rate of 40 or less is dropped.
                    if (od instanceof OriginData3) {
                        originDataList.add(od);
                    } else if (od.getRateValue() > 40) {
                        originDataList.add(od);
                    }

                    // The resume marker moves only on today's records, and only on the last
                    // package of the set (package number equal to total). lastTime becomes
                    // "year-month-day hour:minute" from the record's time, and lastPos becomes the
                    // package total.
                    if (od.getDate().equals(DateUtil.getTodayDate())) {
                        if (od.getPackageNumber() == od.getAllPackage()) {
                            lastPos = od.getAllPackage();
                            TimeData td = od.getmTime();
                            lastTime = (TimeData.getTwoStr(td.year) + "-" + TimeData.getTwoStr(td.month) + "-" + TimeData.getTwoStr(td.day) + " " + TimeData.getTwoStr(td.hour) + ":" + TimeData.getTwoStr(td.minute));
                        }
                    }
                }
            }

            @Override
            public void onRateDataList(List<OriginData> ratList) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onRateDataList");
                if (ratList != null && ratList.size() > 0) {
                    originRateList.addAll(ratList);
                    Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onRateDataList ratList=" + ratList.size() + "\toriginRateList.size=" + originRateList.size());
                    // Stops at the first record of today that closes its package set. Later
                    // records in this batch do not move the marker.
                    for (OriginData od : ratList) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "心率数据：" + od.toString());
                        if (od.getDate().equals(DateUtil.getTodayDate())) {
                            if (od.getPackageNumber() == od.getAllPackage()) {
                                lastPos = od.getAllPackage();
                                TimeData td = od.getmTime();
                                lastTime = (TimeData.getTwoStr(td.year) + "-" + TimeData.getTwoStr(td.month) + "-" + TimeData.getTwoStr(td.day) + " " + TimeData.getTwoStr(td.hour) + ":" + TimeData.getTwoStr(td.minute));
                                break;
                            }
                        }
                    }
                }
            }

            @Override
            public void onSleepDataChange(Sleep sleepData) {
                if (sleepData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSleepDataChange sleep data = " + sleepData.toString());
                    sps.add(sleepData);
                }
            }

            @Override
            public void onSleepDataComplete() {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSleepDataComplete");
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSleepData(sps);
            }

            @Override
            public void onBaseDataComplete(int b, boolean t) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onBaseDataComplete t=" + b + "\tfullData=" + t);
                // Steps in the window are deleted before saving, so a resync replaces stored
                // records instead of duplicating them. Blood pressure is cleared only when the
                // device reports full data.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteStep(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                if (t) {
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteBp2(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                type = b;
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveBaseData(type, sss, sss2, bps, target, targetKcal);

                // todayTempStep is the sum of every half-hour step value received so far in this
                // sync. It is not limited to today's date.
                int step = 0;
                List<HalfHourSportData> list = new ArrayList<>(sss);
                for (HalfHourSportData hhsd : list) {
                    step += hhsd.getStepValue();
                }
                todayTempStep = step;
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list, 30 * 60, target);

                List<HalfHourSportData> list2 = new ArrayList<>(sss2);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadStepData2(list2, 60 * 60, target);
            }

            @Override
            public void onHealthDataComplete(boolean t) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHealthDataComplete last post = " + lastPos + "\tlastTime = " + lastTime + "\tmac=" + mac);
                // lastTime and lastPos are stored both by DataUtils and in shared preferences
                // under the mac. If no final package of today arrived, they are the reset values
                // "" and 0.
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).updateDevice(watchDay, myDevices);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveLastSyncTime(mac, lastTime, lastPos);
                SpUtil.setLastSyncTime(getMyActivity(), mac, lastTime);

                List<OriginData> listRate = new ArrayList<>();
                if (originDataList != null) {
                    listRate.addAll(originDataList);
                }
                if (originRateList != null) {
                    listRate.addAll(originRateList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadRateData2(listRate);

                List<HalfHourBpData> list3 = new ArrayList<>(bps);
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadBpData2(list3);

                Message message = new Message();
                message.what = 4;
                message.obj = watchDay;
                handler.sendMessage(message);
                DeviceDataManager.getInstance().setSyncedHealthData(true);
            }

            @Override
            public void onHrComplete(boolean t) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrComplete");
                if (t) {
                    // Heart-rate records in the window are cleared only for full data. Both the
                    // five-minute list and the batched rate list are saved after that.
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteHr(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveRateData(originDataList, originRateList);
            }

            @Override
            public void onSpo2hData(HomeSpo2Bean spo2hData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2hData");
                if (spo2hData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "spo2hData = " + spo2hData.toString());
                    spo2s.add(spo2hData);
                }
            }

            @Override
            public void onSpo2DataList(List<Spo2hOriginData> spo2hData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2DataList");
                if (spo2hData != null) {
                    spo2List.addAll(spo2hData);
                    for (Spo2hOriginData data : spo2hData) {
                        Logger.i(getMyActivity(), "HomeFragmentNew", "spo2hData = " + data.toString());
                    }
                }
            }

            @Override
            public void onSpo2Complete(boolean t) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2Complete");
                if (t) {
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteSpo2(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2Data(spo2s);

                // The copy is reversed before saving, so storage gets the reverse of arrival order
                // while spo2List itself keeps arrival order.
                if (spo2List != null && spo2List.size() > 0) {
                    List<Spo2hOriginData> list = new ArrayList<>(spo2List);
                    Collections.reverse(list);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List(list);
                }
            }

            @Override
            public void onSpo2List(List<ApplicationLayerSpo2Packet> packets) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2List");
                if (spo2PacketList != null) {
                    // Every call saves and uploads the whole accumulated list, not only the new
                    // packets. Packets from earlier calls in this sync are therefore sent again.
                    spo2PacketList.addAll(packets);
                    for (ApplicationLayerSpo2Packet spo2Packet : spo2PacketList) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onSpo2List-->" + spo2Packet.toString());
                    }
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveSpo2List2(spo2PacketList);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadSpo2Data2(spo2PacketList);
                }
            }

            @Override
            public void onHrvIndex(int index, String sbp, int dbp) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvIndex");
                // Keyed by sbp. A repeated key replaces its earlier value.
                healthIndex.put(sbp, dbp);
            }

            @Override
            public void onHrvData(HomeHrvBean hrvdatas) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvData");
                if (hrvdatas != null) {
                    hrvDatas.add(hrvdatas);
                }
            }

            @Override
            public void onHrvDataList(List<HRVOriginData> hrvData) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvDataList");
                if (hrvData != null) {
                    Logger.i(getMyActivity(), "HomeFragmentNew", "hrv list = " + hrvData.size());
                    hrvList.addAll(hrvData);
                }
            }

            @Override
            public void onHrvComplete(boolean t) {
                // With no current device, currService keeps whatever value it had before.
                if (myDevices != null) {
                    currService = SpUtil.getConnectService(getMyActivity(), myDevices.getName(), myDevices.getMac());
                }

                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onHrvComplete hrvDatas.size=" + hrvDatas.size() + "\tcurrService=" + currService);
                // On the "service is UK" connection, stored HRV in the window is never cleared,
                // even when full data is reported.
                if (!currService.equals("service is UK")) {
                    if (t) {
                        DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteHrv(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                    }
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvData(hrvDatas, healthIndex);

                if (hrvList != null && hrvList.size() > 0 && healthIndex != null) {
                    List<HRVOriginData> list = new ArrayList<>(hrvList);
                    Collections.reverse(list);
                    // The list is saved reversed from arrival order, together with a copy of the
                    // index map taken at this moment.
                    HashMap<String, Integer> indexHashMap = new HashMap<>(healthIndex);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveHrvList(list, indexHashMap);
                }
            }

            @Override
            public void onTemperatureData(TemperatureBean tempBean) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureData");
                if (tempBean != null) {
                    temps.add(tempBean);
                }
            }

            @Override
            public void onTemperatureList(List<TemperatureBean> tempBeanList) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureList");
                if (tempBeanList != null) {
                    for (int i = 0; i < tempBeanList.size(); i++) {
                        Logger.d(getMyActivity(), "HomeFragmentNew", tempBeanList.get(i).toString());
                    }
                    tempList.addAll(tempBeanList);
                }
            }

            @Override
            public void onTemperatureComplete(boolean t) {
                Logger.d(getMyActivity(), "HomeFragmentNew", "HealthDataListener onTemperatureComplete");
                if (t) {
                    // Temperatures are cleared only for full data. Single readings and list
                    // readings are then saved separately, and both are uploaded together.
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).deleteTemp(milli - day * 24 * 3600 * 1000L, milli + 24 * 3600 * 1000L);
                }

                if (temps != null && temps.size() > 0) {
                    List<TemperatureBean> list = new ArrayList<>(temps);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveTemp(list);
                }

                if (tempList != null && tempList.size() > 0) {
                    List<TemperatureBean> list = new ArrayList<>(tempList);
                    DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).saveTemp(list);
                }

                List<TemperatureBean> tempBeanList = new ArrayList<>();
                if (temps != null) {
                    tempBeanList.addAll(temps);
                }
                if (tempList != null) {
                    tempBeanList.addAll(tempList);
                }
                DataUtils.getInstance(((MyApplication) getMyActivity().getApplication())).uploadTempData(tempBeanList);
            }
        });
    }

    private int type;
    /**
     * Static reference to a fragment instance. It is not assigned in this code.
     */
    public static HomeFragmentNew instance = null;
    private String today;
    private Devices myDevices;
    private boolean dataLost;

    private String lastTime;
    private int lastPos;
    private int targetKcal;
    private SportDataDao sdd2;

    private String currService;

    private int todayTempStep;
    private int target;
    private Bitmap bitmap;
}
