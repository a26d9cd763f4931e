package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.NightTurn;

/**
 * Turn-wrist setting read from or written to the watch.
 */
public interface NightTurnListener {
    void onNightTurn(NightTurn nightTurn);
}
