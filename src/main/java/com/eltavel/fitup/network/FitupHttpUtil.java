/*
 * Each public request method builds a body, either a bean or an ordered map, and hands it to post.
 * post serializes the body on the caller's thread, fires onStart, and runs send on the shared
 * pool. send opens the connection through open, writes the bytes and branches on the status code.
 * Every callback passes through onMain. uploadFile and downloadFile skip post but reuse open,
 * send, readAll and onMain. Shared state is the url field, the main-thread handler and the pool.
 */
package com.eltavel.fitup.network;

import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.CheckUpgrade;
import com.eltavel.fitup.health.model.DowloadSyncInfo;
import com.eltavel.fitup.health.model.DownloadDataBean;
import com.eltavel.fitup.health.model.GetDataByDateBean;
import com.eltavel.fitup.health.model.SyncInfo;
import com.eltavel.fitup.health.model.UpdateWeightBean;
import com.eltavel.fitup.login.model.SendVerCodeBean;
import com.eltavel.fitup.login.model.SubUserRequestBean;
import com.eltavel.fitup.login.model.ThirdLoginRequestBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.setup.model.Badge;
import com.eltavel.fitup.setup.model.DownloadWeightBean;
import com.eltavel.fitup.setup.model.DownloadbadgeBean;
import com.eltavel.fitup.setup.model.UpdateUserInfoBean;
import com.eltavel.fitup.setup.model.UploadLogRequest;
import com.eltavel.fitup.sport.model.UploadSportBean;
import com.eltavel.fitup.utils.Logger;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * The app's requests to its server. Each request is a JSON POST to BaseUrl + "api/NAME" made on a
 * worker thread; the answer comes back on the main thread: onSuccess with the body of a 2xx reply,
 * onFail with the server's message on any other status or a broken transfer, onNetWorkError when
 * the server cannot be reached. The system property "fitup.server", when set, replaces the base URL
 * of every request.
 */
public class FitupHttpUtil {
    /**
     * This is the tag for every Logger.i line in this class.
     */
    private static final String tag = "FitupHttpUtil";

    /**
     * Only the constructor and updateURL read this, so a new value has no effect on an existing
     * instance until updateURL runs.
     */
    public static String BaseUrl = "https://api-us.example:7443/";

    private static FitupHttpUtil instance;

    private final MyApplication application;
    /**
     * This is bound to the main looper, so callbacks that onMain posts run on the UI thread.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * A cached pool reuses idle threads and creates new ones without limit, so concurrent requests
     * are never queued behind each other.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final Gson gson = new Gson();
    /**
     * This is the base copied from BaseUrl. open uses it only when the fitup.server property is
     * empty.
     */
    private String url;

    private FitupHttpUtil(MyApplication application) {
        this.application = application;
        this.url = BaseUrl;
    }

    /**
     * The method is synchronized so that two threads cannot each build an instance. Passing a
     * different application object replaces the singleton, and requests already queued on the old
     * instance still finish on its executor.
     */
    public static synchronized FitupHttpUtil getInstance(MyApplication application) {
        if (instance == null || instance.application != application) {
            instance = new FitupHttpUtil(application);
        }
        return instance;
    }

    public MyApplication getApplication() {
        return application;
    }

    /**
     * Takes a changed BaseUrl into use.
     */
    public void updateURL() {
        url = BaseUrl;
    }

    /**
     * LinkedHashMap keeps insertion order, so the JSON reads {"username":…,"password":…}. pwd is
     * sent exactly as given.
     */
    public void login(String account, String pwd, HttpCallBack callBack) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("username", account);
        body.put("password", pwd);
        post("login", body, callBack);
    }

    public void thirdLogin(ThirdLoginRequestBean bean, HttpCallBack callBack) {
        post("thirdLogin", bean, callBack);
    }

    public void sendVerCode(SendVerCodeBean bean, HttpCallBack callBack) {
        post("sendVerCode", bean, callBack);
    }

    /**
     * Keeps the session of the logged-in account alive.
     */
    public void keepAlive(HttpCallBack callBack) {
        // With no logged-in account, the map stays empty and the body sent is "{}".
        Map<String, Object> body = new LinkedHashMap<>();
        UserInfoResultBean uirb = application.getUirb();
        if (uirb != null) {
            body.put("sessionID", uirb.getSessionID());
            body.put("userID", uirb.getUserID());
        }
        post("keepAlive", body, callBack);
    }

    public void getUserInfo(String sessionID, String userID, HttpCallBack callBack) {
        post("getUserInfo", session(sessionID, userID), callBack);
    }

    public void updateUserInfo(UpdateUserInfoBean bean, HttpCallBack callBack) {
        post("updateUserInfo", bean, callBack);
    }

    public void getSubUsers(SubUserRequestBean bean, HttpCallBack callBack) {
        post("getSubUsers", bean, callBack);
    }

    public void updateWeight(UpdateWeightBean bean, HttpCallBack callBack) {
        post("updateWeight", bean, callBack);
    }

    public void dowloadWeight(DownloadWeightBean bean, HttpCallBack callBack) {
        // The Java name differs from the endpoint it posts to, "downloadWeight", so renaming
        // either one leaves the other unchanged.
        post("downloadWeight", bean, callBack);
    }

    public void downloadBadgeInfo(DownloadbadgeBean bean, HttpCallBack callBack) {
        // The endpoint name is "downloadBadge", not the method's name.
        post("downloadBadge", bean, callBack);
    }

    public void downloadSyncInfo(DowloadSyncInfo bean, HttpCallBack callBack) {
        post("downloadSyncInfo", bean, callBack);
    }

    public void updateDevice(DeviceInformation bean, HttpCallBack callBack) {
        post("updateDevice", bean, callBack);
    }

    public void queryCommonConfig(HttpCallBack callBack) {
        // A null body makes post send "{}".
        post("queryCommonConfig", null, callBack);
    }

    public void queryDeviceInfo(HttpCallBack callBack) {
        post("queryDeviceInfo", null, callBack);
    }

    /**
     * Answers the records of the window as text: "BEG", the records separated by commas, a
     * trailing comma and "EOF".
     */
    public void getDataByDate2(GetDataByDateBean bean, HttpCallBack callBack) {
        post("getDataByDate2", bean, callBack);
    }

    /**
     * Stores the days' records of the member; getDataByDate2 answers them.
     */
    public void uploadHealthData(String sessionID, String userID, List<DownloadDataBean> days, HttpCallBack callBack) {
        // session returns a fresh map, so adding "data" here cannot leak into another request. The
        // keys go out in the order sessionID, userID, data.
        Map<String, Object> body = session(sessionID, userID);
        body.put("data", days);
        post("uploadHealthData", body, callBack);
    }

    /**
     * The day's totals of steps, distance (km) and kcal.
     */
    public void uploadDayData(String sessionID, String userID, String datestr, int step, float distance, float kcal, HttpCallBack callBack) {
        // Gson writes step, distance and kcal as JSON numbers, and datestr as a string.
        Map<String, Object> body = session(sessionID, userID);
        body.put("datestr", datestr);
        body.put("step", step);
        body.put("distance", distance);
        body.put("kcal", kcal);
        post("uploadDayData", body, callBack);
    }

    public void uploadSportData(UploadSportBean bean, HttpCallBack callBack) {
        post("uploadSportData", bean, callBack);
    }

    /**
     * Answers {result_code, data: [SportInfoBean]}.
     */
    public void downloadSportData(String sessionID, String userID, HttpCallBack callBack) {
        post("downloadSportData", session(sessionID, userID), callBack);
    }

    /**
     * A badge earned (its t in seconds); downloadBadgeInfo answers it.
     */
    public void uploadBadge(String sessionID, String userID, Badge badge, HttpCallBack callBack) {
        Map<String, Object> body = session(sessionID, userID);
        body.put("data", badge);
        post("uploadBadge", body, callBack);
    }

    /**
     * The member's sync position; downloadSyncInfo answers it.
     */
    public void uploadSyncInfo(String sessionID, String userID, SyncInfo info, HttpCallBack callBack) {
        Map<String, Object> body = session(sessionID, userID);
        body.put("data", info);
        post("uploadSyncInfo", body, callBack);
    }

    public void queryWeather(QueryWeatherRequest bean, HttpCallBack callBack) {
        post("queryWeather", bean, callBack);
    }

    public void uploadLog(UploadLogRequest bean, HttpCallBack callBack) {
        post("uploadLog", bean, callBack);
    }

    public void sendFeedback(SendFeedbackRequest bean, HttpCallBack callBack) {
        post("sendFeedback", bean, callBack);
    }

    /**
     * Both overloads post to the same endpoint, and Java picks one by the argument's static type.
     * A literal null argument is ambiguous and will not compile.
     */
    public void checkUpgrade(CheckUpgrade bean, HttpCallBack callBack) {
        post("checkUpgrade", bean, callBack);
    }

    public void checkUpgrade(CheckUpgradeRequest bean, HttpCallBack callBack) {
        post("checkUpgrade", bean, callBack);
    }

    public void vpCheckFirmwareUpgrade(String platform, String deviceNumber, String testVersion, HttpCallBack callBack) {
        // deviceNumber is a String here, so the server receives it as a JSON string, not a number.
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("platform", platform);
        body.put("deviceNumber", deviceNumber);
        body.put("testVersion", testVersion);
        post("vpCheckFirmwareUpgrade", body, callBack);
    }

    public void uploadUpgradeResult(UpgradeResult bean, HttpCallBack callBack) {
        post("uploadUpgradeResult", bean, callBack);
    }

    /**
     * The watch-face catalogue of a watch model, e.g. ("FITUP_W1", "7001").
     */
    public void getStyle(String name, String number, HttpCallBack callBack) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("name", name);
        body.put("number", number);
        post("getStyle", body, callBack);
    }

    /**
     * Sends the file's bytes; the answer is an {@link UploadFileResult}.
     */
    public void uploadFile(String path, HttpCallBack callBack) {
        // onStart fires before the file is read. A read failure ends in onFail, not
        // onNetWorkError. readAll closes the FileInputStream and holds the whole file in memory.
        onMain(callBack::onStart);
        executor.execute(() -> {
            byte[] data;
            try {
                data = readAll(new FileInputStream(path));
            } catch (IOException e) {
                onMain(() -> callBack.onFail(e.getMessage()));
                return;
            }
            try {
                // URLEncoder uses form encoding, so "my log.txt" becomes "my+log.txt". Its
                // UnsupportedEncodingException is an IOException, which is what this catch
                // handles, because send reports its own errors.
                String name = URLEncoder.encode(new File(path).getName(), "UTF-8");
                send("uploadFile?name=" + name, "application/octet-stream", data, callBack);
            } catch (IOException e) {
                onMain(() -> callBack.onFail(e.getMessage()));
            }
        });
    }

    /**
     * Saves the file at fileUrl (relative to the base URL, e.g. "static/x.bin") to path.
     */
    public void downloadFile(String fileUrl, String path, DownloadListener listener) {
        // Unlike post, every failure here goes to onFail, including a server that cannot be
        // reached.
        onMain(listener::onStart);
        executor.execute(() -> {
            HttpURLConnection conn = null;
            try {
                // No "api/" prefix is added, and with no request method set HttpURLConnection
                // performs a GET.
                conn = open(fileUrl);
                int code = conn.getResponseCode();
                // Any 2xx passes: 204 / 100 = 2, while 304 / 100 = 3 fails.
                if (code / 100 != 2) {
                    String msg = readText(conn.getErrorStream(), conn.getResponseMessage());
                    onMain(() -> listener.onFail(msg));
                    return;
                }
                // This is -1 when the server sends no length. percent then stays 0, and only one
                // onProgress(0) is posted.
                long total = conn.getContentLengthLong();
                long done = 0;
                int lastPercent = -1;
                File file = new File(path);
                File dir = file.getParentFile();
                // The result of mkdirs is not checked here. If the folder still does not exist,
                // FileOutputStream throws FileNotFoundException, an IOException, and the listener
                // gets onFail.
                if (dir != null && !dir.exists()) {
                    dir.mkdirs();
                }
                try (InputStream in = conn.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buf = new byte[8192];
                    int n;
                    while ((n = in.read(buf)) > 0) {
                        out.write(buf, 0, n);
                        done += n;
                        // For example, with total = 1,000,000 and 24,576 bytes written, 24,576 ×
                        // 100 / 1,000,000 = 2. done is a long, so the product cannot overflow.
                        int percent = total > 0 ? (int) (done * 100 / total) : 0;
                        // Only changes are posted, so a download with a known length triggers at
                        // most 101 onProgress calls.
                        if (percent != lastPercent) {
                            lastPercent = percent;
                            onMain(() -> listener.onProgress(percent));
                        }
                    }
                }
                // This runs after try-with-resources has closed both streams, so the file is
                // complete when the listener receives the path.
                onMain(() -> listener.onFinish(path));
            } catch (IOException e) {
                Logger.i(application, tag, "download " + fileUrl + " fail: " + e);
                // String.valueOf turns a null exception message into "null", so the listener is
                // never handed null.
                onMain(() -> listener.onFail(String.valueOf(e.getMessage())));
            } finally {
                if (conn != null) {
                    conn.disconnect();
                }
            }
        });
    }

    /**
     * This returns a new map on every call, so callers can add keys. sessionID comes before
     * userID.
     */
    private static Map<String, Object> session(String sessionID, String userID) {
        Map<String, Object> body = new LinkedHashMap<>();
        body.put("sessionID", sessionID);
        body.put("userID", userID);
        return body;
    }

    private void post(String name, Object body, HttpCallBack callBack) {
        // Serializing here, before the task is queued, freezes the body. Changing the bean after
        // the call does not alter the request, and a null body becomes "{}".
        String json = body == null ? "{}" : gson.toJson(body);
        // onStart is posted before the worker starts, so it comes ahead of every other callback
        // for this request.
        onMain(callBack::onStart);
        executor.execute(() -> send(name, "application/json; charset=utf-8",
                json.getBytes(StandardCharsets.UTF_8), callBack));
    }

    /**
     * There are two failure phases. An IOException while opening or connecting calls
     * onNetWorkError. An IOException once the connection is up, or a status other than 2xx, calls
     * onFail.
     */
    private void send(String name, String contentType, byte[] body, HttpCallBack callBack) {
        HttpURLConnection conn;
        try {
            conn = open("api/" + name);
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", contentType);
            // Connecting explicitly inside the first try makes an unreachable server or a connect
            // timeout show up as a network error rather than as a fail.
            conn.connect();
        } catch (IOException e) {
            Logger.i(application, tag, name + " network error: " + e);
            onMain(callBack::onNetWorkError);
            return;
        }
        try {
            // The body must be written and the stream closed before getResponseCode, which is what
            // sends the request and waits for the reply.
            try (OutputStream out = conn.getOutputStream()) {
                out.write(body);
            }
            int code = conn.getResponseCode();
            if (code / 100 == 2) {
                // An empty 2xx body reaches onSuccess as "".
                String text = readText(conn.getInputStream(), "");
                onMain(() -> callBack.onSuccess(text));
            } else {
                // getErrorStream can be null when the server sent no error body. The status line's
                // message is used instead, and that message can itself be null.
                String msg = readText(conn.getErrorStream(), conn.getResponseMessage());
                Logger.i(application, tag, name + " fail: " + code + " " + msg);
                onMain(() -> callBack.onFail(msg));
            }
        } catch (IOException e) {
            Logger.i(application, tag, name + " fail: " + e);
            onMain(() -> callBack.onFail(String.valueOf(e.getMessage())));
        } finally {
            // The connection was opened successfully in the first try, so conn is non-null here.
            conn.disconnect();
        }
    }

    private HttpURLConnection open(String path) throws IOException {
        // The property is read on every request, so setting it at runtime redirects the next call
        // without updateURL.
        String server = System.getProperty("fitup.server");
        // TextUtils.isEmpty is true for both null and "", so an empty property falls back to url.
        String base = TextUtils.isEmpty(server) ? url : server;
        // A base without a trailing slash gets one, so appending "api/login" never joins two path
        // segments.
        if (!base.endsWith("/")) {
            base = base + "/";
        }
        HttpURLConnection conn = (HttpURLConnection) new URL(base + path).openConnection();
        // Both timeouts throw SocketTimeoutException, an IOException. In send, a connect timeout
        // becomes onNetWorkError and a read timeout becomes onFail.
        conn.setConnectTimeout(10 * 1000);
        conn.setReadTimeout(30 * 1000);
        // no kept-alive socket: a server that is gone shows at connect, as a network error
        conn.setRequestProperty("Connection", "close");
        return conn;
    }

    private void onMain(Runnable r) {
        // On the main thread the callback runs inline, so a main-thread caller of post sees
        // onStart before post returns.
        if (Looper.myLooper() == Looper.getMainLooper()) {
            r.run();
        } else {
            handler.post(r);
        }
    }

    private static String readText(InputStream in, String fallback) throws IOException {
        // readText returns the fallback both for a null stream and for an empty body. Otherwise
        // the bytes are decoded as UTF-8.
        if (in == null) {
            return fallback;
        }
        String text = new String(readAll(in), StandardCharsets.UTF_8);
        return text.isEmpty() ? fallback : text;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        // try-with-resources closes the stream that was passed in, so callers never close it
        // themselves.
        try (InputStream is = in) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buf = new byte[8192];
            int n;
            // The loop ends when read returns -1 at end of stream. With a non-empty buffer, read
            // never returns 0.
            while ((n = is.read(buf)) > 0) {
                out.write(buf, 0, n);
            }
            return out.toByteArray();
        }
    }
}
