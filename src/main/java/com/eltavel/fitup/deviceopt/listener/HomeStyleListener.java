package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.HomeStyle;

/**
 * Watch face (home style) read from or set on the watch.
 */
public interface HomeStyleListener {
    void onHomeStyle(HomeStyle homeStyle);
}
