/*
 * Carries out the watch's music commands on the phone. Each command first asks findController for
 * a media session, which needs the notification-listener component. If a session matches, the
 * command goes to its transport controls. Otherwise sendMediaKey sends a media key through
 * AudioManager instead.
 */
package com.eltavel.fitup.utils;

import android.content.ComponentName;
import android.content.Context;
import android.media.AudioManager;
import android.media.session.MediaController;
import android.media.session.MediaSessionManager;
import android.media.session.PlaybackState;
import android.os.SystemClock;
import android.view.KeyEvent;

import com.eltavel.fitup.device.model.MusicInfo;

import java.util.List;

/**
 * Drives the phone's music player from the watch: the media session of the player in info,
 * found through the notification listener; without it, a media key to the system.
 */
public class MusicControlUtils {

    public static void lastMusic(Context context, MusicInfo info, MediaSessionManager manager, ComponentName listener) {
        MediaController controller = findController(info, manager, listener);
        if (controller != null) {
            controller.getTransportControls().skipToPrevious();
        } else {
            sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PREVIOUS);
        }
    }

    public static void nexMusic(Context context, MusicInfo info, MediaSessionManager manager, ComponentName listener) {
        MediaController controller = findController(info, manager, listener);
        if (controller != null) {
            controller.getTransportControls().skipToNext();
        } else {
            sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_NEXT);
        }
    }

    public static void playOrPause(Context context, MusicInfo info, MediaSessionManager manager, ComponentName listener) {
        MediaController controller = findController(info, manager, listener);
        if (controller == null) {
            sendMediaKey(context, KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE);
            return;
        }
        PlaybackState state = controller.getPlaybackState();
        // A missing playback state counts as not playing, so the command becomes play rather than
        // pause.
        if (state != null && state.getState() == PlaybackState.STATE_PLAYING) {
            controller.getTransportControls().pause();
        } else {
            controller.getTransportControls().play();
        }
    }

    /**
     * A null manager or listener gives null at once, which sends every command down the media-key
     * path.
     */
    private static MediaController findController(MusicInfo info, MediaSessionManager manager, ComponentName listener) {
        if (manager == null || listener == null) {
            return null;
        }
        try {
            List<MediaController> controllers = manager.getActiveSessions(listener);
            for (MediaController c : controllers) {
                // With no info the first active session is taken, whatever app owns it. With info
                // only a session whose package name equals info's package name is taken.
                if (info == null || c.getPackageName().equals(info.getPkgName())) {
                    return c;
                }
            }
        } catch (SecurityException e) {
            e.printStackTrace();
        }
        return null;
    }

    private static void sendMediaKey(Context context, int keyCode) {
        AudioManager am = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
        if (am == null) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        // A down event and an up event with the same key code make one complete press, so no key
        // is left held down.
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_DOWN, keyCode, 0));
        am.dispatchMediaKeyEvent(new KeyEvent(now, now, KeyEvent.ACTION_UP, keyCode, 0));
    }
}
