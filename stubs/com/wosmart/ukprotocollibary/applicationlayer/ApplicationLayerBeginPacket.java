// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerBeginPacket: the start of a history sync: how many records follow.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerBeginPacket {
    private int totalCount;

    public ApplicationLayerBeginPacket(int totalCount) {
        this.totalCount = totalCount;
    }

    public int getTotalCount() {
        return totalCount;
    }

    @Override
    public String toString() {
        return "ApplicationLayerBeginPacket{totalCount=" + totalCount + "}";
    }
}
