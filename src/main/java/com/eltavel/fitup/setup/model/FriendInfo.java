/*
 * Plain holder of a friend's name, note and subUserName strings, grouped in lists under a
 * CareLabel; all three are null until set.
 */
package com.eltavel.fitup.setup.model;

/**
 * A friend the user cares for.
 */
public class FriendInfo {

    private String name;
    private String note;
    private String subUserName;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public String getSubUserName() {
        return subUserName;
    }

    public void setSubUserName(String subUserName) {
        this.subUserName = subUserName;
    }
}
