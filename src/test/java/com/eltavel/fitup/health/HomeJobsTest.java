/*
 * Drives the app's main screen end to end under Robolectric, one scenario per test: changing the
 * language, the header's triple tap, binding a watch, browsing days and the date picker,
 * pull-to-refresh sync and upload, restoring history from the server, sharing, badges, switching
 * family member, pairing the watch's earphone, and an ECG started on the watch. Every test calls
 * account() on a fresh HomeApp before launching. Tests then seed data through DAOs or server
 * calls, launch, and drive views with clicks and touch events. Waits go through HomeApp.idle and
 * HomeApp.until, and until's boolean result is asserted. Results are read back from views,
 * dialogs, started intents, DAOs and server answers.
 */
package com.eltavel.fitup.health;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.eltavel.fitup.R;
import com.eltavel.fitup.device.activity.DeviceAddActivity;
import com.eltavel.fitup.device.activity.DeviceScanActivity1;
import com.eltavel.fitup.device.activity.Gt3AudioPairActivity;
import com.eltavel.fitup.health.activity.HealthDataInfoActivity;
import com.eltavel.fitup.health.activity.MainActivityNew;
import com.eltavel.fitup.health.fragment.HomeFragmentNew;
import com.eltavel.fitup.health.fragment.SettingFragmentNew;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.health.dao.EcgDao;
import com.eltavel.fitup.health.dao.SportStepDao;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.EcgData;
import com.eltavel.fitup.health.model.GetDataByDateBean;
import com.eltavel.fitup.health.model.HealthDataFilter;
import com.eltavel.fitup.health.model.QueryTime;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.yuyh.library.imgsel.utils.FileUtils;
import com.eltavel.fitup.setup.activity.BadgeInfoActivity;
import com.eltavel.fitup.setup.dao.BadgeDao;
import com.eltavel.fitup.setup.model.BadgeInfo;
import com.eltavel.fitup.utils.DateUtil;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.widget.BadgeInfoDialog;
import com.eltavel.fitup.widget.HorizontalListView2;
import com.google.gson.Gson;
import com.scwang.smartrefresh.layout.SmartRefreshLayout;
import com.wosmart.ukprotocollibary.SimulatedWatch;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * The jobs of the main screen and Home, each from the app's start with the server stand-in and
 * the simulated watch.
 */
@RunWith(RobolectricTestRunner.class)
public class HomeJobsTest {
    /**
     * Built anew in setUp for every test and stopped in tearDown.
     */
    private HomeApp h;

    /**
     * Gives setUp the running test's method name for the banner it prints.
     */
    @org.junit.Rule
    public org.junit.rules.TestName testName = new org.junit.rules.TestName();

    @Before
    public void setUp() throws Exception {
        System.out.println("=== TEST " + testName.getMethodName());
        // Sends Robolectric's log output to stdout so the app's log lines follow the banner of the
        // test that caused them.
        ShadowLog.stream = System.out;
        h = new HomeApp();
    }

    @After
    public void tearDown() {
        h.stop();
    }

    /**
     * Depth-first search of the view tree: true as soon as any shown TextView's text contains the
     * substring. isShown also requires every ancestor to be visible, so hidden pages of a pager do
     * not count.
     */
    static boolean shows(View view, String text) {
        if (view.isShown() && view instanceof TextView && ((TextView) view).getText().toString().contains(text)) {
            return true;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                if (shows(((ViewGroup) view).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Throws ClassCastException if the id is not a TextView in the main activity.
     */
    private String text(int id) {
        return ((TextView) h.main.findViewById(id)).getText().toString();
    }

    /**
     * Formats the expected date title with the same DateUtil calls the screen uses, so the
     * assertion does not hard-code a date format.
     */
    private String dayTitle(String day) {
        return DateUtil.formatMd3(h.app, DateUtil.getDate(day));
    }

    @Test
    public void changeTheLanguageFromTheMyTab() throws Exception {
        MainActivityNew main = h.account().launch();
        main.findViewById(R.id.rb_my).performClick();
        HomeApp.idle(500);
        main.findViewById(R.id.ll_my_language).performClick();
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        dialog.getListView().performItemClick(null, 4, 4);  // Deutsch, language 5
        HomeApp.idle(1000);
        assertEquals(5, SpUtil.getSelectLanguage(h.app));
        // Changing the language recreates the activity, so the instance read here must be a new
        // object with a German locale.
        MainActivityNew recreated = MainActivityNew.instance;
        assertNotSame(main, recreated);
        assertEquals("de", recreated.getResources().getConfiguration().getLocales().get(0).getLanguage());
        // one fragment per tab, as after a fresh start
        for (Class<?> tab : new Class<?>[]{HomeFragmentNew.class, SettingFragmentNew.class}) {
            // Exactly one fragment of each tab type must exist after recreation; a count of two
            // would mean restored fragments were added again.
            assertEquals(1, recreated.getSupportFragmentManager().getFragments().stream().filter(tab::isInstance).count());
        }
    }

    @Test
    public void threeQuickTapsOnTheHeaderChooseTheHomeLayout() throws Exception {
        h.account().launch();
        // Each of the three rounds sends a DOWN and an UP 50 ms apart, then idles 150 ms, so all
        // taps land within about 600 ms.
        View header = h.main.findViewById(R.id.dmv_theme);
        for (int i = 0; i < 3; i++) {
            long t = SystemClock.uptimeMillis();
            header.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 20, 20, 0));
            header.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, 20, 20, 0));
            HomeApp.idle(150);
        }
        // The triple tap must leave a dialog showing that contains the first layout option.
        assertTrue(ShadowDialog.getLatestDialog().isShowing());
        assertNotNull(ShadowDialog.getLatestDialog().findViewById(R.id.rl_style1));
    }

    @Test
    public void bindAWatchFromTheDeviceTab() throws Exception {
        // Location permissions and the GPS provider are set before launch, so they are already in
        // place when the scan runs.
        shadowOf(h.app).grantPermissions(Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION);
        shadowOf(h.app.getSystemService(LocationManager.class)).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        MainActivityNew main = h.account().launch();
        main.findViewById(R.id.rb_device).performClick();
        HomeApp.idle(500);
        main.findViewById(R.id.btn_add_device).performClick();
        DeviceAddActivity add = h.open(main, DeviceAddActivity.class);
        add.findViewById(R.id.btn_device_scan).performClick();
        // Robolectric does not start activities by itself, so the scan screen is built from the
        // intent the add screen started for a result.
        DeviceScanActivity1 scan = Robolectric.buildActivity(DeviceScanActivity1.class,
                shadowOf(add).getNextStartedActivityForResult().intent).setup().get();
        HomeApp.idle(1500);
        RecyclerView found = scan.findViewById(R.id.rcy_device_list);
        // Clicks the first found device's row; the list must hold at least one row after the 1500
        // ms idle, or getChildAt returns null.
        found.getChildAt(0).findViewById(R.id.rl_item).performClick();
        // the wearer confirms; the watch logs in and the device tab's listener goes back to Home
        assertTrue(HomeApp.until(() -> SimulatedWatch.get().confirmBind(true), 30));
        // Bound is judged by three conditions: password data present, no sync running, and the
        // connect status back at -1.
        assertTrue(HomeApp.until(() -> DeviceDataManager.getInstance().getPwdData() != null
                && !DeviceDataManager.getInstance().isSyncData() && AppConstants.connectStatus == -1, 60));
        assertTrue(h.app.getMyDevices().isConnect());
    }

    @Test
    public void browseTheDaysAndOpenAMetric() throws Exception {
        h.account();
        // Seeds 3000, 4000 and 5000 steps for two days ago, yesterday and today, so the pager
        // should hold three pages with today last.
        new SportStepDao(h.app).insertOrUpdate(new ArrayList<>(List.of(HomeApp.steps(HomeApp.day(-2), 3000),
                HomeApp.steps(HomeApp.day(-1), 4000), HomeApp.steps(HomeApp.day(0), 5000))), 8000, 1000);
        h.launch();
        ViewPager pager = h.main.findViewById(R.id.vp_step_sleep_total);
        assertTrue(HomeApp.until(() -> pager.getAdapter() != null && pager.getAdapter().getCount() == 3, 10));
        // Page 2 of 0..2 is today.
        assertEquals(2, pager.getCurrentItem());
        // One tap left must move to yesterday, and the today button must return to page 2.
        h.main.findViewById(R.id.ib_left).performClick();
        HomeApp.idle(500);
        assertEquals(dayTitle(HomeApp.day(-1)), text(R.id.rb_date));
        h.main.findViewById(R.id.ib_today).performClick();
        HomeApp.idle(500);
        assertEquals(2, pager.getCurrentItem());

        // the date picker: the day two days ago
        h.main.findViewById(R.id.rb_date).performClick();
        View month = ((FrameLayout) ShadowDialog.getLatestDialog().findViewById(R.id.fl_month)).getChildAt(0);
        // The month grid is laid out by hand at 700×700 so touches map to 100-pixel cells, seven
        // per row.
        month.layout(0, 0, 700, 700);
        java.util.Calendar c = java.util.Calendar.getInstance();
        c.setTimeInMillis(DateUtil.getDate(HomeApp.day(-2)));
        int d = c.get(java.util.Calendar.DAY_OF_MONTH);
        c.set(java.util.Calendar.DAY_OF_MONTH, 1);
        // Cell index = weekday offset of the 1st + day − 1. For a month starting on Wednesday
        // (DAY_OF_WEEK 4, offset 3) and day 10, the index is 12, giving x = 100·(5 + 0.5) = 550
        // and y = 100·(1 + 1.5) = 250. The arithmetic places the grid one 100-pixel row below the
        // top.
        int index = c.get(java.util.Calendar.DAY_OF_WEEK) - java.util.Calendar.SUNDAY + d - 1;
        float x = 100 * (index % 7 + 0.5f), y = 100 * (index / 7 + 1.5f);
        // If two days ago falls in the previous month (the first seven characters of the dates
        // differ), the picker steps back one month first. The index above is always computed for
        // that day's own month.
        if (!HomeApp.day(-2).startsWith(DateUtil.getTodayDate().substring(0, 7))) {
            ShadowDialog.getLatestDialog().findViewById(R.id.btn_pre).performClick();
        }
        long now = SystemClock.uptimeMillis();
        month.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        month.dispatchTouchEvent(MotionEvent.obtain(now, now + 10, MotionEvent.ACTION_UP, x, y, 0));
        HomeApp.idle(500);
        // Picking two days ago must select page 0.
        assertEquals(0, pager.getCurrentItem());
        assertEquals(dayTitle(HomeApp.day(-2)), text(R.id.rb_date));

        // the step card opens that day's detail
        h.main.findViewById(R.id.rl_home_step).performClick();
        HealthDataInfoActivity info = h.open(h.main, HealthDataInfoActivity.class);
        // The detail must show 3000, the selected day's count, not today's 5000.
        assertEquals(h.app.getString(R.string.app_home_step_value, 3000),
                ((TextView) info.findViewById(R.id.tv_health_value)).getText().toString());
    }

    @Test
    public void pullToRefreshSyncsTheWatch() throws Exception {
        h.account().launch();
        h.bindWatch();
        ((SmartRefreshLayout) h.main.findViewById(R.id.srl_home)).autoRefresh();
        long today = DateUtil.getDate(DateUtil.getTodayDate());
        SportStepDao steps = new SportStepDao(h.app);
        // Today's 1880 steps must reach the DAO first, then a shown view inside the pager must
        // display them.
        assertTrue(HomeApp.until(() -> steps.getStepCount(today) == 1880, 60));
        assertTrue(HomeApp.until(() -> shows(h.main.findViewById(R.id.vp_step_sleep_total), "1880"), 10));
        assertEquals(h.app.getString(R.string.app_update_data_text6), text(R.id.tv_refresh_state1));
        // uploaded: the server gives the day back
        String answer = h.call(cb -> h.http().getDataByDate2(query(HomeApp.day(0), 1), cb));
        // The upload is checked by asking the server for one day ending with today. The assertion
        // message is the full answer, so a failure prints what the server sent.
        assertTrue(answer, answer.contains("\"datestr\":\"" + HomeApp.day(0) + "\"") && answer.contains("\"step\":760"));
    }

    /**
     * Builds the server query for the given number of days ending with lastDay. set$lt is
     * lastDay's start in seconds plus 86400 (the next midnight), and set$gte is that minus
     * days·86400. With days = 1, the range covers exactly lastDay's 24 hours. The long literal
     * keeps the multiplication in long arithmetic.
     */
    private GetDataByDateBean query(String lastDay, int days) {
        UserInfoResultBean uirb = h.app.getUirb();
        GetDataByDateBean bean = new GetDataByDateBean();
        bean.setSessionID(uirb.getSessionID());
        bean.setUserID(uirb.getUserID());
        QueryTime t = new QueryTime();
        t.set$lt(DateUtil.getDate(lastDay) / 1000 + 24 * 3600);
        t.set$gte(t.get$lt() - days * 24 * 3600L);
        bean.setT(t);
        HealthDataFilter filter = new HealthDataFilter();
        filter.setT(t);
        bean.setFilter(filter);
        bean.setDays(days);
        return bean;
    }

    @Test
    public void restoreTheHistoryFromTheServer() throws Exception {
        h.account();
        // the server keeps three days the phone does not have; the phone's newest record is 5 days old
        List<DownloadDataBean> days = new ArrayList<>();
        // Counts down from i = 3, so the server receives day −3 with 3000 steps, day −2 with 2000
        // and day −1 with 1000.
        for (int i = 3; i >= 1; i--) {
            DownloadDataBean day = new DownloadDataBean();
            day.setDatestr(HomeApp.day(-i));
            day.setStepList(new ArrayList<>(Collections.singletonList(HomeApp.steps(HomeApp.day(-i), 1000 * i))));
            days.add(day);
        }
        UserInfoResultBean uirb = h.app.getUirb();
        assertNotNull(h.call(cb -> h.http().uploadHealthData(uirb.getSessionID(), uirb.getUserID(), days, cb)));
        SportStepDao steps = new SportStepDao(h.app);
        steps.insertOrUpdate(new ArrayList<>(Collections.singletonList(HomeApp.steps(HomeApp.day(-5), 500))), 8000, 1000);
        // Clears the downloaded flag so the launch runs the history download; the test later
        // expects the flag set again.
        SpUtil.setDowload(h.app, false);
        h.launch();
        // Waits for day −2's 2000 steps, then checks day −3's 3000 without waiting, since both
        // arrive in the same download.
        assertTrue(HomeApp.until(() -> steps.getStepCount(DateUtil.getDate(HomeApp.day(-2))) == 2000, 60));
        assertEquals(3000, steps.getStepCount(DateUtil.getDate(HomeApp.day(-3))));
        assertTrue(SpUtil.getDowload(h.app));
        ViewPager pager = h.main.findViewById(R.id.vp_step_sleep_total);
        // Six pages: the phone's day −5 through today, counting −5, −4, −3, −2, −1 and 0.
        assertTrue(HomeApp.until(() -> pager.getAdapter().getCount() == 6, 10));
    }

    @Test
    public void shareTheDay() throws Exception {
        h.account().launch();
        h.main.findViewById(R.id.btn_share_health).performClick();
        // The share button must start a chooser wrapping an image send intent.
        Intent chooser = shadowOf(h.main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("image/*", send.getType());
        // Exactly one non-empty png must be written under the app's root path.
        File[] shots = new File(FileUtils.createRootPath(h.app)).listFiles((dir, name) -> name.endsWith(".png"));
        assertEquals(1, shots.length);
        assertTrue(shots[0].length() > 0);
    }

    @Test
    public void earnAndShowBadges() throws Exception {
        h.account();
        // A goal of 1500 below today's 1880 steps must earn badge 2 dated today and show the badge
        // dialog once the sync runs.
        h.stepGoal(1500);  // the watch has 1880 steps today
        h.bindWatch();
        h.launch();
        BadgeDao badges = new BadgeDao(h.app);
        assertTrue(HomeApp.until(() -> badges.query(2).size() == 1, 60));
        assertEquals(HomeApp.day(0), badges.query(2).get(0).getDatestr());
        HomeApp.idle(1000);
        assertTrue(ShadowDialog.getShownDialogs().stream().anyMatch(d -> d instanceof BadgeInfoDialog && d.isShowing()));
        // the badge row of the day opens the badge
        ((SmartRefreshLayout) h.main.findViewById(R.id.srl_home)).autoRefresh();
        HorizontalListView2 row = h.main.findViewById(R.id.hsv_badge);
        assertTrue(HomeApp.until(() -> h.main.findViewById(R.id.rl_badge).getVisibility() == View.VISIBLE, 60));
        ViewGroup items = (ViewGroup) row.getChildAt(0);
        items.getChildAt(0).performClick();
        BadgeInfoActivity info = h.open(h.main, BadgeInfoActivity.class);
        BadgeInfo badge = info.getIntent().getParcelableExtra("badge");
        assertEquals(2, badge.getID());
    }

    @Test
    public void switchTheFamilyMember() throws Exception {
        h.account();
        // the login keeps the account's family members
        UserInfoResultBean uirb = h.app.getUirb();
        SubUserRequestBean request = new SubUserRequestBean();
        request.setUserID(uirb.getUserID());
        request.setSessionID(uirb.getSessionID());
        // Takes the first family member the server returns. Sub-user fields get the member's own
        // IDs and user fields get the account's, so the stored record links the member to the
        // logged-in account.
        SubUserInfo mia = new Gson().fromJson(h.call(cb -> h.http().getSubUsers(request, cb)), SubUserInfoResultBean.class).getSubUsers().get(0);
        mia.setSubUserID(mia.getUserID());
        mia.setSubSessionID(mia.getSessionID());
        mia.setUserID(uirb.getUserID());
        mia.setSessionID(uirb.getSessionID());
        new SubUserInfoDao(h.app).insert(mia);
        // A connectivity broadcast is sent before launch.
        h.app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        h.launch();
        RecyclerView cards = h.main.findViewById(R.id.srv_home);
        assertTrue(HomeApp.until(() -> cards.getVisibility() == View.VISIBLE && cards.getChildCount() > 0, 10));
        cards.getChildAt(0).performClick();
        // Clicking the first home card opens a dialog whose active button switches user. After
        // that, the current user ID, the account's sub-user name and the My tab's name must all
        // match the member.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_active).performClick();
        HomeApp.idle(3000);
        assertEquals("100002", SpUtil.getCurUserID(h.app));
        assertEquals("Mia", h.app.getUirb().getSubUserInfo().getName());
        h.main.findViewById(R.id.rb_my).performClick();
        HomeApp.idle(500);
        assertEquals("Mia", text(R.id.tv_my_name));
    }

    @Test
    public void pairTheWatchsEarphone() throws Exception {
        h.account();
        h.bindWatch();
        h.launch();
        // the start's sync looks for the watch's audio Bluetooth; the phone's discovery ends without it
        assertTrue(HomeApp.until(() -> BluetoothAdapter.getDefaultAdapter().isDiscovering(), 60));
        h.app.sendBroadcast(new Intent(BluetoothAdapter.ACTION_DISCOVERY_FINISHED));
        HomeApp.idle(500);
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_sure).performClick();
        Gt3AudioPairActivity pair = h.open(h.main, Gt3AudioPairActivity.class);
        assertTrue(HomeApp.until(() -> HomeApp.MAC.equals(((TextView) pair.findViewById(R.id.tv_ear_address)).getText().toString()), 5));
        BluetoothDevice ear = BluetoothAdapter.getDefaultAdapter().getRemoteDevice(HomeApp.MAC);
        // setCreatedBond(true) makes the shadow's createBond succeed. The bonded state and its
        // broadcast then stand for the system finishing the pairing.
        shadowOf(ear).setCreatedBond(true);
        pair.findViewById(R.id.btn_ear_pair).performClick();
        shadowOf(ear).setBondState(BluetoothDevice.BOND_BONDED);
        h.app.sendBroadcast(new Intent(BluetoothDevice.ACTION_BOND_STATE_CHANGED).putExtra(BluetoothDevice.EXTRA_DEVICE, ear));
        HomeApp.idle(500);
        // The pair screen must end on the paired text.
        assertEquals(h.app.getString(R.string.app_has_pair), ((TextView) pair.findViewById(R.id.tv_ear_state)).getText().toString());
    }

    @Test
    public void keepAnEcgStartedOnTheWatch() throws Exception {
        h.account();
        h.bindWatch();
        h.launch();
        // until retries the watch-side ECG start until it returns true; the ECG record for today
        // must then appear in the DAO.
        assertTrue(HomeApp.until(() -> SimulatedWatch.get().startEcgOnWatch(), 60));
        EcgDao ecgs = new EcgDao(h.app);
        assertTrue(HomeApp.until(() -> ecgs.queryLast(HomeApp.day(0)) != null, 90));
        EcgData ecg = ecgs.queryLast(HomeApp.day(0));
        assertTrue(ecg.getAvgHr() > 0);
        // Either the filtered or the original signal list must be non-empty.
        assertTrue(ecg.getFilterSigns() != null && !ecg.getFilterSigns().isEmpty() || ecg.getOriginSigns() != null && !ecg.getOriginSigns().isEmpty());
    }
}
