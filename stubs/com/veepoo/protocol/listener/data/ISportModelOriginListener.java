// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.data;

import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;

import java.util.List;

/** Receives the workouts recorded on the watch, one head and one minute list per workout. */
public interface ISportModelOriginListener {
    void onReadOriginProgressDetail(int day, String date, int allPackage, int currentPackage);

    void onReadOriginProgress(float progress);

    void onReadOriginComplete();

    void onItemChangeListListener(List<SportModelOriginItemData> list);

    void onHeadChangeListListener(SportModelOriginHeadData sportModelOriginHeadData);
}
