/*
 * Holds one snapshot of what the watch reports: sixty-one EFunctionStatus flags and five int
 * values, each behind a plain getter and setter. ConnectListener.onDeviceFunction and
 * ConnectBackListener.onDeviceFunction hand an instance to the app after login. The class keeps no
 * rules of its own: setters store whatever they get, flags start null and ints start 0 until set,
 * and no field is linked to another. There is no equals or hashCode, so two instances with the
 * same values are equal only if they are the same object. toString prints every field for logs.
 */
package com.eltavel.fitup.deviceopt.model;

import com.veepoo.protocol.model.enums.EFunctionStatus;

/**
 * What the watch supports, one flag per function, plus a few counts (days of stored
 * data, contact message length, sport-mode days, screen style, protocol version).
 */
public class DeviceFunction {
    /**
     * bp and bpTest are stored separately, so one can be set while the other stays null; code that
     * needs both must check each.
     */
    private EFunctionStatus bp;
    private EFunctionStatus bpTest;
    /**
     * privateBp and privateBpTest follow the same split; BpSettingListener carries the separate
     * PrivateBpSetting model.
     */
    private EFunctionStatus privateBp;
    private EFunctionStatus privateBpTest;
    /**
     * drink and drinkWaterFunction are two distinct fields; one being set says nothing about the
     * other.
     */
    private EFunctionStatus drink;
    private EFunctionStatus longseat;
    /**
     * The name is spelled heartWaring in the field, getter, setter and toString key alike;
     * renaming one without the others breaks callers or the log text.
     */
    private EFunctionStatus heartWaring;
    private EFunctionStatus weChatSport;
    private EFunctionStatus camera;
    private EFunctionStatus fatigue;
    /**
     * spo2H, spo2HAdjuster and spo2HBreathBreak are three unrelated fields; none is computed from
     * the others, and spo2Measure and spo2Continuous further down are separate again.
     */
    private EFunctionStatus spo2H;
    private EFunctionStatus spo2HAdjuster;
    private EFunctionStatus spo2HBreathBreak;
    private EFunctionStatus women;
    /**
     * alarm2 and labelAlarm are separate from the AlarmConfig label field; the label is stored per
     * alarm whatever these flags hold.
     */
    private EFunctionStatus alarm2;
    /**
     * eventFunction2 is its own field beside eventFunction, not a newer value of it; both can be
     * set at the same time.
     */
    private EFunctionStatus eventFunction;
    private EFunctionStatus eventFunction2;
    private EFunctionStatus newCalcSport;
    private EFunctionStatus countDown;
    private EFunctionStatus angioAdjuster;
    /**
     * screenLight and screenLightTime are separate flags; ScreenLightListener and
     * ScreenLightTimeListener carry their own models.
     */
    private EFunctionStatus screenLight;
    /**
     * heartDetect and customHrDetect are separate flags, each set on its own.
     */
    private EFunctionStatus heartDetect;
    private EFunctionStatus sportModel;
    private EFunctionStatus nightTurnSetting;
    /**
     * hidFuction keeps this spelling in its getter, setter and toString key.
     */
    private EFunctionStatus hidFuction;
    private EFunctionStatus screenStyleFunction;
    /**
     * beathFunction likewise keeps its spelling everywhere, including the printed key
     * beathFunction=.
     */
    private EFunctionStatus beathFunction;
    private EFunctionStatus screenLightTime;
    private EFunctionStatus ecgDetect;
    private EFunctionStatus precisionSleep;
    /**
     * PwdListener declares no methods, so this flag has no result callback among these interfaces.
     */
    private EFunctionStatus pwdFunction;
    /**
     * The drinkWaterFunction, medicineFunction and meetingFunction flags sit beside
     * DrinkWaterListener, MedicalListener and MeetingListener, which all declare no methods.
     */
    private EFunctionStatus drinkWaterFunction;
    private EFunctionStatus medicineFunction;
    private EFunctionStatus meetingFunction;
    private EFunctionStatus disturbFunction;
    private EFunctionStatus findDeviceFunction;
    private EFunctionStatus weatherFunction;
    /**
     * DefaultPagerConfig and DefaultPagerData have no fields, so setting this flag brings no page
     * data with it.
     */
    private EFunctionStatus defaultPagerFunction;
    private EFunctionStatus customHrDetect;
    /**
     * ClearDeviceListener declares no methods.
     */
    private EFunctionStatus clearData;
    /**
     * One flag, while EarAddressListener, EarStateListener, EarStatusListener and
     * EarPairStatusListener each carry a different earphone state.
     */
    private EFunctionStatus earPhone;
    /**
     * sportRate and sportRate2 are independent; setSportRate2 never touches sportRate.
     */
    private EFunctionStatus sportRate;
    private EFunctionStatus sportRate2;
    private EFunctionStatus baseSwitch;
    /**
     * todayAdjust and sleepAdjust are stored separately; SleepAdjustListener only reports whether
     * sending succeeded, not this flag.
     */
    private EFunctionStatus todayAdjust;
    private EFunctionStatus sleepAdjust;
    private EFunctionStatus temperatureMeasure;
    /**
     * rtkBpSetting and rtkHrv are read and written like any other flag; their prefix has no
     * meaning in this class.
     */
    private EFunctionStatus rtkBpSetting;
    private EFunctionStatus rtkHrv;
    private EFunctionStatus labelAlarm;
    /**
     * customUi and downloadUi are two fields with no link between them in this class.
     */
    private EFunctionStatus customUi;
    private EFunctionStatus musicControl;
    private EFunctionStatus downloadUi;
    private EFunctionStatus spo2Measure;
    private EFunctionStatus modeUpgrade;
    /**
     * Stands alone; there is no sleepQuality field without the 2 in this class.
     */
    private EFunctionStatus sleepQuality2;
    private EFunctionStatus spo2Continuous;
    /**
     * AddressBookToDeviceListener reports its own int send state; this flag is held apart from it.
     */
    private EFunctionStatus addressBook;
    private EFunctionStatus deviceStateSync;
    /**
     * A single flag despite the combined name; nothing splits it.
     */
    private EFunctionStatus rateTempPressure;
    /**
     * The last of the 61 enum flags; the int fields follow.
     */
    private EFunctionStatus lowPower;
    /**
     * The first int; an int field starts at 0, so a value the watch never sent and a reported 0
     * look the same.
     */
    private int wathcDay;
    /**
     * Stored as given with no range check; a negative length is kept and printed unchanged.
     */
    private int contactMsgLength;
    /**
     * All-lowercase name, kept in getSportmodelday, setSportmodelday and the toString key; a
     * separate int from the sportModel flag.
     */
    private int sportmodelday;
    /**
     * An int distinct from the screenStyleFunction flag above; setting one leaves the other
     * unchanged.
     */
    private int screenstyle;
    /**
     * A plain int; there is no helper to compare versions, so callers compare the number
     * themselves.
     */
    private int protocolVersion;

    /**
     * Returns the stored reference itself. Before setBp runs it is null, so comparing with an
     * EFunctionStatus constant by == gives false and calling a method on it throws
     * NullPointerException.
     */
    public EFunctionStatus getBp() {
        return bp;
    }

    /**
     * Stores any value, null included, with no check; the object is shared by reference, so every
     * holder of this DeviceFunction sees the new flag.
     */
    public void setBp(EFunctionStatus bp) {
        this.bp = bp;
    }

    public EFunctionStatus getBpTest() {
        return bpTest;
    }

    public void setBpTest(EFunctionStatus bpTest) {
        this.bpTest = bpTest;
    }

    public EFunctionStatus getPrivateBp() {
        return privateBp;
    }

    public void setPrivateBp(EFunctionStatus privateBp) {
        this.privateBp = privateBp;
    }

    public EFunctionStatus getPrivateBpTest() {
        return privateBpTest;
    }

    public void setPrivateBpTest(EFunctionStatus privateBpTest) {
        this.privateBpTest = privateBpTest;
    }

    public EFunctionStatus getDrink() {
        return drink;
    }

    public void setDrink(EFunctionStatus drink) {
        this.drink = drink;
    }

    /**
     * Lowercase s in longseat here, while LongSeatListener and the LongSeat model use a capital;
     * the getter follows the field.
     */
    public EFunctionStatus getLongseat() {
        return longseat;
    }

    public void setLongseat(EFunctionStatus longseat) {
        this.longseat = longseat;
    }

    public EFunctionStatus getHeartWaring() {
        return heartWaring;
    }

    public void setHeartWaring(EFunctionStatus heartWaring) {
        this.heartWaring = heartWaring;
    }

    public EFunctionStatus getWeChatSport() {
        return weChatSport;
    }

    public void setWeChatSport(EFunctionStatus weChatSport) {
        this.weChatSport = weChatSport;
    }

    public EFunctionStatus getCamera() {
        return camera;
    }

    public void setCamera(EFunctionStatus camera) {
        this.camera = camera;
    }

    public EFunctionStatus getFatigue() {
        return fatigue;
    }

    public void setFatigue(EFunctionStatus fatigue) {
        this.fatigue = fatigue;
    }

    public EFunctionStatus getSpo2H() {
        return spo2H;
    }

    public void setSpo2H(EFunctionStatus spo2H) {
        this.spo2H = spo2H;
    }

    public EFunctionStatus getSpo2HAdjuster() {
        return spo2HAdjuster;
    }

    public void setSpo2HAdjuster(EFunctionStatus spo2HAdjuster) {
        this.spo2HAdjuster = spo2HAdjuster;
    }

    public EFunctionStatus getSpo2HBreathBreak() {
        return spo2HBreathBreak;
    }

    public void setSpo2HBreathBreak(EFunctionStatus spo2HBreathBreak) {
        this.spo2HBreathBreak = spo2HBreathBreak;
    }

    public EFunctionStatus getWomen() {
        return women;
    }

    public void setWomen(EFunctionStatus women) {
        this.women = women;
    }

    public EFunctionStatus getAlarm2() {
        return alarm2;
    }

    public void setAlarm2(EFunctionStatus alarm2) {
        this.alarm2 = alarm2;
    }

    /**
     * Reads eventFunction alone; getEventFunction2 must be called for the other field.
     */
    public EFunctionStatus getEventFunction() {
        return eventFunction;
    }

    public void setEventFunction(EFunctionStatus eventFunction) {
        this.eventFunction = eventFunction;
    }

    public EFunctionStatus getEventFunction2() {
        return eventFunction2;
    }

    public void setEventFunction2(EFunctionStatus eventFunction2) {
        this.eventFunction2 = eventFunction2;
    }

    public EFunctionStatus getNewCalcSport() {
        return newCalcSport;
    }

    public void setNewCalcSport(EFunctionStatus newCalcSport) {
        this.newCalcSport = newCalcSport;
    }

    public EFunctionStatus getCountDown() {
        return countDown;
    }

    public void setCountDown(EFunctionStatus countDown) {
        this.countDown = countDown;
    }

    public EFunctionStatus getAngioAdjuster() {
        return angioAdjuster;
    }

    public void setAngioAdjuster(EFunctionStatus angioAdjuster) {
        this.angioAdjuster = angioAdjuster;
    }

    public EFunctionStatus getScreenLight() {
        return screenLight;
    }

    public void setScreenLight(EFunctionStatus screenLight) {
        this.screenLight = screenLight;
    }

    public EFunctionStatus getHeartDetect() {
        return heartDetect;
    }

    public void setHeartDetect(EFunctionStatus heartDetect) {
        this.heartDetect = heartDetect;
    }

    public EFunctionStatus getSportModel() {
        return sportModel;
    }

    public void setSportModel(EFunctionStatus sportModel) {
        this.sportModel = sportModel;
    }

    public EFunctionStatus getNightTurnSetting() {
        return nightTurnSetting;
    }

    public void setNightTurnSetting(EFunctionStatus nightTurnSetting) {
        this.nightTurnSetting = nightTurnSetting;
    }

    public EFunctionStatus getHidFuction() {
        return hidFuction;
    }

    /**
     * Callers must use this misspelled setter name; there is no setHidFunction.
     */
    public void setHidFuction(EFunctionStatus hidFuction) {
        this.hidFuction = hidFuction;
    }

    public EFunctionStatus getScreenStyleFunction() {
        return screenStyleFunction;
    }

    public void setScreenStyleFunction(EFunctionStatus screenStyleFunction) {
        this.screenStyleFunction = screenStyleFunction;
    }

    public EFunctionStatus getBeathFunction() {
        return beathFunction;
    }

    /**
     * The setter keeps the beath spelling; a search for breath will not find it.
     */
    public void setBeathFunction(EFunctionStatus beathFunction) {
        this.beathFunction = beathFunction;
    }

    public EFunctionStatus getScreenLightTime() {
        return screenLightTime;
    }

    public void setScreenLightTime(EFunctionStatus screenLightTime) {
        this.screenLightTime = screenLightTime;
    }

    public EFunctionStatus getEcgDetect() {
        return ecgDetect;
    }

    public void setEcgDetect(EFunctionStatus ecgDetect) {
        this.ecgDetect = ecgDetect;
    }

    public EFunctionStatus getPrecisionSleep() {
        return precisionSleep;
    }

    public void setPrecisionSleep(EFunctionStatus precisionSleep) {
        this.precisionSleep = precisionSleep;
    }

    public EFunctionStatus getPwdFunction() {
        return pwdFunction;
    }

    public void setPwdFunction(EFunctionStatus pwdFunction) {
        this.pwdFunction = pwdFunction;
    }

    public EFunctionStatus getDrinkWaterFunction() {
        return drinkWaterFunction;
    }

    public void setDrinkWaterFunction(EFunctionStatus drinkWaterFunction) {
        this.drinkWaterFunction = drinkWaterFunction;
    }

    public EFunctionStatus getMedicineFunction() {
        return medicineFunction;
    }

    public void setMedicineFunction(EFunctionStatus medicineFunction) {
        this.medicineFunction = medicineFunction;
    }

    public EFunctionStatus getMeetingFunction() {
        return meetingFunction;
    }

    public void setMeetingFunction(EFunctionStatus meetingFunction) {
        this.meetingFunction = meetingFunction;
    }

    public EFunctionStatus getDisturbFunction() {
        return disturbFunction;
    }

    public void setDisturbFunction(EFunctionStatus disturbFunction) {
        this.disturbFunction = disturbFunction;
    }

    /**
     * Flag only; FindDeviceListener reports whether the send succeeded.
     */
    public EFunctionStatus getFindDeviceFunction() {
        return findDeviceFunction;
    }

    public void setFindDeviceFunction(EFunctionStatus findDeviceFunction) {
        this.findDeviceFunction = findDeviceFunction;
    }

    public EFunctionStatus getWeatherFunction() {
        return weatherFunction;
    }

    public void setWeatherFunction(EFunctionStatus weatherFunction) {
        this.weatherFunction = weatherFunction;
    }

    public EFunctionStatus getDefaultPagerFunction() {
        return defaultPagerFunction;
    }

    public void setDefaultPagerFunction(EFunctionStatus defaultPagerFunction) {
        this.defaultPagerFunction = defaultPagerFunction;
    }

    public EFunctionStatus getCustomHrDetect() {
        return customHrDetect;
    }

    public void setCustomHrDetect(EFunctionStatus customHrDetect) {
        this.customHrDetect = customHrDetect;
    }

    public EFunctionStatus getClearData() {
        return clearData;
    }

    public void setClearData(EFunctionStatus clearData) {
        this.clearData = clearData;
    }

    public EFunctionStatus getEarPhone() {
        return earPhone;
    }

    public void setEarPhone(EFunctionStatus earPhone) {
        this.earPhone = earPhone;
    }

    public EFunctionStatus getSportRate() {
        return sportRate;
    }

    public void setSportRate(EFunctionStatus sportRate) {
        this.sportRate = sportRate;
    }

    public EFunctionStatus getSportRate2() {
        return sportRate2;
    }

    public void setSportRate2(EFunctionStatus sportRate2) {
        this.sportRate2 = sportRate2;
    }

    public EFunctionStatus getBaseSwitch() {
        return baseSwitch;
    }

    public void setBaseSwitch(EFunctionStatus baseSwitch) {
        this.baseSwitch = baseSwitch;
    }

    public EFunctionStatus getTodayAdjust() {
        return todayAdjust;
    }

    public void setTodayAdjust(EFunctionStatus todayAdjust) {
        this.todayAdjust = todayAdjust;
    }

    public EFunctionStatus getSleepAdjust() {
        return sleepAdjust;
    }

    public void setSleepAdjust(EFunctionStatus sleepAdjust) {
        this.sleepAdjust = sleepAdjust;
    }

    /**
     * The flag only; measurement values arrive as TemperatureData through
     * StartTemperatureMeasureListener.
     */
    public EFunctionStatus getTemperatureMeasure() {
        return temperatureMeasure;
    }

    public void setTemperatureMeasure(EFunctionStatus temperatureMeasure) {
        this.temperatureMeasure = temperatureMeasure;
    }

    public EFunctionStatus getRtkBpSetting() {
        return rtkBpSetting;
    }

    public void setRtkBpSetting(EFunctionStatus rtkBpSetting) {
        this.rtkBpSetting = rtkBpSetting;
    }

    public EFunctionStatus getRtkHrv() {
        return rtkHrv;
    }

    public void setRtkHrv(EFunctionStatus rtkHrv) {
        this.rtkHrv = rtkHrv;
    }

    public EFunctionStatus getLabelAlarm() {
        return labelAlarm;
    }

    public void setLabelAlarm(EFunctionStatus labelAlarm) {
        this.labelAlarm = labelAlarm;
    }

    public EFunctionStatus getCustomUi() {
        return customUi;
    }

    public void setCustomUi(EFunctionStatus customUi) {
        this.customUi = customUi;
    }

    /**
     * Flag only; MusicStatusListener reports whether sending the music state worked, and
     * ControlPhoneListener carries the watch's music commands.
     */
    public EFunctionStatus getMusicControl() {
        return musicControl;
    }

    public void setMusicControl(EFunctionStatus musicControl) {
        this.musicControl = musicControl;
    }

    public EFunctionStatus getDownloadUi() {
        return downloadUi;
    }

    public void setDownloadUi(EFunctionStatus downloadUi) {
        this.downloadUi = downloadUi;
    }

    public EFunctionStatus getSpo2Measure() {
        return spo2Measure;
    }

    public void setSpo2Measure(EFunctionStatus spo2Measure) {
        this.spo2Measure = spo2Measure;
    }

    public EFunctionStatus getModeUpgrade() {
        return modeUpgrade;
    }

    public void setModeUpgrade(EFunctionStatus modeUpgrade) {
        this.modeUpgrade = modeUpgrade;
    }

    public EFunctionStatus getSleepQuality2() {
        return sleepQuality2;
    }

    public void setSleepQuality2(EFunctionStatus sleepQuality2) {
        this.sleepQuality2 = sleepQuality2;
    }

    public EFunctionStatus getSpo2Continuous() {
        return spo2Continuous;
    }

    /**
     * Stores only the support flag; the enabled state and interval come separately through
     * Spo2ContinuousListener.onParameter.
     */
    public void setSpo2Continuous(EFunctionStatus spo2Continuous) {
        this.spo2Continuous = spo2Continuous;
    }

    public EFunctionStatus getAddressBook() {
        return addressBook;
    }

    public void setAddressBook(EFunctionStatus addressBook) {
        this.addressBook = addressBook;
    }

    public EFunctionStatus getDeviceStateSync() {
        return deviceStateSync;
    }

    public void setDeviceStateSync(EFunctionStatus deviceStateSync) {
        this.deviceStateSync = deviceStateSync;
    }

    public EFunctionStatus getRateTempPressure() {
        return rateTempPressure;
    }

    public void setRateTempPressure(EFunctionStatus rateTempPressure) {
        this.rateTempPressure = rateTempPressure;
    }

    public EFunctionStatus getLowPower() {
        return lowPower;
    }

    public void setLowPower(EFunctionStatus lowPower) {
        this.lowPower = lowPower;
    }

    /**
     * Returns 0 on a fresh instance; the getter name keeps the wathc spelling of the field.
     */
    public int getWathcDay() {
        return wathcDay;
    }

    /**
     * Accepts any int, negative or zero included; nothing caps it.
     */
    public void setWathcDay(int wathcDay) {
        this.wathcDay = wathcDay;
    }

    public int getContactMsgLength() {
        return contactMsgLength;
    }

    /**
     * Nothing here trims messages to this length; it is only stored.
     */
    public void setContactMsgLength(int contactMsgLength) {
        this.contactMsgLength = contactMsgLength;
    }

    public int getSportmodelday() {
        return sportmodelday;
    }

    /**
     * Stored as given; a negative count is kept.
     */
    public void setSportmodelday(int sportmodelday) {
        this.sportmodelday = sportmodelday;
    }

    public int getScreenstyle() {
        return screenstyle;
    }

    /**
     * No range check; any int is stored, and screenStyleFunction is not updated with it.
     */
    public void setScreenstyle(int screenstyle) {
        this.screenstyle = screenstyle;
    }

    /**
     * 0 until setProtocolVersion runs, which callers cannot tell apart from a reported version 0.
     */
    public int getProtocolVersion() {
        return protocolVersion;
    }

    public void setProtocolVersion(int protocolVersion) {
        this.protocolVersion = protocolVersion;
    }

    /**
     * String concatenation turns each value into text with String.valueOf, so a null flag prints
     * null and a set flag prints its enum's toString; a fresh instance prints
     * DeviceFunction{bp=null, bpTest=null, ..., wathcDay=0, contactMsgLength=0, sportmodelday=0,
     * screenstyle=0, protocolVersion=0}.
     */
    @Override
    public String toString() {
        // Keys are literal strings, not taken from the field names, so a renamed field keeps its
        // old key here until this text changes too; all 66 fields appear in declaration order.
        return "DeviceFunction{" + "bp=" + bp
                + ", bpTest=" + bpTest
                + ", privateBp=" + privateBp
                + ", privateBpTest=" + privateBpTest
                + ", drink=" + drink
                + ", longseat=" + longseat
                + ", heartWaring=" + heartWaring
                + ", weChatSport=" + weChatSport
                + ", camera=" + camera
                + ", fatigue=" + fatigue
                + ", spo2H=" + spo2H
                + ", spo2HAdjuster=" + spo2HAdjuster
                + ", spo2HBreathBreak=" + spo2HBreathBreak
                + ", women=" + women
                + ", alarm2=" + alarm2
                + ", eventFunction=" + eventFunction
                + ", eventFunction2=" + eventFunction2
                + ", newCalcSport=" + newCalcSport
                + ", countDown=" + countDown
                + ", angioAdjuster=" + angioAdjuster
                + ", screenLight=" + screenLight
                + ", heartDetect=" + heartDetect
                + ", sportModel=" + sportModel
                + ", nightTurnSetting=" + nightTurnSetting
                + ", hidFuction=" + hidFuction
                + ", screenStyleFunction=" + screenStyleFunction
                + ", beathFunction=" + beathFunction
                + ", screenLightTime=" + screenLightTime
                + ", ecgDetect=" + ecgDetect
                + ", precisionSleep=" + precisionSleep
                + ", pwdFunction=" + pwdFunction
                + ", drinkWaterFunction=" + drinkWaterFunction
                + ", medicineFunction=" + medicineFunction
                + ", meetingFunction=" + meetingFunction
                + ", disturbFunction=" + disturbFunction
                + ", findDeviceFunction=" + findDeviceFunction
                + ", weatherFunction=" + weatherFunction
                + ", defaultPagerFunction=" + defaultPagerFunction
                + ", customHrDetect=" + customHrDetect
                + ", clearData=" + clearData
                + ", earPhone=" + earPhone
                + ", sportRate=" + sportRate
                + ", sportRate2=" + sportRate2
                + ", baseSwitch=" + baseSwitch
                + ", todayAdjust=" + todayAdjust
                + ", sleepAdjust=" + sleepAdjust
                + ", temperatureMeasure=" + temperatureMeasure
                + ", rtkBpSetting=" + rtkBpSetting
                + ", rtkHrv=" + rtkHrv
                + ", labelAlarm=" + labelAlarm
                + ", customUi=" + customUi
                + ", musicControl=" + musicControl
                + ", downloadUi=" + downloadUi
                + ", spo2Measure=" + spo2Measure
                + ", modeUpgrade=" + modeUpgrade
                + ", sleepQuality2=" + sleepQuality2
                + ", spo2Continuous=" + spo2Continuous
                + ", addressBook=" + addressBook
                + ", deviceStateSync=" + deviceStateSync
                + ", rateTempPressure=" + rateTempPressure
                + ", lowPower=" + lowPower
                + ", wathcDay=" + wathcDay
                + ", contactMsgLength=" + contactMsgLength
                + ", sportmodelday=" + sportmodelday
                + ", screenstyle=" + screenstyle
                + ", protocolVersion=" + protocolVersion + "}";
    }
}
