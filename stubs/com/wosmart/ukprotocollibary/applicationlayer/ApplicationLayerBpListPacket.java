// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerBpListPacket: stored blood pressures sent in a history sync.
package com.wosmart.ukprotocollibary.applicationlayer;

import java.util.List;

public class ApplicationLayerBpListPacket {
    private List<ApplicationLayerBpListItemPacket> bpListItemPackets;

    public ApplicationLayerBpListPacket(List<ApplicationLayerBpListItemPacket> bpListItemPackets) {
        this.bpListItemPackets = bpListItemPackets;
    }

    public List<ApplicationLayerBpListItemPacket> getBpListItemPackets() {
        return bpListItemPackets;
    }
}
