/*
 * Runs each FitupHttpUtil request against a local FitupServer, started once on a free port, and
 * points the client at it through the fitup.server system property before each test. Every request
 * goes through call, which hands an Answer to the client and waits for a terminal callback. The
 * test then parses the body with Gson into the app's result beans or reads its result_code. Tests
 * that log in use the server's seeded account, and the class-level hooks stop the server and clear
 * the property so it does not carry into other test classes.
 */
package com.eltavel.fitup.network;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.eltavel.fitup.common.DeviceTypeInfo;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.CheckFirmUpgradeBean;
import com.eltavel.fitup.device.model.CheckUpgrade;
import com.eltavel.fitup.device.model.CheckUpgradeResultBean;
import com.eltavel.fitup.device.model.StyleUIBean;
import com.eltavel.fitup.health.model.DowloadSyncInfo;
import com.eltavel.fitup.health.model.DowloadSyncInfoResult;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.GetDataByDateBean;
import com.eltavel.fitup.health.model.HomeStepBean;
import com.eltavel.fitup.health.model.QueryTime;
import com.eltavel.fitup.health.model.SyncInfo;
import com.eltavel.fitup.health.model.UpdateWeightBean;
import com.eltavel.fitup.health.model.WeightInfoBean;
import com.eltavel.fitup.login.model.LoginResultBean;
import com.eltavel.fitup.login.model.SendVerCodeBean;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.SubUserInfoResultBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.ThirdLoginRequestBean;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.DownloadBadgeResultBean;
import com.eltavel.fitup.setup.model.DownloadWeightBean;
import com.eltavel.fitup.setup.model.DownloadWeightResultBean;
import com.eltavel.fitup.setup.model.DownloadbadgeBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.setup.model.UploadLogRequest;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.gson.reflect.TypeToken;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.List;
import java.util.function.Consumer;

import fitupserver.FitupServer;

/**
 * Each request of FitupHttpUtil against the server stand-in: what the callers read on success, the
 * result codes they handle, and an unreachable server.
 */
@RunWith(RobolectricTestRunner.class)
public class FitupHttpUtilTest {
    private static int port;
    private final Gson gson = new Gson();
    private FitupHttpUtil http;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets FitupServer.start pick any free port, and the port it returns is kept for
        // building the URLs below.
        port = FitupServer.start(0);
    }

    @AfterClass
    public static void stopServer() {
        FitupServer.stop();
        System.clearProperty("fitup.server");
    }

    @Before
    public void setUp() {
        // The property is set again before every test because unreachableServer points it at port
        // 1 and launcherTablesThroughBaseUrl clears it, so without this the test order would
        // decide which server a test reaches.
        System.setProperty("fitup.server", "http://127.0.0.1:" + port + "/");
        http = FitupHttpUtil.getInstance((MyApplication) RuntimeEnvironment.getApplication());
    }

    /**
     * Records the outcome of one request for either callback interface. done is set by whichever
     * terminal callback fires (success, fail, network error or download finish), and onFinish
     * stores the saved file path in body.
     */
    private static class Answer implements HttpCallBack, DownloadListener {
        boolean started, netError, done;
        String body, fail;

        public void onStart() {
            started = true;
        }

        public void onSuccess(String response) {
            body = response;
            done = true;
        }

        public void onFail(String msg) {
            fail = msg;
            done = true;
        }

        public void onNetWorkError() {
            netError = true;
            done = true;
        }

        public void onProgress(int progress) {
        }

        public void onFinish(String path) {
            body = path;
            done = true;
        }

        /**
         * Needs onSuccess to have set body, because after onFail or a network error body is null
         * and parsing it throws, so code() is only a check of answers that arrived as a response
         * body.
         */
        int code() {
            return JsonParser.parseString(body).getAsJsonObject().get("result_code").getAsInt();
        }
    }

    /**
     * Starts the request and polls every 5 ms for up to 10 s (10000 ms), idling the Robolectric
     * main looper each round so that work the client posted to it runs. A request that never
     * answers ends the loop at the deadline and fails the assert below.
     */
    private static Answer call(Consumer<Answer> request) throws InterruptedException {
        Answer a = new Answer();
        request.accept(a);
        long end = System.currentTimeMillis() + 10000;
        while (!a.done && System.currentTimeMillis() < end) {
            Thread.sleep(5);
            shadowOf(Looper.getMainLooper()).idle();
        }
        // Both flags are required, so a path that reaches a result without calling onStart fails
        // as well.
        assertTrue("answered", a.done && a.started);
        return a;
    }

    private LoginResultBean login(String account, String pwd) throws InterruptedException {
        // Login answers are parsed without checking the result code, so callers assert it
        // themselves where it matters.
        return gson.fromJson(call(a -> http.login(account, pwd, a)).body, LoginResultBean.class);
    }

    @Test
    public void registerWithCodeThenProfile() throws Exception {
        SendVerCodeBean code = new SendVerCodeBean();
        code.setUsername("+15550100");
        code.setType("PHONE");
        assertEquals(0, call(a -> http.sendVerCode(code, a)).code());
        // A wrong code is answered with 4, and the next line logs in with the code FitupServer
        // reports for the same number, so login accepts that code in place of a password.
        assertEquals(4, login("+15550100", "000000x").getResult_code());
        LoginResultBean r = login("+15550100", FitupServer.verificationCode("+15550100"));
        assertEquals(0, r.getResult_code());
        // a new account's profile is blank but for its phone (the profile screen follows)
        UserInfo blank = gson.fromJson(call(a -> http.getUserInfo(r.getSessionID(), r.getUserID(), a)).body,
                UserInfoResultBean.class).getUserinfo();
        assertEquals("+15550100", blank.getPhone());
        assertNull(blank.getBirthday());

        UserInfo info = new UserInfo();
        info.setGender("MALE");
        info.setHeight(174f);
        UpdateUserInfoBean update = new UpdateUserInfoBean();
        update.setSessionID(r.getSessionID());
        update.setUserID(r.getUserID());
        update.setUserinfo(info);
        assertEquals(0, call(a -> http.updateUserInfo(update, a)).code());
        UserInfoResultBean back = gson.fromJson(call(a -> http.getUserInfo(r.getSessionID(), r.getUserID(), a)).body,
                UserInfoResultBean.class);
        assertEquals(174f, back.getUserinfo().getHeight(), 0f);
        // An unknown session ID gets result code 5 inside the response body rather than a call to
        // onFail.
        assertEquals(5, call(a -> http.getUserInfo("unknown", r.getUserID(), a)).code());
    }

    @Test
    public void accountWithSubUsersWeightsAndSession() throws Exception {
        assertEquals(3, login("demo@fitup.test", "wrong").getResult_code());
        LoginResultBean r = login("demo@fitup.test", "fitup123");
        // keepAlive takes no session argument: with no logged-in bean on the application it is
        // answered with 5, and once setUirb holds the login's IDs it gets 0.
        assertEquals(5, call(a -> http.keepAlive(a)).code());
        UserInfoResultBean uirb = new UserInfoResultBean();
        uirb.setSessionID(r.getSessionID());
        uirb.setUserID(r.getUserID());
        http.getApplication().setUirb(uirb);
        try {
            assertEquals(0, call(a -> http.keepAlive(a)).code());
        } finally {
            // Cleared in finally so the logged-in state on the shared application does not carry
            // into later tests.
            http.getApplication().setUirb(null);
        }

        SubUserRequestBean subReq = new SubUserRequestBean();
        subReq.setUserID(r.getUserID());
        subReq.setSessionID(r.getSessionID());
        SubUserInfo mia = gson.fromJson(call(a -> http.getSubUsers(subReq, a)).body, SubUserInfoResultBean.class)
                .getSubUsers().get(0);
        assertEquals("Mia", mia.getSubUserName());
        // A family member's weights are fetched with that member's own user and session IDs, taken
        // from the getSubUsers answer, not the parent's.
        DownloadWeightBean miaWeights = new DownloadWeightBean();
        miaWeights.setUserID(mia.getUserID());
        miaWeights.setSessionID(mia.getSessionID());
        assertEquals(35.2f, gson.fromJson(call(a -> http.dowloadWeight(miaWeights, a)).body,
                DownloadWeightResultBean.class).getData()[0].getWeight(), 0.01f);

        WeightInfoBean w = new WeightInfoBean();
        w.setWeight(71f);
        w.setDatestr("2024-06-01");
        w.setT(1717200000L);
        UpdateWeightBean up = new UpdateWeightBean();
        up.setUserID(r.getUserID());
        up.setSessionID(r.getSessionID());
        up.setData(new WeightInfoBean[]{w});
        assertEquals(0, call(a -> http.updateWeight(up, a)).code());
        DownloadWeightBean mine = new DownloadWeightBean();
        mine.setUserID(r.getUserID());
        mine.setSessionID(r.getSessionID());
        assertEquals(2, gson.fromJson(call(a -> http.dowloadWeight(mine, a)).body,
                DownloadWeightResultBean.class).getData().length);

        DowloadSyncInfo sync = new DowloadSyncInfo();
        sync.setUserID(r.getUserID());
        sync.setSessionID(r.getSessionID());
        // Only these two fields are named, and lastChangedDate, which is not among them, comes
        // back null.
        sync.setFieldNames(new String[]{"lastReadMAC", "lastReadT"});
        SyncInfo si = gson.fromJson(call(a -> http.downloadSyncInfo(sync, a)).body, DowloadSyncInfoResult.class).getData();
        assertEquals("C1:22:33:44:55:01", si.getLastReadMAC());
        assertNull(si.getLastChangedDate());
    }

    @Test
    public void thirdLoginCreatesTheAccountOnce() throws Exception {
        ThirdLoginRequestBean bean = new ThirdLoginRequestBean();
        bean.setType("GOOGLE");
        bean.setToken("g-42");
        bean.setName("Gina");
        LoginResultBean first = gson.fromJson(call(a -> http.thirdLogin(bean, a)).body, LoginResultBean.class);
        LoginResultBean again = gson.fromJson(call(a -> http.thirdLogin(bean, a)).body, LoginResultBean.class);
        // The first third-party login with an unknown token answers 25 and the second with the
        // same token answers 0, both with one user ID, so the account is created only once.
        assertEquals(25, first.getResult_code());
        assertEquals(0, again.getResult_code());
        assertEquals(first.getUserID(), again.getUserID());
    }

    @Test
    public void uploadedRecordsComeBackByDay() throws Exception {
        LoginResultBean r = login("demo@fitup.test", "fitup123");
        String sid = r.getSessionID(), uid = r.getUserID();
        // This is local midnight of the day in milliseconds, and setT below adds 8 h (8 * 3600 *
        // 1000 = 28,800,000 ms), so both step records share one timestamp at 08:00.
        long dayStart = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-02").getTime();
        for (int step : new int[]{500, 600}) {
            HomeStepBean s = new HomeStepBean();
            s.setDatestr("2024-05-02");
            s.setT(dayStart + 8 * 3600 * 1000L);
            s.setSpan(1800);
            s.setStep(step);
            DownloadDataBean day = new DownloadDataBean();
            day.setDatestr("2024-05-02");
            day.setStepList(Collections.singletonList(s));
            // Each pass uploads a one-day list holding one step record, first with 500 steps and
            // then with 600.
            assertEquals(0, call(a -> http.uploadHealthData(sid, uid, Collections.singletonList(day), a)).code());
        }
        QueryTime t = new QueryTime();
        // QueryTime is in seconds, from dayStart / 1000 up to that value plus 86,400, which is
        // exactly one day.
        t.set$gte(dayStart / 1000);
        t.set$lt(dayStart / 1000 + 24 * 3600);
        GetDataByDateBean query = new GetDataByDateBean();
        query.setSessionID(sid);
        query.setUserID(uid);
        query.setT(t);
        query.setDays(1);
        // the framing Home parses: "BEG" + records each followed by "," + "EOF"
        String text = call(a -> http.getDataByDate2(query, a)).body;
        // Subtracting 1 from the index of "EOF" drops the comma after the last record, and the
        // brackets turn the records into a JSON array, so "BEG{a},{b},EOF" becomes "[{a},{b}]".
        String data = "[" + text.substring(text.indexOf("BEG") + 3, text.indexOf("EOF") - 1) + "]";
        List<DownloadDataBean> days = gson.fromJson(data, new TypeToken<List<DownloadDataBean>>() {
        }.getType());
        // One day with one 600-step record means the second upload at the same timestamp replaced
        // the 500 rather than adding a second record.
        assertEquals(1, days.size());
        assertEquals(600, days.get(0).getStepList().get(0).getStep());
        assertEquals(1, days.get(0).getStepList().size());

        Badge badge = new Badge();
        badge.setBadgeID(7);
        badge.setDatestr("2024-05-02");
        // Badge time is given in seconds, unlike the step records above, whose timestamps are in
        // milliseconds.
        badge.setT(dayStart / 1000);
        assertEquals(0, call(a -> http.uploadBadge(sid, uid, badge, a)).code());
        DownloadbadgeBean badges = new DownloadbadgeBean();
        badges.setUserID(uid);
        badges.setSessionID(sid);
        assertEquals(2, gson.fromJson(call(a -> http.downloadBadgeInfo(badges, a)).body,
                DownloadBadgeResultBean.class).getData().length);
        assertEquals(0, call(a -> http.uploadDayData(sid, uid, "2024-05-02", 600, 0.4f, 20f, a)).code());
        // Even an empty upload list is checked against the session and answered with 5 for an
        // unknown session ID.
        assertEquals(5, call(a -> http.uploadHealthData("unknown", uid, Collections.emptyList(), a)).code());
    }

    @Test
    public void firmwareChecksAndWatchFaces() throws Exception {
        CheckUpgrade check = new CheckUpgrade();
        check.setVendorType("uk");
        check.setDeviceNumber(7001);
        check.setVersionCode(103);
        // Device 7001 at version 103 is offered version 104, whose fileUrl is fetched next.
        CheckUpgradeResultBean uk = gson.fromJson(call(a -> http.checkUpgrade(check, a)).body, CheckUpgradeResultBean.class);
        assertEquals(104, uk.getVersionCode());
        File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "fw.bin");
        call(a -> http.downloadFile(uk.getFileUrl(), file.getPath(), a));
        // The downloaded firmware must match, byte for byte, the file under stubs/fitupserver/data
        // named by the returned fileUrl, with the path resolved against the working directory.
        assertArrayEquals(Files.readAllBytes(Paths.get("stubs/fitupserver/data/" + uk.getFileUrl())),
                Files.readAllBytes(file.toPath()));
        check.setDeviceNumber(7999);
        // A device number the server has no firmware for is answered with 6.
        assertEquals(6, call(a -> http.checkUpgrade(check, a)).code());

        assertEquals("1.1.1", gson.fromJson(call(a -> http.vpCheckFirmwareUpgrade("android", "8001", "0", a)).body,
                CheckFirmUpgradeBean.class).getVersion3().getNewVersion());
        UpgradeResult result = new UpgradeResult();
        result.setDevNum(7001);
        result.setResult("ota success");
        assertEquals(0, call(a -> http.uploadUpgradeResult(result, a)).code());
        DeviceInformation device = new DeviceInformation();
        device.setDevMac("C1:22:33:44:55:01");
        assertEquals(0, call(a -> http.updateDevice(device, a)).code());

        StyleUIBean style = gson.fromJson(call(a -> http.getStyle("FITUP_W1", "7001", a)).body, StyleUIBean.class);
        assertEquals(2, style.getDownload().getItems().size());
        // An unknown style is reported through onFail, not through a result code in a body.
        assertNotNull(call(a -> http.getStyle("FITUP_W9", "9", a)).fail);
    }

    @Test
    public void launcherTablesThroughBaseUrl() throws Exception {
        // With the property cleared, the client uses the static BaseUrl, which is pointed at the
        // local server, and updateURL follows each change of BaseUrl. The finally block restores
        // the saved value so later tests see it unchanged.
        System.clearProperty("fitup.server");
        String saved = FitupHttpUtil.BaseUrl;
        FitupHttpUtil.BaseUrl = "http://127.0.0.1:" + port + "/";
        http.updateURL();
        try {
            DeviceTypeInfo info = gson.fromJson(call(a -> http.queryDeviceInfo(a)).body, DeviceTypeInfo.class);
            // The first number of the first device listed under the UK entry is expected to be
            // 7001, the same device number used in the firmware test.
            assertEquals(7001, (int) info.getUK().getDevs().get(0).getNums()[0]);
            JsonObject config = JsonParser.parseString(call(a -> http.queryCommonConfig(a)).body).getAsJsonObject();
            assertEquals(1, config.get("privaceUrlVersion").getAsInt());
        } finally {
            FitupHttpUtil.BaseUrl = saved;
            http.updateURL();
        }
    }

    @Test
    public void feedbackWithPhotoAndLog() throws Exception {
        File photo = new File(RuntimeEnvironment.getApplication().getCacheDir(), "photo.png");
        Files.write(photo.toPath(), new byte[]{1, 2, 3, 4});
        // uploadFile answers with a URL that downloadFile accepts directly, and the round trip
        // must return the same four bytes.
        String url = gson.fromJson(call(a -> http.uploadFile(photo.getPath(), a)).body, UploadFileResult.class).getUrl();
        File copy = new File(photo.getPath() + ".copy");
        call(a -> http.downloadFile(url, copy.getPath(), a));
        assertArrayEquals(new byte[]{1, 2, 3, 4}, Files.readAllBytes(copy.toPath()));

        UploadLogRequest log = new UploadLogRequest();
        log.setDatestr("2024-05-02");
        log.setUsername("demo");
        log.setContent("line");
        log.setMode("OVERWRITE");
        assertEquals(0, call(a -> http.uploadLog(log, a)).code());
        SendFeedbackRequest feedback = new SendFeedbackRequest();
        // A request with no user input is answered with 1, and adding the text and the uploaded
        // attachment URL turns that into 0.
        assertEquals(1, call(a -> http.sendFeedback(feedback, a)).code());
        feedback.setUserInput("The strap came loose");
        feedback.setAttachmentUrls(new String[]{url});
        assertEquals(0, call(a -> http.sendFeedback(feedback, a)).code());
    }

    @Test
    public void weatherOfACity() throws Exception {
        // validSince is in seconds since the epoch, taken at local midnight of that day.
        long since = new SimpleDateFormat("yyyy-MM-dd").parse("2024-05-02").getTime() / 1000;
        QueryWeatherRequest request = new QueryWeatherRequest();
        request.setUnit("m");
        request.setLocation("London");
        request.setValidSince(since);
        QueryWeatherResult result = gson.fromJson(call(a -> http.queryWeather(request, a)).body, QueryWeatherResult.class);
        // The weather arrives as a JSON string inside the result and is parsed a second time, and
        // its code field is a string, not a number.
        WeatherResultBean weather = gson.fromJson(result.getWeatherJson(), WeatherResultBean.class);
        assertEquals("200", weather.getCode());
        assertEquals("2024-05-02", weather.getDaily()[0].getFxDate());
        assertEquals("16", weather.getDaily()[0].getTempMax());
        request.setLocation("Atlantis");
        result = gson.fromJson(call(a -> http.queryWeather(request, a)).body, QueryWeatherResult.class);
        // An unknown city still arrives through onSuccess, with the error carried in the inner
        // code as "404".
        assertEquals("404", gson.fromJson(result.getWeatherJson(), WeatherResultBean.class).getCode());
    }

    @Test
    public void unreachableServer() throws Exception {
        // Port 1 on the loopback address has no server, so login ends in onNetWorkError while
        // downloadFile reports through onFail. setUp restores the property for the next test.
        System.setProperty("fitup.server", "http://127.0.0.1:1/");
        assertTrue(call(a -> http.login("demo@fitup.test", "fitup123", a)).netError);
        assertNotNull(call(a -> http.downloadFile("static/W1.png", "/dev/null", a)).fail);
    }
}
