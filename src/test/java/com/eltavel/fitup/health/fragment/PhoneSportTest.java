/*
 * Robolectric tests of MainActivityNew's Sport tab. They run on the account loaded from
 * UserInfoResultDao before each test, with the server and the simulated watch that
 * DeviceTabTestBase provides. Each test opens the tab with openSportTab, then presses buttons,
 * answers dialogs with tap and permission requests with allow, and builds each started activity
 * from its recorded intent. Location fixes and step-counter events are fed through the shadows,
 * and savedWorkout reads the results back from SportDataDao. LondonGeocoder makes every reverse
 * lookup return London, which the weather tests assert. Several tests also check what reached the
 * server (served, downloadSportData) or the watch (SimulatedWatch).
 */
package com.eltavel.fitup.health.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.PowerManager;
import android.os.SystemClock;
import android.provider.Settings;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.DeviceTabTestBase;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.DeviceType;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.sport.activity.SportCountDownActivity;
import com.eltavel.fitup.sport.activity.SportInfoDataActivity;
import com.eltavel.fitup.sport.activity.SportTypeStatisticsActivity;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.eltavel.fitup.sport.service.LocationService;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.Utils;
import com.veepoo.protocol.SimulatedWatch;
import com.veepoo.protocol.model.datas.weather.WeatherData;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

/**
 * The Sport tab (PhoneSportFragmentNew in MainActivityNew, logged in to the server stand-in): a
 * workout started through the permission chain and recorded, the UK watch's checks and heart
 * rate, the statistics, the weather of the phone's place shown and pushed to the watch, and the
 * workout history restored from the server.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = PhoneSportTest.LondonGeocoder.class)
public class PhoneSportTest extends DeviceTabTestBase {

    /** The phone's place name for any position: London. */
    @Implements(Geocoder.class)
    public static class LondonGeocoder {
        @Implementation
        protected List<Address> getFromLocation(double latitude, double longitude, int maxResults) {
            Address address = new Address(Locale.UK);
            address.setLocality("London");
            address.setCountryName("United Kingdom");
            address.setLatitude(latitude);
            address.setLongitude(longitude);
            return Collections.singletonList(address);
        }
    }

    @Before
    public void loadAccount() {
        // The tests open MainActivityNew directly, so the stored account is made current here, as
        // the launch would.
        app.setUirb(new UserInfoResultDao(app).query());  // the account LauncherActivity loads at start
    }

    private MainActivityNew openSportTab() {
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class).setup().get();
        // Lets looper time pass so the activity's start work and the tab switch settle before any
        // view is read.
        idle(500);
        main.findViewById(R.id.rb_sport).performClick();
        idle(500);
        return main;
    }

    /** Taps the sport tab's explanation (text res), then answers the system's request with a grant. */
    private void allow(MainActivityNew main, int res, String permission) {
        tap(res);
        // Other activities may have been started for a result earlier, so the loop skips ahead to
        // the system's runtime-permission request.
        Intent ask = shadowOf(main).getNextStartedActivityForResult().intent;
        while (!"android.content.pm.action.REQUEST_PERMISSIONS".equals(ask.getAction())) {
            ask = shadowOf(main).getNextStartedActivityForResult().intent;
        }
        String[] names = ask.getStringArrayExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES");
        assertTrue(Arrays.asList(names).contains(permission));
        // The shadow application records the grant first, so later permission checks pass. The
        // result is then delivered with every requested name marked granted.
        shadowOf(app).grantPermissions(names);
        int[] granted = new int[names.length];
        Arrays.fill(granted, PackageManager.PERMISSION_GRANTED);
        shadowOf(main).receiveResult(ask, Activity.RESULT_OK, new Intent()
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_NAMES", names)
                .putExtra("android.content.pm.extra.REQUEST_PERMISSIONS_RESULTS", granted));
        idle(100);
    }

    /** Taps the button of the showing dialog whose text is res. */
    private void tap(int res) {
        List<Dialog> dialogs = ShadowDialog.getShownDialogs();
        // Walks the shown dialogs from the newest back, skipping hidden ones, so the newest
        // showing dialog with that text is the one tapped.
        for (int i = dialogs.size() - 1; i >= 0; i--) {
            TextView content = dialogs.get(i).findViewById(R.id.tv_content);
            if (dialogs.get(i).isShowing() && content != null && app.getString(res).contentEquals(content.getText())) {
                dialogs.get(i).findViewById(R.id.btn_sure).performClick();
                return;
            }
        }
        // The message names the explanation text that the flow failed to show.
        throw new AssertionError("no dialog " + app.getString(res));
    }

    /** The UK watch (sport heart rate) saved as after pairing, with auto-connect on. */
    private void saveWatch() {
        SpUtil.saveDevice(app, NAME, MAC, "-58");
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        SpUtil.setAutoConnect(app, true);
    }

    private static Location fix(String provider, double latitude, double longitude) {
        Location location = new Location(provider);
        location.setLatitude(latitude);
        location.setLongitude(longitude);
        // Both times are set to now, so the fix carries current times like a live reading.
        location.setTime(System.currentTimeMillis());
        location.setElapsedRealtimeNanos(SystemClock.elapsedRealtimeNanos());
        return location;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    /** The one saved workout of that type (the watch's own workouts are saved too). */
    private SportInfoBean savedWorkout(int model) {
        SportDataDao dao = new SportDataDao(app);
        List<SportInfoBean> found = new ArrayList<>();
        // Long.MAX_VALUE as the end bound covers every saved day.
        for (String day : dao.queryDay(0, Long.MAX_VALUE)) {
            for (SportInfoBean sport : dao.queryByDate(day)) {
                if (sport.getSportModel() == model) {
                    found.add(sport);
                }
            }
        }
        // Exactly one workout of the type must exist, so a workout saved twice also fails here.
        assertEquals(1, found.size());
        return found.get(0);
    }

    @Test
    public void startsARunThroughThePermissionChainAndRecordsIt() {
        // Location starts out denied, so the start has to pass through each permission explanation
        // in turn.
        shadowOf(app).denyPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        // A step-counter sensor is registered so the workout can take its steps from sensor
        // events.
        Sensor stepCounter = ShadowSensor.newInstance(Sensor.TYPE_STEP_COUNTER);
        SensorManager sensors = app.getSystemService(SensorManager.class);
        shadowOf(sensors).addSensor(stepCounter);
        MainActivityNew main = openSportTab();

        main.findViewById(R.id.rb_outdoor).performClick();
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        // The chain asks for activity recognition first, then fine location, then background
        // location. Each grant needs another tap on start.
        allow(main, R.string.app_permission7_des, Manifest.permission.ACTIVITY_RECOGNITION);
        // a grant starts nothing by itself: the start button is tapped again
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        allow(main, R.string.app_permission6_des, Manifest.permission.ACCESS_FINE_LOCATION);
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        allow(main, R.string.app_permission9_des, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        // After the background explanation, the flow asks to ignore battery optimizations and is
        // answered with OK.
        tap(R.string.app_sport_background_des);
        ShadowActivity.IntentForResult battery = shadowOf(main).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_REQUEST_IGNORE_BATTERY_OPTIMIZATIONS, battery.intent.getAction());
        shadowOf(main).receiveResult(battery.intent, Activity.RESULT_OK, null);
        idle(100);
        Intent intent = started(main, SportCountDownActivity.class);
        assertEquals(1, intent.getIntExtra("sportType", -1));
        // No watch is connected, so heart-rate detection is off.
        assertEquals(false, intent.getBooleanExtra("sportRateDetect", true));

        SportCountDownActivity sport = Robolectric.buildActivity(SportCountDownActivity.class, intent).setup().get();
        assertEquals("3", text(sport, R.id.tv_count_down));
        // The countdown starts at 3; 3.1 s of looper time lets it run out and start the workout.
        idle(3100);
        Intent service = shadowOf(app).getNextStartedService();
        // Other services may start as well, so the loop skips ahead to LocationService, which
        // receives the same type 1.
        while (!LocationService.class.getName().equals(service.getComponent().getClassName())) {
            service = shadowOf(app).getNextStartedService();
        }
        assertEquals(1, service.getIntExtra("type", -1));
        LocationManager locations = app.getSystemService(LocationManager.class);
        // The two fixes are 0.0045° of latitude apart (about 500 m), and the step counter goes
        // from 1000 to 1600. With a minute between them, the workout should record 0.5 km and 600
        // steps.
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5000, -0.1300));
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1000}).build());
        idle(60000);
        shadowOf(locations).simulateLocation(fix(LocationManager.GPS_PROVIDER, 51.5045, -0.1300));  // 500 m north
        shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder(stepCounter, new float[]{1600}).build());
        idle(1000);
        // 60 s plus 1 s of looper time shows as 00:01:0x.
        assertTrue(text(sport, R.id.tv_sport_time).startsWith("00:01:0"));
        sport.findViewById(R.id.btn_sport_finish).performClick();

        SportInfoBean run = savedWorkout(1);
        assertEquals(0.5f, run.getLength(), 0.01f);
        assertEquals(600, run.getSteps());
        // The duration is in milliseconds, about 61,000 with a 500 ms tolerance.
        assertEquals(61000, run.getDuration(), 500);
        assertTrue(run.getEnergy() > 0);
        // Finishing opens the detail screen of the same workout, matched by its dmKey.
        assertEquals(run.getDmKey(), ((SportInfoBean) started(sport, SportInfoDataActivity.class).getParcelableExtra("info")).getDmKey());
        assertTrue(shadowOf(app).getBroadcastIntents().stream().anyMatch(i -> Utils.ACTION_CLOSE_LOCATION.equals(i.getAction())));
        waitUntil(() -> served("uploadSportData"));
        UserInfoResultBean uirb = app.getUirb();
        // call waits for the callback's result, which is the server's stored sport data; it must
        // contain this run's key.
        String stored = call(cb -> FitupHttpUtil.getInstance(app).downloadSportData(uirb.getSessionID(), uirb.getUserID(), cb));
        assertTrue(stored, stored.contains(run.getDmKey()));
    }

    @Test
    public void refusesWhileTheWatchSyncsOrIsLowThenStartsWithItsHeartRate() {
        // With these permissions granted and battery optimization already ignored, no permission
        // dialog appears, so the watch's own checks are the only gate.
        shadowOf(app).grantPermissions(Manifest.permission.ACTIVITY_RECOGNITION, Manifest.permission.ACCESS_BACKGROUND_LOCATION);
        shadowOf(app.getSystemService(PowerManager.class)).setIgnoringBatteryOptimizations(app.getPackageName(), true);
        saveWatch();
        MainActivityNew main = openSportTab();
        // The start would be refused as syncing, so the test waits for the saved watch to connect
        // and finish its first sync.
        waitUntil(() -> app.getMyDevices() != null && app.getMyDevices().isConnect());
        waitUntil(() -> !DeviceDataManager.getInstance().isSyncData());
        main.findViewById(R.id.rb_indoor).performClick();

        // With sync flagged, start shows the syncing toast; low power gets its own toast. Neither
        // case starts an activity.
        DeviceDataManager.getInstance().setSyncData(true);
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        assertEquals(app.getString(R.string.app_is_sync), toast());
        DeviceDataManager.getInstance().setSyncData(false);
        DeviceDataManager.getInstance().setLowPower(true);
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        assertEquals(app.getString(R.string.app_uk_low_power_des), toast());
        assertNull(shadowOf(main).getNextStartedActivity());

        DeviceDataManager.getInstance().setLowPower(false);
        main.findViewById(R.id.btn_start_phone_sport).performClick();
        // The watch's checks answer asynchronously, so the started activity is awaited rather than
        // read at once.
        waitUntil(() -> shadowOf(main).peekNextStartedActivity() != null);  // the watch's checks
        Intent intent = started(main, SportCountDownActivity.class);
        // Indoor gives sportType 2 and, with the watch connected, heart-rate detection on.
        assertEquals(2, intent.getIntExtra("sportType", -1));
        assertTrue(intent.getBooleanExtra("sportRateDetect", false));

        SportCountDownActivity sport = Robolectric.buildActivity(SportCountDownActivity.class, intent).setup().get();
        idle(3100);
        // Each round pauses 15 ms of real time and then advances the looper 1 s, giving the
        // simulated watch time to send readings.
        for (int i = 0; i < 20; i++) {  // the watch's heart rates while the workout runs
            sleep(15);
            idle(1000);
        }
        sport.findViewById(R.id.btn_sport_finish).performClick();
        SportInfoBean run = savedWorkout(2);
        assertTrue(run.getArrHB().length > 3);
        assertTrue(run.getAvgHB() >= 102 && run.getAvgHB() <= 124);
    }

    @Test
    public void showsTheSavedWorkoutsPerType() {
        SportDataDao dao = new SportDataDao(app);
        // Two runs of type 1 are saved: a phone run of 5.2 km lasting 1,800,000 ms, and a watch
        // run of 3.1 km. A cycling workout (type 0) of 20 km is added too.
        dao.insertOrUpdate(workout(1, "2024-05-01", 1714550400L, 5.2f));
        SportInfoBean watchRun = workout(1, "2024-05-03", 1714723200L, 3.1f);
        watchRun.setSportType("UK");  // the watch's record keeps seconds: 24 min 40 s
        watchRun.setDuration(1480);
        dao.insertOrUpdate(watchRun);
        dao.insertOrUpdate(workout(0, "2024-05-02", 1714636800L, 20f));
        MainActivityNew main = openSportTab();

        main.findViewById(R.id.ib_sport_statistics).performClick();
        SportTypeStatisticsActivity statistics = Robolectric.buildActivity(SportTypeStatisticsActivity.class,
                started(main, SportTypeStatisticsActivity.class)).setup().get();
        RecyclerView list = statistics.findViewById(R.id.rcy_sport);
        assertEquals(2, list.getAdapter().getItemCount());
        // The running totals are 5.2 + 3.1 = 8.30 km and 30:00 + 24:40 = 54:40. The watch's
        // seconds and the phone's milliseconds must therefore end up in one unit.
        assertTrue(text(statistics, R.id.tv_sport_total).contains("Distance 8.30 km"));
        assertTrue(text(statistics, R.id.tv_sport_total).contains("0:54:40"));
        // The list lays out its children only after the looper runs, and getChildAt needs them.
        idle(100);
        for (int i = 0; i < 2; i++) {
            list.getChildAt(i).performClick();
            Intent detail = started(statistics, SportInfoDataActivity.class);
            SportInfoDataActivity info = Robolectric.buildActivity(SportInfoDataActivity.class, detail).setup().get();
            // The list's order is not assumed; the expected duration is picked by the item's
            // sportType.
            boolean watch = "UK".equals(detail.<SportInfoBean>getParcelableExtra("info").getSportType());
            assertEquals(watch ? "0:24:40" : "0:30:00", text(info, R.id.tv_sport_duration));
        }
        RadioGroup types = statistics.findViewById(R.id.rg_sport_type);
        // After switching to the cycling type, only the single 20 km row remains.
        types.getChildAt(0).performClick();  // cycling
        assertEquals(1, list.getAdapter().getItemCount());
        assertTrue(text(statistics, R.id.tv_sport_total).contains("Distance 20.00 km"));
        idle(100);
        list.getChildAt(0).performClick();
        SportInfoBean shown = started(statistics, SportInfoDataActivity.class).getParcelableExtra("info");
        assertEquals(0, shown.getSportModel());
    }

    @Test
    public void theStatisticsOpenWithNoSessionLoaded() {
        MainActivityNew main = openSportTab();
        // Even with no current account, the statistics button must open its screen, which started
        // asserts.
        app.setUirb(null);
        main.findViewById(R.id.ib_sport_statistics).performClick();
        started(main, SportTypeStatisticsActivity.class);
    }

    @Test
    public void eachToastShowsItsOwnText() {
        MainActivityNew main = openSportTab();
        main.showSuccessToast("Saved");
        main.showWarningToast("Low battery");
        main.showSuccessToast("Synced");
        // The latest toast must carry the last message's text, not an earlier one.
        assertEquals("Synced", toast());
    }

    private static SportInfoBean workout(int model, String day, long t, float km) {
        SportInfoBean bean = new SportInfoBean();
        bean.setSportModel(model);
        bean.setDatestr(day);
        bean.setT(t);
        // The key is the time followed by "-phone", which the restore test checks after the round
        // trip through the server.
        bean.setDmKey(t + "-phone");
        bean.setLength(km);
        // 1,800,000 ms is 30 minutes, shown as 0:30:00.
        bean.setDuration(1800000);
        return bean;
    }

    @Test
    public void showsTheWeatherOfTheLastFixAndPushesItToTheWatch() {
        // The watch is marked connected with weather support, so the tab also pushes the weather
        // to it.
        DeviceOptManager.getInstance(app).setConnectStatus(DeviceType.VEP, true);
        DeviceFunction function = new DeviceFunction();
        function.setWeatherFunction(EFunctionStatus.SUPPORT);
        DeviceDataManager.getInstance().setFunctionDeviceSupportData(function);
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        // A last known network fix lets the tab find the place without waiting for an update.
        shadowOf(locations).setLastKnownLocation(LocationManager.NETWORK_PROVIDER, fix(LocationManager.NETWORK_PROVIDER, 51.507, -0.128));
        MainActivityNew main = openSportTab();

        waitUntil(() -> "London".equals(text(main, R.id.tv_city)) && text(main, R.id.tv_temp).length() > 0);
        assertEquals("16\u00b0C", text(main, R.id.tv_temp));
        assertEquals("Cloudy", text(main, R.id.tv_weather_status));
        waitUntil(() -> SimulatedWatch.get().getWeatherData() != null);
        WeatherData pushed = SimulatedWatch.get().getWeatherData();
        assertEquals("London", pushed.getCityName());
        // Three days of forecast reach the watch; for the first day, its low..high range is
        // checked.
        assertEquals(3, pushed.getWeatherEverdayList().size());
        assertTrue(pushed.getWeatherEverdayList().get(0).toString().contains("9..16C"));
        // The city is also written into the profile and sent to the server by updateUserInfo.
        assertEquals("London", app.getUirb().getUserinfo().getRecCity());
        waitUntil(() -> served("updateUserInfo"));
    }

    @Test
    public void showsTheWeatherOfAFreshFix() {
        LocationManager locations = app.getSystemService(LocationManager.class);
        shadowOf(locations).setProviderEnabled(LocationManager.NETWORK_PROVIDER, true);
        MainActivityNew main = openSportTab();

        // Here no last fix exists, so the weather has to wait for this fresh update.
        shadowOf(locations).simulateLocation(fix(LocationManager.NETWORK_PROVIDER, 51.507, -0.128));
        waitUntil(() -> text(main, R.id.tv_temp).length() > 0);
        assertEquals("London", text(main, R.id.tv_city));
        assertEquals("14\u00b0C", text(main, R.id.tv_temp));
    }

    @Test
    public void restoresTheWorkoutHistoryFromTheServer() {
        // A workout is uploaded straight to the server, and the download flag is reset, so opening
        // the tab must fetch it.
        UserInfoResultBean uirb = new UserInfoResultDao(app).query();
        UploadSportBean upload = new UploadSportBean();
        upload.setSessionID(uirb.getSessionID());
        upload.setUserID(uirb.getUserID());
        upload.setData(workout(4, "2024-04-20", 1713600000L, 2.4f));
        call(cb -> FitupHttpUtil.getInstance(app).uploadSportData(upload, cb));
        SpUtil.setSportDowload(app, false);

        openSportTab();
        // The flag turns true once the tab's download has run.
        waitUntil(() -> SpUtil.getSportDowload(app));
        assertEquals("1713600000-phone", savedWorkout(4).getDmKey());
    }
}
