// Stand-in (simulated watch) for the wosmart SDK's ApplicationLayerScreenStylePacket: the selected home screen style and how many there are.
package com.wosmart.ukprotocollibary.applicationlayer;

public class ApplicationLayerScreenStylePacket {
    private int curIndex;
    private int total;

    public ApplicationLayerScreenStylePacket(int curIndex, int total) {
        this.curIndex = curIndex;
        this.total = total;
    }

    public int getCurIndex() {
        return curIndex;
    }

    public int getTotal() {
        return total;
    }

    @Override
    public String toString() {
        return "ApplicationLayerScreenStylePacket{curIndex=" + curIndex + ", total=" + total + "}";
    }
}
