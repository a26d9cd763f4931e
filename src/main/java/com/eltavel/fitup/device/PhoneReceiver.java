/*
 * Watches phone-state broadcasts for the main (non-sub) user and relays call events to the
 * connected device through DeviceOptManager. When the phone rings, it records whether the ringer
 * is in normal mode, resolves the caller's contact name from one of three number formats, and
 * sends a PHONE message. When the call state becomes idle or off-hook, it calls dismissCall on the
 * device and may set the ringer back to normal. Both paths act only when the device's SocialMsg
 * reports phone notifications as SUPPORT_OPEN.
 */
package com.eltavel.fitup.device;

import android.Manifest;
import android.app.NotificationManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.media.AudioManager;
import android.os.Build;
import android.provider.ContactsContract;
import android.telephony.TelephonyManager;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.MessageType;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PhoneControlUtils;
import com.veepoo.protocol.model.enums.EFunctionStatus;

public class PhoneReceiver extends BroadcastReceiver {

    private final String tag = "PhoneReceiver";

    /**
     * Refreshed from UserManager on every broadcast; when true, the receiver ignores the broadcast
     * entirely.
     */
    private boolean subFlag;

    /**
     * Carries state from a ringing broadcast to a later idle or off-hook broadcast handled by this
     * same object. It is true when isRing reported normal ringer mode, or when the mode could not
     * be read.
     */
    private boolean ring = false;

    @Override
    public void onReceive(Context context, Intent intent) {
        if (intent == null) {
            return;
        }
        String action = intent.getAction();
        Logger.i(context, tag ,"state=" + action);
        if (action == null) {
            return;
        }
        // The sub-user check comes before any telephony work, so a sub user never triggers device
        // messages, dismissals or ringer changes.
        subFlag = UserManager.getInstance(context).isSubUser();
        if (subFlag) {
            return;
        }
        // Outgoing-call broadcasts are dropped here, so only changes in phone state reach the
        // switch below.
        if (action.equals("android.intent.action.NEW_OUTGOING_CALL")) {
            return;
        }
        //如果是来电
        TelephonyManager tm = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        // Without a TelephonyManager the current call state is unknown, so the broadcast is
        // ignored.
        if (tm == null) {
            return;
        }
        // The state comes from TelephonyManager.getCallState() rather than from the intent's
        // extras. The branch therefore follows the phone's current state at the moment the
        // broadcast is handled.
        int state = tm.getCallState();
        switch (state) {
            // Idle (hung up) and off-hook (answered) fall through to the same handling, so the
            // device call display is dismissed whether the call was answered or ended.
            case TelephonyManager.CALL_STATE_IDLE: //空闲 挂机
            case TelephonyManager.CALL_STATE_OFFHOOK:
                PhoneControlUtils.restoreRinger(context);
                SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                // A null SocialMsg, meaning the device data is not loaded, or phone notifications
                // not being SUPPORT_OPEN, skips both the dismissal and the ringer change.
                if (socialMsg != null && socialMsg.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
                    offHook(context);
                    // The ringer is set to normal only if the earlier ringing broadcast saw normal
                    // mode; the flag is not reset here.
                    if (ring) {
                        silentSwitchOff(context);
                    }
                }
                break;
            case TelephonyManager.CALL_STATE_RINGING:  //有来电
                // The ringer mode is sampled before the number check, so ring is updated even when
                // the broadcast carries no incoming number.
                ring = isRing(context);
                String phoneNum = intent.getStringExtra(TelephonyManager.EXTRA_INCOMING_NUMBER);
                // A ringing broadcast without EXTRA_INCOMING_NUMBER sends nothing. Without the
                // number, there is nothing to look up or show.
                if (phoneNum == null || phoneNum.isEmpty()) {
                    Logger.i(context, tag, "phoneNum is null");
                    return;
                }
                Logger.i(context, tag, "phoneNum=" + phoneNum);
                SocialMsg smsData = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                if (smsData != null && smsData.getPhone() == EFunctionStatus.SUPPORT_OPEN) {
                    // An empty result from the contact lookup, meaning no permission, no cursor or
                    // no match, falls back to showing the raw number as the name.
                    String name = getContactNameByPhoneNumber(context, phoneNum);
                    if (name == null || name.isEmpty()) {
                        name = phoneNum;
                    }
                    Logger.i(context, tag, "name=" + name);
                    // The message carries the display name and the raw number, so the device gets
                    // the number even when a contact name was found.
                    SendMessage sendMessage = new SendMessage(MessageType.PHONE, name, phoneNum);
                    sendMsg(context, sendMessage);

                }
                break;
        }
    }

    /**
     * 判断设备是否处于响铃模式
     */
    private boolean isRing(Context context) {
        // Returns true only for RINGER_MODE_NORMAL when the mode can be read. On API 23+ the mode
        // is read only if notification-policy access is granted. Every failure path (no manager,
        // no access, no AudioManager) returns true rather than false.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                boolean isNotificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                if (isNotificationPolicyAccessGranted) {
                    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        //model: 0:SILENT  1:VIBRATE  2:NORMAL
                        int model = am.getRingerMode();
                        Logger.i(context, tag,  "model = " + model);
                        return model == AudioManager.RINGER_MODE_NORMAL;
                    } else {
                        Logger.i(context, tag,  "audioManager is not null");
                    }
                } else {
                    Logger.i(context, tag,  "notificationManager is not granted ");
                }

            } else {
                Logger.i(context, tag,  "notify manager is null ");
            }
            // Reached only when the mode could not be read on API 23+. It defaults to "ringing" so
            // that callers treat the phone as ringing.
            return true;
        } else {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                //model: 0:SILENT  1:VIBRATE  2:NORMAL
                int model = am.getRingerMode();
                Logger.i(context, tag,  "model2 = " + model);
                return model == AudioManager.RINGER_MODE_NORMAL;
            } else {
                Logger.i(context, tag,  "audioManager is not null 2");
            }
            return true;
        }
    }

    /**
     * 取消静音
     */
    private void silentSwitchOff(Context context) {
        // Sets the ringer to RINGER_MODE_NORMAL. On API 23+ it does this only when
        // notification-policy access is granted; otherwise it silently does nothing.
        int currentApiVersion = android.os.Build.VERSION.SDK_INT;
        if (currentApiVersion >= android.os.Build.VERSION_CODES.M) {
            NotificationManager notificationManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            if (notificationManager != null) {
                boolean isNotificationPolicyAccessGranted = notificationManager.isNotificationPolicyAccessGranted();
                if (isNotificationPolicyAccessGranted) {
                    AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
                    if (am != null) {
                        am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                        Logger.i(context, tag,"RINGING 取消静音");
                    }
                }
            }
        } else {
            AudioManager am = (AudioManager)context.getSystemService(Context.AUDIO_SERVICE);
            if (am != null) {
                am.setRingerMode(AudioManager.RINGER_MODE_NORMAL);
                Logger.i(context, tag,"RINGING 取消静音");
            }
        }

    }

    /**
     * 根据手机号获取联系人名字
     * 原理：需要根据电话号码去所有联系人中匹配，然后获取到名字
     */
    private String getContactNameByPhoneNumber(Context context, String phoneNumber) {
        // Matches the incoming number against contact phone rows in three spellings: the raw
        // string, the space-grouped form and the dash-grouped form. It returns the DISPLAY_NAME of
        // the first row, or "" when there is no permission, no cursor or no match.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            Logger.d(context, tag,"sdk >= 23");
            int checkPermission = ContextCompat.checkSelfPermission(context.getApplicationContext(), Manifest.permission.READ_CONTACTS);
            if (checkPermission == PackageManager.PERMISSION_GRANTED) {
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                // The IN clause lets one query match whichever of the three formats the contact
                // was saved under. For example, "12345678901" is tried as itself, as "123 4567
                // 8901" and as "1-234-567-8901".
                Cursor cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " in (?,?,?)",
                        new String[]{phoneNumber, parsePhoneNumber(phoneNumber), parsePhoneNumber2(phoneNumber)}, null);
                if (cursor == null) {
                    Logger.i(context, tag, "cursor is null");
                    return "";
                }
                String name = "";
                // The cursor is closed on both the match and no-match paths before returning.
                if (cursor.moveToFirst()) {
                    name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); //获取联系人的名字
                    cursor.close();
                    Logger.i(context, tag, "cursor not null name = " + name);
                } else {
                    Logger.i(context, tag, "cursor not null ");
                    cursor.close();
                }
                return name;
            } else {
                Logger.i(context, tag, "no permission");
                return "";
            }
        } else {
            // Below API 23 the permission is granted at install time, so the query runs without a
            // runtime check.
            Logger.d(context, tag, "sdk < 23");
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " in (?,?,?)",
                    new String[]{phoneNumber, parsePhoneNumber(phoneNumber), parsePhoneNumber2(phoneNumber)}, null);
            if (cursor == null) {
                return "";
            }
            String name = "";
            if (cursor.moveToFirst()) {
                name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); //获取联系人的名字
                cursor.close();
            } else {
                cursor.close();
            }
            return name;
        }

    }

    /**
     * 根据手机号码规范格式
     */
    private String parsePhoneNumber(String input) {
        // Inserts spaces into 11- or 12-character numbers; other lengths come back unchanged, and
        // null becomes "".
        if (input == null){
            return "";
        }
        StringBuilder result = new StringBuilder();
        // 11 characters are grouped as 3-4-4, for example "12345678901" becomes "123 4567 8901".
        if (input.length() == 11) {
            result.append(input,0,3)//前3位独立为一组
                    .append(" ")
                    .append(input,3,7)//中间4位独立为一组
                    .append(" ")
                    .append(input,7,11);//后四位独立为一组
        }else if(input.length() == 12){
            // 12 characters are grouped as 4-4-4, for example "123456789012" becomes "1234 5678
            // 9012".
            result.append(input,0,4)
                    .append(" ")
                    .append(input,4,8)
                    .append(" ")
                    .append(input,8,12);
        }else{
            result = new StringBuilder(input);
        }
        return result.toString();
    }

    /**
     * 11位号码按 1-3-3-4 用横线分组
     */
    private String parsePhoneNumber2(String input) {
        // Produces the dash variant used as the third lookup format; only 11-character input is
        // changed.
        if (input == null){
            return "";
        }
        StringBuilder result = new StringBuilder();
        // Groups as 1-3-3-4, for example "12345678901" becomes "1-234-567-8901".
        if (input.length() == 11) {
            result.append(input,0,1)
                    .append("-")
                    .append(input,1,4)
                    .append("-")
                    .append(input,4,7)
                    .append("-")
                    .append(input,7,11);
        }else{
            result = new StringBuilder(input);
        }
        return result.toString();
    }

    /**
     * Hands the message to DeviceOptManager; both the success and failure callbacks are empty, so
     * the result is not acted on.
     */
    private void sendMsg(final Context context, SendMessage msg) {
        DeviceOptManager.getInstance(context).sendMessage(msg, new SendMessageListener() {
            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSendFail() {
            }
        });
    }

    /**
     * Calls dismissCall on DeviceOptManager; the outcome is only logged and nothing is retried.
     */
    private void offHook(final Context context) {
        Logger.i(context, tag,"offHook");
        DeviceOptManager.getInstance(context).dismissCall(new DismissCallListener() {
            @Override
            public void onDismissSuccess() {
                Logger.i(context, tag,"offHook success");
            }

            @Override
            public void onDismissFail() {
               Logger.i(context, tag, "offHook fail");
            }
        });
    }

}
