package com.eltavel.fitup.deviceopt.listener;

import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerECGPacket;
import java.util.List;

/**
 * ECG measurement on the watch: status and data.
 */
public interface EcgTestListener {
    void onEcgTestStatus(int status);

    void onEcgTestData(ApplicationLayerECGPacket packet);

    void onEcgTestData(List<Integer> originData, List<Integer> filterData);
}
