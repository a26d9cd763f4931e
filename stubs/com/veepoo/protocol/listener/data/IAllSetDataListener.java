// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.AllSetData;

/** Receives the state of a timed detection after a read or a write. */
public interface IAllSetDataListener {
    void onAllSetDataChangeListener(AllSetData allSetData);
}
