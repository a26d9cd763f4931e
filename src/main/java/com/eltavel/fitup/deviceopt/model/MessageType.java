package com.eltavel.fitup.deviceopt.model;

/**
 * Kinds of message the phone pushes to the watch.
 */
public enum MessageType {
    PHONE, SMS, QQ, WECHAT, LINE, TWITTER, FACEBOOK, MESSENGER, WHATS, LINKIN, INSTAGRAM, SKYPE, VIBER, KAKAOTALK, VKONTAKTE, SNAPCHAT, TIM, GMAIL, DINGTALK, WORKWECHAT, OTHER
}
