package com.eltavel.fitup.deviceopt.listener;

import com.veepoo.protocol.model.datas.SportData;

/**
 * Today's steps, distance and calories.
 */
public interface TodayStepListener {
    void onTodayStep(SportData sportData);
}
