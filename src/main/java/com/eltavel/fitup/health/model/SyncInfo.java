/*
 * DataUtils.saveLastSyncTime fills this and sends it with uploadSyncInfo. lastReadMAC is the watch
 * address and lastReadPos the package count. lastReadT is the last record's millisecond time
 * divided by 1000. lastChangedDate is the stored bind date.
 */
package com.eltavel.fitup.health.model;

/**
 * The sync state the server keeps for an account.
 */
public class SyncInfo {

    private String lastReadMAC;
    private int lastReadPos;
    private long lastReadT; //秒
    private String lastChangedDate; //绑定日期

    public String getLastReadMAC() {
        return lastReadMAC;
    }

    public void setLastReadMAC(String lastReadMAC) {
        this.lastReadMAC = lastReadMAC;
    }

    public int getLastReadPos() {
        return lastReadPos;
    }

    public void setLastReadPos(int lastReadPos) {
        this.lastReadPos = lastReadPos;
    }

    public long getLastReadT() {
        return lastReadT;
    }

    public void setLastReadT(long lastReadT) {
        this.lastReadT = lastReadT;
    }

    public String getLastChangedDate() {
        return lastChangedDate;
    }

    public void setLastChangedDate(String lastChangedDate) {
        this.lastChangedDate = lastChangedDate;
    }
}
