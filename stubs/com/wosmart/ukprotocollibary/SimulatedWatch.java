// Stand-in (simulated watch): the UK watch that the wosmart SDK stand-in talks to. Not an SDK class:
// it is the device's side, with its identity, settings and records from stubs/watch/uk-watch.json,
// and a public entry for the events a wearer causes on the watch.
package com.wosmart.ukprotocollibary;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAddressBookPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarm2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAlarmPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBeginPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBp2ControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerBpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerCustomUiPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerDisturbPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerECGPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerEcgToDevicePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpParamsPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerMusicPlayerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerNotifyPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerPrivateBpPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRateItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRateListPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerRtkHrvPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerScreenStylePacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSitPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerStepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSwitchPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTemperatureControlPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTimerPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySleepPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerTodaySumSportPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerUserPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.DeviceLanguage;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.Reader;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.LocalDate;
import java.time.LocalTime;
import java.time.ZoneId;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.TreeSet;
import java.util.UUID;

/**
 * The watch runs on the main looper: everything it does later (a wearer's confirmation, a
 * measurement's values, an ECG stream) is posted there with a delay, so under Robolectric it
 * happens when the test lets the looper's clock run. While linked it talks only through the
 * {@link WristbandManager} on the link; all of its state is guarded by that manager's lock.
 */
public class SimulatedWatch {
    /** Read relative to the working directory (the project root for Maven's tests and the README's run). */
    public static final String DATA_FILE = "stubs/watch/uk-watch.json";

    private static final long ECG_FRAME_MS = 100;
    private static final int ECG_SAMPLES_PER_FRAME = 25;
    private static final int ECG_SAMPLE_RATE = 250;

    private static SimulatedWatch instance;

    /** The file's content; {@link #settings} and {@link #records} change as the app writes and syncs. */
    public static class Data {
        public Identity identity;
        public Bind bind;
        public Map<String, DeviceFunctionStatus> functions;
        public Settings settings;
        public Records records;
        public Measure measure;
    }

    public static class Identity {
        public String name;
        public String mac;
        public int rssi;
        public String[] serviceUuids;
        public int deviceNumber;
        public int versionCode;
        public String versionName;
        public int mode1Version;
        public String mode1VersionStr;
        public int mode3Version;
        public String mode3VersionStr;
        public int chipType;
        /** Percent. */
        public int battery;
        public boolean charging;
        public boolean lowPower;
        public String classicAddress;
    }

    public static class Bind {
        /** The user id the watch is bound to, null when unbound. */
        public String userId;
        /** "auto": the wearer confirms a new binding after confirmDelayMs; "manual": a test calls confirmBind. */
        public String confirm;
        public long confirmDelayMs;
        /** Without an answer the binding times out after this. */
        public long timeoutMs;
    }

    /** What the watch keeps; the first part comes from the file, the rest only from the app. */
    public static class Settings {
        public boolean hour24;
        public boolean metric;
        public DeviceLanguage language;
        public int screenLight;
        public int lightDuration;
        public ApplicationLayerScreenStylePacket homePager;
        public boolean turnOverWrist;
        public ApplicationLayerDisturbPacket disturb;
        public ApplicationLayerSitPacket longSit;
        public ApplicationLayerSwitchPacket switches;
        public ApplicationLayerNotifyPacket notify;
        public ApplicationLayerHrpParamsPacket hrpParams;
        public boolean continueHrp;
        public int continueHrpInterval;
        public ApplicationLayerTimerPacket timer;
        public ApplicationLayerTemperatureControlPacket temperatureControl;
        public ApplicationLayerBp2ControlPacket bp2Control;
        public ApplicationLayerPrivateBpPacket privateBp;
        public boolean spo2Continuous;
        public int spo2Interval;
        public List<ApplicationLayerAlarmPacket> alarms = new ArrayList<>();
        public List<ApplicationLayerAlarm2Packet> alarms2 = new ArrayList<>();
        public int cusStatus;
        public int audioSwitch;
        public int silenceModel;
        public int silenceOtaStatus;
        public int classicBindState;
        public int classicPairState;
        public int classicConnectStatus;

        public ApplicationLayerUserPacket user;
        public int targetStep;
        public int targetCalc;
        public int targetSleep;
        public ApplicationLayerTodaySleepPacket todaySleep;
        public ApplicationLayerMusicPlayerPacket music;
        public ApplicationLayerCustomUiPacket customUi;
        /** The downloaded watch face received over the update link (its file name), null if none. */
        public String face;
        /** The picture received over the update link for the custom face (its file name), null if none. */
        public String faceBackground;
        public boolean autoSync;
        public boolean heartRateNotify;
        public boolean debugNotify;
        public boolean ecgNotify;
        public boolean ecgCharacteristic;
        public boolean cameraMode;
        public boolean findingDevice;
        public boolean exerciseLack;
        public int wristState;
        public long timeSyncedAt;
        /** The contacts the app sent, in the order received. */
        public List<ApplicationLayerAddressBookPacket> contacts = new ArrayList<>();
        /** Notifications shown, oldest first, as "TYPE: text". */
        public List<String> notifications = new ArrayList<>();
        /** The caller the watch rings for, null when no call rings. */
        public String ringingCall;
    }

    public static class Records {
        public List<Record> steps = new ArrayList<>();
        public List<Record> sleep = new ArrayList<>();
        public List<Record> heartRate = new ArrayList<>();
        public List<Record> bloodPressure = new ArrayList<>();
        public List<Record> spo2 = new ArrayList<>();
        public List<Record> hrv = new ArrayList<>();
        public List<Record> temperature = new ArrayList<>();
        public List<Record> sport = new ArrayList<>();
    }

    /** One stored record; which fields count depends on its list (see the notes). */
    public static class Record {
        /** Day relative to the day the file is read: 0 today, -1 yesterday. */
        public int day;
        public int minute;
        public int quarter;
        public int mode;
        public int value;
        public int high;
        public int low;
        public int max;
        public int min;
        public float temperature;
        public float origin;
        public int model;
        public int steps;
        public int distance;
        public int calories;
        public int sportMinute;
        public int sportSecond;
        public int pauseMinute;
        public int pauseSecond;
        public int respirationRate;
        public int respirationRateMinute;
        transient LocalDate date;
        transient boolean synced;
    }

    /** Values the watch's sensors give; each list is played in order at intervalMs. */
    public static class Measure {
        public long intervalMs;
        public int[] heartRate;
        public int bpSeconds;
        public int bpHigh;
        public int bpLow;
        public int[] spo2;
        /** Warm-up readings, the last one is the result. */
        public float[] temperature;
        public int[] sportRate;
        public Ecg ecg;
    }

    public static class Ecg {
        public int seconds;
        public int bpm;
        public int qt;
        public int hrv;
        /** One heartbeat of the trace; it is stretched to bpm at 250 samples a second. */
        public int[] beat;
    }

    private final Data data;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final Gson gson = new Gson();
    private final Object bindToken = new Object();
    private final Object hrToken = new Object();
    private final Object bpToken = new Object();
    private final Object spo2Token = new Object();
    private final Object temperatureToken = new Object();
    private final Object sportRateToken = new Object();
    private final Object ecgToken = new Object();
    private final Object ecgWatchToken = new Object();

    /** The phone side of the link, null when nothing is linked. */
    private volatile WristbandManager link;
    private String awaitingBind;
    private boolean hrRunning;
    private boolean bpRunning;
    private boolean spo2Running;
    private boolean temperatureRunning;
    private boolean sportRateRunning;
    private boolean ecgRunning;
    private boolean ecgWatchRunning;
    private List<Record> lastSync = new ArrayList<>();

    private SimulatedWatch(Data data) {
        this.data = data;
        LocalDate today = LocalDate.now();
        for (List<Record> list : allLists()) {
            for (Record record : list) {
                record.date = today.plusDays(record.day);
            }
        }
    }

    public static synchronized SimulatedWatch get() {
        if (instance == null) {
            try (Reader reader = Files.newBufferedReader(Paths.get(DATA_FILE), StandardCharsets.UTF_8)) {
                instance = new SimulatedWatch(new Gson().fromJson(reader, Data.class));
            } catch (IOException e) {
                throw new IllegalStateException("simulated watch: cannot read " + DATA_FILE, e);
            }
        }
        return instance;
    }

    /** Forgets the watch's state; the next {@link #get()} reads the data file again. */
    public static void reset() {
        SimulatedWatch old;
        synchronized (SimulatedWatch.class) {
            old = instance;
            instance = null;
        }
        WristbandManager wm = old == null ? null : old.link;
        if (wm != null) {
            wm.close();
        }
    }

    public Identity identity() {
        return data.identity;
    }

    /** The watch's current settings and what the app has sent it (read them, don't change them). */
    public Settings settings() {
        return data.settings;
    }

    /**
     * An image the update link delivered whole: one starting with "FACE" is kept as the downloaded
     * watch face, a PNG or JPEG picture as the custom face's background, and firmware ("FWUK", then
     * its version code in two bytes, low byte first) becomes the watch's version, on which the
     * watch then restarts (its link drops). Any other image is refused: false.
     */
    public synchronized boolean receiveImage(String name, byte[] image) {
        String magic = image.length >= 4 ? new String(image, 0, 4, StandardCharsets.ISO_8859_1) : "";
        if (magic.equals("FACE")) {
            data.settings.face = name;
        } else if (image.length >= 3 && ((image[0] & 0xFF) == 0x89 && image[1] == 'P' && image[2] == 'N'
                || (image[0] & 0xFF) == 0xFF && (image[1] & 0xFF) == 0xD8)) {
            data.settings.faceBackground = name;
        } else if (magic.equals("FWUK") && image.length >= 6) {
            int code = (image[4] & 0xFF) | (image[5] & 0xFF) << 8;
            data.identity.versionCode = code;
            data.identity.versionName = code / 100 + "." + code / 10 % 10 + "." + code % 10;
            handler.post(this::dropLink);
        } else {
            return false;
        }
        return true;
    }

    // ---- events the wearer causes on the watch ----

    /** The wearer answers the binding request shown on the watch. */
    public boolean confirmBind(boolean accept) {
        WristbandManager wm = link;
        if (wm == null) {
            return false;
        }
        synchronized (wm) {
            if (awaitingBind == null) {
                return false;
            }
            String userId = awaitingBind;
            awaitingBind = null;
            handler.removeCallbacksAndMessages(bindToken);
            if (accept) {
                data.bind.userId = userId;
                loginDone();
            } else {
                wm.send(0, WristbandManagerCallback::onBondDeviceFail);
            }
            return true;
        }
    }

    /** The wearer taps "find phone" on the watch (its find-phone switch must not be off). */
    public boolean findPhone() {
        if (data.settings.switches.getFindPhone() == DeviceFunctionStatus.SUPPORT_CLOSE) {
            return false;
        }
        return event(WristbandManagerCallback::onFindPhone);
    }

    /** The watch starts (true) or stops (false) ringing the phone. */
    public boolean findPhone(boolean ring) {
        if (data.settings.switches.getFindPhone() == DeviceFunctionStatus.SUPPORT_CLOSE) {
            return false;
        }
        return event(cb -> cb.onFindPhone(ring ? 1 : 0));
    }

    /** The wearer rejects the ringing call. */
    public boolean endCall() {
        return callKey(WristbandManagerCallback::onEndCall);
    }

    /** The wearer accepts the ringing call. */
    public boolean acceptCall() {
        return callKey(WristbandManagerCallback::onAcceptCall);
    }

    public boolean musicPlay() {
        return event(WristbandManagerCallback::onMusicPlay);
    }

    public boolean musicPause() {
        return event(WristbandManagerCallback::onMusicPause);
    }

    public boolean musicToggle() {
        return event(WristbandManagerCallback::onMusicToggle);
    }

    public boolean musicPrevious() {
        return event(WristbandManagerCallback::onMusicPre);
    }

    public boolean musicNext() {
        return event(WristbandManagerCallback::onMusicNext);
    }

    public boolean volumeUp() {
        return event(WristbandManagerCallback::onMusicVolumeUp);
    }

    public boolean volumeDown() {
        return event(WristbandManagerCallback::onMusicVolumeDown);
    }

    /** The wearer presses the shutter; only while the app has the watch in camera mode. */
    public boolean takePhoto() {
        if (!data.settings.cameraMode) {
            return false;
        }
        return event(WristbandManagerCallback::onTakePhotoRsp);
    }

    /** The wearer starts an ECG test on the watch; it streams to the app only while the app listens. */
    public boolean startEcgOnWatch() {
        WristbandManager wm = link;
        if (wm == null) {
            return false;
        }
        synchronized (wm) {
            if (!wm.isLoggedIn() || !data.settings.ecgCharacteristic || ecgWatchRunning) {
                return false;
            }
            ecgWatchRunning = true;
            Ecg ecg = data.measure.ecg;
            wm.send(0, cb -> cb.onEcgToDeviceRsp(new ApplicationLayerEcgToDevicePacket(1, 0, 0, 0, 0, 0, new ArrayList<>())));
            ecgTick(ecgWatchToken, 1, ecg.seconds * 1000L / ECG_FRAME_MS);
            return true;
        }
    }

    /** The watch goes out of range: the link drops. */
    public boolean dropLink() {
        WristbandManager wm = link;
        if (wm == null) {
            return false;
        }
        wm.linkLost();
        return true;
    }

    private boolean callKey(java.util.function.Consumer<WristbandManagerCallback> key) {
        WristbandManager wm = link;
        if (wm == null) {
            return false;
        }
        synchronized (wm) {
            if (!wm.isLoggedIn() || data.settings.ringingCall == null) {
                return false;
            }
            data.settings.ringingCall = null;
        }
        return event(key);
    }

    private boolean event(java.util.function.Consumer<WristbandManagerCallback> event) {
        WristbandManager wm = link;
        if (wm == null || !wm.isLoggedIn()) {
            return false;
        }
        wm.send(0, event);
        return true;
    }

    // ---- the link (called by WristbandManager under its lock) ----

    boolean advertising() {
        return link == null;
    }

    void link(WristbandManager wm) {
        link = wm;
    }

    void unlink() {
        for (Object token : new Object[]{bindToken, hrToken, bpToken, spo2Token, temperatureToken, sportRateToken, ecgToken, ecgWatchToken}) {
            handler.removeCallbacksAndMessages(token);
        }
        hrRunning = bpRunning = spo2Running = temperatureRunning = sportRateRunning = ecgRunning = ecgWatchRunning = false;
        awaitingBind = null;
        data.settings.cameraMode = false;
        link = null;
    }

    Records records() {
        return data.records;
    }

    Map<String, DeviceFunctionStatus> functions() {
        return data.functions;
    }

    <T> T copy(T packet) {
        return packet == null ? null : (T) gson.fromJson(gson.toJson(packet), packet.getClass());
    }

    /** The phone as this watch appears to it in a scan. */
    BluetoothDevice bluetoothDevice(BluetoothAdapter adapter) {
        BluetoothDevice device = adapter.getRemoteDevice(data.identity.mac);
        // A phone learns the name from the advertisement; under Robolectric the phone's Bluetooth
        // stack is a shadow that takes it from its own name field instead.
        try {
            Object shadow = Class.forName("org.robolectric.shadow.api.Shadow").getMethod("extract", Object.class).invoke(null, device);
            shadow.getClass().getMethod("setName", String.class).invoke(shadow, data.identity.name);
        } catch (ReflectiveOperationException e) {
            // not under Robolectric
        }
        return device;
    }

    /** Advertising data: flags, the complete name and the 128-bit service UUIDs. */
    byte[] advertisement() {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(2);
        out.write(0x01);
        out.write(0x06);
        byte[] name = data.identity.name.getBytes(StandardCharsets.UTF_8);
        out.write(name.length + 1);
        out.write(0x09);
        out.write(name, 0, name.length);
        out.write(1 + 16 * data.identity.serviceUuids.length);
        out.write(0x07);
        for (String uuidString : data.identity.serviceUuids) {
            UUID uuid = UUID.fromString(uuidString);
            byte[] bytes = ByteBuffer.allocate(16).putLong(uuid.getMostSignificantBits()).putLong(uuid.getLeastSignificantBits()).array();
            for (int i = 15; i >= 0; i--) {
                out.write(bytes[i]);
            }
        }
        return out.toByteArray();
    }

    /** A login request: a bound user logs in at once, another one needs the wearer's confirmation. */
    void login(String userId) {
        WristbandManager wm = link;
        wm.send(0, cb -> cb.onBondReqChipType(data.identity.chipType));
        if (userId != null && userId.equals(data.bind.userId)) {
            loginDone();
            return;
        }
        awaitingBind = userId;
        handler.removeCallbacksAndMessages(bindToken);
        wm.send(0, WristbandManagerCallback::onBondDeviceConfirm);
        if ("auto".equals(data.bind.confirm)) {
            handler.postDelayed(() -> confirmBind(true), bindToken, data.bind.confirmDelayMs);
        }
        later(bindToken, data.bind.timeoutMs, link -> {
            if (awaitingBind != null) {
                awaitingBind = null;
                link.send(0, WristbandManagerCallback::onBondDeviceTimeout);
            }
        });
    }

    private void loginDone() {
        WristbandManager wm = link;
        wm.loggedIn();
        wm.send(0, cb -> cb.onLoginStateChange(3));
        wm.send(0, cb -> cb.onConnectionSuccess(true));
    }

    void removeBond() {
        data.bind.userId = null;
    }

    // ---- history ----

    private List<List<Record>> allLists() {
        Records r = data.records;
        List<List<Record>> lists = new ArrayList<>();
        lists.add(r.steps);
        lists.add(r.sleep);
        lists.add(r.heartRate);
        lists.add(r.bloodPressure);
        lists.add(r.spo2);
        lists.add(r.hrv);
        lists.add(r.temperature);
        lists.add(r.sport);
        return lists;
    }

    /** Makes the next history sync send every record again. */
    void clearSynced() {
        for (List<Record> list : allLists()) {
            for (Record record : list) {
                record.synced = false;
            }
        }
    }

    /** The app has stored the last sync: those records are not sent again. */
    void markSynced() {
        for (Record record : lastSync) {
            record.synced = true;
        }
        lastSync = new ArrayList<>();
    }

    /** Sends every record not yet synced, a day at a time, between a begin and an end packet. */
    void sendHistory(long start, long step) {
        WristbandManager wm = link;
        Records r = data.records;
        lastSync = new ArrayList<>();
        TreeSet<LocalDate> days = new TreeSet<>();
        for (List<Record> list : allLists()) {
            for (Record record : list) {
                if (!record.synced) {
                    lastSync.add(record);
                    days.add(record.date);
                }
            }
        }
        int total = unsynced(r.steps).size() + unsynced(r.sleep).size() + unsynced(r.heartRate).size()
                + unsynced(r.spo2).size() + unsynced(r.sport).size();
        long t = start;
        wm.send(t, cb -> cb.onSyncDataBegin(new ApplicationLayerBeginPacket(total)));
        for (LocalDate day : days) {
            ApplicationLayerStepPacket steps = stepPacket(unsynced(r.steps), day, false);
            if (steps != null) {
                wm.sendData(t += step, steps, cb -> cb.onStepDataReceiveIndication(steps));
            }
            List<ApplicationLayerSleepItemPacket> sleepItems = new ArrayList<>();
            for (Record record : ofDay(unsynced(r.sleep), day)) {
                sleepItems.add(new ApplicationLayerSleepItemPacket(record.minute, record.mode));
            }
            if (!sleepItems.isEmpty()) {
                ApplicationLayerSleepPacket sleep = new ApplicationLayerSleepPacket(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), sleepItems);
                wm.sendData(t += step, sleep, cb -> cb.onSleepDataReceiveIndication(sleep));
            }
            List<ApplicationLayerHrpItemPacket> rates = new ArrayList<>();
            for (Record record : ofDay(unsynced(r.heartRate), day)) {
                rates.add(new ApplicationLayerHrpItemPacket(record.minute, record.value));
            }
            if (!rates.isEmpty()) {
                ApplicationLayerHrpPacket hrp = new ApplicationLayerHrpPacket(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), rates);
                wm.sendData(t += step, hrp, cb -> cb.onHrpDataReceiveIndication(hrp));
            }
            List<ApplicationLayerRateItemPacket> temperatures = new ArrayList<>();
            for (Record record : ofDay(unsynced(r.temperature), day)) {
                ApplicationLayerRateItemPacket item = new ApplicationLayerRateItemPacket(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), record.minute, 0);
                item.setTemperature(record.temperature);
                item.setTempOriginValue(record.origin);
                item.setWearStatus(true);
                temperatures.add(item);
            }
            if (!temperatures.isEmpty()) {
                ApplicationLayerRateListPacket list = new ApplicationLayerRateListPacket(temperatures);
                wm.send(t += step, cb -> cb.onTemperatureList(list));
            }
            List<ApplicationLayerSportItemPacket> sports = new ArrayList<>();
            for (Record record : ofDay(unsynced(r.sport), day)) {
                sports.add(sportItem(record));
            }
            if (!sports.isEmpty()) {
                ApplicationLayerSportPacket sport = new ApplicationLayerSportPacket(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), sports);
                wm.send(t += step, cb -> cb.onSportDataReceiveIndication(sport));
            }
        }
        List<ApplicationLayerBpListItemPacket> bps = new ArrayList<>();
        for (Record record : unsynced(r.bloodPressure)) {
            bps.add(new ApplicationLayerBpListItemPacket(record.date.getYear() - 2000, record.date.getMonthValue(), record.date.getDayOfMonth(), record.minute, record.high, record.low));
        }
        if (!bps.isEmpty()) {
            ApplicationLayerBpListPacket list = new ApplicationLayerBpListPacket(bps);
            wm.send(t += step, cb -> cb.onBpList(list));
        }
        for (Record record : unsynced(r.spo2)) {
            ApplicationLayerSpo2Packet spo2 = spo2Packet(record.date, record.minute, record.value, record.max, record.min);
            wm.send(t += step, cb -> cb.onSpo2DataReceive(spo2));
        }
        for (Record record : unsynced(r.hrv)) {
            long seconds = record.date.atStartOfDay(ZoneId.systemDefault()).toEpochSecond() + record.minute * 60L;
            ApplicationLayerRtkHrvPacket hrv = new ApplicationLayerRtkHrvPacket(seconds, record.value);
            wm.send(t += step, cb -> cb.onRtkHrvDataRsp(hrv));
        }
        ApplicationLayerTodaySumSportPacket sum = todaySum();
        wm.send(t + step, cb -> cb.onSyncDataEnd(sum));
    }

    /** The step quarters of a day among the records (only the last one when latestOnly), null when there are none. */
    ApplicationLayerStepPacket stepPacket(List<Record> records, LocalDate day, boolean latestOnly) {
        List<ApplicationLayerStepItemPacket> items = new ArrayList<>();
        for (Record record : ofDay(records, day)) {
            if (latestOnly) {
                items.clear();
            }
            items.add(new ApplicationLayerStepItemPacket(record.quarter, record.steps, record.distance, record.calories));
        }
        if (items.isEmpty()) {
            return null;
        }
        return new ApplicationLayerStepPacket(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), items);
    }

    ApplicationLayerTodaySumSportPacket todaySum() {
        int steps = 0;
        int distance = 0;
        int calories = 0;
        for (Record record : ofDay(data.records.steps, LocalDate.now())) {
            steps += record.steps;
            distance += record.distance;
            calories += record.calories;
        }
        return new ApplicationLayerTodaySumSportPacket(steps, distance, calories);
    }

    /** Record counts: steps, sleep, heart rate, blood pressure, SpO2, HRV, temperature, sport; two bytes each. */
    byte[] historyIndex() {
        ByteBuffer buffer = ByteBuffer.allocate(2 * 8);
        for (List<Record> list : allLists()) {
            buffer.putShort((short) list.size());
        }
        return buffer.array();
    }

    private static List<Record> unsynced(List<Record> list) {
        List<Record> result = new ArrayList<>();
        for (Record record : list) {
            if (!record.synced) {
                result.add(record);
            }
        }
        return result;
    }

    private static List<Record> ofDay(List<Record> list, LocalDate day) {
        List<Record> result = new ArrayList<>();
        for (Record record : list) {
            if (record.date.equals(day)) {
                result.add(record);
            }
        }
        return result;
    }

    private static ApplicationLayerSportItemPacket sportItem(Record record) {
        ApplicationLayerSportItemPacket item = new ApplicationLayerSportItemPacket();
        item.setSportModel(record.model);
        item.setMinutes(record.minute);
        item.setSportMinute(record.sportMinute);
        item.setSportSecond(record.sportSecond);
        item.setPauseMinute(record.pauseMinute);
        item.setPauseSecond(record.pauseSecond);
        item.setSteps(record.steps);
        item.setDistance(record.distance);
        item.setCalories(record.calories);
        item.setRespirationRate(record.respirationRate);
        item.setRespirationRateMinute(record.respirationRateMinute);
        return item;
    }

    private static ApplicationLayerSpo2Packet spo2Packet(LocalDate day, int minute, int value, int max, int min) {
        return new ApplicationLayerSpo2Packet(day.getYear() - 2000, day.getMonthValue(), day.getDayOfMonth(), minute, value, max, min);
    }

    private static int minuteNow() {
        LocalTime now = LocalTime.now();
        return now.getHour() * 60 + now.getMinute();
    }

    /** A measurement taken now is kept like the records from the file, to be synced later. */
    private Record measured(List<Record> list) {
        Record record = new Record();
        record.date = LocalDate.now();
        record.minute = minuteNow();
        list.add(record);
        return record;
    }

    // ---- measurements (called by WristbandManager under its lock) ----

    /** Runs work on the watch after a delay, under the link's lock, if the link still holds. */
    private void later(Object token, long delay, java.util.function.Consumer<WristbandManager> work) {
        handler.postDelayed(() -> {
            WristbandManager wm = link;
            if (wm == null) {
                return;
            }
            synchronized (wm) {
                if (link == wm) {
                    work.accept(wm);
                }
            }
        }, token, delay);
    }

    ApplicationLayerReadHealthPacket readHealth() {
        return new ApplicationLayerReadHealthPacket(ecgRunning || ecgWatchRunning ? 1 : 0, sportRateRunning ? 1 : 0,
                spo2Running ? 1 : 0, bpRunning ? 1 : 0, hrRunning ? 1 : 0, 0);
    }

    private boolean othersRunning() {
        return hrRunning || bpRunning || temperatureRunning || sportRateRunning || ecgRunning || ecgWatchRunning;
    }

    /** 3 free, 2 measuring SpO2, 0 busy with another measurement. */
    int spo2Status() {
        return spo2Running ? 2 : othersRunning() ? 0 : 3;
    }

    /** 1 measuring, 2 free. */
    int temperatureStatus() {
        return temperatureRunning ? 1 : 2;
    }

    /** 2 busy with another measurement, 3 free to measure the heart rate of a workout. */
    int sportRateStatus() {
        return hrRunning || bpRunning || spo2Running || temperatureRunning || ecgRunning || ecgWatchRunning ? 2 : 3;
    }

    void heartRate(boolean start) {
        handler.removeCallbacksAndMessages(hrToken);
        hrRunning = start;
        if (!start) {
            return;
        }
        int[] values = data.measure.heartRate;
        for (int i = 0; i < values.length; i++) {
            int value = values[i];
            boolean last = i == values.length - 1;
            later(hrToken, data.measure.intervalMs * (i + 1), wm -> {
                LocalDate today = LocalDate.now();
                int minute = minuteNow();
                List<ApplicationLayerHrpItemPacket> items = new ArrayList<>();
                items.add(new ApplicationLayerHrpItemPacket(minute, value));
                ApplicationLayerHrpPacket packet = new ApplicationLayerHrpPacket(today.getYear() - 2000, today.getMonthValue(), today.getDayOfMonth(), items);
                wm.sendData(0, packet, cb -> cb.onHrpDataReceiveIndication(packet));
                if (last) {
                    hrRunning = false;
                    measured(data.records.heartRate).value = value;
                }
            });
        }
    }

    void bloodPressure(boolean start) {
        handler.removeCallbacksAndMessages(bpToken);
        bpRunning = start;
        if (!start) {
            return;
        }
        later(bpToken, data.measure.bpSeconds * 1000L, wm -> {
            bpRunning = false;
            Record record = measured(data.records.bloodPressure);
            record.high = data.measure.bpHigh;
            record.low = data.measure.bpLow;
            List<ApplicationLayerBpItemPacket> items = new ArrayList<>();
            items.add(new ApplicationLayerBpItemPacket(record.minute, record.high, record.low));
            ApplicationLayerBpPacket packet = new ApplicationLayerBpPacket(record.date.getYear() - 2000, record.date.getMonthValue(), record.date.getDayOfMonth(), items);
            wm.send(0, cb -> cb.onBpDataReceiveIndication(packet));
        });
    }

    void spo2(boolean start) {
        handler.removeCallbacksAndMessages(spo2Token);
        spo2Running = start;
        if (!start) {
            return;
        }
        int[] values = data.measure.spo2;
        for (int i = 0; i < values.length; i++) {
            int index = i;
            later(spo2Token, data.measure.intervalMs * (i + 1), wm -> {
                int max = 0;
                int min = Integer.MAX_VALUE;
                for (int j = 0; j <= index; j++) {
                    max = Math.max(max, values[j]);
                    min = Math.min(min, values[j]);
                }
                ApplicationLayerSpo2Packet packet = spo2Packet(LocalDate.now(), minuteNow(), values[index], max, min);
                wm.send(0, cb -> cb.onSpo2DataReceive(packet));
                if (index == values.length - 1) {
                    spo2Running = false;
                    Record record = measured(data.records.spo2);
                    record.value = values[index];
                    record.max = max;
                    record.min = min;
                }
            });
        }
    }

    void temperature(boolean start) {
        handler.removeCallbacksAndMessages(temperatureToken);
        temperatureRunning = start;
        if (!start) {
            return;
        }
        float[] values = data.measure.temperature;
        for (int i = 0; i < values.length; i++) {
            float value = values[i];
            boolean last = i == values.length - 1;
            later(temperatureToken, data.measure.intervalMs * (i + 1), wm -> {
                LocalDate today = LocalDate.now();
                ApplicationLayerHrpItemPacket item = new ApplicationLayerHrpItemPacket(minuteNow(), 0);
                item.setTemperature(value);
                item.setTempOriginValue(value);
                item.setWearStatus(true);
                item.setAnimationStatus(!last);
                List<ApplicationLayerHrpItemPacket> items = new ArrayList<>();
                items.add(item);
                ApplicationLayerHrpPacket packet = new ApplicationLayerHrpPacket(today.getYear() - 2000, today.getMonthValue(), today.getDayOfMonth(), items);
                wm.send(0, cb -> cb.onTemperatureData(packet));
                if (last) {
                    temperatureRunning = false;
                    Record record = measured(data.records.temperature);
                    record.temperature = value;
                    record.origin = value;
                }
            });
        }
    }

    /** The heart rate of a workout on the phone, sent until the app stops it. */
    void sportRate(boolean start) {
        handler.removeCallbacksAndMessages(sportRateToken);
        sportRateRunning = start;
        if (start) {
            sportRateTick(0);
        }
    }

    private void sportRateTick(int index) {
        later(sportRateToken, data.measure.intervalMs, wm -> {
            int[] values = data.measure.sportRate;
            LocalDate today = LocalDate.now();
            List<ApplicationLayerHrpItemPacket> items = new ArrayList<>();
            items.add(new ApplicationLayerHrpItemPacket(minuteNow(), values[index % values.length]));
            ApplicationLayerHrpPacket packet = new ApplicationLayerHrpPacket(today.getYear() - 2000, today.getMonthValue(), today.getDayOfMonth(), items);
            wm.sendData(0, packet, cb -> cb.onHrpDataReceiveIndication(packet));
            sportRateTick(index + 1);
        });
    }

    /** An ECG test the app starts: status 1, frames of 25 samples every 100 ms, values each second, status 2. */
    void ecg(boolean start) {
        handler.removeCallbacksAndMessages(ecgToken);
        ecgRunning = start;
        if (!start) {
            return;
        }
        link.send(0, cb -> cb.onEcgTestStatus(1));
        ecgTick(ecgToken, 1, data.measure.ecg.seconds * 1000L / ECG_FRAME_MS);
    }

    private void ecgTick(Object token, long frame, long frames) {
        later(token, ECG_FRAME_MS, wm -> {
            Ecg ecg = data.measure.ecg;
            boolean app = token == ecgToken;
            int progress = (int) (frame * 100 / frames);
            List<Integer> samples = new ArrayList<>();
            for (int i = 0; i < ECG_SAMPLES_PER_FRAME; i++) {
                long sample = (frame - 1) * ECG_SAMPLES_PER_FRAME + i;
                samples.add(ecg.beat[(int) (sample * ecg.bpm * ecg.beat.length / (60L * ECG_SAMPLE_RATE) % ecg.beat.length)]);
            }
            if (app) {
                if (data.settings.ecgNotify) {
                    byte[] bytes = new byte[ECG_SAMPLES_PER_FRAME * 4];
                    for (int i = 0; i < samples.size(); i++) {
                        int value = samples.get(i);
                        bytes[i * 4] = bytes[i * 4 + 2] = (byte) (value >> 8);
                        bytes[i * 4 + 1] = bytes[i * 4 + 3] = (byte) value;
                    }
                    wm.send(0, cb -> cb.onEcgTestData(bytes));
                }
                if (frame % 10 == 0) {
                    ApplicationLayerECGPacket packet = new ApplicationLayerECGPacket(progress, ecg.bpm, ecg.qt, ecg.hrv);
                    wm.send(0, cb -> cb.onEcgTestDataPacket(packet));
                }
            } else {
                wm.send(0, cb -> cb.onEcgToDeviceRsp(new ApplicationLayerEcgToDevicePacket(3, progress, 0, 0, 0, 0, samples)));
                if (frame % 10 == 0) {
                    wm.send(0, cb -> cb.onEcgToDeviceRsp(new ApplicationLayerEcgToDevicePacket(2, progress, ecg.bpm, ecg.qt, ecg.hrv, 0, new ArrayList<>())));
                }
            }
            if (frame < frames) {
                ecgTick(token, frame + 1, frames);
            } else if (app) {
                ecgRunning = false;
                wm.send(0, cb -> cb.onEcgTestStatus(2));
            } else {
                ecgWatchRunning = false;
                wm.send(0, cb -> cb.onEcgToDeviceRsp(new ApplicationLayerEcgToDevicePacket(0, 100, ecg.bpm, ecg.qt, ecg.hrv, 0, new ArrayList<>())));
            }
        });
    }
}
