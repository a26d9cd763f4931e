package com.eltavel.fitup.deviceopt.listener;

import com.eltavel.fitup.deviceopt.model.SocialMsg;

/**
 * Notification channels written to the watch.
 */
public interface SocialMsgListener {
    void onSocialMsg(SocialMsg socialMsg);
}
