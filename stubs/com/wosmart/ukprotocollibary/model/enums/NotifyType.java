// Stand-in (simulated watch) for the wosmart SDK's NotifyType: the app whose message is shown on the watch.
package com.wosmart.ukprotocollibary.model.enums;

public enum NotifyType {
    SMS, QQ, WECHAT, LINE, TWITTER, FACEBOOK, MESSENGER, WHATSAPP, LINKEDIN, INSTAGRAM, SKYPE,
    VIBER, KAKAOTALK, VKONTAKTE, TIM, GMAIL, DINGTALK, WORKWECHAT, OTHER
}
