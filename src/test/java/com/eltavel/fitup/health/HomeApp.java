package com.eltavel.fitup.health;

import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.os.Looper;

import com.eltavel.fitup.StartApp;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.dao.DeviceListDao;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.fragment.HomeFragmentNew;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.setup.activity.LauncherActivity;
import com.eltavel.fitup.utils.SpUtil;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.WristbandManager;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.function.Consumer;

import fitupserver.FitupServer;

/**
 * The app from its start for the Home tests: the server stand-in, the simulated UK watch, the
 * demo account (with family member Mia) and the launcher followed to the main screen.
 */
class HomeApp {
    static final String NAME = "FitUp W1";
    static final String MAC = "C1:22:33:44:55:01";
    final MyApplication app = (MyApplication) RuntimeEnvironment.getApplication();
    MainActivityNew main;
    ActivityController<MainActivityNew> mainController;

    HomeApp() throws Exception {
        // the watch manager and Home of an earlier test keep real-time timers: stop them
        quiet(getStatic(UkOptManager.class, "instance"), "syncDataTimer", "checkSportRateTimer");
        quiet(HomeFragmentNew.instance, "timer");
        SimulatedWatch.reset();
        for (Class<?> c : new Class<?>[]{WristbandManager.class, UkOptManager.class, DeviceOptManager.class,
                DeviceDataManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        // activities of earlier tests stay registered on the process-wide bus
        Field bus = EventBus.class.getDeclaredField("defaultInstance");
        bus.setAccessible(true);
        bus.set(null, null);
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN);
        app.getSystemService(BluetoothManager.class).getAdapter().enable();
        String server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        System.setProperty("fitup.server", server);
        SpUtil.setServiceURL(app, server);
    }

    private static Object getStatic(Class<?> c, String name) throws Exception {
        Field f = c.getDeclaredField(name);
        f.setAccessible(true);
        return f.get(null);
    }

    private static void quiet(Object owner, String... timers) throws Exception {
        if (owner == null) {
            return;
        }
        for (String name : timers) {
            Field f = owner.getClass().getDeclaredField(name);
            f.setAccessible(true);
            if (f.get(owner) != null) {
                ((java.util.Timer) f.get(owner)).cancel();
            }
        }
        Field handler = owner.getClass().getDeclaredField("handler");
        handler.setAccessible(true);
        if (handler.get(owner) != null) {
            ((android.os.Handler) handler.get(owner)).removeCallbacksAndMessages(null);
        }
    }

    void stop() {
        FitupServer.stop();
        System.clearProperty("fitup.server");
    }

    /** Logs the demo account in as the app keeps it after a login (its history already restored). */
    HomeApp account() throws Exception {
        StartApp.saveAccount(app, "demo@fitup.test", "fitup123");
        UserManager.getInstance(app).setUirb(new UserInfoResultDao(app).query());
        SpUtil.setDowload(app, true);
        return this;
    }

    /** Sets the account's step goal as its profile would (the launcher sends it to the server). */
    void stepGoal(int target) {
        UserInfoResultDao dao = new UserInfoResultDao(app);
        UserInfoResultBean uirb = dao.query();
        uirb.getUserinfo().setTargetStep(target);
        dao.update(uirb);
        UserManager.getInstance(app).setUirb(uirb);
    }

    /** The day's steps as the watch's sync stores them: one half hour of steps at 09:00. */
    static HomeStepBean steps(String day, int step) {
        HomeStepBean bean = new HomeStepBean();
        bean.setDataType("STEP");
        bean.setDatestr(day);
        bean.setT(DateUtil.getDate(day) + 9 * 3600 * 1000L);
        bean.setSpan(1800);
        bean.setStep(step);
        bean.setCalc(step / 25f);
        bean.setDistance(step * 0.0007f);
        return bean;
    }

    static String day(int offset) {
        return DateUtil.getDateByDate(DateUtil.getTodayDate(), offset);
    }

    /** What pairing the watch leaves behind: the saved watch, its service, auto-connect on. */
    void bindWatch() {
        SpUtil.saveDevice(app, NAME, MAC, "-58");
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        SpUtil.setAutoConnect(app, true);
        DeviceInfoBean dib = new DeviceInfoBean(NAME, -58, MAC);
        dib.setDevNum(7001);
        new DeviceListDao(app).insert(dib);
    }

    /** Starts the launcher and opens the screen it goes to, the main screen with Home. */
    MainActivityNew launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent next = null;
        for (int t = 0; t < 40 && next == null; t++) {
            idle(250);
            next = shadowOf(launcher).getNextStartedActivity();
        }
        mainController = Robolectric.buildActivity(MainActivityNew.class, next).setup();
        main = mainController.get();
        idle(1000);
        return main;
    }

    HomeFragmentNew home() {
        return HomeFragmentNew.instance;
    }

    /** Runs the main looper for ms of app time, with moments of real time for the worker threads. */
    static void idle(long ms) throws InterruptedException {
        long t = 0;
        do {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(Math.min(250, ms - t)));
            t += 250;
        } while (t < ms);
    }

    /** Idles until the condition holds (up to seconds of app time). */
    static boolean until(java.util.function.BooleanSupplier done, int seconds) throws InterruptedException {
        for (int t = 0; t < seconds * 4; t++) {
            if (done.getAsBoolean()) {
                return true;
            }
            Thread.sleep(15);
            idle(250);
        }
        return done.getAsBoolean();
    }

    <T extends Activity> T open(Activity from, Class<T> screen) throws Exception {
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null || !intent.getComponent().getClassName().equals(screen.getName())) {
            throw new AssertionError("expected " + screen.getSimpleName() + ", started " + intent);
        }
        T activity = Robolectric.buildActivity(screen, intent).setup().get();
        idle(500);
        return activity;
    }

    /** One request through the app's network layer, answered synchronously for the test. */
    String call(Consumer<HttpCallBack> request) throws Exception {
        String[] answer = new String[2];
        request.accept(new HttpCallBack() {
            public void onStart() {
            }

            public void onSuccess(String response) {
                answer[0] = response;
                answer[1] = "done";
            }

            public void onFail(String msg) {
                answer[1] = msg;
            }

            public void onNetWorkError() {
                answer[1] = "network error";
            }
        });
        for (int t = 0; t < 500 && answer[1] == null; t++) {
            idle(0);
        }
        return answer[0];
    }

    FitupHttpUtil http() {
        return FitupHttpUtil.getInstance(app);
    }
}
