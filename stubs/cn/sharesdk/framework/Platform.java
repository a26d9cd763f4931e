// Stand-in for ShareSDK's Platform (cn.sharesdk.framework): a third-party sign-in platform. The
// sign-in service is simulated: showUser signs in with the platform's account from
// stubs/signin/accounts.json (path relative to the project root) and answers the listener from a
// worker thread, as the service would.
package cn.sharesdk.framework;

import com.mob.MobSDK;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;

public class Platform {
    public static final int ACTION_USER_INFOR = 8;
    static final String ACCOUNTS_FILE = "stubs/signin/accounts.json";

    private final String name;
    private final PlatformDb db = new PlatformDb();
    private PlatformActionListener listener;
    /** Whether the platform's own app may be used to sign in; the simulated service signs in the same way. */
    private boolean ssoEnabled = true;

    Platform(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public boolean isAuthValid() {
        return db.isValid();
    }

    public void removeAccount(boolean removeCookie) {
        db.removeAccount();
    }

    public void SSOSetting(boolean disable) {
        ssoEnabled = !disable;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /** Signs in if needed and answers with the signed-in user (account null: the platform's own). */
    public void showUser(final String account) {
        final PlatformActionListener answer = listener;
        new Thread(() -> {
            try {
                if (!MobSDK.isPolicyGranted()) {
                    throw new IllegalStateException("the privacy policy was not granted");
                }
                if (!db.isValid()) {
                    JSONObject accounts = new JSONObject(new String(
                            Files.readAllBytes(new File(ACCOUNTS_FILE).toPath()), StandardCharsets.UTF_8));
                    JSONObject user = accounts.optJSONObject(name);
                    if (user == null) {
                        throw new IllegalStateException("no " + name + " account to sign in with");
                    }
                    db.signIn(user.getString("userId"), user.optString("userName", null),
                            user.optString("userGender", null), user.optString("userIcon", null));
                }
                HashMap<String, Object> result = new HashMap<>();
                result.put("id", db.getUserId());
                result.put("nickname", db.getUserName());
                result.put("gender", db.getUserGender());
                result.put("icon", db.getUserIcon());
                if (answer != null) {
                    answer.onComplete(this, ACTION_USER_INFOR, result);
                }
            } catch (Exception e) {
                if (answer != null) {
                    answer.onError(this, ACTION_USER_INFOR, e);
                }
            }
        }, "ShareSDK-" + name).start();
    }
}
