// Stand-in (simulated watch) for Realtek's Throughput: the transfer speed of an update.
package com.realsil.sdk.dfu.model;

public class Throughput {
    private final int bytes;
    private final long millis;

    public Throughput(int bytes, long millis) {
        this.bytes = bytes;
        this.millis = millis;
    }

    @Override
    public String toString() {
        return "Throughput{" + (millis == 0 ? 0 : bytes * 1000L / millis) + " B/s}";
    }
}
