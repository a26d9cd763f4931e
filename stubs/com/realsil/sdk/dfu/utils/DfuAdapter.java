// Stand-in (simulated watch) for Realtek's DfuAdapter: a firmware-update adapter and the callback it reports to (on the main looper).
package com.realsil.sdk.dfu.utils;

import android.os.Handler;
import android.os.Looper;

import com.realsil.sdk.dfu.model.DfuProgressInfo;
import com.realsil.sdk.dfu.model.OtaDeviceInfo;
import com.realsil.sdk.dfu.model.Throughput;

public abstract class DfuAdapter {
    /** Adapter state after initialize: ready to start an update. */
    static final int STATE_INIT_OK = 0x0102;

    final Handler handler = new Handler(Looper.getMainLooper());
    final Object token = new Object();
    DfuHelperCallback callback;

    public static class DfuHelperCallback {
        public void onStateChanged(int state) {
        }

        public void onTargetInfoChanged(OtaDeviceInfo deviceInfo) {
        }

        public void onError(int errCode, int errSubCode) {
        }

        public void onProcessStateChanged(int processState, Throughput throughput) {
        }

        public void onProgressChanged(DfuProgressInfo progressInfo) {
        }
    }

    public boolean initialize(DfuHelperCallback callback) {
        this.callback = callback;
        report(0, cb -> cb.onStateChanged(STATE_INIT_OK));
        return true;
    }

    /** Stops an update in progress; nothing more is reported for it. */
    public void abort() {
        handler.removeCallbacksAndMessages(token);
    }

    public void close() {
        abort();
        callback = null;
    }

    void report(long delay, java.util.function.Consumer<DfuHelperCallback> event) {
        handler.postDelayed(() -> {
            if (callback != null) {
                event.accept(callback);
            }
        }, token, delay);
    }
}
