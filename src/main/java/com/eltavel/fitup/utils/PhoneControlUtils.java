package com.eltavel.fitup.utils;

import android.annotation.SuppressLint;
import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.os.Build;
import android.os.SystemClock;
import android.telecom.TelecomManager;
import android.view.KeyEvent;

import java.util.List;

/**
 * Answers, rejects or silences the ringing call when the watch asks.
 */
public class PhoneControlUtils {

    /** The ringer mode that {@link #silence} replaced, put back when the call ends; -1 if none. */
    private static int ringerBeforeSilence = -1;

    /** Stops the ringer of the incoming call. */
    @SuppressLint("MissingPermission")
    public static void silence(Context context) {
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                tm.silenceRinger();
                return;
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am != null) {
            try {
                int mode = am.getRingerMode();
                am.setRingerMode(AudioManager.RINGER_MODE_SILENT);
                if (ringerBeforeSilence < 0) {
                    ringerBeforeSilence = mode;
                }
            } catch (SecurityException e) {
                // from Android N the change needs Do Not Disturb access
                e.printStackTrace();
            }
        }
    }

    /** Puts back the ringer mode {@link #silence} replaced; PhoneReceiver calls it at call end. */
    public static void restoreRinger(Context context) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (ringerBeforeSilence >= 0 && am != null) {
            am.setRingerMode(ringerBeforeSilence);
            ringerBeforeSilence = -1;
        }
    }

    /** Ends (rejects) the ringing call; needs Android P. */
    @SuppressLint("MissingPermission")
    public static void reject(Context context) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return;
        }
        TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
        try {
            if (tm != null) {
                tm.endCall();
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }

    /**
     * Answers the ringing call: through Telecom from Android O, before that with a headset-hook
     * key to the media sessions the notification listener sees.
     */
    @SuppressLint("MissingPermission")
    public static void acceptCall(Context context, ComponentName listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            TelecomManager tm = (TelecomManager) context.getSystemService(Context.TELECOM_SERVICE);
            try {
                if (tm != null) {
                    tm.acceptRingingCall();
                }
            } catch (SecurityException e) {
                e.printStackTrace();
            }
            return;
        }
        MediaSessionManager msm = (MediaSessionManager) context.getSystemService(Context.MEDIA_SESSION_SERVICE);
        if (msm == null || listener == null) {
            return;
        }
        try {
            List<MediaController> controllers = msm.getActiveSessions(listener);
            long now = SystemClock.uptimeMillis();
            for (MediaController c : controllers) {
                if ("com.android.server.telecom".equals(c.getPackageName())) {
                    c.dispatchMediaButtonEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_HEADSETHOOK, 0));
                    c.dispatchMediaButtonEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, KeyEvent.KEYCODE_HEADSETHOOK, 0));
                    return;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
    }
}
