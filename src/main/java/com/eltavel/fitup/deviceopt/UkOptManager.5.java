package com.eltavel.fitup.deviceopt;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.os.Handler;
import android.util.Log;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.ConnectBackListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DeviceScanListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.EarAddressListener;
import com.eltavel.fitup.deviceopt.listener.EarStateListener;
import com.eltavel.fitup.deviceopt.listener.FindDeviceListener;
import com.eltavel.fitup.deviceopt.listener.FindPhoneListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HomeStyleListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.HrMeasurementListener;
import com.eltavel.fitup.deviceopt.listener.LongSeatListener;
import com.eltavel.fitup.deviceopt.listener.NightTurnListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightListener;
import com.eltavel.fitup.deviceopt.listener.ScreenLightTimeListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.listener.SocialMsgListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TakePhotoListener;
import com.eltavel.fitup.deviceopt.listener.TestBpListener;
import com.eltavel.fitup.deviceopt.listener.TimerDataListener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.model.BleDevice;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.datas.TimeData;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.WristbandScanCallback;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.hrp.HrpData;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import java.util.List;

//uk表控制类
public class UkOptManager implements IOptManager {


    private Context context;

    private final List<ConnectListener> connectListeners;
    private ConnectBackListener backListener;
    private SwitchSettingListener switchSettingListener;
    private AlarmListener alarmListener;
    private EarStateListener earStateListener;
    private EarAddressListener earAddressListener;
    private BatteryListener batteryListener;
    private TestBpListener bpListener;
    private DismissCallListener dismissCallListener;
    private FindDeviceListener findDeviceListener;
    private HealthDataListener healthDataListener;
    private HomeStyleListener homeStyleListener;
    private HrDetectListener hrDetectListener;
    private HrMeasurementListener hrListener;
    private DeviceUserInfoListener infoListener;
    private DeviceLanguageListener languageListener;
    private LongSeatListener longSeatListener;
    private NightTurnListener nightTurnListener;
    private DisturbListener readDisturbListener;
    private TimerDataListener readTimerDataListener;
    private ScreenLightListener screenLightListener;
    private ScreenLightTimeListener screenLightTimeListener;
    private SendMessageListener sendMessageListener;
    private DisturbListener setDisturbListener;
    private TimerDataListener setTimerDataListener;
    private SocialMsgListener socialMsgListener;
    private TakePhotoListener takePhotoListener;
    private TodayStepListener todayStepListener;

    private String tag = "UkOptManager";

    private GlobalGreenDAO globalGreenDAO;

    private boolean connectFlag;

    private String pwd;
    private boolean is24Model;
    private Devices devices;

    private Handler handler;

    private static volatile UkOptManager instance = null;


    private void dearSport(ApplicationLayerSportPacket packet) {
        // The packet carries a two-digit year, so 24 becomes 2024.
        int year = packet.getYear() + 2000;
        int month = packet.getMonth();
        int day = packet.getDay();
        String dateStr = TimeData.getTwoStr(year) + "-" + TimeData.getTwoStr(month) + "-" + TimeData.getTwoStr(day);
        List<ApplicationLayerSportItemPacket> list = packet.getSportItems();
        Logger.i(context, tag, "item = " + packet.toString());
        for (ApplicationLayerSportItemPacket item : list) {
            Logger.i(context, tag, "item = " + item.toString());
            int sportType = item.getSportModel();
            int step = item.getSteps();
            int dis = item.getDistance();
            int cal = item.getCalories();


            int minutes = item.getMinutes();
            // Splits minutes since midnight into a clock time, e.g. 605 becomes 10:05, which with
            // dateStr gives the start timestamp.
            int hour = minutes / 60;
            int minute = minutes % 60;
            item.getSeconds();

            int sportMinute = item.getSportMinute();
            int sportSecond = item.getSportSecond();
            // Active time in seconds, e.g. 12 min 30 s is 750.
            int duration = sportMinute * 60 + sportSecond;
            long t = DateUtil.getTime(dateStr + " " + TimeData.getTwoStr(hour) + ":" + TimeData.getTwoStr(minute));

            if (sportType == 0 || sportType == 1 || sportType == 2 || sportType == 5 || sportType == 7 || sportType == 8) {
                if (dis < 100) {
                    return;
                }
            } else {
                if (duration < 10) {
                    return;
                }
            }

            SportInfoBean sportInfoBean = new SportInfoBean();
            sportInfoBean.setSportType("UK");
            sportInfoBean.setSportModel(item.getSportModel());
            sportInfoBean.setDatestr(dateStr);
            sportInfoBean.setT(t / 1000);
            // Sport models 9 and 10 store the duration multiplied by 1000; all other models keep
            // plain seconds.
            if (item.getSportModel() == 9 || item.getSportModel() == 10) {
                sportInfoBean.setDuration(duration * 1000);
            } else {
                sportInfoBean.setDuration(duration);
            }

            int pauseMinute = item.getPauseMinute();
            int pauseSecond = item.getPauseSecond();
            int pauseDuration = 0;
            sportInfoBean.setDurPause(pauseDuration);

            sportInfoBean.setSteps(step);
            // Distance and calories arrive in thousandths of the stored unit, e.g. 2500 becomes
            // 2.5.
            sportInfoBean.setLength((float) dis / 1000f);
            sportInfoBean.setEnergy((float) cal / 1000f);
            sportInfoBean.setRateArrayType(0);

            int rate = item.getRespirationRate();
            sportInfoBean.setRespirationRate(rate);

            int rateMinute = item.getRespirationRateMinute();
            sportInfoBean.setRespirationRateMinute(rateMinute);


            List<HrpData> dataList = globalGreenDAO.loadHrpDataByDate(year, month, day);
            // With no stored readings for that day, arrHB and avgHB are never set on the bean.
            if (dataList != null && dataList.size() > 0) {
                Logger.i(context, tag, "size = " + dataList.size());
                // A partly used last minute gets its own slot, e.g. 12 min 30 s gives 13 heart
                // slots.
                if (sportSecond > 0) {
                    sportMinute += 1;
                }
                int[] heart = new int[sportMinute];
                HrpData data;
                int sum = 0;
                int count = 0;
                for (int i = 0; i < sportMinute; i++) {
                    int result = 0;
                    int realR = 0;

                    // The device gives the start as minutes since midnight, so slot i of the heart
                    // array collects readings stored at minute start+i of the same day.
                    int doingMinute = minutes + i;
                    for (int j = 0; j < dataList.size(); j++) {
                        data = dataList.get(j);
                        int valueMinute = data.getMinutes();
                        if (valueMinute == doingMinute) {
                            int value = data.getValue();
                            if (value > 0) {
                                result = result + value;
                                realR++;
                            }
                        } else if (valueMinute > doingMinute) {
                            // Stopping at the first later minute assumes loadHrpDataByDate returns
                            // readings in ascending minute order; out-of-order readings after that
                            // point would be skipped.
                            break;
                        }
                    }

                    // Only positive readings are averaged. A minute with none stays 0 and is left
                    // out of the overall average, e.g. slots 80, 0, 90 give avgHB 85.
                    if (realR > 0) {
                        int avg = result / realR;
                        heart[i] = avg;
                        if (avg > 0) {
                            sum = sum + avg;
                            count++;
                        }
                    } else {
                        heart[i] = 0;
                    }

                }

                sportInfoBean.setArrHB(heart);
                if (count > 0) {
                    sportInfoBean.setAvgHB(sum / count);
                } else {
                    sportInfoBean.setAvgHB(0);
                }
            }
            Logger.i(context, tag, "sportInfoBean = " + sportInfoBean.toString());
            if (healthDataListener != null) {
                healthDataListener.onSportData(sportInfoBean);
            }
        }
    }

    /**
     * Expands the low seven bits of a repeat mask into a '0'/'1' string, bit 6 first; bit 7 is
     * ignored. E.g. 65 (0x41) gives "1000001".
     */
    private String parseRepeat(byte repeat) {
        Logger.i(context, tag, "repeat = " + repeat);
        StringBuilder builder = new StringBuilder();
        for (int i = 6; i >= 0; i--) {
            int result = (repeat >> i) & 0x01;
            if (result == 1) {
                builder.append("1");
            } else {
                builder.append("0");
            }
        }
        String str = builder.toString();
        Logger.i(context, tag, "str = " + str);
        return str;
    }

    /**
     * Inverse of parseRepeat(byte): the first character maps to bit 6, so "1000001" gives 65. Null
     * or any length other than 7 yields 0. A non-digit character throws NumberFormatException, and
     * digits other than 1 count as 0.
     */
    private byte parseRepeat(String repeat) {
        Logger.i(context, tag, "repeat = " + repeat);
        int result = 0;
        if (repeat != null && repeat.length() == 7) {
            for (int i = 0; i < repeat.length(); i++) {
                String temp = repeat.substring(i, i + 1);
                int r = Integer.parseInt(temp);
                if (r == 1) {
                    result = result + (int) Math.pow(2, 6 - i);
                }
            }
        }
        Logger.i(context, tag, "result  = " + result);
        return (byte) (result & 0xFF);
    }


    /**
     * 根据是否能入睡、浅睡、深睡、醒的次数，计算睡眠质量
     *
     * @param fallTime
     * @param deepTime
     * @param allSleepTime
     * @param wakeNum
     * @return
     */
    public int getSleepQuality(float fallTime, float deepTime, float allSleepTime, int wakeNum) {

        // Times are in minutes. The score is 0 for under 120 minutes of sleep. Otherwise it starts
        // at 5 and loses one point each for fallTime over 60, total under 240, deep share under
        // 30% and more than two wakes, so it stays within 1..5. E.g. fall 70, deep 40, all 200,
        // wakes 3 gives 1.
        Log.i(tag, "fall = " + fallTime + "deep = " + deepTime + "all = " +
                allSleepTime + "wakeNum = " + wakeNum);
        //睡眠时长小于2小时
        if (allSleepTime < 120) {
            return 0;
        }
        //默认为5 区间（5，60）
        //入睡时间
        int sleepQuality = 5;
        if (fallTime > 60) {
            sleepQuality = 4;
        }

        //睡眠时长区间（5，240），小于240，-1
        if (allSleepTime < 240) {
            sleepQuality = sleepQuality - 1;
        }

        //深睡时间占比（5，30），小于30%，-1
        float deepProportion = deepTime / allSleepTime;
        if (deepProportion < 0.3f) {
            sleepQuality = sleepQuality - 1;
        }

        //醒的次数（5，2）不包含2次，中间，-1
        if (wakeNum > 2) {
            sleepQuality = sleepQuality - 1;
        }

        return sleepQuality;
    }

    /**
     * Drops every single-slot listener, including findPhoneListener; connectListeners and
     * backListener are kept.
     */
    public void clearListener() {
        healthDataListener = null;
        takePhotoListener = null;
        sendMessageListener = null;
        dismissCallListener = null;
        socialMsgListener = null;
        infoListener = null;
        hrListener = null;
        bpListener = null;
        todayStepListener = null;
        switchSettingListener = null;
        languageListener = null;
        batteryListener = null;
        longSeatListener = null;
        nightTurnListener = null;
        alarmListener = null;
        findDeviceListener = null;
        screenLightTimeListener = null;
        readDisturbListener = null;
        setDisturbListener = null;
        hrDetectListener = null;
        homeStyleListener = null;
        screenLightListener = null;

        findPhoneListener = null;
        readTimerDataListener = null;
        setTimerDataListener = null;
        earStateListener = null;
        earAddressListener = null;


    }


    /**
     * Double-checked locking relies on instance being volatile so other threads see a fully built
     * object. Only the first caller's context reaches the constructor; later contexts are ignored.
     */
    public static UkOptManager getInstance(Context context) {
        if (instance == null) {
            synchronized (UkOptManager.class) {
                if (instance == null) {
                    instance = new UkOptManager(context);
                }
            }
        }
        return instance;
    }

    public boolean isOpenBt() {
        return WristbandManager.getInstance(context).isOpenBt();
    }

    public boolean openBt() {
        return WristbandManager.getInstance(context).openBt();
    }

    public void startScan(boolean scan, final DeviceScanListener listener) {
        Logger.i(context, tag, "start scan");
        WristbandManager.getInstance(context).startScan(scan, new WristbandScanCallback() {
            @Override
            public void onWristbandDeviceFind(BluetoothDevice bluetoothDevice, int i, byte[] bytes) {
                super.onWristbandDeviceFind(bluetoothDevice, i, bytes);
                if (bluetoothDevice != null && listener != null) {
                    BleDevice bleDevice = new BleDevice();

                    String name = bluetoothDevice.getName();
                    // Devices with no name, or whose name is the literal text "null", are not
                    // reported.
                    if (name == null || name.equalsIgnoreCase("null")) {
                        return;
                    }
                    name = name.trim();
                    // Names with these prefixes are reported as the bare model name, so any suffix
                    // after the prefix is dropped.
                    if (name.startsWith("V15_")) {
                        name = "V15";
                    } else if (name.startsWith("WK03")) {
                        name = "WK03";
                    } else if (name.startsWith("SW51V")) {
                        name = "SW51V";
                    }
                    bleDevice.setName(name);
                    bleDevice.setRssi(i);
                    bleDevice.setMac(bluetoothDevice.getAddress());
                    listener.onDeviceFond(bleDevice);
                }
            }

            @Override
            public void onWristbandDeviceFind(BluetoothDevice bluetoothDevice, int i, ScanRecord scanRecord) {
                super.onWristbandDeviceFind(bluetoothDevice, i, scanRecord);
                if (bluetoothDevice != null && listener != null) {
                    BleDevice bleDevice = new BleDevice();
                    String name = bluetoothDevice.getName();
                    if (name == null || name.equalsIgnoreCase("null")) {
                        return;
                    }
                    name = name.trim();
                    if (name.startsWith("V15_")) {
                        name = "V15";
                    } else if (name.startsWith("WK03")) {
                        name = "WK03";
                    } else if (name.startsWith("SW51V")) {
                        name = "SW51V";
                    }
                    bleDevice.setName(name);
                    bleDevice.setRssi(i);
                    bleDevice.setMac(bluetoothDevice.getAddress());
                    // devices advertising no service UUIDs have no list to copy
                    if (scanRecord != null && scanRecord.getServiceUuids() != null) {
                        bleDevice.setUuidsString(scanRecord.getServiceUuids().toString().replace("[", ""));
                    }
                    listener.onDeviceFond(bleDevice);
                }
            }

            @Override
            public void onLeScanEnable(boolean b) {
                super.onLeScanEnable(b);

            }

            @Override
            public void onWristbandLoginStateChange(boolean b) {
                super.onWristbandLoginStateChange(b);
            }

            @Override
            public void onStartLeScan() {
                super.onStartLeScan();
                if (listener != null) {
                    listener.onScanStart();
                }
            }

            @Override
            public void onStopLeScan() {
                super.onStopLeScan();
                if (listener != null) {
                    listener.onScanStop();
                }
            }

            @Override
            public void onCancelLeScan() {
                super.onCancelLeScan();
                if (listener != null) {
                    listener.onScanCancel();
                }
            }
        });
    }

    public void stopScan() {
        Logger.i(context, tag, "start scan");
        WristbandManager.getInstance(context).stopScan();
    }

    @Override
    public void registerConnectListener(String address, ConnectListener connectListener) {
        Logger.i(context, tag, "registerConnectListener");
        // The address is not used. A listener that is already registered is not added twice.
        if (connectListener != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
    }

    @Override
    public void removeConnectListener(ConnectListener connectListener) {
        Logger.i(context, tag, "removeConnectListener");
        if (connectListeners != null && connectListener != null) {
            connectListeners.remove(connectListener);
        }
    }

    @Override
    public void registerConnectBackListener(ConnectBackListener connectBackListener) {
        Logger.i(context, tag, "registerConnectBackListener");
        this.backListener = connectBackListener;
    }

    @Override
    public void removeConnectBackListener(ConnectBackListener connectBackListener) {
        Logger.i(context, tag, "removeConnectBackListener");
        backListener = null;
    }

    public void bluetoothClose() {
        Logger.i(context, tag, "bluetoothClose");
        WristbandManager.getInstance(context).close();
        WristbandManager.getInstance(context).stopScan();
        setConnectStatus(false);
        connectFlag = false;
        // Listeners are cleared before the loop, but clearListener leaves connectListeners alone,
        // so those still receive onDisconnect.
        clearListener();
        for (ConnectListener connectListener : connectListeners) {
            if (connectListener != null) {
                connectListener.onDisconnect();
            }
        }
    }

    /**
     * Same teardown as bluetoothClose, but all listeners are kept and no onDisconnect is sent.
     */
    public void bluetoothClose1() {
        Logger.i(context, tag, "bluetoothClose1");
        WristbandManager.getInstance(context).close();
        WristbandManager.getInstance(context).stopScan();
        setConnectStatus(false);
        connectFlag = false;
    }

    @Override
    public void connectDevice(Devices devices, String mac, String pwd, boolean is24Model, ConnectListener connectListener) {
        Logger.i(context, tag, "connectDevice");
        SDKLogger.setIsOpenLog(true);
        // Same de-duplication as registerConnectListener. devices, pwd and is24Model are
        // overwritten on every call.
        if (connectListener != null && connectListeners != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
        this.devices = devices;
        this.pwd = pwd;
        this.is24Model = is24Model;
        WristbandManager.getInstance(context).connect(mac);
    }

    private void setConnectStatus(boolean status) {
        Logger.i(context, tag, "setConnectStatus");
        DeviceOptManager.getInstance(context).setConnectStatus(DeviceType.UK, status);
    }

    @Override
    public void disconnect() {
        // Unlike bluetoothClose, this neither stops scanning nor notifies connectListeners.
        Logger.i(context, tag, "disconnect");
        WristbandManager.getInstance(context).close();
        setConnectStatus(false);
        connectFlag = false;
        clearListener();
    }

    @Override
    public void removeBond() {
        Logger.i(context, tag, "removeBond");
        // The unbind command runs off the calling thread. Status and listeners are reset only
        // after it returns.
        new Thread(new Runnable() {

            @Override
            public void run() {
                WristbandManager.getInstance(context).sendRemoveBondCommand();
                setConnectStatus(false);
                connectFlag = false;
                clearListener();
            }
        }).start();
    }

    @Override
    public void checkPwd(String pwd, boolean is24Model, ConnectListener connectListener) {
        Logger.i(context, tag, "checkPwd");
        if (connectListener != null && !connectListeners.contains(connectListener)) {
            connectListeners.add(connectListener);
        }
        this.pwd = pwd;
        this.is24Model = is24Model;
        // Sends the post-connect requests in a fixed order on a worker thread, 100 ms apart. An
        // interrupted sleep is only logged and the sequence carries on.
        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(context, tag, "set hour system");
                WristbandManager.getInstance(context).setHourSystem(is24Model);
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read version");
                WristbandManager.getInstance(context).requestDeviceInfo();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read support function");
                boolean result = WristbandManager.getInstance(context).sendFunctionReq();
                if (!result) {
                    // The handler gets 27 when the function request could not be sent and 26 when
                    // it was.
                    handler.sendEmptyMessage(27);
                } else {
                    handler.sendEmptyMessage(26);
                }
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                Logger.i(context, tag, "read notify switch");
                result = WristbandManager.getInstance(context).sendNotifyModeRequest();
                if (!result) {
                    // Only a failed notify request is reported; success posts nothing.
                    handler.sendEmptyMessage(30);
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // fall back to default heart rate detection params when the request fails
                result = WristbandManager.getInstance(context).requestHrParams();
                if (!result) {
                    ApplicationLayerHrpParamsPacket packet = new ApplicationLayerHrpParamsPacket();
                    packet.setConsequentDetect(DeviceFunctionStatus.UN_SUPPORT);
                    packet.setFiveMinuteDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setTenMinuteDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setHalfHourDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setOneHourDetect(DeviceFunctionStatus.SUPPORT);
                    packet.setTwoHourDetect(DeviceFunctionStatus.UN_SUPPORT);
                    DeviceOptManager.getInstance(context).setHrpParamsPacket(packet);
                }

                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // The battery read comes last and its result is not checked.
                WristbandManager.getInstance(context).readBatteryLevel();
            }
        }).start();
    }

    /**
     * Sends the switch request off the calling thread; only a failure is reported, as message 32.
     */
    private void checkSwitch() {
        new Thread(new Runnable() {

            @Override
            public void run() {
                boolean result = WristbandManager.getInstance(context).requestSwitch();
                if (!result) {
                    handler.sendEmptyMessage(32);
                }
            }
        }).start();
    }

    /**
     * The sync flag is sent from a new thread, so the call returns before the command is issued.
     */
    private void setAutoSync(boolean isEnable) {
        new Thread(new Runnable() {

            @Override
            public void run() {
                WristbandManager.getInstance(context).setDataSync(isEnable);
            }
        }).start();
    }

    private FindPhoneListener findPhoneListener;

    /**
     * Only one find-phone listener is held; registering another replaces it.
     */
    @Override
    public void addFindPhoneListener(FindPhoneListener findPhoneListener) {
        this.findPhoneListener = findPhoneListener;
    }

    @Override
    public void removeFindPhoneListener() {
        this.findPhoneListener = null;
    }
}
