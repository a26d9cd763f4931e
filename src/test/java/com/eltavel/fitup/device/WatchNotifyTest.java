/*
 * Tests the phone-to-watch and watch-to-phone paths on its own setup: setUp clears the manager
 * singletons, grants permissions, enables Bluetooth, installs PhoneContacts and a media-info
 * provider, marks the notification listener enabled and starts the app, with no server and no
 * login. Every test calls connect() before feeding in events, and tests that change the watch's
 * notify switches do so before it, since its onSocial hands them to DeviceDataManager. Events come
 * in as the system would send them, through accessibility events, SMS and call-state broadcasts or
 * actions on SimulatedWatch, and settle() runs the main looper while real time passes for worker
 * threads. Results are read from SimulatedWatch's settings, Telecom.asked, AudioManager, the
 * vibrator and the created media players.
 */
package com.eltavel.fitup.device;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Notification;
import android.bluetooth.BluetoothManager;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.database.sqlite.SQLiteDatabase;
import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Looper;
import android.os.Vibrator;
import android.provider.ContactsContract;
import android.provider.Settings;
import android.provider.Telephony;
import android.telecom.TelecomManager;
import android.telephony.TelephonyManager;
import android.view.KeyEvent;
import android.view.accessibility.AccessibilityEvent;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.db.OtherNotifyHelper;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.device.model.Devices;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.deviceopt.listener.TakePhotoListener;
import com.eltavel.fitup.deviceopt.model.DeviceFunction;
import com.eltavel.fitup.deviceopt.model.PwdInfo;
import com.eltavel.fitup.deviceopt.model.SocialMsg;
import com.eltavel.fitup.deviceopt.model.SwitchSetting;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.utils.PhoneControlUtils;
import com.eltavel.fitup.utils.SpUtil;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.model.enums.DeviceFunctionStatus;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowTelecomManager;

import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Phone to watch (app notifications, SMS, calls) and watch to phone (call keys, music keys,
 * volume, find phone, camera), with the simulated UK watch connected as the screens connect it
 * and the app started as after the privacy consent.
 */
@RunWith(RobolectricTestRunner.class)
@Config(shadows = WatchNotifyTest.Telecom.class)
public class WatchNotifyTest {
    /**
     * The same watch name and MAC as DeviceTabTestBase; this class does not extend it, so there is
     * no server or login here.
     */
    private static final String NAME = "FitUp W1";
    private static final String MAC = "C1:22:33:44:55:01";
    private MyApplication app;

    /** The phone's contacts: phone rows whose number is one of the query's arguments. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Each row is {display name, number}; query hands it to MatrixCursor.addRow unchanged, so
         * a query must ask for exactly two columns, name then number, or addRow throws
         * IllegalArgumentException.
         */
        static String[][] rows = {{"Anna Berg", "01512345678"}};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            MatrixCursor cursor = new MatrixCursor(projection);
            for (String[] row : rows) {
                // The selection text is ignored: a row matches when its number is one of the
                // arguments, and null arguments give an empty cursor.
                if (args != null && Arrays.asList(args).contains(row[1])) {
                    cursor.addRow(row);
                }
            }
            return cursor;
        }

        @Override
        public String getType(Uri uri) {
            return null;
        }

        @Override
        public Uri insert(Uri uri, ContentValues values) {
            return null;
        }

        @Override
        public int delete(Uri uri, String selection, String[] args) {
            return 0;
        }

        @Override
        public int update(Uri uri, ContentValues values, String selection, String[] args) {
            return 0;
        }
    }

    /** Telecom that keeps what the app asked of the ringing call. */
    @Implements(TelecomManager.class)
    public static class Telecom extends ShadowTelecomManager {
        /**
         * Static so the shadow and the tests share it, and synchronized because calls may come
         * from worker threads; setUp clears it before each test.
         */
        static final List<String> asked = Collections.synchronizedList(new ArrayList<>());

        @Override
        @Implementation
        public boolean endCall() {
            asked.add("end");
            return true;
        }

        @Override
        @Implementation
        protected void acceptRingingCall() {
            asked.add("accept");
        }

        /** Only the default dialer may silence the ringer. */
        @Override
        @Implementation
        protected void silenceRinger() {
            // With this throwing, silencing goes another way; the ringer-mode test sees the phone
            // turn silent and its mode come back.
            throw new SecurityException("not the default dialer");
        }
    }

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        // Resets the simulated watches and sets each manager singleton's static instance field to
        // null by reflection, so every test builds new managers and no listener or connection
        // carries over.
        SimulatedWatch.reset();
        for (Class<?> c : new Class<?>[]{WristbandManager.class, UkOptManager.class, DeviceOptManager.class, DeviceDataManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        Telecom.asked.clear();
        shadowOf(app).grantPermissions(Manifest.permission.BLUETOOTH_CONNECT, Manifest.permission.BLUETOOTH_SCAN,
                Manifest.permission.READ_CONTACTS, Manifest.permission.READ_PHONE_STATE, Manifest.permission.RECEIVE_SMS);
        app.getSystemService(BluetoothManager.class).getAdapter().enable();
        // Registers PhoneContacts under the contacts authority, so the app's contact lookups reach
        // its rows.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
        // Every media source the app sets reports a length of 3000 ms and no preparation delay, so
        // the find-phone sound can play.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(3000, 0));
        // the notification listener is granted (music keys and volume need it)
        Settings.Secure.putString(app.getContentResolver(), "enabled_notification_listeners",
                app.getPackageName() + "/" + NotifycationService.class.getName());
        // Privacy consent first, then initApplication, the order the app starts in after consent.
        SpUtil.setPrivacy(app, true);
        app.initApplication();
    }

    @Test
    public void sendsAnAppNotificationOnlyWhileItsSwitchIsOpen() {
        // Set on the simulated watch before connect(), whose onSocial hands the switches to
        // DeviceDataManager.
        SimulatedWatch.get().settings().notify.setWeChat(DeviceFunctionStatus.SUPPORT_OPEN);
        connect();
        // setupService creates the service; events are handed to onAccessibilityEvent directly.
        AccessibilityNotificationService service = Robolectric.setupService(AccessibilityNotificationService.class);
        post(service, "com.tencent.mm", "Anna", "Lunch at one?");
        post(service, "com.whatsapp", "Ben", "Running late");  // its switch is closed, Other too
        settle(1);
        // Only the post whose app switch is open reaches the watch; the second one is dropped.
        assertEquals(Arrays.asList("WECHAT: Anna:Lunch at one?"), SimulatedWatch.get().settings().notifications);
    }

    @Test
    public void sendsListedOtherAppsAsOtherWhileOtherIsOpen() {
        SimulatedWatch.get().settings().notify.setOther(DeviceFunctionStatus.SUPPORT_OPEN);
        connect();
        // Writes straight into the app's other-notify table, listing one package for the current
        // user ID.
        SQLiteDatabase db = new OtherNotifyHelper(app, "otherNotify.db", null, 1).getWritableDatabase();
        db.execSQL("insert into otherNotify(userID, packageName) values(?, ?)",
                new Object[]{UserManager.getInstance(app).getUserID(), "org.example.chat"});
        db.close();
        AccessibilityNotificationService service = Robolectric.setupService(AccessibilityNotificationService.class);
        post(service, "org.example.chat", "Team", "Standup moved");
        post(service, "org.example.unlisted", "Shop", "Sale");
        post(service, "com.tencent.mm", "Anna", "Closed, not listed");
        settle(1);
        // Only the listed package goes out, tagged OTHER; the unlisted one is dropped, and so is a
        // known app whose own switch is closed although Other is open.
        assertEquals(Arrays.asList("OTHER: Team:Standup moved"), SimulatedWatch.get().settings().notifications);
    }

    @Test
    public void sendsAnSmsWithTheContactsName() {
        connect();
        // The first number matches the contact row, so the watch shows the name; the second
        // matches none and shows the number.
        receiveSms("01512345678", "See you at six");
        receiveSms("0309876543", "Your parcel");
        settle(1);
        assertEquals(Arrays.asList("SMS: Anna Berg:See you at six", "SMS: 0309876543:Your parcel"),
                SimulatedWatch.get().settings().notifications);
    }

    @Test
    public void ringsTheWatchForACallUntilItIsAnsweredOrEnds() {
        connect();
        // Ringing sends the caller to the watch, named from contacts when the number matches;
        // OFFHOOK and IDLE both clear it.
        callState(TelephonyManager.CALL_STATE_RINGING, "01512345678");
        assertEquals("Anna Berg", SimulatedWatch.get().settings().ringingCall);
        callState(TelephonyManager.CALL_STATE_OFFHOOK, null);  // answered on the phone
        assertNull(SimulatedWatch.get().settings().ringingCall);

        callState(TelephonyManager.CALL_STATE_RINGING, "0309876543");
        assertEquals("0309876543", SimulatedWatch.get().settings().ringingCall);
        callState(TelephonyManager.CALL_STATE_IDLE, null);  // the caller hung up
        assertNull(SimulatedWatch.get().settings().ringingCall);
    }

    @Test
    public void aSubUsersPhoneSendsNothing() {
        connect();
        // A user bean carrying a SubUserInfo replaces the current user after connecting; from then
        // on neither an SMS nor a ringing call reaches the watch.
        UserInfoResultBean sub = new UserInfoResultBean();
        sub.setSubUserInfo(new SubUserInfo());
        UserManager.getInstance(app).setUirb(sub);
        receiveSms("01512345678", "See you at six");
        callState(TelephonyManager.CALL_STATE_RINGING, "01512345678");
        assertTrue(SimulatedWatch.get().settings().notifications.isEmpty());
        assertNull(SimulatedWatch.get().settings().ringingCall);
    }

    @Test
    public void theWatchRejectsAndAcceptsTheCall() {
        connect();
        callState(TelephonyManager.CALL_STATE_RINGING, "01512345678");
        // The watch's endCall and acceptCall return true when sent; the app's answers land in
        // Telecom.asked in order, end before accept.
        assertTrue(SimulatedWatch.get().endCall());
        settle(1);
        assertEquals(Arrays.asList("end"), Telecom.asked);
        callState(TelephonyManager.CALL_STATE_RINGING, "01512345678");
        assertTrue(SimulatedWatch.get().acceptCall());
        settle(1);
        assertEquals(Arrays.asList("end", "accept"), Telecom.asked);
    }

    @Test
    public void aCallSilencedThroughTheRingerModeGivesTheModeBackWhenItEnds() {
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Vibrate is the mode to return to: silence() while ringing switches to silent and IDLE
        // restores vibrate.
        audio.setRingerMode(AudioManager.RINGER_MODE_VIBRATE);
        connect();
        callState(TelephonyManager.CALL_STATE_RINGING, "01512345678");
        PhoneControlUtils.silence(app);
        assertEquals(AudioManager.RINGER_MODE_SILENT, audio.getRingerMode());
        callState(TelephonyManager.CALL_STATE_IDLE, null);
        assertEquals(AudioManager.RINGER_MODE_VIBRATE, audio.getRingerMode());
    }

    @Test
    public void theWatchControlsTheMusicAndTheVolume() {
        connect();
        app.checkMusicControl();  // as the main screen does once the listener is granted
        settle(2);
        assertNotNull(SimulatedWatch.get().settings().music);  // the watch shows the player state
        assertFalse(SimulatedWatch.get().settings().music.isPlayerToggle());

        SimulatedWatch watch = SimulatedWatch.get();
        watch.musicToggle();
        watch.musicNext();
        watch.musicPrevious();
        settle(1);
        // no media session is active: each key goes to the notification listener as a command
        List<Integer> keys = new ArrayList<>();
        AudioManager audio = app.getSystemService(AudioManager.class);
        // Each key went to NotifycationService as a start command; Robolectric only records
        // startService, so each recorded intent is checked and run through the service here, in
        // the order the keys were pressed.
        for (String cmd : new String[]{"play", "next", "pre"}) {
            Intent started = shadowOf(app).getNextStartedService();
            assertEquals(NotifycationService.class.getName(), started.getComponent().getClassName());
            assertEquals(cmd, started.getStringExtra("cmd"));
            Robolectric.buildService(NotifycationService.class, started).create().startCommand(0, 1);
        }
        for (KeyEvent key : shadowOf(audio).getDispatchedMediaKeyEvents()) {
            // Only key-down events are kept, one per key.
            if (key.getAction() == KeyEvent.ACTION_DOWN) {
                keys.add(key.getKeyCode());
            }
        }
        assertEquals(Arrays.asList(KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE, KeyEvent.KEYCODE_MEDIA_NEXT,
                KeyEvent.KEYCODE_MEDIA_PREVIOUS), keys);

        // From 7 a key moves one step: up to 8, then two downs to 6.
        audio.setStreamVolume(AudioManager.STREAM_MUSIC, 7, 0);
        watch.volumeUp();
        settle(1);
        assertEquals(8, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        watch.volumeDown();
        watch.volumeDown();
        settle(1);
        assertEquals(6, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
        shadowOf(audio).setStreamMaxVolume(30);  // a finer scale: a key moves a tenth of it, 3 steps
        watch.volumeUp();
        settle(1);
        assertEquals(9, audio.getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void theWatchFindsThePhone() {
        final List<MediaPlayer> players = new ArrayList<>();
        // Keeps each MediaPlayer the app creates, in order of creation.
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        connect();
        Vibrator vibrator = app.getSystemService(Vibrator.class);

        assertTrue(SimulatedWatch.get().findPhone());  // one short ring
        settle(1);
        assertEquals(1, players.size());
        // The short ring plays R.raw.findphone once without looping, with a six-value vibration
        // pattern.
        assertEquals(R.raw.findphone, shadowOf(players.get(0)).getSourceResId());
        assertTrue(players.get(0).isPlaying());
        assertFalse(players.get(0).isLooping());
        assertArrayEquals(new long[]{500, 1000, 500, 1000, 500, 1000}, shadowOf(vibrator).getPattern());

        assertTrue(SimulatedWatch.get().findPhone(true));  // rings until stopped
        settle(1);
        // Ringing until stopped creates a second player that loops, with the vibrator running on a
        // 16-value pattern.
        MediaPlayer ringing = players.get(1);
        assertTrue(ringing.isPlaying());
        assertTrue(ringing.isLooping());
        assertTrue(shadowOf(vibrator).isVibrating());
        assertEquals(16, shadowOf(vibrator).getPattern().length);

        assertTrue(SimulatedWatch.get().findPhone(false));
        settle(1);
        // Stopping releases the looping player, which the shadow shows as END, and ends the
        // vibration.
        assertEquals(ShadowMediaPlayer.State.END, shadowOf(ringing).getState());
        assertFalse(shadowOf(vibrator).isVibrating());
    }

    @Test
    public void theWatchTakesAPhoto() {
        connect();
        final List<String> camera = new ArrayList<>();
        // Added to the UkOptManager connect() set up; one takePhoto from the watch gives ready,
        // then photo.
        UkOptManager.getInstance(app).addTakePhotoListener(new TakePhotoListener() {
            @Override
            public void onCanTakePhoto() {
                camera.add("ready");
            }

            @Override
            public void onTakePhoto() {
                camera.add("photo");
            }
        });
        settle(1);
        assertTrue(SimulatedWatch.get().takePhoto());
        settle(1);
        assertEquals(Arrays.asList("ready", "photo"), camera);
    }

    /** Connects and logs in as the home screen does: the watch's switches go to DeviceDataManager. */
    private void connect() {
        SpUtil.setConnectService(app, NAME, MAC, "service is UK");
        // The connect service for this name and MAC is saved just before, as a bound watch has it,
        // and the connection gets the password "0000".
        DeviceOptManager.getInstance(app).connectDevice(new DeviceInfoBean(NAME, -58, MAC), "0000", true, new ConnectListener() {
            @Override
            public void onConnectSuccess() {
            }

            @Override
            public void onConnectFail() {
            }

            @Override
            public void onDisconnect() {
            }

            @Override
            public void onBindError() {
            }

            @Override
            public void onPwd(PwdInfo pwdInfo) {
            }

            @Override
            public void onDeviceFunction(DeviceFunction function) {
                DeviceDataManager.getInstance().setFunctionDeviceSupportData(function);
            }

            @Override
            public void onSocial(SocialMsg socialMsg) {
                DeviceDataManager.getInstance().setFunctionSocailMsgData(socialMsg);
            }

            @Override
            public void onSwitchSetting(SwitchSetting switchSetting) {
                DeviceDataManager.getInstance().setCustomSettingData(switchSetting);
                // The find-phone listener is registered once the switch settings arrive; the
                // find-phone test depends on it.
                app.registerFindPhoneListener();
            }

            @Override
            public void onChipType(int chipType) {
            }
        });
        // Six seconds of looper time, about 0.9 s real, for the handshake; the social switches
        // must have arrived by then.
        settle(6);
        assertNotNull(DeviceDataManager.getInstance().getFunctionSocailMsgData());
        // The app's current device is marked connected only after the handshake has settled.
        app.setMyDevices(new Devices(true, NAME, MAC, "-58"));
    }

    private static void post(AccessibilityNotificationService service, String pkg, String title, String text) {
        // Channel "chat", a title and a text make the notification the service reads from the
        // event's parcelable data; the package name tells which app posted it.
        Notification notification = new Notification.Builder(RuntimeEnvironment.getApplication(), "chat")
                .setContentTitle(title).setContentText(text).build();
        AccessibilityEvent event = AccessibilityEvent.obtain(AccessibilityEvent.TYPE_NOTIFICATION_STATE_CHANGED);
        event.setPackageName(pkg);
        event.setParcelableData(notification);
        service.onAccessibilityEvent(event);
    }

    /** The system's SMS broadcast with one 3GPP SMS-DELIVER part (UCS-2 text). */
    private void receiveSms(String from, String text) {
        ByteArrayOutputStream pdu = new ByteArrayOutputStream();
        pdu.write(0);  // no service-centre address
        // First octet: an SMS-DELIVER with no more messages waiting.
        pdu.write(0x04);
        // The address length counts digits, not octets: 11 for 01512345678.
        pdu.write(from.length());
        // Type of address: unknown number type, telephone numbering plan.
        pdu.write(0x81);
        // Digits go in as swapped pairs, padded with F when odd: 0309876543 becomes 0x30 0x90 0x78
        // 0x56 0x34, and 01512345678 ends with the pair 8F written as 0xF8.
        String digits = from.length() % 2 == 0 ? from : from + "F";
        for (int i = 0; i < digits.length(); i += 2) {
            pdu.write(Integer.parseInt("" + digits.charAt(i + 1) + digits.charAt(i), 16));
        }
        // Protocol identifier 0, then data coding scheme 0x08 for UCS-2 text.
        pdu.write(0);
        pdu.write(0x08);
        // A fixed seven-octet service-centre timestamp.
        byte[] time = {0x42, 0x10, 0x51, 0x21, 0, 0, 0};
        pdu.write(time, 0, time.length);
        byte[] body = text.getBytes(StandardCharsets.UTF_16BE);
        // User data length in octets for UCS-2: "See you at six" has 14 characters, so 28; one
        // part holds at most 140 octets, which is 70 characters.
        pdu.write(body.length);
        pdu.write(body, 0, body.length);
        Intent intent = new Intent(Telephony.Sms.Intents.SMS_RECEIVED_ACTION);
        // The "pdus" array and the "format" extra are what receivers of SMS_RECEIVED read the
        // message from.
        intent.putExtra("pdus", new Object[]{pdu.toByteArray()});
        intent.putExtra("format", "3gpp");
        app.sendBroadcast(intent);
        settle(1);
    }

    /** The phone's call state changes and the system tells the app. */
    private void callState(int state, String number) {
        // The shadow's state is set before the broadcast, so a receiver that asks TelephonyManager
        // sees the same state; the number extra goes only with a number.
        shadowOf(app.getSystemService(TelephonyManager.class)).setCallState(state, number);
        Intent intent = new Intent(TelephonyManager.ACTION_PHONE_STATE_CHANGED);
        if (number != null) {
            intent.putExtra(TelephonyManager.EXTRA_INCOMING_NUMBER, number);
        }
        app.sendBroadcast(intent);
        settle(1);
    }

    /** The main looper runs in steps of 100 ms while the manager's worker threads get real time. */
    private static void settle(int seconds) {
        // Each step sleeps 15 ms, then runs 100 ms of queued main-looper work: settle(1) is 10
        // steps, 1 s of looper time for about 0.15 s of real time.
        for (int i = 0; i < seconds * 10; i++) {
            try {
                Thread.sleep(15);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
        }
    }
}
