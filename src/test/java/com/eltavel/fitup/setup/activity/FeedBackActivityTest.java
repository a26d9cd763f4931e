/*
 * Drives FeedBackActivity under Robolectric against a FitupServer started for each test on the
 * port it reports, and checks what that server keeps. Each test fills the form with fill and taps
 * send through send, which pumps the main looper until the screen finishes or enables its send
 * button again. It then reads the toast and the server's records through stored. The first test
 * also binds a watch, writes the day's log files and attaches one camera picture and one gallery
 * picture through add and serve before sending.
 */
package com.eltavel.fitup.setup.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.AppConstants;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.utils.DateUtil;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.wosmart.ukprotocollibary.util.SDKLogger;
import com.yuyh.library.imgsel.ui.ISCameraActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.time.Duration;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import fitupserver.FitupServer;

/**
 * Send feedback with photos and logs (FeedBackActivity) against the server stand-in, with the
 * camera stand-in, a gallery picture and the watch bound.
 */
@RunWith(RobolectricTestRunner.class)
public class FeedBackActivityTest {
    private MyApplication app;
    /**
     * Base URL with a trailing slash, so that the "static/upload-" prefix checked on attachment
     * URLs can be appended to it directly.
     */
    private String server;

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // The number FitupServer.start returns is used as the port of the base URL.
        server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        System.setProperty("fitup.server", server);
        // BaseUrl is a static field, so it keeps the value of the latest setUp until another test
        // overwrites it.
        FitupHttpUtil.BaseUrl = server;
    }

    @After
    public void tearDown() {
        FitupServer.stop();
        System.clearProperty("fitup.server");
        // Logging and the password data are process-wide state that the first test changes; they
        // are reset here so that later tests start without them.
        SDKLogger.setIsOpenLog(false);
        DeviceDataManager.getInstance().setPwdData(null);
    }

    private static void idle() throws InterruptedException {
        // The short real sleep lets worker threads such as the HTTP calls progress; idleFor then
        // advances the main looper 250 ms of simulated time, so posted and delayed callbacks run.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(250));
    }

    private static String toast() {
        // Reads the text view inside the latest toast's custom view by id; if no toast has been
        // shown, getLatestToast gives null and this throws.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    private static FeedBackActivity fill(String name, String email) {
        // setup() runs the activity through create, start and resume, so the form's views exist
        // before they are filled.
        FeedBackActivity screen = Robolectric.buildActivity(FeedBackActivity.class).setup().get();
        ((EditText) screen.findViewById(R.id.et_problem_des)).setText("The strap came loose");
        ((EditText) screen.findViewById(R.id.et_name)).setText(name);
        ((EditText) screen.findViewById(R.id.et_email)).setText(email);
        return screen;
    }

    /** Taps send and runs the looper and the server until the screen closes or takes input again. */
    private static void send(FeedBackActivity screen) throws InterruptedException {
        screen.findViewById(R.id.btn_commit).performClick();
        // Stops on success (isFinishing) or once the button is enabled again after a refusal or a
        // failed request, for at most 80 rounds of 250 ms of simulated time. If the click leaves
        // the button enabled, as when input is refused at once, the loop never runs.
        for (int t = 0; t < 80 && !screen.isFinishing() && !screen.findViewById(R.id.btn_commit).isEnabled(); t++) {
            idle();
        }
    }

    /** Taps the grid's add cell, then the sheet's button, and returns what the screen opened. */
    private static ShadowActivity.IntentForResult add(FeedBackActivity screen, int button) throws InterruptedException {
        // Idling first lets the RecyclerView lay out, so that findViewHolderForAdapterPosition
        // finds a holder for the last position, which is the add cell.
        idle();
        RecyclerView grid = screen.findViewById(R.id.rcy_pic);
        grid.findViewHolderForAdapterPosition(grid.getAdapter().getItemCount() - 1).itemView.performClick();
        ShadowDialog.getLatestDialog().findViewById(button).performClick();
        // Gives null if the button did not start an activity for a result.
        return shadowOf(screen).getNextStartedActivityForResult();
    }

    /** The picture's bytes as the phone's media store hands them out. */
    private void serve(Uri uri, byte[] bytes) {
        // A new stream is supplied on each open, so the screen can read the same URI more than
        // once and still get all the bytes.
        shadowOf(app.getContentResolver()).registerInputStreamSupplier(uri, () -> new ByteArrayInputStream(bytes));
    }

    private static byte[] fetch(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            // Reads the whole body of a GET, so that an uploaded attachment can be compared byte
            // for byte with the file that was sent.
            return in.readAllBytes();
        }
    }

    /** What the server stand-in keeps in the given field (it has no reader for feedback and logs). */
    @SuppressWarnings("unchecked")
    private static <T> T stored(String field) throws Exception {
        // The static field current holds the running server object, and the named field is read
        // from that object. T is fixed by the caller's target type, so a wrong type shows up as a
        // ClassCastException at the caller.
        Field current = FitupServer.class.getDeclaredField("current");
        current.setAccessible(true);
        Field f = FitupServer.class.getDeclaredField(field);
        f.setAccessible(true);
        return (T) f.get(current.get(null));
    }

    @Test
    @Config(qualifiers = "zh-rCN")
    public void feedbackWithPhotosAndLogsIsStoredOnceWithTheWatch() throws Exception {
        Devices watch = new Devices(true, "FitUp W1", "C1:22:33:44:55:01", "-60");
        // The device number 7001 and the firmware version 1.0.3 set below are asserted later in
        // devNum and in collectedInfo.
        watch.setDevNum(7001);
        app.setMyDevices(watch);
        PwdInfo pwd = new PwdInfo();
        pwd.setDeviceVersion("1.0.3");
        DeviceDataManager.getInstance().setPwdData(pwd);
        // The test expects the SDK log file to be uploaded too, under the "SDK" key checked at the
        // end.
        SDKLogger.setIsOpenLog(true);
        String date = DateUtil.getTodayDate();
        File dir = new File(app.getExternalCacheDir(), "WoFit/File");
        dir.mkdirs();
        // The log files are named from DateUtil.getTodayDate(), the same date that appears in the
        // expected log keys and in collectedInfo.
        Files.write(new File(dir, date + AppConstants.LOG_NAME).toPath(), "app log line".getBytes());
        Files.write(new File(dir, date + "SDKLog.txt").toPath(), "sdk log line".getBytes());
        // Two different pictures, so that the two attachments can be told apart in the final set
        // comparison.
        byte[] photo = Files.readAllBytes(Paths.get("stubs/fitupserver/data/static/V1.png"));
        byte[] picked = Files.readAllBytes(Paths.get("stubs/fitupserver/data/static/W1.png"));

        FeedBackActivity screen = fill("Li Lei", "lilei@fitup.test");
        ((EditText) screen.findViewById(R.id.et_phone_number)).setText("13800138000");

        // camera: the stand-in asks the phone's camera app, which puts the photo where it is told
        shadowOf(app).grantPermissions(android.Manifest.permission.CAMERA);
        // The camera flow has three steps: the screen starts ISCameraActivity for a result, that
        // activity starts a capture with EXTRA_OUTPUT, and the photo's bytes are served at that
        // URI. RESULT_OK is then handed to the camera screen, and its result code and intent are
        // passed back to the feedback screen as if it had finished.
        ShadowActivity.IntentForResult toCamera = add(screen, R.id.btn_take_photo);
        ISCameraActivity camera = Robolectric.buildActivity(ISCameraActivity.class, toCamera.intent).setup().get();
        Intent capture = shadowOf(camera).getNextStartedActivityForResult().intent;
        serve((Uri) capture.getParcelableExtra(MediaStore.EXTRA_OUTPUT), photo);
        shadowOf(camera).receiveResult(capture, Activity.RESULT_OK, new Intent());
        shadowOf(screen).receiveResult(toCamera.intent, shadowOf(camera).getResultCode(), shadowOf(camera).getResultIntent());

        // gallery: a picture of the phone's media store, picked through ACTION_PICK
        ContentValues values = new ContentValues();
        values.put(MediaStore.Images.Media.DISPLAY_NAME, "strap.png");
        values.put(MediaStore.Images.Media.MIME_TYPE, "image/png");
        // Robolectric's media store gives the new row a DATA path. The picture is written to that
        // path and also served by URI, so it can be read either way.
        Uri image = app.getContentResolver().insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, values);
        try (Cursor c = app.getContentResolver().query(image, new String[]{MediaStore.Images.Media.DATA}, null, null, null)) {
            c.moveToFirst();
            File file = new File(c.getString(0));
            file.getParentFile().mkdirs();
            Files.write(file.toPath(), picked);
        }
        serve(image, picked);
        ShadowActivity.IntentForResult toGallery = add(screen, R.id.btn_choose_photo);
        assertEquals(Intent.ACTION_PICK, toGallery.intent.getAction());
        // The gallery answers with the image URI as the result intent's data, as an ACTION_PICK
        // result does.
        shadowOf(screen).receiveResult(toGallery.intent, Activity.RESULT_OK, new Intent().setData(image));

        ((CheckBox) screen.findViewById(R.id.cb_log)).setChecked(true);
        send(screen);

        assertTrue(screen.isFinishing());
        // Success shows app_feed_success and closes the screen.
        assertEquals(screen.getString(R.string.app_feed_success), toast());
        List<JsonObject> feedbacks = stored("feedbacks");
        assertEquals(1, feedbacks.size());
        JsonObject feedback = feedbacks.get(0);
        assertEquals("The strap came loose", feedback.get("userInput").getAsString());
        assertEquals("Li Lei\nEmail: lilei@fitup.test+13800138000", feedback.get("contact").getAsString());
        String info = feedback.get("collectedInfo").getAsString();
        // collectedInfo joins fields with dashes: version, watch name and MAC in that order, and
        // it ends with the log key date/name.
        assertTrue(info, info.startsWith("FitUp-") && info.contains("-1.0.3-FitUp W1-C1:22:33:44:55:01-"));
        assertTrue(info, info.endsWith("\nLog file name: \n" + date + "/Li Lei"));
        assertEquals(1, feedback.get("appName").getAsInt());
        assertEquals("FitUp W1", feedback.get("bluetoothName").getAsString());
        assertEquals(7001, feedback.get("devNum").getAsInt());
        JsonArray urls = feedback.getAsJsonArray("attachmentUrls");
        assertEquals(2, urls.size());
        Set<String> got = new HashSet<>();
        for (int i = 0; i < urls.size(); i++) {
            // Compared as a set because the order of the attachments is not asserted. ISO-8859-1
            // maps each byte to one char, so binary data turns into a String without loss.
            assertTrue(urls.get(i).getAsString().startsWith(server + "static/upload-"));
            got.add(new String(fetch(urls.get(i).getAsString()), "ISO-8859-1"));
        }
        assertEquals(Set.of(new String(photo, "ISO-8859-1"), new String(picked, "ISO-8859-1")), got);
        Map<String, String> logs = stored("logs");
        // The app log is stored under date/name and the SDK log under the same key with "SDK"
        // appended.
        assertTrue(logs.get(date + "/Li Lei").contains("app log line"));
        assertTrue(logs.get(date + "/Li LeiSDK").contains("sdk log line"));
    }

    @Test
    public void anInvalidEmailIsRefused() throws Exception {
        FeedBackActivity screen = fill("Li Lei", "lilei.fitup.test");
        send(screen);
        // The email has no @, so it is refused with a toast before anything reaches the server.
        // The explicit type witness on stored below is needed because there is no assignment to
        // infer T from.
        assertEquals(screen.getString(R.string.app_please_input_right_email), toast());
        assertFalse(screen.isFinishing());
        assertTrue(FeedBackActivityTest.<List<JsonObject>>stored("feedbacks").isEmpty());
    }

    @Test
    public void anUnreachableServerKeepsTheScreenOpen() throws Exception {
        FeedBackActivity screen = fill("Li Lei", "lilei@fitup.test");
        // The server is stopped before sending, so the request fails. The screen must stay open,
        // show app_net_work_error and enable the send button again.
        FitupServer.stop();
        send(screen);
        assertEquals(screen.getString(R.string.app_net_work_error), toast());
        assertFalse(screen.isFinishing());
        assertTrue(screen.findViewById(R.id.btn_commit).isEnabled());
    }
}
