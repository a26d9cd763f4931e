package com.eltavel.fitup.device;

import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.bluetooth.BluetoothManager;
import android.content.Intent;
import android.location.LocationManager;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.device.activity.DeviceScanActivity1;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.LoginResultBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.SpUtil;
import com.google.gson.Gson;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.WristbandManager;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Scanner;
import java.util.function.BooleanSupplier;
import java.util.function.Consumer;

import fitupserver.FitupServer;

/**
 * The device tab's tests share this start: the server stand-in with the seeded account logged in,
 * Bluetooth and location on, the simulated watches fresh, the device-type table loaded.
 */
public abstract class DeviceTabTestBase {
    protected static final String NAME = "FitUp W1";
    protected static final String MAC = "C1:22:33:44:55:01";
    protected MyApplication app;
    /** The server's request log lines ("[fitupserver] POST /api/NAME -> 200"). */
    protected final List<String> serverLog = Collections.synchronizedList(new ArrayList<>());
    private PrintStream out;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        out = System.out;
        System.setOut(new PrintStream(out, true) {
            @Override
            public void println(String x) {
                if (x != null && x.startsWith("[fitupserver]")) {
                    serverLog.add(x);
                }
                super.println(x);
            }
        });
        SimulatedWatch.reset();
        for (Class<?> c : new Class<?>[]{WristbandManager.class, UkOptManager.class, DeviceOptManager.class, DeviceDataManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        try (InputStream in = app.getResources().openRawResource(R.raw.devicetypeinfo)) {
            app.getDeviceTypeInfo(new Scanner(in, StandardCharsets.UTF_8.name()).useDelimiter("\\A").next());
        }
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        app.getSystemService(BluetoothManager.class).getAdapter().enable();
        shadowOf(app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        String server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        System.setProperty("fitup.server", server);
        FitupHttpUtil.BaseUrl = server;
        SpUtil.setServiceURL(app, server);
        logIn("demo@fitup.test", "fitup123");
    }

    /** Logs in through the app's network layer and keeps the account as the app does after a login. */
    private void logIn(String username, String password) {
        FitupHttpUtil http = FitupHttpUtil.getInstance(app);
        LoginResultBean login = new Gson().fromJson(call(cb -> http.login(username, password, cb)), LoginResultBean.class);
        UserInfoResultBean uirb = new Gson().fromJson(
                call(cb -> http.getUserInfo(login.getSessionID(), login.getUserID(), cb)), UserInfoResultBean.class);
        uirb.setSessionID(login.getSessionID());
        uirb.setUserID(login.getUserID());
        new UserInfoResultDao(app).insert(uirb);
        SpUtil.setCurUserID(app, login.getUserID());
        SpUtil.setPrivacy(app, true);
        app.initApplication();
        app.setUirb(uirb);  // as the launcher does for a saved account, and the main screen:
        AppConstants.loginType = 1;
        AppConstants.connectStatus = -1;
    }

    @After
    public void tearDown() {
        FitupServer.stop();
        System.clearProperty("fitup.server");
        System.setOut(out);
    }

    /**
     * Adds a watch as a person does: the add screen (extra type), the scan, a tap on the simulated
     * watch's row, the binding confirmed on the watch; then the pairing runs its course.
     */
    protected DeviceScanActivity1 pair(int type) {
        DeviceAddActivity add = Robolectric.buildActivity(DeviceAddActivity.class,
                new Intent(app, DeviceAddActivity.class).putExtra("type", type)).setup().get();
        add.findViewById(R.id.btn_device_scan).performClick();
        Intent scanIntent = shadowOf(add).getNextStartedActivityForResult().intent;
        DeviceScanActivity1 scan = Robolectric.buildActivity(DeviceScanActivity1.class, scanIntent).setup().get();
        idle(1500);  // the scan starts after 0.5 s, the watch is found 0.5 s later
        row(scan, R.id.rcy_device_list, NAME).performClick();
        waitUntil(() -> SimulatedWatch.get().confirmBind(true));
        for (int i = 0; i < 50; i++) {  // login and the watch's answers, then the 3 s success view
            sleep(15);
            idle(100);
        }
        return scan;
    }

    /** The list row showing the given name. */
    protected static View row(Activity activity, int listId, String name) {
        idle(100);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_device_name);
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The intent of the first screen of that class the activity started since the last look. */
    protected static Intent started(Activity activity, Class<? extends Activity> screen) {
        for (Intent it = shadowOf(activity).getNextStartedActivity(); it != null; it = shadowOf(activity).getNextStartedActivity()) {
            if (it.getComponent() != null && screen.getName().equals(it.getComponent().getClassName())) {
                return it;
            }
        }
        throw new AssertionError(screen.getSimpleName() + " was not started");
    }

    /** The "cmd" extras of the services started so far (BlueToothConnectService's commands). */
    protected List<String> serviceCommands() {
        List<String> cmds = new ArrayList<>();
        for (Intent it = shadowOf(app).getNextStartedService(); it != null; it = shadowOf(app).getNextStartedService()) {
            cmds.add(it.getStringExtra("cmd"));
        }
        return cmds;
    }

    /** Whether the server answered the request NAME with 200. */
    protected boolean served(String name) {
        synchronized (serverLog) {
            for (String line : serverLog) {
                if (line.contains("/api/" + name + " -> 200")) {
                    return true;
                }
            }
        }
        return false;
    }

    /** A request to the server through the app's network layer; its answer. */
    protected static String call(Consumer<HttpCallBack> request) {
        String[] answer = new String[1];
        request.accept(new HttpCallBack() {
            public void onStart() {
            }

            public void onSuccess(String response) {
                answer[0] = response;
            }

            public void onFail(String msg) {
            }

            public void onNetWorkError() {
            }
        });
        waitUntil(() -> answer[0] != null);
        assertNotNull(answer[0]);
        return answer[0];
    }

    /** Runs the main looper (and real time, for worker threads and the server) until done. */
    protected static void waitUntil(BooleanSupplier done) {
        boolean ok = done.getAsBoolean();
        for (int i = 0; i < 300 && !ok; i++) {
            sleep(15);
            idle(100);
            ok = done.getAsBoolean();
        }
        assertTrue(ok);
    }

    protected static void idle(long ms) {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    protected static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
