/*
 * Plain holder pairing one label string with its list of FriendInfo entries; the list is stored as
 * given and is null until set.
 */
package com.eltavel.fitup.setup.model;

import java.util.List;

/**
 * A care label with the friends under it.
 */
public class CareLabel {

    private String label;
    private List<FriendInfo> friendInfoList;

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public List<FriendInfo> getFriendInfoList() {
        return friendInfoList;
    }

    public void setFriendInfoList(List<FriendInfo> friendInfoList) {
        this.friendInfoList = friendInfoList;
    }
}
