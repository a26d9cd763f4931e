/*
 * Receives accessibility events, keeps only notification state changes that carry a Notification,
 * and forwards each one's title and text to the connected device as a SendMessage. The posting
 * app's package name and the per-app switch states held by DeviceDataManager decide the message
 * type. A listed package whose own switch is SUPPORT_OPEN gets its dedicated MessageType.
 * Otherwise the notification goes out as OTHER only if the "other" switch is SUPPORT_OPEN and the
 * package appears in the list returned by OtherNotifyDao. That DAO is created on first need and
 * kept in a field, and every send is handed to the DeviceOptManager singleton.
 */
package com.eltavel.fitup.device;

import android.accessibilityservice.AccessibilityService;
import android.accessibilityservice.AccessibilityServiceInfo;
import android.app.Notification;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.accessibility.AccessibilityEvent;

import com.eltavel.fitup.device.dao.OtherNotifyDao;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.MessageType;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EFunctionStatus;

import java.util.List;

/**
 * The system calls onAccessibilityEvent for each event the service is configured to receive, and
 * calls onInterrupt when it asks the service to stop its feedback; all forwarding work happens
 * synchronously inside the event callback.
 */
public class AccessibilityNotificationService extends AccessibilityService {
    /**
     * Log tag passed to every Logger call in this class, so all output from the service can be
     * filtered under one name.
     */
    private final String tag = "AccessibilityNotificationService";
    /**
     * Stays null until a notification first reaches an OTHER fallback check, then is created once
     * with this service as its Context and reused for every later event of this service instance.
     */
    private OtherNotifyDao otherNotifyDao;
    private StringBuffer sb;


    @Override
    public void onAccessibilityEvent(AccessibilityEvent event) {

        if (event.getEventType() == AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED) {
            Logger.i(this, tag, "notification getText : " + event.getText());
            Parcelable parcelable = event.getParcelableData();
            String packageName = event.getPackageName().toString();
            // instanceof is false for null as well as for other Parcelable types, so an event with
            // no Notification attached is logged and then dropped without reaching the device.
            if (parcelable instanceof Notification) {
                Logger.i(this, tag, "Recieved notification");
                sendNotification((Notification) parcelable, packageName);
            }
        }else {
            // Every other event type, including the window events enabled in onInterrupt, is only
            // logged; nothing is sent for it.
            Logger.i(this, tag, "other event : " + event.getEventType()+" .package:"+event.getPackageName()+" .text:"+event.getText());
        }

    }

    /**
     * Builds a title and a content string from the notification extras, then picks exactly one
     * branch of the package switch, which sends at most one message per notification.
     */
    private void sendNotification(Notification parcelable,String packageName) {
        if (parcelable != null) {
            //取得 Notification 物件中 extras 所包函的資料
            Bundle bundle = parcelable.extras;
            if (bundle != null) {
                // A missing title is replaced with an empty string, so a notification that has
                // text but no title is still forwarded with title "" and its text as content.
                String title = null;
                CharSequence contenttitle = bundle.getCharSequence(Notification.EXTRA_TITLE);
                if (contenttitle != null) {
                    title = contenttitle.toString();
                }else{
                    title = "";
                }
                // The same null handling applies to the body text: a title-only notification is
                // forwarded with that title and content "".
                String content = null;
                CharSequence contentText = bundle.getCharSequence(Notification.EXTRA_TEXT);
                if (contentText != null) {
                    content = contentText.toString();
                }else{
                    content = "";
                }
                // Title and content are concatenated into the log line with no separator between
                // the value of title and the "content" label.
                Logger.i(this,tag,"title = "+title+"content = "+content);
                if (packageName != null) {
                    Logger.i(this,tag,"package name = "+packageName);
                    // The switch states are fetched again for each notification, so a change to
                    // them applies from the next notification on; if no SocialMsg is available,
                    // nothing is sent for this notification.
                    SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                    if (socialMsg != null) {
                        // A String switch matches whole names with equals, not prefixes or
                        // case-insensitive forms. Each case pairs one package with one SocialMsg
                        // getter and one MessageType, and only the exact value SUPPORT_OPEN counts
                        // as enabled; any other EFunctionStatus value moves on to the OTHER check.
                        switch (packageName) {
                            case "com.tencent.mobileqq":
                                // == suffices here because enum constants are single instances, so
                                // a null status also just fails the comparison instead of
                                // throwing.
                                if (socialMsg.getQq() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.QQ, title, content));
                                } else {
                                    // Fallback path: with this package's own switch not
                                    // SUPPORT_OPEN but getOther() SUPPORT_OPEN, the notification
                                    // is sent as MessageType.OTHER only if the stored list
                                    // contains this exact package name, with the same title and
                                    // content as the dedicated path would use.
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        // Lazy creation shared by every fallback branch below;
                                        // whichever branch runs first creates the DAO and all
                                        // later branches reuse it.
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        // queryAll is called on every fallback, so the stored list
                                        // is read again for each notification and edits to it take
                                        // effect immediately; a null result is treated like an
                                        // empty list and nothing is sent.
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                // Without this break control would fall into the next case and
                                // could send a second message of another type for the same
                                // notification.
                                break;
                            case "com.tencent.mm":
                                if (socialMsg.getWechat() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.WECHAT, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // This case and the next one are separate entries with separate
                            // getters and MessageTypes, so each package is enabled on its own even
                            // though both share a common prefix.
                            case "com.facebook.katana":
                                if (socialMsg.getFacebook() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.FACEBOOK, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.facebook.orca":
                                if (socialMsg.getMessenger() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.MESSENGER, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // Same shape as the cases above; to add an app, a new case must repeat
                            // the dedicated check, the OTHER fallback and the break, because the
                            // default branch can only ever send OTHER.
                            case "com.whatsapp":
                                if (socialMsg.getWhats() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.WHATS, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.twitter.android":
                                if (socialMsg.getTwitter() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.TWITTER, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // Package names are matched literally, so this entry applies only to
                            // this exact name; a variant with another suffix ends up in default.
                            case "jp.naver.line.android":
                                if (socialMsg.getLine() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.LINE, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.linkedin.android":
                                if (socialMsg.getLinkin() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.LINKIN, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.instagram.android":
                                if (socialMsg.getInstagram() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.INSTAGRAM, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // For this package the dedicated check uses getKakaoTalk() and
                            // MessageType.KAKAOTALK; a closed switch here still lets the OTHER
                            // list deliver it when that list holds the name.
                            case "com.kakao.talk":
                                if (socialMsg.getKakaoTalk() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.KAKAOTALK, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.skype.raider":
                                if (socialMsg.getSkype() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.SKYPE, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // Trace: with getGmail() not SUPPORT_OPEN, getOther() SUPPORT_OPEN and
                            // a stored list that lacks this package, neither send runs and the
                            // method only logs.
                            case "com.google.android.gm":
                                if (socialMsg.getGmail() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.GMAIL, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.viber.voip":
                                if (socialMsg.getViber() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.VIBER, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.snapchat.android":
                                if (socialMsg.getSnapchat() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.SNAPCHAT, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.vkontakte.android":
                                if (socialMsg.getVkonTakte() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.VKONTAKTE, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // This and the next two cases start with the same vendor prefix, but
                            // each is matched as a full string and mapped to its own switch,
                            // WORKWECHAT or TIM here, apart from the QQ and WECHAT cases above.
                            case "com.tencent.wework":
                                if (socialMsg.getWorkWeChat() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.WORKWECHAT, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            case "com.tencent.tim":
                                if (socialMsg.getTim() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.TIM, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // Last dedicated case; every package not named above reaches either
                            // the system UI case or default.
                            case "com.alibaba.android.rimet":
                                if (socialMsg.getDingTalk() == EFunctionStatus.SUPPORT_OPEN) {
                                    sendMsg(new SendMessage(MessageType.DINGTALK, title, content));
                                } else {
                                    if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                        if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                        List<String> otherList = otherNotifyDao.queryAll();
                                        if (otherList != null && otherList.contains(packageName)) {
                                            sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                        }
                                    }
                                }
                                break;
                            // system UI notifications are not forwarded
                            case "com.android.systemui" :
                            // This break leaves the switch before default runs, so system UI
                            // notifications are never sent, even when the other switch is open and
                            // the stored list contains this package name.
                            break;
                            // Any unlisted package, including one that differs from a listed name
                            // only by letter case, can be sent only as OTHER, and only when both
                            // the other switch and the stored list allow it.
                            default:
                                if(socialMsg.getOther() == EFunctionStatus.SUPPORT_OPEN) {
                                    if (otherNotifyDao == null) otherNotifyDao = new OtherNotifyDao(this);
                                    List<String> otherList = otherNotifyDao.queryAll();
                                    if (otherList != null && otherList.contains(packageName)) {
                                        sendMsg(new SendMessage(MessageType.OTHER, title, content));
                                    }
                                }
                                break;
                        }

                    }
                }
            }else
            {
                // Reached only when the notification has no extras bundle; title and content
                // cannot be built, so no message is sent.
                Logger.i(this,tag,"content is null");
            }
            // Runs for every non-null notification after the branches above, whether or not a
            // message was sent.
            Logger.i(this, tag, String.valueOf(parcelable));
        }
    }

    @Override
    public void onInterrupt() {
        AccessibilityServiceInfo info=new AccessibilityServiceInfo();
        // Event types are bit flags combined with OR: notification state changes plus window
        // content and window state changes; the two window types only reach the logging branch of
        // onAccessibilityEvent.
        info.eventTypes=AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED|
                AccessibilityEvent.TYPE_WINDOW_CONTENT_CHANGED|
                AccessibilityEvent.TYPE_WINDOW_STATE_CHANGED;
        // FEEDBACK_GENERIC declares the kind of feedback the service provides.
        info.feedbackType= AccessibilityServiceInfo.FEEDBACK_GENERIC;
        // notificationTimeout is in milliseconds: the system waits this long after the latest
        // event of a type before delivering it, so a burst of same-type events within 100 ms can
        // arrive as fewer callbacks.
        info.notificationTimeout=100;
        setServiceInfo(info);

    }

    /**
     * Every forward goes through the DeviceOptManager instance fetched with this service as its
     * Context; the success and failure callbacks have empty bodies, so the result of a send never
     * changes state in this class or triggers a resend.
     */
    private void sendMsg(SendMessage sendMessage) {
        DeviceOptManager.getInstance(this).sendMessage(sendMessage, new SendMessageListener() {
            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSendFail() {
            }
        });
    }

}
