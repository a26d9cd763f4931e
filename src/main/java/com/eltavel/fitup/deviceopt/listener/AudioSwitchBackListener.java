package com.eltavel.fitup.deviceopt.listener;

/**
 * The watch reports its audio switch state.
 */
public interface AudioSwitchBackListener {
    void onAudioSwitchBack(int state);
}
