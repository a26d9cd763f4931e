package com.eltavel.fitup.deviceopt;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import com.eltavel.fitup.deviceopt.listener.BatteryListener;
import com.eltavel.fitup.deviceopt.listener.BpSettingListener;
import com.eltavel.fitup.deviceopt.listener.CheckSpo2Listener;
import com.eltavel.fitup.deviceopt.listener.ControlPhoneListener;
import com.eltavel.fitup.deviceopt.listener.DismissCallListener;
import com.eltavel.fitup.deviceopt.listener.SendMessageListener;
import com.eltavel.fitup.deviceopt.listener.SocialMsgListener;
import com.eltavel.fitup.deviceopt.listener.TakePhotoListener;
import com.eltavel.fitup.deviceopt.listener.TestBpListener;
import com.eltavel.fitup.deviceopt.listener.TestSpo2Listener;
import com.eltavel.fitup.deviceopt.model.BpTest;
import com.eltavel.fitup.deviceopt.model.PrivateBpSetting;
import com.eltavel.fitup.deviceopt.model.SendMessage;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.utils.Logger;
import com.veepoo.protocol.model.enums.EBPDetectStatus;
import com.veepoo.protocol.model.enums.EBPStatus;
import com.veepoo.protocol.model.enums.EFunctionStatus;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerNotifyPacket;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerPrivateBpPacket;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;
import com.wosmart.ukprotocollibary.model.enums.NotifyType;
import java.util.Random;

/**
 * IOptManager backed by WristbandManager. Most device calls run on a new thread and report their
 * outcome by posting a message code to handler. Each listener field keeps only the most recent
 * listener, so overlapping calls of the same kind share the last one passed in.
 */
public class UkOptManager implements IOptManager {
    private String tag = "UkOptManager";
    private Context context;
    private Handler handler;
    private TakePhotoListener takePhotoListener;
    private SendMessageListener sendMessageListener;
    private DismissCallListener dismissCallListener;
    private ControlPhoneListener controlPhoneListener;
    private TestBpListener bpListener;
    private CheckSpo2Listener checkSpo2Listener;
    private TestSpo2Listener startSpo2Listener;
    private TestSpo2Listener stopSpo2Listener;
    private SocialMsgListener socialMsgListener;
    private BatteryListener batteryListener;

    @Override
    public void sendMessage(final SendMessage message, SendMessageListener sendMessageListener) {
        Logger.i(context, tag, "sendMessage");
        this.sendMessageListener = sendMessageListener;
        // message and its type must be non-null; an unlisted type sends nothing and posts no code,
        // so the stored listener gets no reply.
        switch (message.getType()) {
            case PHONE:
                sendCall(message);
                break;
            case SMS:
                sendNotify(message, NotifyType.SMS);
                break;
            case QQ:
                sendNotify(message, NotifyType.QQ);
                break;
            case WECHAT:
                sendNotify(message, NotifyType.WECHAT);
                break;
            case LINE:
                sendNotify(message, NotifyType.LINE);
                break;
            case TWITTER:
                sendNotify(message, NotifyType.TWITTER);
                break;
            case FACEBOOK:
                sendNotify(message, NotifyType.FACEBOOK);
                break;
            case MESSENGER:
                sendNotify(message, NotifyType.MESSENGER);
                break;
            case WHATS:
                sendNotify(message, NotifyType.WHATSAPP);
                break;
            case LINKIN:
                sendNotify(message, NotifyType.LINKEDIN);
                break;
            case INSTAGRAM:
                sendNotify(message, NotifyType.INSTAGRAM);
                break;
            case SKYPE:
                sendNotify(message, NotifyType.SKYPE);
                break;
            case VIBER:
                sendNotify(message, NotifyType.VIBER);
                break;
            case KAKAOTALK:
                sendNotify(message, NotifyType.KAKAOTALK);
                break;
            case VKONTAKTE:
                sendNotify(message, NotifyType.VKONTAKTE);
                break;
            case TIM:
                sendNotify(message, NotifyType.TIM);
                break;
            case GMAIL:
                sendNotify(message, NotifyType.GMAIL);
                break;
            case DINGTALK:
                sendNotify(message, NotifyType.DINGTALK);
                break;
            case WORKWECHAT:
                sendNotify(message, NotifyType.WORKWECHAT);
                break;
            case OTHER:
                sendNotify(message, NotifyType.OTHER);
                break;
            default:
                break;
        }
    }

    private void sendNotify(final SendMessage message, final NotifyType notifyType) {
        Logger.i(context, tag, "sendNotify");
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Builds "title:content" when both are present, e.g. title "Alarm" and content
                // "Wake up" give "Alarm:Wake up"; either part alone is sent bare, and if both are
                // null or empty an empty string is still sent.
                StringBuilder builder = new StringBuilder();
                String title = message.getTitle();
                String content = message.getContent();
                if (title != null && !title.isEmpty()) {
                    builder.append(title);
                    if (content != null && !content.isEmpty()) {
                        builder.append(":").append(content);
                    }
                } else if (content != null && !content.isEmpty()) {
                    builder.append(content);
                }
                String s = builder.toString();
                // Posts 0x02 if the device accepts the text and 0x03 if it does not; sendCall uses
                // the same two codes.
                if (WristbandManager.getInstance(context).sendOtherNotifyInfo(notifyType, s)) {
                    handler.sendEmptyMessage(0x02);
                } else {
                    handler.sendEmptyMessage(0x03);
                }
            }
        }).start();
    }

    private void sendCall(final SendMessage message) {
        Logger.i(context, tag, "sendCall");
        new Thread(new Runnable() {
            @Override
            public void run() {
                String title = message.getTitle();
                String content = message.getContent();
                // A non-empty title wins; otherwise content is passed on as is, even when it is
                // null or empty.
                if (title != null && !title.isEmpty()) {
                    if (WristbandManager.getInstance(context).sendCallNotifyInfo(title)) {
                        handler.sendEmptyMessage(0x02);
                    } else {
                        handler.sendEmptyMessage(0x03);
                    }
                } else {
                    if (WristbandManager.getInstance(context).sendCallNotifyInfo(content)) {
                        handler.sendEmptyMessage(0x02);
                    } else {
                        handler.sendEmptyMessage(0x03);
                    }
                }
            }
        }).start();
    }

    @Override
    public void dismissCall(DismissCallListener dismissCallListener) {
        Logger.i(context, tag, "dismissCall");
        this.dismissCallListener = dismissCallListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x04 on success and 0x05 on failure.
                if (WristbandManager.getInstance(context).sendCallAcceptNotifyInfo()) {
                    handler.sendEmptyMessage(0x04);
                } else {
                    handler.sendEmptyMessage(0x05);
                }
            }
        }).start();
    }

    @Override
    public void addControlListener(ControlPhoneListener controlPhoneListener) {
        Logger.i(context, tag, "addControlListener");
        this.controlPhoneListener = controlPhoneListener;
    }

    @Override
    public void removeControlListener() {
        Logger.i(context, tag, "removeControlListener");
        controlPhoneListener = null;
    }

    /**
     * Runs on the calling thread, unlike most calls here. With a null listener the device is still
     * read and the result is dropped.
     */
    @Override
    public void readPrivateBp(BpSettingListener listener) {
        ApplicationLayerPrivateBpPacket packet = WristbandManager.getInstance(context).readPrivateBp();
        if (listener != null) {
            PrivateBpSetting setting = new PrivateBpSetting();
            // A read reply is never an adjustment, so adjust is false and progress is 0.
            setting.setAdjust(false);
            setting.setProgress(0);
            setting.setPrivateMode(packet.isOpen());
            setting.setHigh(packet.getHighValue());
            setting.setLow(packet.getLowValue());
            setting.setStatus(EBPStatus.READ_SUCCESS);
            listener.onBpSetting(setting);
        }
    }

    /**
     * setting must be non-null because it is read before the listener check. The listener gets the
     * same setting object back with its status set from the requested mode.
     */
    @Override
    public void setPrivateBp(PrivateBpSetting setting, BpSettingListener listener) {
        ApplicationLayerPrivateBpPacket packet = new ApplicationLayerPrivateBpPacket();
        packet.setOpen(setting.isPrivateMode());
        packet.setHighValue(setting.getHigh());
        packet.setLowValue(setting.getLow());
        WristbandManager.getInstance(context).setPrivateBp(packet);
        if (listener != null && setting != null) {
            if (setting.isPrivateMode()) {
                setting.setStatus(EBPStatus.SETTING_PRIVATE_SUCCESS);
            } else {
                setting.setStatus(EBPStatus.SETTING_NORMAL_SUCCESS);
            }
            listener.onBpSetting(setting);
        }
    }

    /**
     * True from startTestBp until stopTestBp; receivedBp tells whether a result arrived since the
     * last successful start.
     */
    private boolean bpTestFlag;
    private boolean receivedBp;

    @Override
    public void addTakePhotoListener(TakePhotoListener takePhotoListener) {
        Logger.i(context, tag, "addTakePhotoListener");
        this.takePhotoListener = takePhotoListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Only success posts 0x01; a failed camera command reports nothing.
                if (WristbandManager.getInstance(context).sendCameraControlCommand(true)) {
                    handler.sendEmptyMessage(0x01);
                }
            }
        }).start();
    }

    @Override
    public void removeTakePhotoListener() {
        Logger.i(context, tag, "removeTakePhotoListener");
        // The listener is cleared first, then the device is told on another thread to leave camera
        // mode.
        takePhotoListener = null;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(context).sendCameraControlCommand(false);
            }
        }).start();
    }

    /**
     * Progress timer for a blood pressure test; see startTimer.
     */
    private CountDownTimer timer;

    @Override
    public void startTestBp(boolean isTest, TestBpListener bpListener) {
        Logger.i(context, tag, "startTestBp");
        this.bpListener = bpListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x06 if the read request fails and 0x1c if it is accepted.
                boolean readBpValue = WristbandManager.getInstance(context).readBpValue();
                if (!readBpValue) {
                    handler.sendEmptyMessage(0x06);
                } else {
                    // Reset before 0x1c is posted so the fresh test starts out as "no result
                    // received yet".
                    receivedBp = false;
                    handler.sendEmptyMessage(0x1c);
                }
                // Set after either code is posted, so the flag is true even when the read request
                // failed.
                bpTestFlag = true;
            }
        }).start();
    }

    /**
     * Reports STATE_BP_BUSY only while a test is flagged as running and no result has arrived;
     * without a listener it does nothing.
     */
    private void checkReceiverBp() {
        if (bpTestFlag && !receivedBp) {
            if (bpListener != null) {
                BpTest bpTest = new BpTest();
                bpTest.setStatus(EBPDetectStatus.STATE_BP_BUSY);
                bpListener.onTestBp(bpTest);
            }
        }
    }

    /**
     * Keeps at most one progress timer alive: any earlier timer is cancelled before the new one
     * replaces it.
     */
    private void startTimer() {
        if (timer != null) {
            timer.cancel();
        }
        // 32 seconds with one tick per second; the progress formula below assumes this exact 32000
        // ms span, so change both together.
        timer = new CountDownTimer(32000, 1000) {

            // Reports an estimated progress over the 32-second measurement until a result arrives
            @Override
            public void onTick(long millisUntilFinished) {
                Logger.i(context, tag, "millisUntilFinished=" + millisUntilFinished);
                // Ticks keep running after a result or a stop, but report nothing once receivedBp
                // is true or bpTestFlag is false.
                if (bpTestFlag && !receivedBp) {
                    if (bpListener != null) {
                        BpTest bpTest = new BpTest();
                        bpTest.setStatus(EBPDetectStatus.STATE_BP_NORMAL);
                        Random random = new Random();
                        int sec = 32 - (int) (millisUntilFinished / 1000);
                        // 100 / 32f is 3.125 percent per elapsed second, so with 16000 ms left sec
                        // is 16 and pre is (int) 50.0 = 50.
                        int pre = (int) (sec * (100 / 32f));
                        // nextInt(3) adds 1 to 3, so the example above reports 51 to 53; the
                        // jitter can push late ticks past 99, hence the cap, and the timer never
                        // reports 100.
                        int progress = pre + random.nextInt(3) + 1;
                        if (progress > 99) {
                            progress = 99;
                        }
                        Logger.i(context, tag, "sec = " + sec + " pre = " + pre + " progress = " + progress);
                        bpTest.setProgress(progress);
                        bpListener.onTestBp(bpTest);
                    }
                }
            }

            @Override
            public void onFinish() {

            }
        };
        timer.start();
    }

    @Override
    public void stopTestBp(boolean isTest, TestBpListener bpListener) {
        Logger.i(context, tag, "stopTestBp");
        this.bpListener = bpListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x07 if the device accepts the stop request and 0x08 if it does not.
                boolean stopBpValue = WristbandManager.getInstance(context).stopReadBpValue();
                if (stopBpValue) {
                    handler.sendEmptyMessage(0x07);
                } else {
                    handler.sendEmptyMessage(0x08);
                }
                // Cleared whether or not the stop request succeeded, which silences progress ticks
                // and the busy check.
                bpTestFlag = false;
            }
        }).start();
    }

    @Override
    public void checkSpo2MeasureStatus(CheckSpo2Listener checkSpo2Listener) {
        this.checkSpo2Listener = checkSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // Posts 0x71 if the status check succeeds and 0x72 if it does not.
                if (WristbandManager.getInstance(context).checkSpo2Status()) {
                    handler.sendEmptyMessage(0x71);
                } else {
                    handler.sendEmptyMessage(0x72);
                }
            }
        }).start();
    }


    /**
     * Start and stop keep separate listeners. Start posts 0x6b on success and 0x6c on failure;
     * stop posts 0x6f and 0x70.
     */
    @Override
    public void startTestSpo2(TestSpo2Listener startSpo2Listener) {
        Logger.i(context, tag, "startTestSpo2");
        this.startSpo2Listener = startSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WristbandManager.getInstance(context).setSpo2Status(true)) {
                    handler.sendEmptyMessage(0x6b);
                } else {
                    handler.sendEmptyMessage(0x6c);
                }
            }
        }).start();
    }

    @Override
    public void stopTestSpo2(TestSpo2Listener stopSpo2Listener) {
        Logger.i(context, tag, "stopTestSpo2");
        this.stopSpo2Listener = stopSpo2Listener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                if (WristbandManager.getInstance(context).setSpo2Status(false)) {
                    handler.sendEmptyMessage(0x6f);
                } else {
                    handler.sendEmptyMessage(0x70);
                }
            }
        }).start();
    }

    @Override
    public void setSocialReminder(final SocialMsg msg, SocialMsgListener socialMsgListener) {
        Logger.i(context, tag, "setSocialReminder");
        this.socialMsgListener = socialMsgListener;
        // A null msg sends nothing and posts no code, yet the listener passed in still replaces
        // the stored one.
        if (msg != null) {
            // The statuses are read on the calling thread, before the worker starts, so the packet
            // reflects msg as it was at call time.
            final EFunctionStatus phone = msg.getPhone();
            final EFunctionStatus sms = msg.getMsg();
            final EFunctionStatus qq = msg.getQq();
            final EFunctionStatus weChat = msg.getWechat();
            final EFunctionStatus line = msg.getLine();
            final EFunctionStatus twitter = msg.getTwitter();
            final EFunctionStatus facebook = msg.getFacebook();
            final EFunctionStatus messenger = msg.getMessenger();
            final EFunctionStatus whatsApp = msg.getWhats();
            final EFunctionStatus linkedIn = msg.getLinkin();
            final EFunctionStatus instagram = msg.getInstagram();
            final EFunctionStatus skype = msg.getSkype();
            final EFunctionStatus viber = msg.getViber();
            final EFunctionStatus kakaoTalk = msg.getKakaoTalk();
            final EFunctionStatus vkonTakte = msg.getVkonTakte();
            final EFunctionStatus tim = msg.getTim();
            final EFunctionStatus gmail = msg.getGmail();
            final EFunctionStatus dingTalk = msg.getDingTalk();
            final EFunctionStatus workWeChat = msg.getWorkWeChat();
            final EFunctionStatus other = msg.getOther();
            Thread thread = new Thread(new Runnable() {
                @Override
                public void run() {
                    ApplicationLayerNotifyPacket packet = new ApplicationLayerNotifyPacket();
                    // Anything other than SUPPORT_OPEN, including null, is sent to the device as
                    // SUPPORT_CLOSE.
                    packet.setCall(phone == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setSms(sms == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setQQ(qq == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWeChat(weChat == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setLine(line == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setTwitter(twitter == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setFacebook(facebook == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setMessenger(messenger == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWhatsApp(whatsApp == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setLinkedIn(linkedIn == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setInstagram(instagram == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setSkype(skype == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setViber(viber == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setKakaoTalk(kakaoTalk == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setVkonTakte(vkonTakte == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setTim(tim == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setGmail(gmail == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setDingTalk(dingTalk == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setWorkWechat(workWeChat == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    packet.setOther(other == EFunctionStatus.SUPPORT_OPEN ? DeviceFunctionStatus.SUPPORT_OPEN : DeviceFunctionStatus.SUPPORT_CLOSE);
                    if (WristbandManager.getInstance(context).setAllNotify(packet)) {
                        // msg rides along as obj on both the success code 0x09 and the failure
                        // code 0x0a.
                        Message message = new Message();
                        message.what = 0x09;
                        message.obj = msg;
                        handler.sendMessage(message);
                    } else {
                        Message message = new Message();
                        message.what = 0x0a;
                        message.obj = msg;
                        handler.sendMessage(message);
                    }

                }
            });
            thread.start();
        }
    }

    @Override
    public void readBattery(BatteryListener batteryListener) {
        Logger.i(context, tag, "readBattery");
        // Only stores the listener and triggers the read; no code is posted from this thread.
        this.batteryListener = batteryListener;
        new Thread(new Runnable() {
            @Override
            public void run() {
                WristbandManager.getInstance(context).readBatteryLevel();
            }
        }).start();
    }
}
