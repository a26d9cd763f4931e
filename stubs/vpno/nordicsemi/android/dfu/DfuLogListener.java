// Stand-in (simulated watch / device SDK) for Nordic's DFU library as the veepoo SDK ships it (vpno.nordicsemi.android.dfu).
package vpno.nordicsemi.android.dfu;

/** Receives the transfer's log lines. */
public interface DfuLogListener {
    void onLogEvent(String deviceAddress, int level, String message);
}
