/*
 * Relays incoming SMS to the connected device for the main (non-sub) user. Each PDU in the
 * broadcast's "pdus" extra is parsed into an SmsMessage. Its sender is replaced by a matching
 * contact name when one is found, and it is sent as an SMS message through DeviceOptManager.
 * Sending happens only while the device's SocialMsg reports message notifications as SUPPORT_OPEN.
 */
package com.eltavel.fitup.device;

import android.Manifest;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.os.Build;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.telephony.SmsMessage;

import androidx.core.content.ContextCompat;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.model.MessageType;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EFunctionStatus;

public class SmsReceiver extends BroadcastReceiver {

    private String tag = "SmsReceiver";
    private boolean subFlag;

    @Override
    public void onReceive(Context context, Intent intent) {
        Logger.d(context, tag, "接收短信1");
        Bundle bundle = intent.getExtras();
        Logger.d(context, tag, "接收短信2");
        // Sub users are filtered out before the PDUs are parsed, so their SMS never reach the
        // device.
        subFlag = UserManager.getInstance(context).isSubUser();
        Logger.d(context, tag, "接收短信3");
        if (subFlag) {
            return;
        }
        Logger.d(context, tag, "接收短信4");
        if(bundle != null) {
            Logger.d(context, tag, "接收短信5");
            // "pdus" holds the raw PDU byte arrays of the received SMS; a missing extra sends
            // nothing.
            Object[] pdus = (Object[])bundle.get("pdus");
            Logger.d(context, tag, "接收短信6");
            if(pdus != null){
                Logger.d(context, tag, "接收短信7");
                // Each PDU is handled on its own, so a message split into several PDUs is sent to
                // the device as several separate messages. Each of those messages carries only its
                // own part of the body.
                for (Object pdu : pdus) {//循环接收多段短信的数据
                    SmsMessage sms = SmsMessage.createFromPdu((byte[]) pdu);
                    if(sms != null){
                        String number = sms.getDisplayOriginatingAddress();//取号码
                        String content = sms.getMessageBody();//取内容
                        if(number != null && !number.isEmpty()){
                            Logger.d(context, tag, "number = " + number + "content = " + content );
                            String name = getContactNameByPhoneNumber(context, number);
                            // When no contact matches, the raw originating address stays as the
                            // sender shown on the device.
                            if(name!=null && !name.isEmpty()){
                                number = name;
                            }
                            //发送短信
                            SocialMsg socialMsg = DeviceDataManager.getInstance().getFunctionSocailMsgData();
                            // The SocialMsg check is repeated for every PDU, after the contact
                            // lookup has already run.
                            if (socialMsg != null && socialMsg.getMsg() == EFunctionStatus.SUPPORT_OPEN) {
                                // The sender (name or number) and the message body are passed in
                                // that order, which differs from the PHONE message in
                                // PhoneReceiver, where the number is the third argument.
                                SendMessage smsMess = new SendMessage(MessageType.SMS, number, content);
                                Logger.d(context, tag,"smsMess=" + smsMess.toString());
                                sendMsg(context, smsMess);
                            }
                        }
                    }
                }
            }
        }
    }

    /**
     * Looks up the sender in two formats, the raw address and its space-grouped form, and returns
     * the first matching DISPLAY_NAME. It returns "" when permission is denied, the cursor is null
     * or no row matches.
     */
    private String getContactNameByPhoneNumber(Context context, String phoneNumber){
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M){
            Logger.d(context, tag, "sdk>=23");
            int checkPermission = ContextCompat.checkSelfPermission(context.getApplicationContext(),Manifest.permission.READ_CONTACTS);
            // On API 23+ a denied READ_CONTACTS permission skips the query and falls through to
            // return "".
            if (checkPermission == PackageManager.PERMISSION_GRANTED){
                String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
                Cursor cursor = context.getContentResolver().query(
                        ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                        projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " in (?,?)",
                        new String[]{phoneNumber, parsePhoneNumber(phoneNumber)}, null);
                if (cursor == null) {
                    Logger.d(context, tag, "cursor == null");
                    return "";
                }
                // The cursor is closed before returning the name, and also on the no-match path
                // below.
                if (cursor.moveToFirst()) {
                    String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); //获取联系人的名字
                    cursor.close();
                    Logger.d(context, tag, "name = " + name);
                    return name;
                }
                cursor.close();
            }
            return "";
        }
        else {
            // Below API 23 the permission is granted at install time, so no runtime check is made.
            Logger.d(context, tag, "sdk<23");
            String[] projection = {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
            Cursor cursor = context.getContentResolver().query(
                    ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
                    projection, ContactsContract.CommonDataKinds.Phone.NUMBER + " in (?,?)",
                    new String[]{phoneNumber, parsePhoneNumber(phoneNumber)}, null);
            if (cursor == null) {
                Logger.d(context, tag, "cursor == null");
                return "";
            }
            if (cursor.moveToFirst()) {
                String name = cursor.getString(cursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME)); //获取联系人的名字
                cursor.close();
                Logger.d(context, tag, "name = " + name);
                return name;
            }
            cursor.close();
        }
        return "";
    }

    /**
     * 根据手机号码规范格式
     */
    private String parsePhoneNumber(String input) {
        // Like PhoneReceiver's formatter, but it also accepts 14-character input. Lengths other
        // than 11, 12 and 14 come back unchanged, and null becomes "".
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
            result.append(input,0,4)
                    .append(" ")
                    .append(input,4,8)
                    .append(" ")
                    .append(input,8,12);
        }else if(input.length() == 14){
            // For 14 characters, the first three are dropped and the remaining 11 are grouped as
            // 3-4-4, for example "XYZ12345678901" becomes "123 4567 8901".
            result.append(input,3,6)
                    .append(" ")
                    .append(input,6,10)
                    .append(" ")
                    .append(input,10,14);
        }else{
            result = new StringBuilder(input);
        }
        return result.toString();
    }




    /**
     * Hands the message to DeviceOptManager; both callbacks are empty, so a failed send is neither
     * logged nor retried.
     */
    private void sendMsg(Context context, SendMessage msg) {
        DeviceOptManager.getInstance(context).sendMessage(msg, new SendMessageListener() {
            @Override
            public void onSendSuccess() {
            }

            @Override
            public void onSendFail() {
            }
        });
    }
}
