// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.LowPowerData;

/** Receives the low-power mode after a read or a write. */
public interface ILowPowerListener {
    void onLowpowerDataDataChange(LowPowerData data);
}
