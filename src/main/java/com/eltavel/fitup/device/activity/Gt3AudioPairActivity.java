package com.eltavel.fitup.device.activity;

import com.eltavel.fitup.R;

/**
 * Pairing for watches with an audio Bluetooth of their own (device number in the table's
 * audioNums): the same steps as EarPairActivity, with the audio wording.
 */
public class Gt3AudioPairActivity extends EarPairActivity {

    public Gt3AudioPairActivity() {
        tag = "Gt3AudioPairActivity";
    }

    @Override
    protected int getTitleText() {
        return R.string.app_home_audio_title;
    }

    @Override
    protected int getDescription() {
        return R.string.app_home_audio_des;
    }
}
