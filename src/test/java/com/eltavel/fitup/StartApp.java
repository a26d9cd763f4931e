/*
 * Runs the app under Robolectric as a JUnit test. It starts a local FitupServer, points the app at
 * its URL and, when asked, saves a logged-in account. It then builds the manifest's launcher
 * activity and follows up to six screens. For each screen it lets the main looper run, prints the
 * visible texts, saves a PNG, and polls for the next activity started. saveAccount logs in through
 * FitupHttpUtil, and call turns each callback-based request into a blocking result.
 */
package com.eltavel.fitup;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.login.dao.UserInfoResultDao;
import com.eltavel.fitup.login.model.LoginResultBean;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.network.FitupHttpUtil;
import com.eltavel.fitup.network.HttpCallBack;
import com.eltavel.fitup.utils.SpUtil;
import com.google.gson.Gson;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.function.Consumer;

import fitupserver.FitupServer;

/**
 * The start command (README, "Run the app"): runs the app in its host, Robolectric. It starts the
 * server stand-in, points the app at it, launches the manifest's launcher activity, lets its timers
 * and the server's answers run, and follows each activity the app opens, printing the texts each
 * screen shows and saving a screenshot of it as target/start-N-Name.png.
 * -Dfitup.account=USER:PASSWORD starts with that account saved, logged in against the server.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        // The URL is built from the port returned by FitupServer.start.
        String server = "http://127.0.0.1:" + FitupServer.start(0) + "/";
        // Both the system property and the saved setting are set before any activity starts, so
        // the app's requests reach this server.
        System.setProperty("fitup.server", server);
        SpUtil.setServiceURL(app, server);
        System.out.println("server stand-in: " + server);
        String account = System.getProperty("fitup.account");
        // The value is split at the first colon, so a password may contain colons; "user:pa:ss"
        // gives user "user" and password "pa:ss".
        if (account != null && account.contains(":")) {
            saveAccount((MyApplication) app, account.substring(0, account.indexOf(':')),
                    account.substring(account.indexOf(':') + 1));
        }

        Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                .setPackage(app.getPackageName());
        // Resolves the launcher activity within this app's own package.
        ResolveInfo launcher = app.getPackageManager().resolveActivity(intent, 0);
        intent.setClassName(app, launcher.activityInfo.name);
        // Stops after six screens, or as soon as a screen starts no further activity.
        for (int n = 1; intent != null && n <= 6; n++) {
            Class<? extends Activity> screen;
            try {
                // An activity class that can't be loaded ends the walk after its name is printed.
                screen = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            } catch (ClassNotFoundException e) {
                System.out.println("started " + intent.getComponent().getClassName() + " (not in the build yet)");
                break;
            }
            // setup() takes the activity through create, start, resume and visible, so it has a
            // laid-out window to capture.
            Activity activity = Robolectric.buildActivity(screen, intent).setup().get();
            idle(500);
            show(activity, n);
            intent = null;
            // Polls 40 × 250 ms, which is 10 s of app time, for a startActivity call. A null
            // result ends the outer loop.
            for (int t = 0; t < 40 && intent == null; t++) {
                idle(250);
                intent = shadowOf(activity).getNextStartedActivity();
            }
        }
        FitupServer.stop();
    }

    /** Runs the main looper for ms of app time, with a moment of real time for the server's answers. */
    private static void idle(long ms) throws InterruptedException {
        // The real sleep gives the server's threads time to answer, because idleFor only advances
        // the looper's clock.
        Thread.sleep(20);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void show(Activity activity, int n) throws Exception {
        System.out.println("== screen " + n + ": " + activity.getClass().getSimpleName());
        View decor = activity.getWindow().getDecorView();
        printTexts(decor);
        // The bitmap matches the decor view's laid-out size; a zero width or height would make
        // createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
        decor.draw(new Canvas(bitmap));
        File out = new File("target/start-" + n + "-" + activity.getClass().getSimpleName() + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream fos = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
        }
        System.out.println("   screenshot " + out.getPath());
    }

    private static void printTexts(View view) {
        // A hidden view is skipped together with its whole subtree.
        if (!view.isShown()) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("   " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }

    /** Logs in through the app's network layer and saves the account as the app does after a login. */
    public static void saveAccount(MyApplication app, String username, String password) throws Exception {
        FitupHttpUtil http = FitupHttpUtil.getInstance(app);
        // The login answer supplies the session ID and user ID that the user-info request needs.
        LoginResultBean login = new Gson().fromJson(call(cb -> http.login(username, password, cb)), LoginResultBean.class);
        UserInfoResultBean uirb = new Gson().fromJson(
                call(cb -> http.getUserInfo(login.getSessionID(), login.getUserID(), cb)), UserInfoResultBean.class);
        // The stored user record carries the session and user IDs from the login answer.
        uirb.setSessionID(login.getSessionID());
        uirb.setUserID(login.getUserID());
        new UserInfoResultDao(app).insert(uirb);
        SpUtil.setCurUserID(app, login.getUserID());
        // the account agreed to the privacy terms when it logged in; onCreate had already run without it
        SpUtil.setPrivacy(app, true);
        app.initApplication();
        System.out.println("saved account " + username + " (userID " + login.getUserID() + ")");
    }

    private static String call(Consumer<HttpCallBack> request) throws Exception {
        // Slot 0 holds the response body and slot 1 the outcome. A non-null outcome ends the wait.
        String[] answer = new String[2];
        request.accept(new HttpCallBack() {
            public void onStart() {
            }

            public void onSuccess(String response) {
                answer[0] = response;
                answer[1] = "done";
            }

            public void onFail(String msg) {
                answer[1] = "failed: " + msg;
            }

            public void onNetWorkError() {
                answer[1] = "network error";
            }
        });
        // Waits at most 500 rounds of a 20 ms sleep plus a looper run, about 10 s of real time.
        // idle(0) runs whatever the main looper has pending, where the callbacks may be posted.
        for (int t = 0; t < 500 && answer[1] == null; t++) {
            idle(0);
        }
        // A failure or a timeout both throw; on a timeout the outcome is still null, so the
        // message ends in "null".
        if (answer[0] == null) {
            throw new IllegalStateException("login " + answer[1]);
        }
        return answer[0];
    }
}
