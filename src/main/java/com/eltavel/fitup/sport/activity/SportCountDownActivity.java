/*
 * Drives one phone-tracked workout from a single main-thread Handler. onCreate posts ticker, which
 * counts down from 3 at one-second steps, then calls startSport and from then on refreshes the
 * screen every second through showData. startSport registers the GPS, step-counter and watch
 * heart-rate listeners; these add to the shared fields meters, steps and rates and ignore input
 * while paused. Active time is elapsedRealtime minus the paused spans. finishSport turns these
 * fields into a SportInfoBean, calls stopSport to unregister everything, then stores, uploads and
 * shows the record. onDestroy also calls stopSport, so leaving without Finish releases the
 * listeners and saves nothing.
 */
package com.eltavel.fitup.sport.activity;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.SportRateListener;
import com.eltavel.fitup.health.util.DataUtils;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.sport.dao.SportDataDao;
import com.eltavel.fitup.sport.model.SportInfoBean;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.eltavel.fitup.sport.service.LocationService;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PermissionUtils;
import com.eltavel.fitup.utils.Utils;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerHrpItemPacket;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * A workout tracked on the phone (extras from the sport tab: sportType, city, temp, weatherType,
 * weatherCode, weatherStr, sportRateDetect): a 3 s countdown, then time, GPS distance (ride, run,
 * walk, climb, hiking), steps and the watch's heart rate (sportRateDetect) until Finish, which
 * saves it as a sport record (SportDataDao, uploaded for an account) and shows it.
 */
public class SportCountDownActivity extends BaseActivity {
    private final String tag = "SportCountDownActivity";
    /**
     * Indexed by sportType 0 to 7; any other type shows the generic widget_sport name instead.
     */
    private static final int[] SPORT_NAMES = {R.string.widget_sport_0, R.string.widget_sport_1,
            R.string.widget_sport_2, R.string.widget_sport_3, R.string.widget_sport_4,
            R.string.widget_sport_5, R.string.widget_sport_6, R.string.widget_sport_7};
    private TextView tv_count_down, tv_sport_time, tv_sport_distance, tv_sport_steps, tv_sport_kcal, tv_sport_rate;
    private Button btn_sport_pause;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private int sportType;
    private boolean sportRateDetect;
    /**
     * Countdown seconds still to show; ticker shows 3, 2, 1 and starts the workout when this
     * reaches 0.
     */
    private int count = 3;
    private boolean started, paused, finished;
    /**
     * startTime is wall-clock ms and gives the record's time and date. startClock, pauseStart and
     * pauseTime use elapsedRealtime, so changing the phone's clock does not alter the duration.
     * pauseTime is the sum of finished pauses only.
     */
    private long startTime, startClock, pauseStart, pauseTime;
    private float meters;
    private Location lastLocation;
    private int steps;
    /**
     * -1 marks that no step-counter reading has arrived yet, so the first reading only sets the
     * baseline.
     */
    private float lastStepValue = -1;
    private final List<Integer> rates = new ArrayList<>();
    private LocationManager locationManager;
    private SensorManager sensorManager;

    private final Runnable ticker = new Runnable() {
        @Override
        public void run() {
            // Each branch reposts itself, and the loop ends once finished is set or stopSport
            // removes the callback. Timeline: at 0 s it shows 3, at 1 s 2, at 2 s 1, and at 3 s it
            // starts the workout.
            if (count > 0) {
                tv_count_down.setText(String.valueOf(count));
                count--;
                handler.postDelayed(this, 1000);
            } else if (!started) {
                startSport();
                handler.postDelayed(this, 1000);
            } else if (!finished) {
                showData();
                handler.postDelayed(this, 1000);
            }
        }
    };

    private final LocationListener locationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // Distance is added only between two fixes taken while running; for example, fixes 12
            // m apart add 12 to meters.
            if (!paused && lastLocation != null) {
                meters += lastLocation.distanceTo(location);
            }
            // While paused, the previous fix is dropped. After resuming, the first fix only starts
            // a new segment, so ground covered during the pause is not counted.
            lastLocation = paused ? null : location;
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {
        }

        @Override
        public void onProviderEnabled(String provider) {
        }

        @Override
        public void onProviderDisabled(String provider) {
        }
    };

    private final SensorEventListener stepListener = new SensorEventListener() {
        @Override
        public void onSensorChanged(SensorEvent event) {
            // The step counter reports a running total, so only the change from the previous
            // reading counts: readings of 5000 then 5012 add 12 steps.
            float value = event.values[0];
            if (!paused && lastStepValue >= 0) {
                steps += (int) (value - lastStepValue);
            }
            // The baseline is updated even while paused, so steps taken during a pause are skipped
            // rather than added on resume.
            lastStepValue = value;
        }

        @Override
        public void onAccuracyChanged(Sensor sensor, int accuracy) {
        }
    };

    private final SportRateListener sportRateListener = new SportRateListener() {
        @Override
        public void onResult(boolean isSuccess) {
            Logger.i(SportCountDownActivity.this, tag, "sport rate request " + isSuccess);
        }

        @Override
        public void onNotResponse() {
        }

        @Override
        public void onStart() {
            tv_sport_rate.setVisibility(View.VISIBLE);
        }

        @Override
        public void onStop() {
        }

        @Override
        public void onBusy() {
        }

        @Override
        public void onNormal() {
        }

        @Override
        public void onRateValue(ApplicationLayerHrpItemPacket hrpItemPacket) {
            // Zero readings and readings taken during a pause are left out of both the display and
            // the average saved at finish.
            if (!paused && hrpItemPacket.getValue() > 0) {
                rates.add(hrpItemPacket.getValue());
                tv_sport_rate.setVisibility(View.VISIBLE);
                tv_sport_rate.setText(getString(R.string.sport_rate, hrpItemPacket.getValue()));
            }
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_sport_count_down);
        Intent intent = getIntent();
        // A missing sportType falls back to 1, which is one of the GPS types in usesGps.
        sportType = intent.getIntExtra("sportType", 1);
        sportRateDetect = intent.getBooleanExtra("sportRateDetect", false);
        String city = intent.getStringExtra("city");
        Logger.i(this, tag, "sportType=" + sportType + " weatherType=" + intent.getIntExtra("weatherType", 0)
                + " weatherCode=" + intent.getStringExtra("weatherCode") + " sportRateDetect=" + sportRateDetect);
        tv_count_down = findViewById(R.id.tv_count_down);
        tv_sport_time = findViewById(R.id.tv_sport_time);
        tv_sport_distance = findViewById(R.id.tv_sport_distance);
        tv_sport_steps = findViewById(R.id.tv_sport_steps);
        tv_sport_kcal = findViewById(R.id.tv_sport_kcal);
        tv_sport_rate = findViewById(R.id.tv_sport_rate);
        btn_sport_pause = findViewById(R.id.btn_sport_pause);
        TextView tv_sport_weather = findViewById(R.id.tv_sport_weather);
        // The weather line is filled only when a city was passed; a missing weatherStr prints as
        // empty text.
        if (!TextUtils.isEmpty(city)) {
            String weatherStr = intent.getStringExtra("weatherStr");
            tv_sport_weather.setText(getString(R.string.sport_weather, city, intent.getIntExtra("temp", 0),
                    weatherStr == null ? "" : weatherStr));
        }
        ((TextView) findViewById(R.id.tv_sport_name)).setText(sportType >= 0 && sportType < SPORT_NAMES.length
                ? SPORT_NAMES[sportType] : R.string.widget_sport);
        btn_sport_pause.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Resuming adds the length of the pause just ended: paused at 60000 ms and resumed
                // at 75000 ms adds 15000 to pauseTime.
                if (paused) {
                    pauseTime += SystemClock.elapsedRealtime() - pauseStart;
                    paused = false;
                    btn_sport_pause.setText(R.string.sport_pause);
                } else {
                    pauseStart = SystemClock.elapsedRealtime();
                    paused = true;
                    btn_sport_pause.setText(R.string.sport_resume);
                }
            }
        });
        findViewById(R.id.btn_sport_finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishSport();
            }
        });
        // The first run shows 3 at once; each later step follows 1000 ms after the previous one.
        handler.post(ticker);
    }

    private boolean usesGps() {
        // Only these types measure distance by GPS. Type 2 derives its distance from steps in
        // km(), and the remaining types have no distance source.
        return sportType == 0 || sportType == 1 || sportType == 4 || sportType == 6 || sportType == 7;
    }

    private void startSport() {
        started = true;
        startTime = System.currentTimeMillis();
        startClock = SystemClock.elapsedRealtime();
        tv_count_down.setVisibility(View.GONE);
        findViewById(R.id.ll_sport).setVisibility(View.VISIBLE);
        Intent intent = new Intent(this, LocationService.class);
        intent.putExtra("type", sportType);
        getApplication().startService(intent);
        // GPS is used only if fine location permission is already granted and the GPS provider is
        // on at start; otherwise meters stays 0. Updates come at most once a second, with no
        // minimum distance between them.
        if (usesGps() && ContextCompat.checkSelfPermission(this, Manifest.permission.ACCESS_FINE_LOCATION)
                == PackageManager.PERMISSION_GRANTED) {
            locationManager = (LocationManager) getSystemService(Context.LOCATION_SERVICE);
            if (locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER)) {
                locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 0, locationListener);
            }
        }
        sensorManager = (SensorManager) getSystemService(Context.SENSOR_SERVICE);
        Sensor stepCounter = sensorManager.getDefaultSensor(Sensor.TYPE_STEP_COUNTER);
        // Steps are counted only when the device has a step counter and
        // PermissionUtils.isSensorEnabled returns true; otherwise steps stays 0.
        if (stepCounter != null && PermissionUtils.isSensorEnabled(this)) {
            sensorManager.registerListener(stepListener, stepCounter, SensorManager.SENSOR_DELAY_NORMAL);
        }
        if (sportRateDetect) {
            UkOptManager.getInstance(this).startSportRate(sportRateListener);
        }
        // Fills the screen immediately instead of waiting for the next tick.
        showData();
    }

    private long activeMillis() {
        // While paused, the clock stops at pauseStart. Example: with startClock 0, 15000 ms of
        // earlier pauses and now at 120000, the result is 105000 ms of active time.
        long now = paused ? pauseStart : SystemClock.elapsedRealtime();
        return now - startClock - pauseTime;
    }

    /** Indoor runs take their distance from the steps (stride 0.415 x height). */
    private float km() {
        if (sportType == 2) {
            // Height is in cm: 1000 steps at 170 cm give 1000 x 170 x 0.415 / 100000 = 0.7055 km.
            return steps * userInfo().getHeight() * 0.415f / 100000f;
        }
        return meters / 1000f;
    }

    /** kcal = kg x km x 1.036 for a distance, else 4 kcal per kg and hour (plank, free training). */
    private float kcal() {
        float weight = userInfo().getWeight();
        float km = km();
        // Example: 60 kg over 5 km gives 310.8 kcal. With no distance, 60 kg over 30 active
        // minutes gives 60 x 0.5 x 4 = 120 kcal.
        if (km > 0) {
            return weight * km * 1.036f;
        }
        return weight * activeMillis() / 3600000f * 4;
    }

    private UserInfo userInfo() {
        UserManager manager = UserManager.getInstance(this);
        UserInfo info = null;
        // Prefers the logged-in account's info, then the visitor's. A fresh UserInfo is returned,
        // so the stored profile is left untouched, and 60 kg and 170 cm are used when a value is
        // missing or not positive.
        if (manager.getUirb() != null) {
            info = manager.getUirb().getUserinfo();
        } else if (manager.getVirb() != null) {
            info = manager.getVirb().getVisitInfo();
        }
        UserInfo result = new UserInfo();
        result.setWeight(info != null && info.getWeight() > 0 ? info.getWeight() : 60);
        result.setHeight(info != null && info.getHeight() > 0 ? info.getHeight() : 170);
        return result;
    }

    private void showData() {
        long seconds = activeMillis() / 1000;
        // Example: 3725 s shows as 01:02:05.
        tv_sport_time.setText(String.format(Locale.ENGLISH, "%02d:%02d:%02d", seconds / 3600, seconds / 60 % 60, seconds % 60));
        tv_sport_distance.setText(getString(R.string.widget_sport_distance, km()));
        tv_sport_steps.setText(getString(R.string.sport_steps, steps));
        // Energy is rounded to the nearest whole kcal for display only; the record keeps the
        // unrounded value.
        tv_sport_kcal.setText(getString(R.string.widget_kcal_value, Math.round(kcal())));
    }

    private void finishSport() {
        // Finishing during the countdown, or after stopSport has run, just closes the screen
        // without saving.
        if (!started || finished) {
            finish();
            return;
        }
        // Refreshes once more so the figures on screen match what is saved.
        showData();
        SportInfoBean info = new SportInfoBean();
        // The record time is in seconds, and dmKey appends "-phone" to it, so t 12345 gives the
        // key 12345-phone.
        info.setT(startTime / 1000);
        info.setDatestr(DateUtil.toDate(startTime));
        info.setDmKey(info.getT() + "-phone");
        info.setSportType("PHONE");
        info.setSportModel(sportType);
        // Duration is active time in ms, with pauses excluded.
        info.setDuration((int) activeMillis());
        // Unlike pauseTime, this includes a pause still running when Finish is pressed.
        info.setDurPause((int) (pauseTime + (paused ? SystemClock.elapsedRealtime() - pauseStart : 0)));
        info.setSteps(steps);
        info.setLength(km());
        info.setEnergy(kcal());
        if (!rates.isEmpty()) {
            int[] arrHB = new int[rates.size()];
            int sum = 0;
            for (int i = 0; i < arrHB.length; i++) {
                arrHB[i] = rates.get(i);
                sum += arrHB[i];
            }
            info.setArrHB(arrHB);
            // Integer average: rates of 80 and 91 give 171 / 2 = 85.
            info.setAvgHB(sum / arrHB.length);
        }
        // Stops the ticker and all listeners before the record is stored and the result screen
        // opens.
        stopSport();
        Logger.i(this, tag, "save " + info);
        new SportDataDao(this).insertOrUpdate(info);
        upload(info);
        Intent intent = new Intent(this, SportInfoDataActivity.class);
        intent.putExtra("info", info);
        startActivity(intent);
        finish();
    }

    /** Uploads the workout under the member's server ids; visitors upload nothing. */
    private void upload(SportInfoBean info) {
        UserInfoResultBean uirb = UserManager.getInstance(this).getUirb();
        if (uirb == null) {
            return;
        }
        UploadSportBean bean = new UploadSportBean();
        bean.setSessionID(uirb.getSessionID());
        bean.setUserID(uirb.getUserID());
        SubUserInfo sub = uirb.getSubUserInfo();
        // When a family member is selected, that member's ids replace the account's, so the
        // workout is filed under that member.
        if (sub != null && sub.getSubUserID() != null) {
            bean.setSessionID(sub.getSubSessionID());
            bean.setUserID(sub.getSubUserID());
        }
        bean.setData(info);
        DataUtils.getInstance((MyApplication) getApplication()).uploadBandSportData(bean);
    }

    private void stopSport() {
        // Guarded by finished, so the call from finishSport and the later one from onDestroy
        // unregister only once.
        if (finished) {
            return;
        }
        finished = true;
        handler.removeCallbacks(ticker);
        // Before the countdown ends nothing has been registered, so removing the ticker is enough.
        if (!started) {
            return;
        }
        sendBroadcast(Utils.getCloseBrodecastIntent());
        if (locationManager != null) {
            locationManager.removeUpdates(locationListener);
        }
        // sensorManager is always set once startSport has run, even when no step sensor was
        // registered.
        sensorManager.unregisterListener(stepListener);
        if (sportRateDetect) {
            UkOptManager.getInstance(this).stopSportRate(sportRateListener);
        }
    }

    @Override
    protected void onDestroy() {
        // Leaving the screen any way other than Finish ends tracking here without saving a record.
        stopSport();
        super.onDestroy();
    }
}
