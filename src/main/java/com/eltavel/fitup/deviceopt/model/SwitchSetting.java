/*
 * Collects the watch's switch states in one mutable bean. It is filled either field by field
 * through setters or in one step from a veepoo CustomSetting. Most switches are EFunctionStatus
 * values; only is24Hour is a plain boolean. status is an ECustomStatus kept apart from the
 * switches. toString prints every field for logging.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.ECustomStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.veepoo.protocol.model.settings.CustomSetting;

/**
 * The watch's on/off switches (automatic measurements, units, reminders, find-phone screen,
 * stop watch, auto lock, dual slide, voice assistant) and the status of the last read or write.
 */
public class SwitchSetting {
    /**
     * Neither constructor sets status; it stays null until setStatus runs.
     */
    private ECustomStatus status;
    private EFunctionStatus metricSystem;
    /**
     * is24Hour is the only plain boolean switch, so it defaults to false rather than null when
     * nothing sets it.
     */
    private boolean is24Hour;
    private EFunctionStatus autoHeartDetect;
    private EFunctionStatus autoBpDetect;
    private EFunctionStatus sportOverRemain;
    private EFunctionStatus voiceBpHeart;
    private EFunctionStatus findPhoneUi;
    private EFunctionStatus secondsWatch;
    private EFunctionStatus lowSpo2hRemain;
    private EFunctionStatus skin;
    private EFunctionStatus autoIncall;
    private EFunctionStatus autoHrv;
    private EFunctionStatus disconnectRemind;
    private EFunctionStatus SOS;
    private EFunctionStatus precisionSleep;
    private EFunctionStatus autoLock;
    private EFunctionStatus dualSlide;
    private EFunctionStatus voiceAssistant;

    /**
     * The empty constructor leaves every EFunctionStatus field and status null and is24Hour false.
     * Callers fill in what they need through the setters.
     */
    public SwitchSetting() {
    }

    /**
     * Takes the switches of a veepoo CustomSetting; the two booleans for automatic heart rate and
     * blood pressure become SUPPORT_OPEN or SUPPORT_CLOSE.
     */
    public SwitchSetting(CustomSetting setting) {
        // Only metric, auto heart rate and auto blood pressure arrive from CustomSetting as
        // booleans and are mapped here. For example, isMetric() true gives SUPPORT_OPEN and false
        // gives SUPPORT_CLOSE, so these three are never null after this constructor. dualSlide,
        // voiceAssistant and status are not read from the setting and remain null.
        this.metricSystem = setting.isMetric() ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
        this.is24Hour = setting.is24Hour();
        this.autoHeartDetect = setting.isOpenAutoHeartDetect() ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
        this.autoBpDetect = setting.isOpenAutoBpDetect() ? EFunctionStatus.SUPPORT_OPEN : EFunctionStatus.SUPPORT_CLOSE;
        // From here on, the values are already EFunctionStatus in CustomSetting and are copied as
        // they come, so a null from the setting stays null here.
        this.sportOverRemain = setting.getIsOpenSportOverRemain();
        this.voiceBpHeart = setting.getIsOpenVoiceBpHeart();
        this.findPhoneUi = setting.getIsOpenFindPhoneUi();
        this.secondsWatch = setting.getIsOpenSecondsWatch();
        this.lowSpo2hRemain = setting.getIsOpenLowSpo2hRemain();
        this.skin = setting.getIsOpenSkin();
        this.autoIncall = setting.getIsOpenAutoIncall();
        this.autoHrv = setting.getIsOpenAutoHrv();
        this.disconnectRemind = setting.getIsOpenDisconnectRemind();
        this.SOS = setting.getIsOpenSOS();
        this.precisionSleep = setting.getIsOpenPrecisionSleep();
        // autoLock is taken from the long-click lock-screen getter. The names differ, so search
        // for getIsOpenLongClickLockScreen when tracing this switch.
        this.autoLock = setting.getIsOpenLongClickLockScreen();
    }

    public ECustomStatus getStatus() {
        return status;
    }

    public void setStatus(ECustomStatus status) {
        this.status = status;
    }

    public EFunctionStatus getMetricSystem() {
        return metricSystem;
    }

    public void setMetricSystem(EFunctionStatus metricSystem) {
        this.metricSystem = metricSystem;
    }

    public boolean is24Hour() {
        return is24Hour;
    }

    public void setIs24Hour(boolean is24Hour) {
        this.is24Hour = is24Hour;
    }

    public EFunctionStatus getAutoHeartDetect() {
        return autoHeartDetect;
    }

    public void setAutoHeartDetect(EFunctionStatus autoHeartDetect) {
        this.autoHeartDetect = autoHeartDetect;
    }

    public EFunctionStatus getAutoBpDetect() {
        return autoBpDetect;
    }

    public void setAutoBpDetect(EFunctionStatus autoBpDetect) {
        this.autoBpDetect = autoBpDetect;
    }

    public EFunctionStatus getSportOverRemain() {
        return sportOverRemain;
    }

    public void setSportOverRemain(EFunctionStatus sportOverRemain) {
        this.sportOverRemain = sportOverRemain;
    }

    public EFunctionStatus getVoiceBpHeart() {
        return voiceBpHeart;
    }

    public void setVoiceBpHeart(EFunctionStatus voiceBpHeart) {
        this.voiceBpHeart = voiceBpHeart;
    }

    public EFunctionStatus getFindPhoneUi() {
        return findPhoneUi;
    }

    public void setFindPhoneUi(EFunctionStatus findPhoneUi) {
        this.findPhoneUi = findPhoneUi;
    }

    public EFunctionStatus getSecondsWatch() {
        return secondsWatch;
    }

    public void setSecondsWatch(EFunctionStatus secondsWatch) {
        this.secondsWatch = secondsWatch;
    }

    public EFunctionStatus getLowSpo2hRemain() {
        return lowSpo2hRemain;
    }

    public void setLowSpo2hRemain(EFunctionStatus lowSpo2hRemain) {
        this.lowSpo2hRemain = lowSpo2hRemain;
    }

    public EFunctionStatus getSkin() {
        return skin;
    }

    public void setSkin(EFunctionStatus skin) {
        this.skin = skin;
    }

    public EFunctionStatus getAutoIncall() {
        return autoIncall;
    }

    public void setAutoIncall(EFunctionStatus autoIncall) {
        this.autoIncall = autoIncall;
    }

    public EFunctionStatus getAutoHrv() {
        return autoHrv;
    }

    public void setAutoHrv(EFunctionStatus autoHrv) {
        this.autoHrv = autoHrv;
    }

    public EFunctionStatus getDisconnectRemind() {
        return disconnectRemind;
    }

    public void setDisconnectRemind(EFunctionStatus disconnectRemind) {
        this.disconnectRemind = disconnectRemind;
    }

    public EFunctionStatus getSOS() {
        return SOS;
    }

    public void setSOS(EFunctionStatus SOS) {
        this.SOS = SOS;
    }

    public EFunctionStatus getPrecisionSleep() {
        return precisionSleep;
    }

    public void setPrecisionSleep(EFunctionStatus precisionSleep) {
        this.precisionSleep = precisionSleep;
    }

    public EFunctionStatus getAutoLock() {
        return autoLock;
    }

    public void setAutoLock(EFunctionStatus autoLock) {
        this.autoLock = autoLock;
    }

    public EFunctionStatus getDualSlide() {
        return dualSlide;
    }

    public void setDualSlide(EFunctionStatus dualSlide) {
        this.dualSlide = dualSlide;
    }

    public EFunctionStatus getVoiceAssistant() {
        return voiceAssistant;
    }

    public void setVoiceAssistant(EFunctionStatus voiceAssistant) {
        this.voiceAssistant = voiceAssistant;
    }

    @Override
    public String toString() {
        // Prints status first and then the switches in declaration order. Unset fields show as
        // null, which tells never-read switches apart from ones read as closed.
        return "SwitchSetting{" + "status=" + status
                + ", metricSystem=" + metricSystem
                + ", is24Hour=" + is24Hour
                + ", autoHeartDetect=" + autoHeartDetect
                + ", autoBpDetect=" + autoBpDetect
                + ", sportOverRemain=" + sportOverRemain
                + ", voiceBpHeart=" + voiceBpHeart
                + ", findPhoneUi=" + findPhoneUi
                + ", secondsWatch=" + secondsWatch
                + ", lowSpo2hRemain=" + lowSpo2hRemain
                + ", skin=" + skin
                + ", autoIncall=" + autoIncall
                + ", autoHrv=" + autoHrv
                + ", disconnectRemind=" + disconnectRemind
                + ", SOS=" + SOS
                + ", precisionSleep=" + precisionSleep
                + ", autoLock=" + autoLock
                + ", dualSlide=" + dualSlide
                + ", voiceAssistant=" + voiceAssistant + "}";
    }
}
