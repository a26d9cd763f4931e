// Stand-in (simulated watch) for the wosmart SDK's WristbandManager: the phone side of the link to
// the UK watch, which here is the SimulatedWatch. Commands return whether they could be sent; the
// watch's answers come back through the registered WristbandManagerCallbacks on the main looper.
package com.wosmart.ukprotocollibary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.bluetooth.le.ScanRecord;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAddressBookPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceInfoPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDeviceStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDisturbPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarMacPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEarStatusPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerFunctionPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerNotifyPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerPrivateBpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerScreenStylePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSitPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepTimeAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodayAdjustPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerUserPacket;
import com.wosmart.ukprotocollibary.model.db.GlobalGreenDAO;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;
import com.wosmart.ukprotocollibary.model.enums.NotifyType;
import com.wosmart.ukprotocollibary.model.hrp.HrpData;
import com.wosmart.ukprotocollibary.model.sleep.SleepData;
import com.wosmart.ukprotocollibary.model.sport.SportData;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import com.wosmart.ukprotocollibary.util.SPWristbandConfigInfo;

import java.time.LocalDate;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.Consumer;

/**
 * A process-wide singleton holds at most one link, to a SimulatedWatch. After a delay, connect
 * either links to the advertising watch whose address matches and reports
 * onConnectionStateChange(true), or reports false once the timeout ends; startLoginProcess then
 * passes the user id to the linked watch. Until loggedIn() sets the flag on a live link, most
 * commands return false and leave the watch untouched. Reads copy the watch's settings into an
 * answer posted after LATENCY, while most writes only change those settings. Link events are
 * posted under linkToken and scan events under scanToken, so close and stopScan cancel any still
 * pending; sendData also saves step, sleep or heart-rate items through GlobalGreenDAO, with 2000
 * added to the packet year.
 */
public class WristbandManager {
    /** Service UUIDs a scan result's advertised services are matched against. */
    public static final UUID WRISTBAND_SERVICE_UUID = UUID.fromString("6f7a0001-5c3e-4b8a-9d21-77c0a1e2b301");
    public static final UUID FD50_SERVICE_UUID = UUID.fromString("0000fd50-0000-1000-8000-00805f9b34fb");
    public static final UUID VEP_SERVICE_UUID = UUID.fromString("6f7a0002-5c3e-4b8a-9d21-77c0a1e2b301");
    public static final UUID ZH_SERVICE_UUID = UUID.fromString("6f7a0003-5c3e-4b8a-9d21-77c0a1e2b301");

    /** Time a command takes to reach the watch and its answer to come back. */
    private static final long LATENCY = 30;
    private static final long CONNECT_DELAY = 300;
    private static final long CONNECT_TIMEOUT = 10000;
    private static final long FOUND_DELAY = 500;
    private static final long SYNC_STEP = 20;

    private static WristbandManager instance;

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Object linkToken = new Object();
    private final Object scanToken = new Object();
    private final List<WristbandManagerCallback> callbacks = new CopyOnWriteArrayList<>();
    private WristbandScanCallback scanCallback;
    /** The watch on the link, null when there is no link. */
    private volatile SimulatedWatch watch;
    private volatile boolean loggedIn;

    private WristbandManager(Context context) {
        this.context = context.getApplicationContext();
    }

    public static synchronized WristbandManager getInstance(Context context) {
        if (instance == null) {
            instance = new WristbandManager(context);
        }
        return instance;
    }

    public void registerCallback(WristbandManagerCallback callback) {
        if (!callbacks.contains(callback)) {
            callbacks.add(callback);
        }
    }

    // ---- the link, used by SimulatedWatch ----

    /** Hands an event to every callback after the delay, if the link still holds then. */
    void send(long delay, Consumer<WristbandManagerCallback> event) {
        handler.postDelayed(() -> {
            if (watch != null) {
                for (WristbandManagerCallback callback : callbacks) {
                    event.accept(callback);
                }
            }
        }, linkToken, delay);
    }

    /** Like send, but the SDK first stores the steps, sleep or heart rates of the packet. */
    void sendData(long delay, Object packet, Consumer<WristbandManagerCallback> event) {
        handler.postDelayed(() -> {
            if (watch != null) {
                store(packet);
            }
        }, linkToken, delay);
        send(delay, event);
    }

    private void store(Object packet) {
        GlobalGreenDAO dao = GlobalGreenDAO.getInstance();
        if (packet instanceof ApplicationLayerStepPacket) {
            ApplicationLayerStepPacket p = (ApplicationLayerStepPacket) packet;
            for (ApplicationLayerStepItemPacket item : p.getStepsItems()) {
                dao.saveSportData(new SportData(p.getYear() + 2000, p.getMonth(), p.getDay(), item.getOffset(), item.getStepCount(), item.getDistance(), item.getCalory()));
            }
        } else if (packet instanceof ApplicationLayerSleepPacket) {
            ApplicationLayerSleepPacket p = (ApplicationLayerSleepPacket) packet;
            for (ApplicationLayerSleepItemPacket item : p.getSleepItems()) {
                dao.saveSleepData(new SleepData(p.getYear() + 2000, p.getMonth(), p.getDay(), item.getMinutes(), item.getMode()));
            }
        } else if (packet instanceof ApplicationLayerHrpPacket) {
            ApplicationLayerHrpPacket p = (ApplicationLayerHrpPacket) packet;
            for (ApplicationLayerHrpItemPacket item : p.getHrpItems()) {
                dao.saveHrpData(new HrpData(p.getYear() + 2000, p.getMonth(), p.getDay(), item.getMinutes(), item.getValue()));
            }
        }
    }

    boolean isLoggedIn() {
        return watch != null && loggedIn;
    }

    void loggedIn() {
        loggedIn = true;
    }

    /** The watch dropped the link. */
    synchronized void linkLost() {
        close();
        handler.postDelayed(() -> {
            for (WristbandManagerCallback callback : callbacks) {
                callback.onConnectionStateChange(false);
            }
        }, linkToken, LATENCY);
    }

    /** True when logged in; then the answer, if any, is sent back. */
    private boolean reply(Consumer<WristbandManagerCallback> answer) {
        if (!isLoggedIn()) {
            return false;
        }
        if (answer != null) {
            send(LATENCY, answer);
        }
        return true;
    }

    private <T> T copy(T packet) {
        return watch.copy(packet);
    }

    private SimulatedWatch.Settings settings() {
        return watch.settings();
    }

    private BluetoothAdapter adapter() {
        BluetoothManager manager = context.getSystemService(BluetoothManager.class);
        return manager == null ? null : manager.getAdapter();
    }

    // ---- phone Bluetooth and scan ----

    public boolean isOpenBt() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && adapter.isEnabled();
    }

    public boolean openBt() {
        BluetoothAdapter adapter = adapter();
        return adapter != null && (adapter.isEnabled() || adapter.enable());
    }

    /** Starts (scan true) or stops a scan; the watch is reported while it advertises, that is while it has no link. */
    public synchronized void startScan(boolean scan, WristbandScanCallback callback) {
        if (!scan) {
            stopScan();
            return;
        }
        handler.removeCallbacksAndMessages(scanToken);
        if (!isOpenBt()) {
            handler.postDelayed(() -> callback.onLeScanEnable(false), scanToken, LATENCY);
            return;
        }
        scanCallback = callback;
        SDKLogger.i("start scan");
        handler.postDelayed(callback::onStartLeScan, scanToken, LATENCY);
        SimulatedWatch found = SimulatedWatch.get();
        if (found.advertising()) {
            BluetoothDevice device = found.bluetoothDevice(adapter());
            ScanRecord record = ScanRecord.parseFromBytes(found.advertisement());
            int rssi = found.identity().rssi;
            handler.postDelayed(() -> callback.onWristbandDeviceFind(device, rssi, record), scanToken, FOUND_DELAY);
        }
    }

    public synchronized void stopScan() {
        handler.removeCallbacksAndMessages(scanToken);
        if (scanCallback != null) {
            WristbandScanCallback callback = scanCallback;
            scanCallback = null;
            handler.postDelayed(callback::onStopLeScan, scanToken, LATENCY);
        }
    }

    // ---- connection and login ----

    /** Links to the watch with this address; onConnectionStateChange tells the outcome. */
    public synchronized boolean connect(String mac) {
        if (watch != null) {
            return true;
        }
        handler.removeCallbacksAndMessages(linkToken);
        SDKLogger.i("connect " + mac);
        SimulatedWatch target = SimulatedWatch.get();
        if (isOpenBt() && target.advertising() && target.identity().mac.equalsIgnoreCase(mac)) {
            handler.postDelayed(() -> {
                synchronized (this) {
                    if (!target.advertising()) {
                        return;
                    }
                    watch = target;
                    loggedIn = false;
                    target.link(this);
                }
                for (WristbandManagerCallback callback : callbacks) {
                    callback.onConnectionStateChange(true);
                }
            }, linkToken, CONNECT_DELAY);
        } else {
            handler.postDelayed(() -> {
                for (WristbandManagerCallback callback : callbacks) {
                    callback.onConnectionStateChange(false);
                }
            }, linkToken, CONNECT_TIMEOUT);
        }
        return true;
    }

    /** Drops the link without a callback. */
    public synchronized void close() {
        handler.removeCallbacksAndMessages(linkToken);
        SimulatedWatch linked = watch;
        watch = null;
        loggedIn = false;
        if (linked != null) {
            linked.unlink();
        }
    }

    /** Logs in as this user; a watch bound to another user (or none) asks its wearer to confirm first. */
    public synchronized boolean startLoginProcess(String userId) {
        if (watch == null) {
            return false;
        }
        SDKLogger.i("login " + userId);
        watch.login(userId);
        return true;
    }

    public synchronized boolean sendRemoveBondCommand() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.removeBond();
        return true;
    }

    // ---- identity, functions, battery, status ----

    public synchronized boolean requestDeviceInfo() {
        if (!isLoggedIn()) {
            return false;
        }
        SimulatedWatch.Identity id = watch.identity();
        ApplicationLayerDeviceInfoPacket packet = new ApplicationLayerDeviceInfoPacket(id.deviceNumber, id.versionCode, id.versionName,
                id.mode1Version, id.mode1VersionStr, id.mode3Version, id.mode3VersionStr);
        return reply(callback -> callback.onDeviceInfo(packet));
    }

    public synchronized boolean sendFunctionReq() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerFunctionPacket packet = new ApplicationLayerFunctionPacket(watch.functions());
        return reply(callback -> callback.onDeviceFunction(packet));
    }

    public synchronized boolean readBatteryLevel() {
        if (!isLoggedIn()) {
            return false;
        }
        SimulatedWatch.Identity id = watch.identity();
        int charging = id.charging ? 1 : 0;
        int battery = id.battery;
        return reply(callback -> {
            callback.onChargeStatus(charging);
            callback.onBatteryRead(battery);
        });
    }

    public synchronized boolean readDeviceStatus() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerDeviceStatusPacket packet = new ApplicationLayerDeviceStatusPacket(
                watch.identity().lowPower ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
        return reply(callback -> callback.onDeviceStatus(packet));
    }

    public synchronized boolean readHealth() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerReadHealthPacket packet = watch.readHealth();
        return reply(callback -> callback.onReadHealthDataPacket(packet));
    }

    public synchronized boolean requestHrParams() {
        if (!isLoggedIn() || settings().hrpParams == null) {
            return false;
        }
        ApplicationLayerHrpParamsPacket packet = copy(settings().hrpParams);
        return reply(callback -> callback.onHrpParams(packet));
    }

    // ---- settings ----

    public synchronized boolean setHourSystem(boolean is24) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().hour24 = is24;
        return true;
    }

    public synchronized boolean settingUnitSystem(boolean metric) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().metric = metric;
        return true;
    }

    public synchronized boolean settingLanguage(DeviceLanguage language) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().language = language;
        return true;
    }

    public synchronized boolean setTimeSync() {
        if (!isLoggedIn()) {
            return false;
        }
        settings().timeSyncedAt = System.currentTimeMillis();
        return true;
    }

    public synchronized boolean setUserProfile(ApplicationLayerUserPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().user = copy(packet);
        return true;
    }

    public synchronized boolean setTargetStep(int target) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().targetStep = target;
        return true;
    }

    public synchronized boolean setTargetCalc(int target) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().targetCalc = target;
        return true;
    }

    public synchronized boolean setTargetSleep(int target) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().targetSleep = target;
        return true;
    }

    public synchronized boolean requestSwitch() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerSwitchPacket packet = copy(settings().switches);
        return reply(callback -> callback.onSwitch(packet));
    }

    /** Writes the switches; a switch the watch lacks (UN_SUPPORT) keeps its value. */
    public synchronized boolean settingAutoLock(ApplicationLayerSwitchPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerSwitchPacket switches = settings().switches;
        if (packet.getStopWatch() != DeviceFunctionStatus.UN_SUPPORT) {
            switches.setStopWatch(packet.getStopWatch());
        }
        if (packet.getFindPhone() != DeviceFunctionStatus.UN_SUPPORT) {
            switches.setFindPhone(packet.getFindPhone());
        }
        if (packet.getAutoLock() != DeviceFunctionStatus.UN_SUPPORT) {
            switches.setAutoLock(packet.getAutoLock());
        }
        if (packet.getDualSlide() != DeviceFunctionStatus.UN_SUPPORT) {
            switches.setDualSlide(packet.getDualSlide());
        }
        if (packet.getVoiceAssistant() != DeviceFunctionStatus.UN_SUPPORT) {
            switches.setVoiceAssistant(packet.getVoiceAssistant());
        }
        return true;
    }

    public synchronized boolean sendNotifyModeRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerNotifyPacket packet = copy(settings().notify);
        return reply(callback -> callback.onNotifyModeSettingReceive(packet));
    }

    public synchronized boolean setAllNotify(ApplicationLayerNotifyPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().notify = copy(packet);
        return true;
    }

    public synchronized boolean sendLongSitRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerSitPacket packet = copy(settings().longSit);
        return reply(callback -> callback.onLongSitSettingReceive(packet));
    }

    public synchronized boolean setLongSit(ApplicationLayerSitPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().longSit = copy(packet);
        return true;
    }

    public synchronized boolean sendTurnOverWristRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        boolean enable = settings().turnOverWrist;
        return reply(callback -> callback.onTurnOverWristSettingReceive(enable));
    }

    public synchronized boolean setTurnOverWrist(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().turnOverWrist = enable;
        return true;
    }

    public synchronized boolean sendDisturbSettingReq() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerDisturbPacket packet = copy(settings().disturb);
        SPWristbandConfigInfo.setDisturb(context, packet.isOpen(), packet.getStartHour(), packet.getStartMinute(), packet.getEndHour(), packet.getEndMinute());
        return reply(callback -> callback.onDisturb(packet));
    }

    public synchronized boolean settingDisturb(ApplicationLayerDisturbPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().disturb = copy(packet);
        SPWristbandConfigInfo.setDisturb(context, packet.isOpen(), packet.getStartHour(), packet.getStartMinute(), packet.getEndHour(), packet.getEndMinute());
        return true;
    }

    public synchronized boolean requestScreenLight() {
        if (!isLoggedIn()) {
            return false;
        }
        int level = settings().screenLight;
        return reply(callback -> callback.onScreenLight(level));
    }

    public synchronized boolean settingScreenLight(int level) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().screenLight = level;
        return true;
    }

    public synchronized boolean sendScreenLightDurationReq() {
        if (!isLoggedIn()) {
            return false;
        }
        int seconds = settings().lightDuration;
        return reply(callback -> callback.onScreenLightDuration(seconds));
    }

    public synchronized boolean settingScreenLightDuration(int seconds) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().lightDuration = seconds;
        return true;
    }

    public synchronized boolean requestHomePager() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerScreenStylePacket packet = copy(settings().homePager);
        return reply(callback -> callback.onHomePager(packet));
    }

    /**
     * Selects a home screen style: one of the total built-in ones, total + 1 the custom face (once
     * it has a background and a setting), total + 2 the downloaded face (once received); any other
     * index is refused.
     */
    public synchronized boolean settingHomePager(int index) {
        int total = settings().homePager.getTotal();
        boolean custom = index == total + 1 && settings().faceBackground != null && settings().customUi != null;
        boolean face = index == total + 2 && settings().face != null;
        if (!isLoggedIn() || index < 0 || index >= total && !custom && !face) {
            return false;
        }
        settings().homePager = new ApplicationLayerScreenStylePacket(index, settings().homePager.getTotal());
        return true;
    }

    public synchronized boolean readTimerInfo() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTimerPacket packet = copy(settings().timer);
        return reply(callback -> callback.onTimerInfo(packet));
    }

    public synchronized boolean setTimerInfo(ApplicationLayerTimerPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().timer = copy(packet);
        return true;
    }

    public synchronized boolean setClocksSyncRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        List<ApplicationLayerAlarmPacket> alarms = new ArrayList<>();
        for (ApplicationLayerAlarmPacket alarm : settings().alarms) {
            alarms.add(copy(alarm));
        }
        ApplicationLayerAlarmsPacket packet = new ApplicationLayerAlarmsPacket();
        packet.add(alarms);
        return reply(callback -> callback.onAlarmsDataReceive(packet));
    }

    /** Replaces the whole plain alarm list. */
    public synchronized boolean setClocks(ApplicationLayerAlarmsPacket packet) {
        if (!isLoggedIn() || packet.getAlarms().size() > 8) {
            return false;
        }
        List<ApplicationLayerAlarmPacket> alarms = new ArrayList<>();
        for (ApplicationLayerAlarmPacket alarm : packet.getAlarms()) {
            alarms.add(copy(alarm));
        }
        settings().alarms = alarms;
        return true;
    }

    /** The labelled alarms come one packet each, with index and count; none gives one packet of count 0. */
    public synchronized boolean requestAlarm2() {
        if (!isLoggedIn()) {
            return false;
        }
        List<ApplicationLayerAlarm2Packet> alarms = new ArrayList<>();
        for (ApplicationLayerAlarm2Packet alarm : settings().alarms2) {
            alarms.add(copy(alarm));
        }
        if (alarms.isEmpty()) {
            ApplicationLayerAlarm2Packet empty = new ApplicationLayerAlarm2Packet();
            return reply(callback -> callback.onAlarm2(empty));
        }
        for (int i = 0; i < alarms.size(); i++) {
            ApplicationLayerAlarm2Packet alarm = alarms.get(i);
            alarm.setCurIndex(i + 1);
            alarm.setCount(alarms.size());
            reply(callback -> callback.onAlarm2(alarm));
        }
        return true;
    }

    /** Adds or replaces the labelled alarm of this id (0-7); month 0 deletes it. */
    public synchronized boolean setAlarm2(ApplicationLayerAlarm2Packet packet) {
        if (!isLoggedIn() || packet.getmId() < 0 || packet.getmId() > 7) {
            return false;
        }
        List<ApplicationLayerAlarm2Packet> alarms = settings().alarms2;
        alarms.removeIf(alarm -> alarm.getmId() == packet.getmId());
        if (packet.getmMonth() != 0) {
            alarms.add(copy(packet));
            alarms.sort((a, b) -> a.getmId() - b.getmId());
        }
        return true;
    }

    public synchronized boolean sendContinueHrpParamRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        boolean enable = settings().continueHrp;
        int interval = settings().continueHrpInterval;
        return reply(callback -> callback.onHrpContinueParamRsp(enable, interval));
    }

    public synchronized boolean setContinueHrp(boolean enable, int interval) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().continueHrp = enable;
        settings().continueHrpInterval = interval;
        SPWristbandConfigInfo.setContinueHrp(context, enable, interval);
        return true;
    }

    /** Writes the continuous heart-rate setting kept on the phone to the watch again. */
    public synchronized boolean setHrpParams() {
        return setContinueHrp(SPWristbandConfigInfo.getContinueHrpControl(context), SPWristbandConfigInfo.getContinueHrpInterval(context));
    }

    public synchronized boolean requestTemperatureSetting() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTemperatureControlPacket packet = copy(settings().temperatureControl);
        return reply(callback -> callback.onTemperatureMeasureSetting(packet));
    }

    public synchronized boolean setTemperatureControl(ApplicationLayerTemperatureControlPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().temperatureControl = copy(packet);
        return true;
    }

    public synchronized boolean setTempUnit(boolean celsius) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().temperatureControl.setCelsiusUnit(celsius);
        return true;
    }

    /** Reads the custom blood-pressure setting; it also tells the SDK whether blood pressure is measured. */
    public synchronized boolean setBpControlRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerBp2ControlPacket packet = copy(settings().bp2Control);
        SPWristbandConfigInfo.setBpMeasure(context, packet.isOpen());
        return reply(callback -> callback.onBp2Control(packet));
    }

    public synchronized boolean setBp2Control(ApplicationLayerBp2ControlPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().bp2Control = copy(packet);
        SPWristbandConfigInfo.setBpMeasure(context, packet.isOpen());
        return true;
    }

    public synchronized ApplicationLayerPrivateBpPacket readPrivateBp() {
        if (!isLoggedIn()) {
            return new ApplicationLayerPrivateBpPacket();
        }
        return copy(settings().privateBp);
    }

    public synchronized boolean setPrivateBp(ApplicationLayerPrivateBpPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().privateBp = copy(packet);
        return true;
    }

    public synchronized boolean requestSpo2Continuous() {
        if (!isLoggedIn()) {
            return false;
        }
        boolean enable = settings().spo2Continuous;
        int interval = settings().spo2Interval;
        return reply(callback -> callback.requestSpo2Continuous(enable, interval));
    }

    public synchronized boolean setSpo2Continuous(boolean enable, int interval) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().spo2Continuous = enable;
        settings().spo2Interval = interval;
        return true;
    }

    public synchronized boolean readCusStatus() {
        if (!isLoggedIn()) {
            return false;
        }
        int status = settings().cusStatus;
        return reply(callback -> callback.onCusStatus(status));
    }

    public synchronized boolean setCusStatus(int status) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().cusStatus = status;
        return true;
    }

    public synchronized boolean getAudioSwitch() {
        if (!isLoggedIn()) {
            return false;
        }
        int value = settings().audioSwitch;
        return reply(callback -> callback.onAudioSwitchRsp(value));
    }

    public synchronized boolean setAudioSwitch(int value) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().audioSwitch = value;
        return true;
    }

    public synchronized boolean readCustomUi() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerCustomUiPacket packet = copy(settings().customUi);
        return reply(callback -> callback.onCustomUiSetting(packet));
    }

    public synchronized boolean setCustomUi(ApplicationLayerCustomUiPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().customUi = copy(packet);
        return true;
    }

    public synchronized boolean setMusicStatus(ApplicationLayerMusicPlayerPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().music = copy(packet);
        return true;
    }

    public synchronized boolean setDataSync(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().autoSync = enable;
        return true;
    }

    public synchronized boolean setCustomExerciseLack() {
        if (!isLoggedIn()) {
            return false;
        }
        settings().exerciseLack = true;
        return true;
    }

    public synchronized boolean updateWristState(int state) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().wristState = state;
        return true;
    }

    public synchronized boolean setHeartRateNotify(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().heartRateNotify = enable;
        return true;
    }

    public synchronized boolean setDebugNotify(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().debugNotify = enable;
        return true;
    }

    public synchronized boolean sendRequestSilenceModel() {
        if (!isLoggedIn()) {
            return false;
        }
        int model = settings().silenceModel;
        return reply(callback -> callback.onSilenceUpgradeModel(model));
    }

    public synchronized boolean sendEnterSilenceModel(int model) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().silenceModel = model;
        return true;
    }

    public synchronized boolean sendRequestSilenceOtaStatus() {
        if (!isLoggedIn()) {
            return false;
        }
        int status = settings().silenceOtaStatus;
        return reply(callback -> callback.onSilenceOtaStatus(status));
    }

    public synchronized boolean requestClassicStatus() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerEarStatusPacket packet = new ApplicationLayerEarStatusPacket(settings().classicBindState, settings().classicPairState);
        int connect = settings().classicConnectStatus;
        return reply(callback -> {
            callback.onEarStatus(packet);
            callback.onEarConnectStatus(connect);
        });
    }

    public synchronized boolean requestClassicAddress() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerEarMacPacket packet = new ApplicationLayerEarMacPacket(watch.identity().classicAddress,
                settings().classicBindState, settings().classicPairState);
        return reply(callback -> callback.onEarMac(packet));
    }

    /**
     * Address book: a header (send state 0) empties the watch's contacts and announces how many
     * follow; each contact (send state 2) is added. The watch answers each packet with 2, ready
     * for the next.
     */
    public synchronized boolean setAddressBookToDevice(ApplicationLayerAddressBookPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        if (packet.getSendState() == 0) {
            settings().contacts.clear();
        } else if (packet.getSendState() == 2) {
            settings().contacts.add(copy(packet));
        } else {
            return false;
        }
        return reply(callback -> callback.onAddressBookToDevice(2));
    }

    // ---- notifications, calls, camera, find device ----

    public synchronized boolean sendOtherNotifyInfo(NotifyType type, String text) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().notifications.add(type + ": " + text);
        return true;
    }

    /** The watch rings for this caller. */
    public synchronized boolean sendCallNotifyInfo(String caller) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().ringingCall = caller == null ? "" : caller;
        return true;
    }

    /** The call was answered or ended on the phone: the watch stops ringing. */
    public synchronized boolean sendCallAcceptNotifyInfo() {
        if (!isLoggedIn()) {
            return false;
        }
        settings().ringingCall = null;
        return true;
    }

    public synchronized boolean sendCameraControlCommand(boolean open) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().cameraMode = open;
        return true;
    }

    public synchronized boolean enableImmediateAlert(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().findingDevice = enable;
        return true;
    }

    // ---- measurements ----

    public synchronized boolean readHrpValue() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.heartRate(true);
        return true;
    }

    public synchronized boolean stopReadHrpValue() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.heartRate(false);
        return true;
    }

    public synchronized boolean readBpValue() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.bloodPressure(true);
        return true;
    }

    public synchronized boolean stopReadBpValue() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.bloodPressure(false);
        return true;
    }

    public synchronized boolean checkSpo2Status() {
        if (!isLoggedIn()) {
            return false;
        }
        int status = watch.spo2Status();
        return reply(callback -> callback.onSpo2MeasureStatus(status));
    }

    public synchronized boolean setSpo2Status(boolean start) {
        if (!isLoggedIn()) {
            return false;
        }
        watch.spo2(start);
        return true;
    }

    public synchronized boolean checkTemperatureStatus() {
        if (!isLoggedIn()) {
            return false;
        }
        int status = watch.temperatureStatus();
        return reply(callback -> callback.onTemperatureMeasureStatus(status));
    }

    public synchronized boolean setTemperatureStatus(boolean start) {
        if (!isLoggedIn()) {
            return false;
        }
        watch.temperature(start);
        return true;
    }

    public synchronized boolean checkAppSportRateDetect() {
        if (!isLoggedIn()) {
            return false;
        }
        int status = watch.sportRateStatus();
        return reply(callback -> callback.onSportRateStatus(status));
    }

    /** Starts (status 1) or stops (status 0) the watch's heart rate for a workout on the phone. */
    public synchronized boolean setAppSportRateDetect(boolean start) {
        if (!isLoggedIn()) {
            return false;
        }
        watch.sportRate(start);
        return reply(callback -> callback.onSportRateStatus(start ? 1 : 0));
    }

    public synchronized boolean setEcgTestNotify(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().ecgNotify = enable;
        return true;
    }

    public synchronized boolean setEcgCharacteristic(boolean enable) {
        if (!isLoggedIn()) {
            return false;
        }
        settings().ecgCharacteristic = enable;
        return true;
    }

    public synchronized boolean startEcgTest() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.ecg(true);
        return true;
    }

    public synchronized boolean stopEcgTest() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.ecg(false);
        return true;
    }

    // ---- history ----

    /** Today's step quarters. */
    public synchronized boolean sendSyncTodayStepCommand() {
        return sendTodaySteps(false);
    }

    /** The latest step quarter of today. */
    public synchronized boolean sendSyncTodayNearlyOffsetStepCommand() {
        return sendTodaySteps(true);
    }

    private boolean sendTodaySteps(boolean latestOnly) {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerStepPacket packet = watch.stepPacket(watch.records().steps, LocalDate.now(), latestOnly);
        if (packet != null) {
            sendData(LATENCY, packet, callback -> callback.onStepDataReceiveIndication(packet));
        }
        return true;
    }

    public synchronized boolean sendHistoryIndexRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        byte[] index = watch.historyIndex();
        return reply(callback -> callback.onFacCmdHistoryIndex(index));
    }

    public synchronized boolean sendTodaySleepRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTodaySleepPacket stored = settings().todaySleep;
        ApplicationLayerTodaySleepPacket packet = stored != null ? copy(stored) : new ApplicationLayerTodaySleepPacket(0, 0, 0, 0, 0);
        return reply(callback -> callback.onFacCmdTodaySleep(packet));
    }

    public synchronized boolean settingSleepAdjust(ApplicationLayerSleepAdjustPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTodaySleepPacket old = settings().todaySleep;
        settings().todaySleep = new ApplicationLayerTodaySleepPacket(packet.getLightMinutes(), packet.getDeepMinutes(), packet.getQuality(),
                old == null ? 0 : old.getFallSleepMinute(), old == null ? 0 : old.getWakeUpMinute());
        return true;
    }

    public synchronized boolean settingSleepTimeAdjust(ApplicationLayerSleepTimeAdjustPacket packet) {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTodaySleepPacket old = settings().todaySleep;
        settings().todaySleep = new ApplicationLayerTodaySleepPacket(old == null ? 0 : old.getLightMinutes(), old == null ? 0 : old.getDeepMinutes(),
                old == null ? 0 : old.getQuality(), packet.getFallSleepMinute(), packet.getWakeUpMinute());
        return true;
    }

    public synchronized boolean sendTodayAdjustRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        ApplicationLayerTodaySumSportPacket sum = watch.todaySum();
        ApplicationLayerTodayAdjustPacket packet = new ApplicationLayerTodayAdjustPacket(sum.getStepCount(), sum.getDistance(), sum.getCalory());
        return reply(callback -> callback.onTodayAdjust(packet));
    }

    /** The next history sync sends every record the watch holds. */
    public synchronized boolean setFullSync() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.clearSynced();
        return true;
    }

    /** The watch sends the records not yet synced: begin packet, records, end packet. */
    public synchronized boolean sendDataRequest() {
        if (!isLoggedIn()) {
            return false;
        }
        SDKLogger.i("sync history");
        watch.sendHistory(LATENCY, SYNC_STEP);
        return true;
    }

    /** The app has the synced records: the watch does not send them again. */
    public synchronized boolean setDataSyncEnd() {
        if (!isLoggedIn()) {
            return false;
        }
        watch.markSynced();
        SPWristbandConfigInfo.setFirstInitialFlag(context, true);
        return true;
    }
}
