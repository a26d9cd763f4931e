// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.base;

import com.inuker.bluetooth.library.connect.response.BleWriteResponse;

/** The write response the SDK's commands take. */
public interface IBleWriteResponse extends BleWriteResponse {
}
