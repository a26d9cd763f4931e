package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.LongSeat;

/**
 * Sedentary reminder read from or written to the watch.
 */
public interface LongSeatListener {
    void onLongSeat(LongSeat longSeat);
}
