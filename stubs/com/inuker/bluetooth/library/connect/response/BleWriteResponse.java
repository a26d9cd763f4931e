// Stand-in (simulated watch / device SDK) for the inuker BLE library (com.inuker.bluetooth.library) as the veepoo SDK uses it.
package com.inuker.bluetooth.library.connect.response;

/** Told the result of a command written to the watch; code 0 means the write went through. */
public interface BleWriteResponse {
    void onResponse(int code);
}
