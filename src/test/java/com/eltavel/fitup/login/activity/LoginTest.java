/*
 * Drives the login flows end to end with Robolectric against a FitupServer started on a free local
 * port for each test. setUp points both the fitup.server property and the saved service URL at
 * that server and clears the UserManager singleton; tearDown stops the server. Helpers open the
 * first-run screen, type into fields and drag picker wheels, and next() runs the main looper until
 * an activity starts another. Each test then checks the screen reached, the rows the DAOs stored,
 * SpUtil values or the last toast.
 */
package com.eltavel.fitup.login.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.dao.DifferentialSyncDao;
import com.eltavel.fitup.health.dao.WeightListDao;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoDao;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.dao.VisitInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.setup.activity.LauncherActivity;
import com.eltavel.fitup.setup.activity.LauncherActivity1;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.SlidePickerView;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.Calendar;
import java.util.List;

import fitupserver.FitupServer;

/**
 * Log in (phone and SMS code, account and password, third-party sign-in), register with the
 * profile, the data the post-login chain stores, and log out, against the server stand-in.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginTest {
    /**
     * The phone used for the code login; its code is read from the server through
     * verificationCode.
     */
    private static final String PHONE = "13800138000";
    private MyApplication app;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Port 0 lets the server pick a free port, and start returns it.
        String server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        // Both the system property and the saved service URL point at the server just started.
        System.setProperty("fitup.server", server);
        SpUtil.setServiceURL(app, server);
        // a fresh UserManager for this test's application (the singleton outlives each test)
        Field instance = UserManager.class.getDeclaredField("instance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    @After
    public void tearDown() {
        // Stopping the server and clearing the property lets the next test start its own server on
        // a new port.
        FitupServer.stop();
        System.clearProperty("fitup.server");
    }

    private static void idle() throws InterruptedException {
        // A short real sleep gives the server thread time to answer, then 250 ms of looper time
        // runs the callbacks that were posted.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    /** Runs the looper and the server until the activity opens another one. */
    private static Intent next(Activity activity) throws InterruptedException {
        // Gives up after 80 rounds and returns null when no activity is started, which the refusal
        // tests assert.
        for (int t = 0; t < 80; t++) {
            idle();
            Intent intent = shadowOf(activity).getNextStartedActivity();
            if (intent != null) {
                return intent;
            }
        }
        return null;
    }

    private static String toast() {
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    private static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** Drags the wheel of the open dialog by rows (positive: towards the end of the list). */
    private static void drag(int pickerId, int rows) throws InterruptedException {
        idle();
        SlidePickerView spv = ShadowDialog.getLatestDialog().findViewById(pickerId);
        // A row is taken as a fifth of the wheel's height, and the drag starts from its middle.
        float row = spv.getHeight() / 5f;
        float y = spv.getHeight() / 2f;
        long t = SystemClock.uptimeMillis();
        // The gesture is a down, a move of rows × row upward, the same position again nearly a
        // second later, then up. A positive rows therefore moves the finger up.
        spv.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 10, y, 0));
        spv.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        spv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1000, MotionEvent.ACTION_MOVE, 10, y - rows * row, 0));
        spv.dispatchTouchEvent(MotionEvent.obtain(t, t + 1010, MotionEvent.ACTION_UP, 10, y - rows * row, 0));
        idle();
    }

    private static void pick(Activity activity, int rowId, int pickerId, int rows) throws InterruptedException {
        activity.findViewById(rowId).performClick();
        drag(pickerId, rows);
        Dialog dialog = ShadowDialog.getLatestDialog();
        dialog.findViewById(R.id.btn_sure).performClick();
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The first-run screen's way to log in (after the privacy consent, which starts the SDKs). */
    private LoginActivity1 loginScreen() {
        LauncherActivity1 first = Robolectric.buildActivity(LauncherActivity1.class).setup().get();
        // The consent button is pressed only while privacy has not yet been accepted.
        if (!SpUtil.getPrivacy(app)) {
            first.findViewById(R.id.btn_agree).performClick();
        }
        first.findViewById(R.id.btn_login).performClick();
        Intent intent = shadowOf(first).getNextStartedActivity();
        return Robolectric.buildActivity(LoginActivity1.class, intent).setup().get();
    }

    /** LoginActivity1 sends the code to PHONE and opens the code screen, which logs in with it. */
    private Intent logInWithCode() throws InterruptedException {
        LoginActivity1 login1 = loginScreen();
        type(login1, R.id.et_account, PHONE);
        login1.findViewById(R.id.view_btn).performClick();
        Intent intent = next(login1);
        assertEquals(CodeInputActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PHONE, intent.getStringExtra("inputAccount"));
        // A positive sendCode shows that the server sent a code.
        assertTrue(intent.getIntExtra("sendCode", 0) > 0);

        CodeInputActivity codeInput = Robolectric.buildActivity(CodeInputActivity.class, intent).setup().get();
        type(codeInput, R.id.et_code, FitupServer.verificationCode(PHONE));
        codeInput.findViewById(R.id.btn_login).performClick();
        return next(codeInput);
    }

    /** LoginActivity1's way to the password login, with the demo account. */
    private LoginActivity passwordScreen(String password) {
        LoginActivity1 login1 = loginScreen();
        login1.findViewById(R.id.btn_get_pass).performClick();
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class,
                shadowOf(login1).getNextStartedActivity()).setup().get();
        type(login, R.id.et_account, "demo@fitup.test");
        type(login, R.id.et_password, password);
        login.findViewById(R.id.btn_login).performClick();
        return login;
    }

    @Test
    public void phoneAndCodeRegisterWithTheProfileThenLogIn() throws Exception {
        Intent intent = logInWithCode();
        assertEquals(RegUserInfoActivity.class.getName(), intent.getComponent().getClassName());
        assertEquals(PHONE, intent.getStringExtra("account"));
        String userID = intent.getStringExtra("userID");
        assertNotNull(userID);

        // Clearing the current account makes the registration screen load it itself. A submit
        // before it has loaded fails with the setting-fail toast.
        UserManager.getInstance(app).setUirb(null);
        RegUserInfoActivity reg = Robolectric.buildActivity(RegUserInfoActivity.class, intent).setup().get();
        reg.findViewById(R.id.btn_submit).performClick();  // before the account has loaded
        assertEquals(app.getString(R.string.app_setting_fail), toast());
        // Waits up to 40 rounds for the account to load.
        for (int t = 0; t < 40 && app.getUirb() == null; t++) {
            idle();
        }
        // Gender one row on gives Female, and height two rows on gives 176.0. Weight five rows
        // back gives 60.0, and the year 30 rows back gives this year minus 30.
        pick(reg, R.id.rl_gender, R.id.spv_unit, 1);
        pick(reg, R.id.rl_height, R.id.spv_height, 2);
        pick(reg, R.id.rl_weight, R.id.spv_weight, -5);
        pick(reg, R.id.rl_birthday, R.id.spv_year, -30);
        assertEquals("Female", text(reg, R.id.tv_gender_value));
        assertEquals("176.0", text(reg, R.id.tv_height_value));
        assertEquals("60.0", text(reg, R.id.tv_weight_value));
        String birthday = text(reg, R.id.tv_birthday_value);
        assertTrue(birthday.startsWith((Calendar.getInstance().get(Calendar.YEAR) - 30) + "-"));
        reg.findViewById(R.id.btn_submit).performClick();
        intent = next(reg);
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());
        // The weight chosen at registration is also saved as a weight record.
        assertEquals(60.0f, new WeightListDao(app).queryLast(Long.MAX_VALUE).getWeight(), 0.01f);
        // the main screen stays open on the new account (a profile without a name would end the app)
        MainActivityNew main = Robolectric.buildActivity(MainActivityNew.class, intent).setup().get();
        main.findViewById(R.id.rb_my).performClick();
        idle();
        assertFalse(main.isFinishing());
        assertEquals("User", text(main, R.id.tv_my_name));
        assertEquals(PHONE, app.getUirb().getUserinfo().getPhone());
        // and the next start opens it again
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        assertEquals(MainActivityNew.class.getName(), next(launcher).getComponent().getClassName());

        // a new code logs the account in again: its profile now comes from the server
        UserManager.getInstance(app).setUirb(null);
        intent = logInWithCode();
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());
        UserInfo info = app.getUirb().getUserinfo();
        assertEquals(userID, app.getUirb().getUserID());
        // Gender is kept as upper-case text.
        assertEquals("FEMALE", info.getGender());
        assertEquals(176.0f, info.getHeight(), 0.01f);
        assertEquals(60.0f, info.getWeight(), 0.01f);
        assertEquals(birthday, info.getBirthday());
        assertEquals(userID, new UserInfoResultDao(app).query().getUserID());
    }

    @Test
    public void aWrongPhoneNumberOrCodeIsRefused() throws Exception {
        LoginActivity1 login1 = loginScreen();
        type(login1, R.id.et_account, "12345");
        login1.findViewById(R.id.view_btn).performClick();
        assertEquals(app.getString(R.string.app_please_input_right_phone), toast());
        assertNull(next(login1));

        type(login1, R.id.et_account, PHONE);
        login1.findViewById(R.id.view_btn).performClick();
        CodeInputActivity codeInput = Robolectric.buildActivity(CodeInputActivity.class, next(login1)).setup().get();
        // Chooses a code that cannot equal the real one.
        String wrong = "000000".equals(FitupServer.verificationCode(PHONE)) ? "111111" : "000000";
        type(codeInput, R.id.et_code, wrong);
        codeInput.findViewById(R.id.btn_login).performClick();
        assertNull(next(codeInput));
        assertEquals(app.getString(R.string.login_wrong_code), toast());
        assertNull(app.getUirb());
    }

    @Test
    public void accountAndPasswordLogInStoresTheAccountsData() throws Exception {
        // Logs in with the server's demo account and its right password.
        Intent intent = next(passwordScreen("fitup123"));
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());

        UserInfoResultBean stored = new UserInfoResultDao(app).query();
        assertEquals("100001", stored.getUserID());
        assertEquals("Demo", stored.getUserinfo().getName());
        assertEquals("100001", SpUtil.getCurUserID(app));
        // Besides the account, the login chain stores the bound device, the latest weight, badges,
        // the sync mark and the family members.
        assertEquals("C1:22:33:44:55:01", app.getMyDevices().getMac());
        assertEquals(70.5f, new WeightListDao(app).queryLast(Long.MAX_VALUE).getWeight(), 0.01f);
        assertEquals(1714550400000L, new BadgeDao(app).query(1).get(0).getT());
        assertEquals("C1:22:33:44:55:01", new DifferentialSyncDao(app).query().getDeviceMac());
        List<SubUserInfo> members = new SubUserInfoDao(app).query("100001");
        assertEquals(1, members.size());
        assertEquals("100002", members.get(0).getSubUserID());
        assertEquals("Mia", members.get(0).getName());
        // the account is kept for the next login; of the password, only a salted hash
        assertEquals("demo@fitup.test", new UserInfoDao(app).query().getUsername());
        // Neither the stored user row nor the saved password preference contains the typed
        // password, and the preference is not empty.
        assertFalse(new UserInfoDao(app).query().getPassword().contains("fitup123"));
        assertFalse(SpUtil.getSavePWD(app).isEmpty() || SpUtil.getSavePWD(app).contains("fitup123"));
    }

    @Test
    public void aWrongPasswordIsRefusedByTheServer() throws Exception {
        // With a wrong password no activity opens, the server's refusal toast shows, and no
        // account is stored.
        assertNull(next(passwordScreen("wrong")));
        assertEquals(app.getString(R.string.login_wrong_password), toast());
        assertNull(new UserInfoResultDao(app).query());
    }

    @Test
    public void thirdPartySignInLogsInThroughThirdLogin() throws Exception {
        LoginActivity1 login1 = loginScreen();
        // the providers' row: Google, Facebook, ... (an English phone)
        ViewGroup row = (ViewGroup) ((ViewGroup) login1.findViewById(R.id.hsv_login)).getChildAt(0);
        row.getChildAt(1).performClick();
        Intent intent = next(login1);
        assertEquals(MainActivityNew.class.getName(), intent.getComponent().getClassName());

        // the code points at the provider's outside host; the requests went to the stand-in
        assertEquals("https://api-us.example:7443/", FitupHttpUtil.BaseUrl);
        UserInfoResultBean uirb = app.getUirb();
        assertEquals(uirb.getUserID(), new UserInfoResultDao(app).query().getUserID());
        assertEquals("Anna Berg", uirb.getUserinfo().getName());
        // Gender and birthday come from the provider's profile.
        assertEquals("FEMALE", uirb.getUserinfo().getGender());  // the provider's, not a default
        assertEquals("1996-06-01", uirb.getUserinfo().getBirthday());
    }

    @Test
    public void aProfileIsFilledInAfterALoginWithoutOne() throws Exception {
        assertEquals(RegUserInfoActivity.class.getName(), logInWithCode().getComponent().getClassName());
        // A new account's profile holds the phone but no birthday yet.
        assertEquals(PHONE, app.getUirb().getUserinfo().getPhone());  // a new account's blank profile
        assertNull(app.getUirb().getUserinfo().getBirthday());
        QuickSetupActivity quick = Robolectric.buildActivity(QuickSetupActivity.class,
                new Intent(app, QuickSetupActivity.class).putExtra("type", 2)).setup().get();
        quick.findViewById(R.id.rb_female).performClick();
        type(quick, R.id.et_height, "168");
        type(quick, R.id.et_weight, "57.5");
        // A date that does not exist, the 30th of February, is refused with a toast.
        type(quick, R.id.et_birthday, "1990-02-30");
        quick.findViewById(R.id.btn_submit).performClick();
        assertEquals(app.getString(R.string.login_input_right_info), toast());

        // With a valid date the submit opens the main screen and the profile is stored.
        type(quick, R.id.et_birthday, "1990-02-03");
        quick.findViewById(R.id.btn_submit).performClick();
        assertEquals(MainActivityNew.class.getName(), next(quick).getComponent().getClassName());
        UserInfo stored = new UserInfoResultDao(app).query().getUserinfo();
        assertEquals("FEMALE", stored.getGender());
        assertEquals(168.0f, stored.getHeight(), 0.01f);

        // the server keeps it: a new login finds the profile
        UserManager.getInstance(app).setUirb(null);
        assertEquals(MainActivityNew.class.getName(), logInWithCode().getComponent().getClassName());
        assertEquals("1990-02-03", app.getUirb().getUserinfo().getBirthday());
    }

    @Test
    public void logOutRemovesTheAccountAndOpensLogin() throws Exception {
        next(passwordScreen("fitup123"));
        assertNotNull(new UserInfoResultDao(app).query());
        // reLogin removes the stored account, the visit info and the current account. It starts
        // LoginActivity with FLAG_ACTIVITY_NEW_TASK, which a start from the application context
        // needs.
        app.reLogin();
        assertNull(new UserInfoResultDao(app).query());
        assertNull(new VisitInfoDao(app).query());
        assertNull(app.getUirb());
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(LoginActivity.class.getName(), intent.getComponent().getClassName());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
    }
}
