/*
 * Drives DeviceOptManager against a simulated watch under Robolectric. Before each test the
 * simulator and the manager singletons are reset, Bluetooth permissions are granted and the
 * adapter is enabled. Most tests then call connect, which tags the watch's service as UK so the
 * manager routes calls to UkOptManager. Answers arrive asynchronously, so each device call is
 * followed by settle, which alternates short real sleeps for worker threads with advancing the
 * main looper. Listener classes such as Watcher and SyncRecorder only record what they hear, and
 * the assertions read those records afterwards.
 */
package com.eltavel.fitup.deviceopt;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Application;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.listener.AlarmListener;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.ClassicScanListener;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.DisturbListener;
import com.eltavel.fitup.deviceopt.listener.HealthDataListener;
import com.eltavel.fitup.deviceopt.listener.HrDetectListener;
import com.eltavel.fitup.deviceopt.listener.ReadHealthListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.model.Alarm;
import com.eltavel.fitup.deviceopt.model.AlarmConfig;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.deviceopt.model.Disturb;
import com.eltavel.fitup.deviceopt.model.HrDetect;
import com.eltavel.fitup.deviceopt.model.OneHourData;
import com.eltavel.fitup.deviceopt.model.OptStatus;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.Sleep;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.deviceopt.model.TimerData;
import com.eltavel.fitup.health.model.HomeHrvBean;
import com.eltavel.fitup.health.model.HomeSpo2Bean;
import com.eltavel.fitup.health.model.TemperatureBean;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.utils.SpUtil;
import com.veepoo.protocol.model.datas.HRVOriginData;
import com.veepoo.protocol.model.datas.HalfHourSportData;
import com.veepoo.protocol.model.datas.OriginData;
import com.veepoo.protocol.model.datas.OriginHalfHourData;
import com.veepoo.protocol.model.datas.Spo2hData;
import com.veepoo.protocol.model.datas.Spo2hOriginData;
import com.veepoo.protocol.model.enums.EMultiAlarmOprate;
import com.veepoo.protocol.model.enums.EPwdStatus;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerReadHealthPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSpo2Packet;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportItemPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerSportPacket;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The device calls the screens make through DeviceOptManager, on the simulated UK watch
 * ("FitUp W1"): connecting and logging in, battery, settings written and read back, the health
 * sync, the watch going away, and the calls that can only fail.
 */
@RunWith(RobolectricTestRunner.class)
public class DeviceOptManagerTest {
    /**
     * Name and MAC that connect stores with the UK service tag; the failure test reuses them to
     * reach the same watch without logging in.
     */
    private static final String NAME = "FitUp W1";
    private static final String MAC = "C1:22:33:44:55:01";
    private final Application app = RuntimeEnvironment.getApplication();
    private DeviceOptManager dom;
    private Watcher watcher;

    @Before
    public void setUp() throws Exception {
        // SimulatedWatch is reached statically, so it is reset first to start each test from a
        // fresh watch.
        SimulatedWatch.reset();
        // Each of these classes keeps a static instance field; nulling them forces getInstance to
        // build new objects bound to this test's application instead of reusing ones created for
        // an earlier test.
        for (Class<?> c : new Class<?>[]{WristbandManager.class, UkOptManager.class, DeviceOptManager.class, DeviceDataManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // BLUETOOTH_CONNECT and BLUETOOTH_SCAN are runtime permissions from Android 12 on, so they
        // are granted on the shadow application, and the shadow adapter is switched on before the
        // manager is created.
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        app.getSystemService(BluetoothManager.class).getAdapter().enable();
        dom = DeviceOptManager.getInstance(app);
        watcher = new Watcher();
    }

    @Test
    public void connectsLogsInAndKeepsWhatTheAppWrites() {
        connect();
        assertTrue(watcher.events.contains("connected"));
        // The password check result reaches Watcher through onPwd; status, device number 7001 and
        // version 1.0.3 are what the simulated watch reports after the login that connectDevice
        // runs with password 0000.
        assertEquals(EPwdStatus.CHECK_AND_TIME_SUCCESS, watcher.pwd.getmStatus());
        assertEquals(7001, watcher.pwd.getDeviceNumber());
        assertEquals("1.0.3", watcher.pwd.getDeviceVersion());
        assertTrue(dom.isConnected());
        assertEquals(DeviceType.UK, dom.getType());

        // A one-element array lets the anonymous listener store a result the test can read
        // afterwards; -1 shows that no callback arrived.
        final int[] battery = {-1};
        dom.readBattery(new BatteryListener() {
            @Override
            public void onBatteryChange(int batteryType, int batteryStatus, int level) {
                battery[0] = level;
            }

            @Override
            public void onBatteryChargeState(int status) {
            }
        });
        settle(1);
        assertEquals(7, battery[0]);  // 86 % on the 0-9 scale

        // the continuous heart-rate switch, written and read back
        final List<HrDetect> detects = new ArrayList<>();
        HrDetectListener hrListener = new HrDetectListener() {
            @Override
            public void onSuccess(HrDetect hrDetect) {
                detects.add(hrDetect);
            }

            @Override
            public void onFail() {
            }
        };
        HrDetect detect = new HrDetect();
        detect.setOpen(true);
        detect.setInterval(10);
        // setHrDetect also reports through onSuccess, so after the write and the read the list
        // holds two entries and index 1 is the value read back.
        dom.setHrDetect(detect, hrListener);
        settle(1);
        dom.readHrDetect(hrListener);
        settle(1);
        assertEquals(2, detects.size());
        assertTrue(detects.get(1).isOpen());
        assertEquals(10, detects.get(1).getInterval());

        // an alarm and a do-not-disturb period, through the UK manager DeviceOptManager routes to
        UkOptManager uk = UkOptManager.getInstance(app);
        final List<Alarm> alarms = new ArrayList<>();
        AlarmListener alarmListener = new AlarmListener() {
            @Override
            public void onAlarm(Alarm alarm) {
                alarms.add(alarm);
            }
        };
        // This first read comes before any alarm is added, so alarms.get(0) is that read,
        // alarms.get(1) is the add's SETTING_SUCCESS, and the last entry is the read after it;
        // that final read finding exactly one alarm shows the watch held none at the start.
        uk.readAlarm(alarmListener);
        settle(1);
        AlarmConfig config = new AlarmConfig();
        config.setAlarmHour(7);
        config.setAlarmMinute(30);
        // A seven-character string of 0 and 1 that must come back from the watch unchanged.
        config.setRepeatStatus("0111110");
        config.setOpen(true);
        uk.addAlarm(config, alarmListener);
        settle(1);
        uk.readAlarm(alarmListener);
        settle(1);
        Alarm read = alarms.get(alarms.size() - 1);
        assertEquals(EMultiAlarmOprate.SETTING_SUCCESS, alarms.get(1).getOprate());
        assertEquals(EMultiAlarmOprate.READ_SUCCESS, read.getOprate());
        assertEquals(1, read.getAlarms().size());
        assertEquals(7, read.getAlarms().get(0).getAlarmHour());
        assertEquals(30, read.getAlarms().get(0).getAlarmMinute());
        assertEquals("0111110", read.getAlarms().get(0).getRepeatStatus());

        final List<Disturb> disturbs = new ArrayList<>();
        DisturbListener disturbListener = new DisturbListener() {
            @Override
            public void onDisturb(Disturb disturb) {
                disturbs.add(disturb);
            }
        };
        // An overnight period from 23:00 (start minute left unset) to 06:30, so the end hour is
        // smaller than the start hour and must still be stored as given.
        Disturb disturb = new Disturb();
        disturb.setOpen(true);
        disturb.setStartHour(23);
        disturb.setEndHour(6);
        disturb.setEndMinute(30);
        uk.setDisturb(disturb, disturbListener);
        settle(1);
        uk.readDisturb(disturbListener);
        settle(1);
        // The disturb listener gets an OptStatus on every call, so index 0 is the write and index
        // 1 is the read.
        assertEquals(OptStatus.SETTING_SUCCESS, disturbs.get(0).getStatus());
        Disturb back = disturbs.get(1);
        assertEquals(OptStatus.READ_SUCCESS, back.getStatus());
        assertTrue(back.isOpen());
        assertEquals(23, back.getStartHour());
        assertEquals(6, back.getEndHour());
        assertEquals(30, back.getEndMinute());
    }

    @Test
    public void syncsTheStoredHealthDataIntoTheListener() throws Exception {
        connect();
        SyncRecorder sync = new SyncRecorder();
        // The numeric arguments and the flag are passed as given, and the test checks only what
        // reaches the listener; settle(8) gives the whole sync a longer window than the single
        // reads, which use settle(1).
        dom.syncHealthData(0, 1, 2, false, sync);
        settle(8);
        assertTrue(sync.events.contains("complete"));
        assertFalse(sync.events.contains("fail"));
        assertFalse(sync.sleeps.isEmpty());
        assertTrue(sync.steps > 0);
        assertFalse(sync.rates.isEmpty());
        // The sync delivers exactly one workout; the direct call below is what brings the count to
        // two.
        assertEquals(1, sync.sports.size());

        // a workout too short to keep is skipped, and the one after it in the packet still comes
        ApplicationLayerSportItemPacket walk = new ApplicationLayerSportItemPacket();
        walk.setSportModel(1);
        walk.setDistance(50);
        ApplicationLayerSportItemPacket run = new ApplicationLayerSportItemPacket();
        run.setSportModel(1);
        run.setDistance(2600);
        run.setSportMinute(20);
        // dearSport is private, so it is reached by reflection and fed a hand-built packet without
        // the watch; its results go to the listener the sync registered above, which is why
        // sync.sports grows.
        Method dearSport = UkOptManager.class.getDeclaredMethod("dearSport", ApplicationLayerSportPacket.class);
        dearSport.setAccessible(true);
        // The packet holds a 50 m walk and a 2600 m run of 20 minutes; only the run arrives, and
        // 2600 divided by 1000 gives the 2.6 asserted as its length.
        dearSport.invoke(UkOptManager.getInstance(app), new ApplicationLayerSportPacket(24, 5, 1, Arrays.asList(walk, run)));
        assertEquals(2, sync.sports.size());
        assertEquals(2.6f, sync.sports.get(1).getLength(), 0.001f);
    }

    @Test
    public void tellsTheAppWhenTheWatchGoesAway() {
        connect();
        // dropLink ends the link from the watch's side, so the manager has to notice the loss
        // itself and report onDisconnect, not wait for the app to ask.
        SimulatedWatch.get().dropLink();
        settle(1);
        assertTrue(watcher.events.contains("disconnected"));
        assertFalse(dom.isConnected());

        // Reconnecting through the same manager shows that a dropped link leaves it able to
        // connect again.
        connect();
        assertTrue(dom.isConnected());
        final boolean[] told = {false};
        // The flag is checked straight after the call with no settle, so disconnect runs the
        // callback synchronously and isConnected is false at once.
        dom.disconnect(() -> told[0] = true);
        assertTrue(told[0]);
        assertFalse(dom.isConnected());
    }

    @Test
    public void aClassicScanStartedOverARunningOneLastsUntilItsOwnEnd() {
        final List<String> heard = new ArrayList<>();
        ClassicScanListener listener = new ClassicScanListener() {
            @Override
            public void onScanStart() {
            }

            @Override
            public void onDeviceFond(BluetoothDevice device) {
            }

            @Override
            public void onScanStop() {
                heard.add("stop");
            }

            @Override
            public void onScanCancel() {
                heard.add("cancel");
            }
        };
        dom.startScanClassic(listener);
        dom.startScanClassic(listener);  // cancels the discovery still running
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));  // the cancelled one ends
        settle(1);
        // The listener records only stop and cancel, so an empty list shows that the replaced
        // discovery's finish is not reported as the new scan's stop, and that no cancel is
        // reported for it either.
        assertTrue(heard.isEmpty());
        app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        settle(1);
        // Only the second finish broadcast ends the scan that is still current, so exactly one
        // stop is heard.
        assertEquals(Arrays.asList("stop"), heard);
    }

    @Test
    public void failuresReachTheListenerThatAsked() {
        // a watch stored as VEP has no manager here
        SpUtil.setConnectService(app, "FitUp V1", "D1:22:33:44:55:02", "service is VEP");
        // The type comes from the tag stored just above, and the failure reaches the Watcher
        // synchronously, before any settle.
        dom.connectDevice(new DeviceInfoBean("FitUp V1", -60, "D1:22:33:44:55:02"), "0000", true, watcher);
        assertEquals(DeviceType.VEP, dom.getType());
        assertTrue(watcher.events.contains("connect fail"));
        final boolean[] sendFail = {false};
        // readHealth reports the failure twice: it returns false and it calls onSendFail before
        // returning.
        assertFalse(dom.readHealth(new ReadHealthListener() {
            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSendFail() {
                sendFail[0] = true;
            }

            @Override
            public void onReadHealthData(ApplicationLayerReadHealthPacket packet) {
            }
        }));
        assertTrue(sendFail[0]);

        // with the UK watch not logged in: a refused SpO2 start and a failed timer read
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        // addConnectListener registers the Watcher for this watch but, unlike connectDevice, runs
        // no login, and the two calls below are tested in that state.
        dom.addConnectListener(new DeviceInfoBean(NAME, -58, MAC), watcher);
        final List<Spo2hData> readings = new ArrayList<>();
        dom.startTestSpo2(new TestSpo2Listener() {
            @Override
            public void onTestSpo2(Spo2hData spo2hData) {
                readings.add(spo2hData);
            }

            @Override
            public void onTestSpo2(ApplicationLayerSpo2Packet spo2Packet) {
            }

            @Override
            public void onStopSuccess() {
                readings.add(null);
            }

            @Override
            public void onStopFail() {
                readings.add(null);
            }
        });
        final List<TimerData> timers = new ArrayList<>();
        UkOptManager.getInstance(app).readTimer(timers::add);
        settle(1);
        // A refused start gives one Spo2hData whose device state is null; neither stop callback
        // fires, since either one would add a null entry.
        assertEquals(1, readings.size());
        assertNull(readings.get(0).getDeviceState());
        assertEquals(1, timers.size());
        // readTimer still answers on failure, with one TimerData marked as not successful, so the
        // caller gets a callback either way.
        assertFalse(timers.get(0).isOperateSuccess());
    }

    /**
     * Stores the UK tag so the manager picks UkOptManager, connects with password 0000 and settles
     * six seconds for connecting and login to finish; the tests that call it assume a connected,
     * logged-in watch afterwards.
     */
    private void connect() {
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        dom.connectDevice(new DeviceInfoBean(NAME, -58, MAC), "0000", true, watcher);
        settle(6);
    }

    /**
     * Lets the watch's answers arrive: the main looper runs in steps of 100 ms while the
     * manager's worker threads get real time.
     */
    private void settle(int seconds) {
        // Each pass moves main-looper time 100 ms after a 15 ms real sleep, so settle(6) is 60
        // passes: six seconds of app time in about 0.9 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                // The interrupt becomes an unchecked exception, so settle needs no throws clause
                // and the test stops instead of going on with half-settled state.
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }

    /**
     * Records connection events by name in the order they arrive and keeps only the latest
     * PwdInfo; callbacks the tests do not check are left empty.
     */
    private static class Watcher implements ConnectListener {
        final List<String> events = new ArrayList<>();
        PwdInfo pwd;

        @Override
        public void onConnectSuccess() {
            events.add("connected");
        }

        @Override
        public void onConnectFail() {
            events.add("connect fail");
        }

        @Override
        public void onDisconnect() {
            events.add("disconnected");
        }

        @Override
        public void onBindError() {
            events.add("bind error");
        }

        @Override
        public void onPwd(PwdInfo pwdInfo) {
            pwd = pwdInfo;
        }

        @Override
        public void onDeviceFunction(DeviceFunction function) {
        }

        @Override
        public void onSocial(SocialMsg socialMsg) {
        }

        @Override
        public void onSwitchSetting(SwitchSetting switchSetting) {
        }

        @Override
        public void onChipType(int chipType) {
        }
    }

    /**
     * Collects what a health sync delivers: sleep records, five-minute rate data, workouts, a
     * running step total from half-hour data, and complete or fail events; the remaining callbacks
     * are ignored.
     */
    private static class SyncRecorder implements HealthDataListener {
        final List<String> events = new ArrayList<>();
        final List<Sleep> sleeps = new ArrayList<>();
        final List<OriginData> rates = new ArrayList<>();
        final List<SportInfoBean> sports = new ArrayList<>();
        int steps;

        @Override
        public void onDataLost() {
            events.add("lost");
        }

        @Override
        public void onSportData(SportInfoBean sportInfo) {
            sports.add(sportInfo);
        }

        @Override
        public void onHealthDataFail() {
            events.add("fail");
        }

        @Override
        public void onHalfHourData(OriginHalfHourData data) {
            if (data.getHalfHourSportDatas() != null) {  // the BP packet carries only BP
                for (HalfHourSportData half : data.getHalfHourSportDatas()) {
                    // Steps are summed over every half hour of every packet, so steps > 0 needs
                    // only one non-zero half hour.
                    steps += half.getStepValue();
                }
            }
        }

        @Override
        public void onHourData(OneHourData oneHourData) {
        }

        @Override
        public void onFiveMinuteData(OriginData originData) {
            rates.add(originData);
        }

        @Override
        public void onRateDataList(List<OriginData> rateList) {
        }

        @Override
        public void onSleepDataChange(Sleep sleep) {
            sleeps.add(sleep);
        }

        @Override
        public void onSleepDataComplete() {
        }

        @Override
        public void onBaseDataComplete(int progress, boolean complete) {
        }

        @Override
        public void onHealthDataComplete(boolean complete) {
            events.add("complete");
        }

        @Override
        public void onHrComplete(boolean complete) {
        }

        @Override
        public void onSpo2hData(HomeSpo2Bean spo2hData) {
        }

        @Override
        public void onSpo2DataList(List<Spo2hOriginData> spo2hData) {
        }

        @Override
        public void onSpo2Complete(boolean complete) {
        }

        @Override
        public void onSpo2List(List<ApplicationLayerSpo2Packet> packets) {
        }

        @Override
        public void onHrvIndex(int index, String sbp, int dbp) {
        }

        @Override
        public void onHrvData(HomeHrvBean hrvBean) {
        }

        @Override
        public void onHrvDataList(List<HRVOriginData> hrvData) {
        }

        @Override
        public void onHrvComplete(boolean complete) {
        }

        @Override
        public void onTemperatureData(TemperatureBean temperature) {
        }

        @Override
        public void onTemperatureList(List<TemperatureBean> temperatures) {
        }

        @Override
        public void onTemperatureComplete(boolean complete) {
        }
    }
}
