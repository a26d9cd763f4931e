/*
 * Holds one process-wide integer, the network state NetBroadcastReceiver last wrote; it reads 0
 * until the first broadcast arrives.
 */
package com.eltavel.fitup.common;

/**
 * Keeps the last network state seen (NetUtil.getNetWorkState: 0 = none).
 */
public class NetStatusManager {

    private static NetStatusManager instance;

    private int netWorkStatus;

    private NetStatusManager() {
    }

    /**
     * Created lazily on the first call; synchronized so that two threads calling at once get the
     * same instance.
     */
    public static synchronized NetStatusManager getInstance() {
        if (instance == null) {
            instance = new NetStatusManager();
        }
        return instance;
    }

    public int getNetWorkStatus() {
        return netWorkStatus;
    }

    public void setNetWorkStatus(int netWorkStatus) {
        this.netWorkStatus = netWorkStatus;
    }
}
