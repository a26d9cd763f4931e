package com.eltavel.fitup.deviceopt;
import android.content.Context;
import android.os.Handler;
import android.os.Message;
import com.eltavel.fitup.deviceopt.listener.DeviceLanguageListener;
import com.eltavel.fitup.deviceopt.listener.DeviceUserInfoListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HrMeasurementListener;
import com.eltavel.fitup.deviceopt.listener.LongSeatListener;
import com.eltavel.fitup.deviceopt.listener.SwitchSettingListener;
import com.eltavel.fitup.deviceopt.listener.TodayStepListener;
import com.eltavel.fitup.deviceopt.model.DeviceUserInfo;
import com.eltavel.fitup.deviceopt.model.LongSeat;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.enums.ELongSeatStatus;
import com.veepoo.protocol.model.enums.ESex;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSitPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerUserPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;
import com.wosmart.ukprotocollibary.model.sport.SportData;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;

/**
 * Carries each device operation to the wristband library on a new worker thread. Results go back
 * as messages on the handler, and each listener field holds the latest listener for its kind.
 */
public class UkOptManager implements IOptManager {

    private Context context;
    private String tag = UkOptManager.class.getSimpleName();
    private DeviceUserInfoListener infoListener;
    private TodayStepListener todayStepListener;
    private HealthDataListener healthDataListener;
    private HrMeasurementListener hrListener;
    private SwitchSettingListener switchSettingListener;
    private DeviceLanguageListener languageListener;
    private LongSeatListener longSeatListener;

    /**
     * The sync counters and beginPacket are cleared at the start of each syncHealthData call.
     */
    private int stepCount;
    private int rateCount;
    private int bpCount;
    private int spo2Count;
    private int tempCount;
    private int dataCount;
    private int todayStep;
    private float todayDistance;
    private float todayCalc;
    private int watchDay;
    private int sportCount;

    private ApplicationLayerBeginPacket beginPacket;
    private int sleepCount;

    /**
     * Every result is posted here with a numeric what code. The same code serves both success and
     * failure, with the status carried in msg.obj.
     */
    private Handler handler = null;

    @Override
    public void syncUserInfo(final DeviceUserInfo deviceUserInfo, DeviceUserInfoListener l) {
        Logger.i(context, tag, "syncUserInfo");
        // Each call replaces the stored listener. A second call made before the first one reports
        // takes over delivery for both.
        infoListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ESex deviceUserSex = deviceUserInfo.getSex();

                int age = deviceUserInfo.getAge();
                int height = deviceUserInfo.getHeight();
                int weight = deviceUserInfo.getWeight();
                // Any sex other than MAN, null included, is sent as not male.
                ApplicationLayerUserPacket userPacket = new ApplicationLayerUserPacket(deviceUserSex == ESex.MAN, age, height, weight);

                // Four writes run in a chain: profile, target step, target calories, target sleep.
                // Each runs only if the previous one returned true. The first false posts code 11
                // with SETTING_FAIL and stops, so the later targets are not written.
                boolean isSetProfile = WristbandManager.getInstance(context).setUserProfile(userPacket);
                if(isSetProfile){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                boolean isSetTargetStep = WristbandManager.getInstance(context).setTargetStep(deviceUserInfo.getTarget());
                if(isSetTargetStep){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                boolean isSetTargetCalc = WristbandManager.getInstance(context).setTargetCalc(deviceUserInfo.getTargetCalc());
                if(isSetTargetCalc){
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

                // Only this last write can report SETTING_SUCCESS. Success and failure both post
                // code 11 and differ only in the status set on deviceUserInfo.
                boolean isSetTargetSleep = WristbandManager.getInstance(context).setTargetSleep(deviceUserInfo.getTargetSleep());
                if(isSetTargetSleep){
                    deviceUserInfo.setStatus(OptStatus.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }else{
                    deviceUserInfo.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 11;
                    msg.obj = deviceUserInfo;
                    handler.sendMessage(msg);
                    return;
                }

            }
        }).start();
    }

    @Override
    public void syncTodayStep(TodayStepListener todayStepListener) {
        Logger.i(context, tag, "syncTodayStep");
        this.todayStepListener = todayStepListener;
        queryLocalTotal();
    }

    private void queryTodayTotal() {
        handler.sendEmptyMessage(47);
    }


    private void queryLocalTotal() {
        // The reply comes from the stored today fields, not from the wristband, and runs on the
        // caller's thread. With no listener set, nothing happens.
        if (this.todayStepListener != null) {
            com.veepoo.protocol.model.datas.SportData data = new com.veepoo.protocol.model.datas.SportData();
            data.setStep(todayStep);
            data.setDis(todayDistance);
            data.setKcal(todayCalc);
            this.todayStepListener.onTodayStep(data);
        }
    }



    @Override
    public void syncHealthData(final int year, final int month, final int day, final boolean hasGps, HealthDataListener l) {
        Logger.i(context, tag, "syncHealthData"+"watchDay = "+day);
        healthDataListener = l;
        // These fields are reset on the caller's thread before the worker starts. A new sync
        // therefore counts from zero even if an earlier sync is still reporting.
        watchDay = day;
        beginPacket = null;
        stepCount = 0;
        sleepCount=0;
        rateCount = 0;
        bpCount = 0;
        spo2Count = 0;
        tempCount = 0;
        sportCount = 0;
        dataCount = 0;

        new Thread(new Runnable() {
            @Override
            public void run() {
                Logger.i(context,tag,"start data sync");
                // Requests go in a fixed order: today's step, history index, today's sleep,
                // optional full sync, then the data request. Each is followed by a 100 ms pause,
                // and an interrupted pause is printed and ignored.
                WristbandManager.getInstance(context).sendSyncTodayStepCommand();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WristbandManager.getInstance(context).sendHistoryIndexRequest();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                WristbandManager.getInstance(context).sendTodaySleepRequest();
                try {
                    Thread.sleep(100);
                } catch (Exception e) {
                    e.printStackTrace();
                }

                // Full sync is requested only while the library's stored first-init flag is false.
                // It runs before sendDataRequest, so the data request always comes last.
                boolean isFirstInitFlag = SPWristbandConfigInfo.getFirstInitialFlag(context);
                if(!isFirstInitFlag){
                    Logger.i(context,tag,"start full sync");
                    WristbandManager.getInstance(context).setFullSync();
                    try {
                        Thread.sleep(100);
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }

                boolean isSendData = WristbandManager.getInstance(context).sendDataRequest();
                Logger.d(context,tag,"isSend"+"Data="+isSendData);
                if(!isSendData){
                    // If the data request is not sent, code 13 is posted after 1000 ms. Nothing on
                    // this thread retries the request.
                    handler.sendEmptyMessageDelayed(13,1000);
                }
            }
        }).start();
    }

    public void setSyncDataEnd(){
        // The result of setDataSyncEnd is neither checked nor reported.
        new Thread(new Runnable() {
            @Override
            public void run() {
                // tell the wristband that history data sync has ended
                WristbandManager.getInstance(context).setDataSyncEnd();
            }
        }).start();
    }


    @Override
    public void startHrMeasurement(HrMeasurementListener l) {
        Logger.i(context, tag, "startHrMeasurement");
        hrListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed start posts, as code 14. A successful start posts nothing from
                // here.
                boolean isStartHrp = WristbandManager.getInstance(context).readHrpValue();
                if(isStartHrp){
                   //nothing to do
                }else{
                    handler.sendEmptyMessage(14);
                }
            }
        }).start();
    }

    @Override
    public void stopHrMeasurement(HrMeasurementListener l) {
        Logger.i(context, tag, "stopHrMeasurement");
        hrListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only a failed stop posts, as code 16. A successful stop posts nothing from here.
                boolean isStopHrpRead = WristbandManager.getInstance(context).stopReadHrpValue();
                if(isStopHrpRead){
                    //nothing to do
                }else{
                    handler.sendEmptyMessage(16);

                }
            }
        }).start();
    }

    @Override
    public void setCustomSetting(final SwitchSetting switchSetting, SwitchSettingListener l) {
        // switchSetting must not be null, because toString runs on the caller's thread before the
        // worker starts.
        Logger.i(context, tag, "setCustomSetting" + switchSetting.toString());
        switchSettingListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                EFunctionStatus metricSystem = switchSetting.getMetricSystem();
                // Only SUPPORT_OPEN sends true for the unit system. SUPPORT_CLOSE, UNSUPPORT or
                // null send false. If this write fails, the switch packet is never built or sent.
                boolean isSetUnitSystem = WristbandManager.getInstance(context).settingUnitSystem(metricSystem == EFunctionStatus.SUPPORT_OPEN);
                if(isSetUnitSystem){
                    EFunctionStatus stopWatchStatus = switchSetting.getSecondsWatch();
                    EFunctionStatus findPhoneStatus = switchSetting.getFindPhoneUi();
                    EFunctionStatus autoLockStatus = switchSetting.getAutoLock();
                    EFunctionStatus dualStatus = switchSetting.getDualSlide();
                    EFunctionStatus voiceStatus = switchSetting.getVoiceAssistant();
                    ApplicationLayerSwitchPacket switchPacket = new ApplicationLayerSwitchPacket();
                    //stop watch
                    if(stopWatchStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setStopWatch(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(stopWatchStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setStopWatch(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setStopWatch(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //find phone
                    if(findPhoneStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setFindPhone(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(findPhoneStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setFindPhone(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setFindPhone(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //auto lock
                    if(autoLockStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setAutoLock(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(autoLockStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setAutoLock(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setAutoLock(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //dual
                    if(dualStatus == EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setDualSlide(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(dualStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setDualSlide(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setDualSlide(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    //voice
                    if(voiceStatus== EFunctionStatus.SUPPORT_OPEN){
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.SUPPORT_OPEN);
                    }else if(voiceStatus == EFunctionStatus.SUPPORT_CLOSE){
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.SUPPORT_CLOSE);
                    }else{
                        switchPacket.setVoiceAssistant(DeviceFunctionStatus.UN_SUPPORT);
                    }

                    Logger.i(context,tag,"switchPacket"+switchPacket.toString());

                    // In all three outcomes the auto heart and auto blood pressure fields come
                    // back as UNSUPPORT, whatever the caller set. Only the status tells success
                    // from failure under code 17.
                    boolean isSettingAutoLock = WristbandManager.getInstance(context).settingAutoLock(switchPacket);
                    if(isSettingAutoLock){
                        switchSetting.setStatus(ECustomStatus.SETTING_SUCCESS);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = switchSetting;
                        handler.sendMessage(msg);

                    }else{
                        switchSetting.setStatus(ECustomStatus.FAIL);
                        switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                        switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                        Message msg = new Message();
                        msg.what = 17;
                        msg.obj = switchSetting;
                        handler.sendMessage(msg);
                    }


                }else{
                    switchSetting.setStatus(ECustomStatus.FAIL);
                    switchSetting.setAutoHeartDetect(EFunctionStatus.UNSUPPORT);
                    switchSetting.setAutoBpDetect(EFunctionStatus.UNSUPPORT);
                    Message msg = new Message();
                    msg.what = 17;
                    msg.obj = switchSetting;
                    handler.sendMessage(msg);
                }
            }
        }).start();

    }

    @Override
    public void setLanguage(final com.eltavel.fitup.deviceopt.model.DeviceLanguage deviceLanguage, DeviceLanguageListener l) {
        Logger.i(context, tag, "setLanguage");
        languageListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // A null language throws inside the worker, and no result is posted. VIETNAM and
                // UNKONW are sent as English. A value with no case here sends nothing and posts
                // nothing.
                switch (deviceLanguage.getLanguage()) {
                    case CHINA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SAMPLE_CHINESE);
                        break;
                    case CHINA_TRADITIONAL:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_TRADITIONAL_CHINESE);
                        break;
                    case ENGLISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                    case JAPAN:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_JAPANESE);
                        break;
                    case KOREA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_KOREAN);
                        break;
                    case VIETNAM:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                    case PORTUGUESA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_PORTUGUESE);
                        break;
                    case SWEDISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SWEDISH);
                        break;
                    case FRENCH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_FRENCH);
                        break;
                    case SPANISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_SPANISH);
                        break;
                    case TURKISH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_TURKISH);
                        break;
                    case RUSSIA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_RUSSIAN);
                        break;
                    case DEUTSCH:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_GERMAN);
                        break;
                    case ITALIA:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ITALIAN);
                        break;
                    case UNKONW:
                        setDeviceLanguage(deviceLanguage, DeviceLanguage.LANGUAGE_ENGLISH);
                        break;
                }
            }
        }).start();
    }

    private void setDeviceLanguage(final com.eltavel.fitup.deviceopt.model.DeviceLanguage deviceLanguage, final DeviceLanguage language) {
        Logger.i(context, tag, "setDeviceLanguage");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Success and failure both post code 18 and differ only in the status on
                // deviceLanguage.
                boolean isSetLanguage = WristbandManager.getInstance(context).settingLanguage(language);
                if(isSetLanguage){
                    deviceLanguage.setStatus(OptStatus.SETTING_SUCCESS);
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = deviceLanguage;
                    handler.sendMessage(msg);
                    return;
                }else{
                    deviceLanguage.setStatus(OptStatus.SETTING_FAIL);
                    Message msg = new Message();
                    msg.what = 18;
                    msg.obj = deviceLanguage;
                    handler.sendMessage(msg);
                    return;
                }
            }
        }).start();
    }




    @Override
    public void readLongSeat(LongSeatListener l) {
        Logger.i(context, tag, "readLongSeat");
        longSeatListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                boolean isSendSitRequest = WristbandManager.getInstance(context).sendLongSitRequest();
                // Only a failed request posts from here. It sends a new LongSeat with READ_FAIL
                // under code 19, the same code setLongSeat uses.
                if(!isSendSitRequest){
                    LongSeat longSit = new LongSeat();
                    longSit.setStatus(ELongSeatStatus.READ_FAIL);
                    Logger.i(context,tag,"readLongSeat=="+longSit.toString());
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSit;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

    @Override
    public void setLongSeat(final LongSeat longSeat, LongSeatListener l) {
        Logger.i(context, tag, "setLongSeat");
        longSeatListener = l;
        new Thread(new Runnable() {
            @Override
            public void run() {
                ApplicationLayerSitPacket sitPacket = new ApplicationLayerSitPacket();

                sitPacket.setmEnable(longSeat.isOpen());
                // The packet threshold is fixed at 2000 on every call. The value from
                // LongSeat.getThreshold is sent as the notify time instead.
                sitPacket.setmThreshold(2000);
                sitPacket.setmNotifyTime(longSeat.getThreshold());
                sitPacket.setmStartNotifyTime(longSeat.getStartHour());
                sitPacket.setmStopNotifyTime(longSeat.getEndHour());
                // Every day-flag bit is set. LongSeat supplies no day selection here, so the
                // reminder is not limited by day.
                sitPacket.setmDayFlags((byte)0xFF);

                boolean isSetSit = WristbandManager.getInstance(context).setLongSit(sitPacket);
                if(isSetSit){

                    // The status follows the requested direction, so a failed close becomes
                    // CLOSE_FAIL and a successful open becomes OPEN_SUCCESS.
                    if(longSeat.isOpen()) {
                        longSeat.setStatus(ELongSeatStatus.OPEN_SUCCESS);
                    }else{
                        longSeat.setStatus(ELongSeatStatus.CLOSE_SUCCESS);
                    }
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSeat;
                    handler.sendMessage(msg);

                }else{
                    if(longSeat.isOpen()) {
                        longSeat.setStatus(ELongSeatStatus.OPEN_FAIL);
                    }else{
                        longSeat.setStatus(ELongSeatStatus.CLOSE_FAIL);
                    }
                    Message msg = new Message();
                    msg.what = 19;
                    msg.obj = longSeat;
                    handler.sendMessage(msg);
                }
            }
        }).start();
    }

}
