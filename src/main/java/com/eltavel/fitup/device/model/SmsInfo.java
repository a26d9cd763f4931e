package com.eltavel.fitup.device.model;

/**
 * What to do with a text message in the phone's inbox: 0 nothing, 1 mark its conversation read,
 * 2 delete it.
 */
public class SmsInfo {

    public String _id;
    public String thread_id;
    public int action;

    @Override
    public String toString() {
        return "SmsInfo{" +
                "_id='" + _id + '\'' +
                ", thread_id='" + thread_id + '\'' +
                ", action=" + action +
                '}';
    }
}
