// Stand-in (simulated watch) for the wosmart SDK's WristbandManagerCallback: what the watch reports; every method does nothing unless overridden.
package com.wosmart.ukprotocollibary;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDisturbPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerECGPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarMacPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerFacSensorPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerLogResponsePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMultiSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerNotifyPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRateListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRtkHrvPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerScreenStylePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSitPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodayAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;

public class WristbandManagerCallback {
    public void onBondDeviceFail() {
    }

    public void onBondDeviceTimeout() {
    }

    public void onBondDeviceConfirm() {
    }

    public void onBondReqChipType(int chipType) {
    }

    public void onConnectionStateChange(boolean status) {
    }

    public void onConnectionSuccess(boolean status) {
    }

    public void onLoginStateChange(int state) {
    }

    public void onError(int error) {
    }

    public void onDeviceInfo(ApplicationLayerDeviceInfoPacket packet) {
    }

    public void onDeviceFunction(ApplicationLayerFunctionPacket packet) {
    }

    public void onSportFunction(ApplicationLayerMultiSportPacket packet) {
    }

    public void onNotifyModeSettingReceive(ApplicationLayerNotifyPacket packet) {
    }

    public void onSwitch(ApplicationLayerSwitchPacket packet) {
    }

    public void onHrpParams(ApplicationLayerHrpParamsPacket packet) {
    }

    public void onDeviceStatus(ApplicationLayerDeviceStatusPacket packet) {
    }

    public void onVersionRead(int appVersion, int testVersion) {
    }

    public void onNameRead(String name) {
    }

    public void onBatteryRead(int value) {
    }

    public void onBatteryChange(int value) {
    }

    public void onChargeStatus(int status) {
    }

    public void onHour(boolean enable) {
    }

    public void onUnit(boolean enable) {
    }

    public void onLanguage(DeviceLanguage language) {
    }

    public void onSyncDataBegin(ApplicationLayerBeginPacket packet) {
    }

    public void onStepDataReceiveIndication(ApplicationLayerStepPacket packet) {
    }

    public void onSleepDataReceiveIndication(ApplicationLayerSleepPacket packet) {
    }

    public void onHrpDataReceiveIndication(ApplicationLayerHrpPacket packet) {
    }

    public void onSportDataReceiveIndication(ApplicationLayerSportPacket packet) {
    }

    public void onBpDataReceiveIndication(ApplicationLayerBpPacket packet) {
    }

    public void onBpList(ApplicationLayerBpListPacket packet) {
    }

    public void onSpo2DataReceive(ApplicationLayerSpo2Packet packet) {
    }

    public void onRateList(ApplicationLayerRateListPacket packet) {
    }

    public void onTemperatureData(ApplicationLayerHrpPacket packet) {
    }

    public void onTemperatureList(ApplicationLayerRateListPacket packet) {
    }

    public void onRtkHrvDataRsp(ApplicationLayerRtkHrvPacket packet) {
    }

    public void onSyncDataEnd(ApplicationLayerTodaySumSportPacket packet) {
    }

    public void onTodayAdjust(ApplicationLayerTodayAdjustPacket packet) {
    }

    public void onFacCmdHistoryIndex(byte[] value) {
    }

    public void onFacCmdTodaySleep(ApplicationLayerTodaySleepPacket packet) {
    }

    public void onFacSensorDataReceive(ApplicationLayerFacSensorPacket packet) {
    }

    public void onDeviceCancelSingleHrpRead() {
    }

    public void onDeviceCancelSingleBpRead() {
    }

    public void onHeartRateValue(int value) {
    }

    public void onHrpContinueParamRsp(boolean enable, int intervalValue) {
    }

    public void onAlarmsDataReceive(ApplicationLayerAlarmsPacket packet) {
    }

    public void onAlarm2(ApplicationLayerAlarm2Packet packet) {
    }

    public void onLongSitSettingReceive(ApplicationLayerSitPacket packet) {
    }

    public void onTurnOverWristSettingReceive(boolean enable) {
    }

    public void onDisturb(ApplicationLayerDisturbPacket packet) {
    }

    public void onScreenLight(int value) {
    }

    public void onScreenLightDuration(int value) {
    }

    public void onHomePager(ApplicationLayerScreenStylePacket packet) {
    }

    public void onTimerInfo(ApplicationLayerTimerPacket packet) {
    }

    public void onEarMac(ApplicationLayerEarMacPacket packet) {
    }

    public void onEarConnectStatus(int status) {
    }

    public void onEarStatus(ApplicationLayerEarStatusPacket packet) {
    }

    public void onSportRateStatus(int value) {
    }

    public void onTemperatureMeasureStatus(int status) {
    }

    public void onTemperatureMeasureSetting(ApplicationLayerTemperatureControlPacket packet) {
    }

    public void onBp2Control(ApplicationLayerBp2ControlPacket packet) {
    }

    public void onSilenceUpgradeModel(int value) {
    }

    public void onSilenceOtaStatus(int value) {
    }

    public void onCustomUiSetting(ApplicationLayerCustomUiPacket packet) {
    }

    public void onSpo2MeasureStatus(int value) {
    }

    public void onCusStatus(int value) {
    }

    public void requestSpo2Continuous(boolean enable, int intervalValue) {
    }

    public void onReadHealthDataPacket(ApplicationLayerReadHealthPacket packet) {
    }

    public void onAddressBookToDevice(int states) {
    }

    public void onAudioSwitchRsp(int value) {
    }

    public void onEcgTestStatus(int status) {
    }

    public void onEcgTestData(byte[] ecgBytes) {
    }

    public void onEcgTestDataPacket(ApplicationLayerECGPacket packet) {
    }

    public void onEcgToDeviceRsp(ApplicationLayerEcgToDevicePacket packet) {
    }

    public void onTakePhotoRsp() {
    }

    public void onFindPhone() {
    }

    public void onFindPhone(int isOpen) {
    }

    public void onEndCall() {
    }

    public void onAcceptCall() {
    }

    public void onMusicPlay() {
    }

    public void onMusicPause() {
    }

    public void onMusicToggle() {
    }

    public void onMusicPre() {
    }

    public void onMusicNext() {
    }

    public void onMusicVolumeUp() {
    }

    public void onMusicVolumeDown() {
    }

    public void onDebugDataReceiver(byte[] value) {
    }

    public void onLogCmdStart(long time) {
    }

    public void onLogCmdEnd() {
    }

    public void onLogCmdRsp(ApplicationLayerLogResponsePacket packet) {
    }
}
