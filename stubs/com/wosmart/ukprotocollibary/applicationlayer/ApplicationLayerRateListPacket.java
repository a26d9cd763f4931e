// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerRateListPacket: a history list of readings.
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerRateListPacket {
    private List<ApplicationLayerRateItemPacket> rateList;

    public ApplicationLayerRateListPacket(List<ApplicationLayerRateItemPacket> rateList) {
        this.rateList = rateList;
    }

    public List<ApplicationLayerRateItemPacket> getRateList() {
        return rateList;
    }
}
