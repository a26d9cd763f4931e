/*
 * Serves as a single process-wide holder that screens and device code read and write through
 * getInstance(). The lists start empty, not null, and their getters return the live list, so a
 * change made through a getter is seen by every other caller. No field is guarded by a lock, so
 * reads and writes happen on whatever thread the caller uses. Besides the device-type table and
 * the face catalogue, clearDeviceData also leaves homePagerBeans, stepFlag, connecting and the
 * ear-pair listener untouched.
 */
package com.eltavel.fitup.deviceopt;

import com.eltavel.fitup.common.DeviceTypeInfoItem;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.deviceopt.listener.EarPairStatusListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.health.model.HomePagerBean;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * In-memory store of the app's device data: the device-type table (names and numbers per vendor),
 * what the connected watch reported (password info, functions, switches, social messages, HRP
 * params, low power, ear pairing) and the state of the connection and its sync steps.
 * clearDeviceData drops everything that belongs to the connected watch; the device-type table and
 * the watch-face catalogue stay.
 */
public class DeviceDataManager {
    /**
     * Volatile so that the double-checked creation in getInstance publishes a fully built object
     * to other threads.
     */
    private static volatile DeviceDataManager instance;

    //首页日期选择：有数据的日期和步数开关
    public Map<String, HomePagerBean> homePagerBeans = new HashMap<>();
    /**
     * Starts true, and clearDeviceData never resets it.
     */
    public boolean stepFlag = true;

    //设备类型表
    private List<DeviceTypeInfoItem> deviceTypeInfoItems = new ArrayList<>();
    /**
     * Each setter of the device-type table replaces the list object itself; a null passed in is
     * stored and later returned as null in place of the empty default.
     */
    private List<Integer> deviceNums = new ArrayList<>();
    private List<String> helpNames = new ArrayList<>();
    private List<String> ukNames = new ArrayList<>();
    private List<Integer> ukNums = new ArrayList<>();
    private List<String> vepNames = new ArrayList<>();
    private List<String> zhNames = new ArrayList<>();
    private List<Integer> audioNums = new ArrayList<>();
    private List<Integer> fullSpo2Nums = new ArrayList<>();

    //当前设备的数据
    private PwdInfo pwdData;
    private DeviceFunction functionDeviceSupportData;
    private SocialMsg functionSocailMsgData;
    private SwitchSetting customSettingData;
    private ApplicationLayerHrpParamsPacket hrpParamsPacket;
    /**
     * The face catalogue; clearDeviceData does not null it, so it outlives a disconnect until
     * replaced through setStyleUIBean.
     */
    private StyleUIBean styleUIBean;
    /**
     * Defaults to 0, which is also the value clearDeviceData resets it to.
     */
    private int earPairStatus;
    /**
     * Only one listener is held at a time: registering another replaces it, and passing null stops
     * notifications.
     */
    private EarPairStatusListener earPairStatusListener;

    //连接和同步状态
    private boolean confirmed;
    /**
     * Unlike the other flags here, clearDeviceData leaves connecting as it is.
     */
    private boolean connecting;
    private boolean syncData;
    private boolean lowPower;
    private boolean checkEarMac;
    private boolean syncedPerson;
    private boolean syncedLangue;
    private boolean syncedCustom;
    private boolean syncedHealthData;

    private DeviceDataManager() {
    }

    public static DeviceDataManager getInstance() {
        // The first check skips the lock once the instance exists; the second, inside the lock,
        // stops two threads that both saw null from each building one.
        if (instance == null) {
            synchronized (DeviceDataManager.class) {
                if (instance == null) {
                    instance = new DeviceDataManager();
                }
            }
        }
        return instance;
    }

    /**
     * Called when the watch goes away: the next watch starts with no reported data and every
     * per-connection step (confirmation, the sync stages) still to do.
     */
    public void clearDeviceData() {
        // Drops the watch-reported data so that the next watch cannot be shown the previous
        // watch's values.
        pwdData = null;
        functionDeviceSupportData = null;
        functionSocailMsgData = null;
        customSettingData = null;
        hrpParamsPacket = null;
        // The reset goes through the setter only when the status is not already 0, so the listener
        // hears a real change. For example, a status of 2 makes the listener receive
        // onStatusChange(0), while a status of 0 makes no call.
        if (earPairStatus != 0) {
            setEarPairStatus(0);
        }
        // Every per-connection flag returns to false here, while connecting keeps its value.
        confirmed = false;
        syncData = false;
        lowPower = false;
        checkEarMac = false;
        syncedPerson = false;
        syncedLangue = false;
        syncedCustom = false;
        syncedHealthData = false;
    }

    public List<DeviceTypeInfoItem> getDeviceTypeInfoItems() {
        // Returns the live list, not a copy.
        return deviceTypeInfoItems;
    }

    public void setDeviceTypeInfoItems(List<DeviceTypeInfoItem> deviceTypeInfoItems) {
        this.deviceTypeInfoItems = deviceTypeInfoItems;
    }

    public List<Integer> getDeviceNums() {
        return deviceNums;
    }

    public void setDeviceNums(List<Integer> deviceNums) {
        this.deviceNums = deviceNums;
    }

    public List<String> getHelpNames() {
        return helpNames;
    }

    public void setHelpNames(List<String> helpNames) {
        this.helpNames = helpNames;
    }

    public List<String> getUkNames() {
        return ukNames;
    }

    public void setUkNames(List<String> ukNames) {
        this.ukNames = ukNames;
    }

    public List<Integer> getUkNums() {
        return ukNums;
    }

    public void setUkNums(List<Integer> ukNums) {
        this.ukNums = ukNums;
    }

    public List<String> getVepNames() {
        return vepNames;
    }

    public void setVepNames(List<String> vepNames) {
        this.vepNames = vepNames;
    }

    public List<String> getZhNames() {
        return zhNames;
    }

    public void setZhNames(List<String> zhNames) {
        this.zhNames = zhNames;
    }

    public List<Integer> getAudioNums() {
        return audioNums;
    }

    public void setAudioNums(List<Integer> audioNums) {
        this.audioNums = audioNums;
    }

    public List<Integer> getFullSpo2Nums() {
        return fullSpo2Nums;
    }

    public void setFullSpo2Nums(List<Integer> fullSpo2Nums) {
        this.fullSpo2Nums = fullSpo2Nums;
    }

    public PwdInfo getPwdData() {
        return pwdData;
    }

    public void setPwdData(PwdInfo pwdData) {
        this.pwdData = pwdData;
    }

    public DeviceFunction getFunctionDeviceSupportData() {
        return functionDeviceSupportData;
    }

    public void setFunctionDeviceSupportData(DeviceFunction functionDeviceSupportData) {
        this.functionDeviceSupportData = functionDeviceSupportData;
    }

    public SocialMsg getFunctionSocailMsgData() {
        return functionSocailMsgData;
    }

    public void setFunctionSocailMsgData(SocialMsg functionSocailMsgData) {
        this.functionSocailMsgData = functionSocailMsgData;
    }

    public SwitchSetting getCustomSettingData() {
        return customSettingData;
    }

    public void setCustomSettingData(SwitchSetting customSettingData) {
        this.customSettingData = customSettingData;
    }

    public ApplicationLayerHrpParamsPacket getHrpParamsPacket() {
        return hrpParamsPacket;
    }

    public void setHrpParamsPacket(ApplicationLayerHrpParamsPacket hrpParamsPacket) {
        this.hrpParamsPacket = hrpParamsPacket;
    }

    public StyleUIBean getStyleUIBean() {
        return styleUIBean;
    }

    public void setStyleUIBean(StyleUIBean styleUIBean) {
        this.styleUIBean = styleUIBean;
    }

    public int getEarPairStatus() {
        return earPairStatus;
    }

    /**
     * The registered listener hears every new status.
     */
    public void setEarPairStatus(int earPairStatus) {
        // The value is stored before the listener is called, so a listener that reads
        // getEarPairStatus inside onStatusChange sees the new value. There is no comparison with
        // the old value, so setting the same status again still notifies the listener.
        this.earPairStatus = earPairStatus;
        if (earPairStatusListener != null) {
            earPairStatusListener.onStatusChange(earPairStatus);
        }
    }

    public void setEarPairStatusListener(EarPairStatusListener earPairStatusListener) {
        this.earPairStatusListener = earPairStatusListener;
    }

    public boolean isConfirmed() {
        return confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        this.confirmed = confirmed;
    }

    public boolean isConnecting() {
        return connecting;
    }

    public void setConnecting(boolean connecting) {
        this.connecting = connecting;
    }

    public boolean isSyncData() {
        return syncData;
    }

    public void setSyncData(boolean syncData) {
        this.syncData = syncData;
    }

    public boolean isLowPower() {
        return lowPower;
    }

    public void setLowPower(boolean lowPower) {
        this.lowPower = lowPower;
    }

    public boolean isCheckEarMac() {
        return checkEarMac;
    }

    public void setCheckEarMac(boolean checkEarMac) {
        this.checkEarMac = checkEarMac;
    }

    public boolean isSyncedPerson() {
        return syncedPerson;
    }

    public void setSyncedPerson(boolean syncedPerson) {
        this.syncedPerson = syncedPerson;
    }

    public boolean isSyncedLangue() {
        return syncedLangue;
    }

    public void setSyncedLangue(boolean syncedLangue) {
        this.syncedLangue = syncedLangue;
    }

    public boolean isSyncedCustom() {
        return syncedCustom;
    }

    public void setSyncedCustom(boolean syncedCustom) {
        this.syncedCustom = syncedCustom;
    }

    public boolean isSyncedHealthData() {
        return syncedHealthData;
    }

    public void setSyncedHealthData(boolean syncedHealthData) {
        this.syncedHealthData = syncedHealthData;
    }
}
