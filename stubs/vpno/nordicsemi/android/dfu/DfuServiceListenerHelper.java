// Stand-in (simulated watch / device SDK) for Nordic's DFU library as the veepoo SDK ships it (vpno.nordicsemi.android.dfu).
package vpno.nordicsemi.android.dfu;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/** Hands the events of a running {@link DfuBaseService} to the registered listeners, on the main thread. */
public final class DfuServiceListenerHelper {
    private static final List<DfuProgressListenerAdapter> PROGRESS = new CopyOnWriteArrayList<>();
    private static final List<DfuLogListener> LOG = new CopyOnWriteArrayList<>();

    interface Event {
        void send(DfuProgressListenerAdapter listener);
    }

    private DfuServiceListenerHelper() {
    }

    /**
     * The context is ignored and listeners go into a static list, unlike Nordic's library, which
     * registers a broadcast receiver with the context.
     */
    public static void registerProgressListener(Context context, DfuProgressListenerAdapter listener) {
        if (!PROGRESS.contains(listener)) {
            PROGRESS.add(listener);
        }
    }

    public static void registerLogListener(Context context, DfuLogListener listener) {
        if (!LOG.contains(listener)) {
            LOG.add(listener);
        }
    }

    public static void unregisterProgressListener(Context context, DfuProgressListenerAdapter listener) {
        PROGRESS.remove(listener);
    }

    public static void unregisterLogListener(Context context, DfuLogListener listener) {
        LOG.remove(listener);
    }

    static void progress(Event event) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DfuProgressListenerAdapter listener : PROGRESS) {
                event.send(listener);
            }
        });
    }

    static void log(String deviceAddress, int level, String message) {
        new Handler(Looper.getMainLooper()).post(() -> {
            for (DfuLogListener listener : LOG) {
                listener.onLogEvent(deviceAddress, level, message);
            }
        });
    }
}
