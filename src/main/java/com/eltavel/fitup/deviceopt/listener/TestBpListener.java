package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.BpTest;

/**
 * Blood-pressure measurement on the watch.
 */
public interface TestBpListener {
    void onTestBp(BpTest bpTest);

    void onStopSuccess();

    void onStopFail();
}
