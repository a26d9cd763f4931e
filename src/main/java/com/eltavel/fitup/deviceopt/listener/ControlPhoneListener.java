package com.eltavel.fitup.deviceopt.listener;

/**
 * The watch controls the phone: calls and music.
 */
public interface ControlPhoneListener {
    void onReject();

    void onAccept();

    void onSilence();

    void onSos();

    void onPlayPauseMusic();

    void onPreMusic();

    void onNextMusic();

    void onVolumeUp();

    void onVolumeDown();
}
