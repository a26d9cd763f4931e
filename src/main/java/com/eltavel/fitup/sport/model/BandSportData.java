/*
 * Plain holder for a workout read from the watch: its head data, its list of item data and a crc
 * string. The setters store the given values without checks, so any field stays null until it is
 * set.
 */
package com.eltavel.fitup.sport.model;

import com.veepoo.protocol.model.datas.SportModelOriginHeadData;
import com.veepoo.protocol.model.datas.SportModelOriginItemData;
import java.util.List;

/**
 * A workout read from a VEP watch: its head and its items, joined by crc.
 */
public class BandSportData {

    private String crc;
    private SportModelOriginHeadData headData;
    /**
     * The setter stores the caller's list reference itself.
     */
    private List<SportModelOriginItemData> listData;

    public String getCrc() {
        return crc;
    }

    public void setCrc(String crc) {
        this.crc = crc;
    }

    public SportModelOriginHeadData getHeadData() {
        return headData;
    }

    public void setHeadData(SportModelOriginHeadData headData) {
        this.headData = headData;
    }

    public List<SportModelOriginItemData> getListData() {
        return listData;
    }

    public void setListData(List<SportModelOriginItemData> listData) {
        this.listData = listData;
    }
}
