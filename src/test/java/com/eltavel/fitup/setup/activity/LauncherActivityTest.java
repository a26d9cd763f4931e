/*
 * Covers startup under Robolectric. The splash of LauncherActivity chooses the first-run screen,
 * the main screen for a visitor, or the main screen for a saved account. LauncherActivity1's agree
 * button records consent and initialisation, and the app's device-type table can be replaced.
 * setUp clears the UserManager singleton, starts a FitupServer and saves its URL through SpUtil.
 * launch() builds the launcher and pumps the looper until the launcher starts an activity.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.eltavel.fitup.R;
import com.eltavel.fitup.StartApp;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.utils.SpUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.time.Duration;

import fitupserver.FitupServer;

/**
 * The start: the launcher's 3 s splash decides between the first-run screen, a visitor and a
 * saved account; the first-run screen holds the privacy consent that starts the app's SDKs.
 */
@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // the singleton outlives each test's application; start it afresh on this one
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        // Setting the static field to null makes the next getInstance build a new manager on this
        // test's application.
        instance.set(null, null);
        String server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        System.setProperty("fitup.server", server);
        // The server URL is saved in the app's preferences, so code that reads it from SpUtil
        // reaches this test's server.
        SpUtil.setServiceURL(app, server);
    }

    @After
    public void tearDown() {
        FitupServer.stop();
        System.clearProperty("fitup.server");
    }

    /** Starts the launcher, runs its splash timer and answers, and returns the screen it opens. */
    private String launch() throws Exception {
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // 40 rounds of 250 ms give 10 s of simulated time, more than the 3 s splash; the real
        // sleep lets background answers arrive. If nothing is started in that time, the result is
        // null.
        for (int t = 0; t < 40; t++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
            Intent next = shadowOf(launcher).getNextStartedActivity();
            if (next != null) {
                return next.getComponent().getClassName();
            }
        }
        return null;
    }

    @Test
    public void firstStartOpensTheFirstRunScreen() throws Exception {
        // A fresh application has no saved consent or account, so the splash picks the first-run
        // screen.
        assertEquals(LauncherActivity1.class.getName(), launch());
    }

    @Test
    public void agreeingToPrivacyInitialisesTheApp() {
        // Before consent isInit is false; after agree both flags are set and the choice row
        // becomes visible.
        assertFalse(SpUtil.getIsInit(app));
        LauncherActivity1 first = Robolectric.buildActivity(LauncherActivity1.class).setup().get();
        first.findViewById(R.id.btn_agree).performClick();
        assertTrue(SpUtil.getPrivacy(app));
        assertTrue(SpUtil.getIsInit(app));
        assertEquals(View.VISIBLE, first.findViewById(R.id.ll_choice).getVisibility());
    }

    @Test
    public void aVisitorGoesToTheMainScreenNowAndOnTheNextStart() throws Exception {
        LauncherActivity1 first = Robolectric.buildActivity(LauncherActivity1.class).setup().get();
        first.findViewById(R.id.btn_agree).performClick();
        first.findViewById(R.id.btn_visitor).performClick();
        assertEquals(MainActivityNew.class.getName(),
                shadowOf(first).getNextStartedActivity().getComponent().getClassName());
        // Launching again in the same test keeps the same preferences, so the visitor choice must
        // lead to the main screen again.
        assertEquals(MainActivityNew.class.getName(), launch());
    }

    @Test
    public void aSavedAccountGoesToTheMainScreen() throws Exception {
        StartApp.saveAccount(app, "demo@fitup.test", "fitup123");
        assertEquals(MainActivityNew.class.getName(), launch());
    }

    @Test
    public void theDeviceTypeTableIsLoadedAtStartAndANewOneReplacesTheTypes() {
        DeviceDataManager ddm = DeviceDataManager.getInstance();
        // The table loaded at start holds types with numbers 7001 and 8001. After the new table,
        // which has only Z9 with 9001, the type list and the audio numbers are replaced, but the
        // device numbers still include 7001 together with 9001.
        assertTrue(ddm.getDeviceNums().contains(7001) && ddm.getDeviceNums().contains(8001));
        assertTrue(ddm.getAudioNums().contains(7001));
        assertTrue(ddm.getFullSpo2Nums().contains(8001));
        assertEquals(1, ddm.getDeviceTypeInfoItems().stream().filter(i -> "W1".equals(i.getType())).count());
        app.getDeviceTypeInfo("{\"ZH\":{\"devs\":[{\"type\":\"Z9\",\"names\":[\"FitUp Z9\"],\"nums\":[9001]}]}}");
        assertEquals(1, ddm.getDeviceTypeInfoItems().size());
        assertEquals("Z9", ddm.getDeviceTypeInfoItems().get(0).getType());
        assertTrue(ddm.getAudioNums().isEmpty());
        assertTrue(ddm.getDeviceNums().contains(7001) && ddm.getDeviceNums().contains(9001));
    }
}
