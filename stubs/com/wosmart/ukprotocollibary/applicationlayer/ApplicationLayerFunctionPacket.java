// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerFunctionPacket: the watch's function table, one status per function.
package com.wosmart.ukprotocollibary.applicationlayer;

import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

import java.util.Map;

public class ApplicationLayerFunctionPacket {
    /** Keyed by the getter name without "get" (earPhone, bpDetection, OTA ...); a missing key is UN_SUPPORT. */
    private final Map<String, DeviceFunctionStatus> functions;

    public ApplicationLayerFunctionPacket(Map<String, DeviceFunctionStatus> functions) {
        this.functions = functions;
    }

    private DeviceFunctionStatus get(String name) {
        DeviceFunctionStatus status = functions.get(name);
        return status == null ? DeviceFunctionStatus.UN_SUPPORT : status;
    }

    public DeviceFunctionStatus getEarPhone() {
        return get("earPhone");
    }

    public DeviceFunctionStatus getBpDetection() {
        return get("bpDetection");
    }

    public DeviceFunctionStatus getRate() {
        return get("rate");
    }

    public DeviceFunctionStatus getDisturb() {
        return get("disturb");
    }

    public DeviceFunctionStatus getStep() {
        return get("step");
    }

    public DeviceFunctionStatus getSleep() {
        return get("sleep");
    }

    public DeviceFunctionStatus getWeRun() {
        return get("weRun");
    }

    public DeviceFunctionStatus getLightDuration() {
        return get("lightDuration");
    }

    public DeviceFunctionStatus getNotifyReminder() {
        return get("notifyReminder");
    }

    public DeviceFunctionStatus getScreenTheme() {
        return get("screenTheme");
    }

    public DeviceFunctionStatus getTurnLight() {
        return get("turnLight");
    }

    public DeviceFunctionStatus getMultiLanguage() {
        return get("multiLanguage");
    }

    public DeviceFunctionStatus getHourSystem() {
        return get("hourSystem");
    }

    public DeviceFunctionStatus getUnitSystem() {
        return get("unitSystem");
    }

    public DeviceFunctionStatus getOTA() {
        return get("OTA");
    }

    public DeviceFunctionStatus getNFC() {
        return get("NFC");
    }

    public DeviceFunctionStatus getMultiSport() {
        return get("multiSport");
    }

    public DeviceFunctionStatus getStepWatch() {
        return get("stepWatch");
    }

    public DeviceFunctionStatus getCountDown() {
        return get("countDown");
    }

    public DeviceFunctionStatus getRateReminder() {
        return get("rateReminder");
    }

    public DeviceFunctionStatus getCameraControl() {
        return get("cameraControl");
    }

    public DeviceFunctionStatus getFindPhone() {
        return get("findPhone");
    }

    public DeviceFunctionStatus getFindDevice() {
        return get("findDevice");
    }

    public DeviceFunctionStatus getLightControl() {
        return get("lightControl");
    }

    public DeviceFunctionStatus getMusicControl() {
        return get("musicControl");
    }

    public DeviceFunctionStatus getVolumeControl() {
        return get("volumeControl");
    }

    public DeviceFunctionStatus getAlarm() {
        return get("alarm");
    }

    public DeviceFunctionStatus getLongSitReminder() {
        return get("longSitReminder");
    }

    public DeviceFunctionStatus getEventReminder() {
        return get("eventReminder");
    }

    public DeviceFunctionStatus getAutoLock() {
        return get("autoLock");
    }

    public DeviceFunctionStatus getAppSportRateDetect() {
        return get("appSportRateDetect");
    }

    public DeviceFunctionStatus getBaseSwitch() {
        return get("baseSwitch");
    }

    public DeviceFunctionStatus getTodayAdjust() {
        return get("todayAdjust");
    }

    public DeviceFunctionStatus getSleepAdjust() {
        return get("sleepAdjust");
    }

    public DeviceFunctionStatus getTemperature() {
        return get("temperature");
    }

    public DeviceFunctionStatus getBp2() {
        return get("bp2");
    }

    public DeviceFunctionStatus getAlarm2() {
        return get("alarm2");
    }

    public DeviceFunctionStatus getCustomUi() {
        return get("customUi");
    }

    public DeviceFunctionStatus getDownloadUi() {
        return get("downloadUi");
    }

    public DeviceFunctionStatus getSpo2Measure() {
        return get("spo2Measure");
    }

    public DeviceFunctionStatus getModeUpgrade() {
        return get("modeUpgrade");
    }

    public DeviceFunctionStatus getSleepQuality2() {
        return get("sleepQuality2");
    }

    public DeviceFunctionStatus getSportRate2() {
        return get("sportRate2");
    }

    public DeviceFunctionStatus getRateTempPressure() {
        return get("rateTempPressure");
    }

    public DeviceFunctionStatus getSpo2Continuous() {
        return get("spo2Continuous");
    }

    public DeviceFunctionStatus getEcgFunction() {
        return get("ecgFunction");
    }

    public DeviceFunctionStatus getDeviceStateSync() {
        return get("deviceStateSync");
    }

    public DeviceFunctionStatus getAddressBook() {
        return get("addressBook");
    }

    public DeviceFunctionStatus getRtkHrv() {
        return get("rtkHrv");
    }

    @Override
    public String toString() {
        return "ApplicationLayerFunctionPacket" + functions;
    }
}
