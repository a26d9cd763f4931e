// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.model.settings;

import com.veepoo.protocol.model.enums.EFunctionStatus;

/** The watch's custom switches as one write: units, clock format, automatic detections and feature switches. */
public class CustomSetting {
    private final boolean isHaveMetricSystem;
    private final boolean isMetric;
    private final boolean is24Hour;
    private final boolean isOpenAutoHeartDetect;
    private final boolean isOpenAutoBpDetect;
    private final EFunctionStatus sportOverRemain;
    private final EFunctionStatus voiceBpHeart;
    private final EFunctionStatus findPhoneUi;
    private final EFunctionStatus secondsWatch;
    private final EFunctionStatus lowSpo2hRemain;
    private final EFunctionStatus skin;
    private final EFunctionStatus autoIncall;
    private final EFunctionStatus autoHrv;
    private final EFunctionStatus disconnectRemind;
    private final EFunctionStatus sos;
    private final EFunctionStatus precisionSleep;
    private EFunctionStatus isOpenLongClickLockScreen;

    public CustomSetting(boolean isHaveMetricSystem, boolean isMetric, boolean is24Hour, boolean isOpenAutoHeartDetect,
                         boolean isOpenAutoBpDetect, EFunctionStatus sportOverRemain, EFunctionStatus voiceBpHeart,
                         EFunctionStatus findPhoneUi, EFunctionStatus secondsWatch, EFunctionStatus lowSpo2hRemain,
                         EFunctionStatus skin, EFunctionStatus autoIncall, EFunctionStatus autoHrv,
                         EFunctionStatus disconnectRemind, EFunctionStatus sos, EFunctionStatus precisionSleep) {
        this.isHaveMetricSystem = isHaveMetricSystem;
        this.isMetric = isMetric;
        this.is24Hour = is24Hour;
        this.isOpenAutoHeartDetect = isOpenAutoHeartDetect;
        this.isOpenAutoBpDetect = isOpenAutoBpDetect;
        this.sportOverRemain = sportOverRemain;
        this.voiceBpHeart = voiceBpHeart;
        this.findPhoneUi = findPhoneUi;
        this.secondsWatch = secondsWatch;
        this.lowSpo2hRemain = lowSpo2hRemain;
        this.skin = skin;
        this.autoIncall = autoIncall;
        this.autoHrv = autoHrv;
        this.disconnectRemind = disconnectRemind;
        this.sos = sos;
        this.precisionSleep = precisionSleep;
    }

    public boolean isMetric() {
        return isMetric;
    }

    public boolean is24Hour() {
        return is24Hour;
    }

    public boolean isOpenAutoHeartDetect() {
        return isOpenAutoHeartDetect;
    }

    public boolean isOpenAutoBpDetect() {
        return isOpenAutoBpDetect;
    }

    public EFunctionStatus getIsOpenSportOverRemain() {
        return sportOverRemain;
    }

    public EFunctionStatus getIsOpenVoiceBpHeart() {
        return voiceBpHeart;
    }

    public EFunctionStatus getIsOpenFindPhoneUi() {
        return findPhoneUi;
    }

    public EFunctionStatus getIsOpenSecondsWatch() {
        return secondsWatch;
    }

    public EFunctionStatus getIsOpenLowSpo2hRemain() {
        return lowSpo2hRemain;
    }

    public EFunctionStatus getIsOpenSkin() {
        return skin;
    }

    public EFunctionStatus getIsOpenAutoIncall() {
        return autoIncall;
    }

    public EFunctionStatus getIsOpenAutoHrv() {
        return autoHrv;
    }

    public EFunctionStatus getIsOpenDisconnectRemind() {
        return disconnectRemind;
    }

    public EFunctionStatus getIsOpenSOS() {
        return sos;
    }

    public EFunctionStatus getIsOpenPrecisionSleep() {
        return precisionSleep;
    }

    public EFunctionStatus getIsOpenLongClickLockScreen() {
        return isOpenLongClickLockScreen;
    }

    public void setIsOpenLongClickLockScreen(EFunctionStatus isOpenLongClickLockScreen) {
        this.isOpenLongClickLockScreen = isOpenLongClickLockScreen;
    }

    @Override
    public String toString() {
        return "CustomSetting{metric=" + isMetric + ", 24h=" + is24Hour + ", autoHeart=" + isOpenAutoHeartDetect
                + ", autoBp=" + isOpenAutoBpDetect + ", sportOverRemain=" + sportOverRemain + ", voiceBpHeart=" + voiceBpHeart
                + ", findPhoneUi=" + findPhoneUi + ", secondsWatch=" + secondsWatch + ", lowSpo2hRemain=" + lowSpo2hRemain
                + ", skin=" + skin + ", autoIncall=" + autoIncall + ", autoHrv=" + autoHrv + ", disconnectRemind="
                + disconnectRemind + ", sos=" + sos + ", precisionSleep=" + precisionSleep + ", longClickLock="
                + isOpenLongClickLockScreen + "}";
    }
}
