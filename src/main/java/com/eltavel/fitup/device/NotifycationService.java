package com.eltavel.fitup.device;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.SystemClock;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.view.KeyEvent;

import com.eltavel.fitup.utils.Logger;

/**
 * The app's notification listener: with its access granted the app reads the phone's media
 * sessions. Each posted or removed notification is announced to the app ("notify_posted",
 * "notify_removed"), which then refreshes the music state on the watch. Started with the extra
 * "cmd" ("pre", "next", "play") it sends the matching media key to the phone's player.
 */
public class NotifycationService extends NotificationListenerService {
    private final String tag = "NotifycationService";

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        String cmd = intent == null ? null : intent.getStringExtra("cmd");
        Logger.i(this, tag, "cmd=" + cmd);
        if ("pre".equals(cmd)) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        } else if ("next".equals(cmd)) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_NEXT);
        } else if ("play".equals(cmd)) {
            sendMediaKey(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
        }
        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onNotificationPosted(StatusBarNotification sbn) {
        notifyApp("notify_posted");
    }

    @Override
    public void onNotificationRemoved(StatusBarNotification sbn) {
        notifyApp("notify_removed");
    }

    private void notifyApp(String action) {
        Intent intent = new Intent(action);
        intent.setPackage(getPackageName());
        sendBroadcast(intent);
    }

    private void sendMediaKey(int keyCode) {
        AudioManager audioManager = (AudioManager) getSystemService(Context.AUDIO_SERVICE);
        long time = SystemClock.uptimeMillis();
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_DOWN, keyCode, 0));
        audioManager.dispatchMediaKeyEvent(new KeyEvent(time, time, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
