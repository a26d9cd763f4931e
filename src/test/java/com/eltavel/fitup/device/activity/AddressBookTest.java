/*
 * Each test starts from a fresh state. `setUp` resets the simulated watch, clears the static
 * `instance` field of five manager singletons by reflection, grants the contacts and Bluetooth
 * permissions, and registers `PhoneContacts` under the contacts authority. Screens pass contacts
 * to each other through intents, so `crossed` parcels each intent before the next screen or
 * `receiveResult` gets it, as Android would. Tests that use the watch first run `connect`, whose
 * managers run on real threads; their waits therefore alternate real sleeps with main-looper time.
 * The app's saved contacts are Gson JSON in `SpUtil`, written by `save` and read back by `saved`.
 */
package com.eltavel.fitup.device.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.os.Looper;
import android.os.Parcel;
import android.provider.ContactsContract;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.device.model.DeviceInfoBean;
import com.eltavel.fitup.deviceopt.DeviceDataManager;
import com.eltavel.fitup.deviceopt.DeviceOptManager;
import com.eltavel.fitup.deviceopt.UkOptManager;
import com.eltavel.fitup.deviceopt.listener.ConnectListener;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.utils.SpUtil;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.wosmart.ukprotocollibary.SimulatedWatch;
import com.wosmart.ukprotocollibary.WristbandManager;
import com.wosmart.ukprotocollibary.applicationlayer.ApplicationLayerAddressBookPacket;
import com.yanzhenjie.recyclerview.SwipeMenuView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.lang.reflect.Field;
import java.lang.reflect.Proxy;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * Phone contacts to the UK watch ("FitUp W1", simulated): pick them (with search, up to the cap),
 * send them one by one with progress, and clear the watch's contacts. The phone's contacts come
 * from a small ContactsContract provider registered for the test.
 */
@RunWith(RobolectricTestRunner.class)
public class AddressBookTest {
    private MyApplication app;

    /** The phone's contacts as ContactsContract's phone rows: name, number. */
    public static class PhoneContacts extends ContentProvider {
        /**
         * Static, because Robolectric creates the provider instance itself; each test assigns its
         * rows before the contacts query runs. The empty default means no phone contacts.
         */
        static String[][] rows = {};

        @Override
        public boolean onCreate() {
            return true;
        }

        @Override
        public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sortOrder) {
            // Every query returns all rows in array order, whatever URI, projection, selection or
            // sort order it asks for.
            MatrixCursor cursor = new MatrixCursor(new String[]{ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME,
                    ContactsContract.CommonDataKinds.Phone.NUMBER});
            for (String[] row : rows) {
                cursor.addRow(row);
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

    @Before
    public void setUp() throws Exception {
        app = (MyApplication) RuntimeEnvironment.getApplication();
        SimulatedWatch.reset();
        // Setting each static `instance` to null makes the next `getInstance` build a new manager,
        // so no connection or listener carries over from an earlier test.
        for (Class<?> c : new Class<?>[]{WristbandManager.class, UkOptManager.class, DeviceOptManager.class, DeviceDataManager.class, UserManager.class}) {
            Field instance = c.getDeclaredField("instance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
        shadowOf(app).grantPermissions(Manifest.permission.READ_CONTACTS, Manifest.permission.BLUETOOTH_CONNECT,
                Manifest.permission.BLUETOOTH_SCAN);
        // The phone-contacts URI uses `ContactsContract.AUTHORITY`, so the app's query reaches
        // `PhoneContacts`.
        Robolectric.setupContentProvider(PhoneContacts.class, ContactsContract.AUTHORITY);
    }

    @Test
    public void picksPhoneContactsWithSearch() {
        // Traced against the assertion below: "0151 234-5678" becomes 01512345678; Anna Work
        // repeats that number and is dropped. The second Ben Cole repeats a name and is dropped.
        // Carl Diaz (null) and Dora Eng (the text "null") give no row. "555 0101" becomes 5550101.
        PhoneContacts.rows = new String[][]{{"Anna Berg", "0151 234-5678"}, {"Anna Work", "01512345678"},
                {"Ben Cole", "+49 30 1234"}, {"Ben Cole", "0170-999"}, {"Carl Diaz", null}, {"Dora Eng", "null"},
                {"Emil Fox", "555 0101"}};
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        book.findViewById(R.id.btn_add_addressBook).performClick();
        // Clicking add starts the contacts query on a worker thread; the picker intent it then
        // starts is waited for and parcelled.
        Intent pick = crossed(waitForStart(book));

        // numbers lose spaces and '-', a number or a name seen before is dropped, no number no row
        List<Contract> phone = pick.getParcelableArrayListExtra("contracts");
        assertEquals(Arrays.asList("Anna Berg 01512345678", "Ben Cole +49301234", "Emil Fox 5550101"), names(phone));

        AddressBookSelectActivity select = Robolectric.buildActivity(AddressBookSelectActivity.class, pick).setup().get();
        row(select, R.id.rcy_contract, "Anna Berg").performClick();
        // One contact picked, so the title shows the count "（1）".
        assertEquals(app.getString(R.string.app_address_book_select2, "（1）"), text(select, R.id.tv_title));

        select.findViewById(R.id.ll_search).performClick();
        // The search screen is opened for a result; the same intent is later handed back to
        // `receiveResult` as the request.
        Intent find = crossed(shadowOf(select).getNextStartedActivityForResult().intent);
        AddressBookSearchActivity search = Robolectric.buildActivity(AddressBookSearchActivity.class, find).setup().get();
        EditText field = search.findViewById(R.id.et_search);
        field.setText("emil");
        // The IME search action runs the search; the idle lets its list fill before the row is
        // looked up.
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        row(search, R.id.rcy_contract, "Emil Fox").performClick();
        field.setText("");  // an empty search clears the rows
        field.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle(100);
        assertEquals(0, ((RecyclerView) search.findViewById(R.id.rcy_contract)).getChildCount());
        search.findViewById(R.id.ib_confirm).performClick();
        // The search screen's result reaches the picker as it would on return, so Emil Fox joins
        // Anna Berg and the title shows "（2）".
        shadowOf(select).receiveResult(find, 5, crossed(shadowOf(search).getResultIntent()));
        assertEquals(app.getString(R.string.app_address_book_select2, "（2）"), text(select, R.id.tv_title));

        select.findViewById(R.id.ib_confirm).performClick();
        // The picker's result reaches the address book, which saves the two chosen contacts in
        // pick order and shows them in its list.
        shadowOf(book).receiveResult(pick, 2, crossed(shadowOf(select).getResultIntent()));
        assertEquals(Arrays.asList("Anna Berg 01512345678", "Emil Fox 5550101"), names(saved()));
        assertEquals(View.VISIBLE, book.findViewById(R.id.rl_content).getVisibility());
        assertEquals(2, ((RecyclerView) book.findViewById(R.id.rcy_address_book)).getAdapter().getItemCount());
    }

    @Test
    public void refusesAPickPastTheCap() {
        // The cap is read from the app's string resource, so this test follows whatever limit the
        // app uses.
        int cap = Integer.parseInt(app.getString(R.string.app_select_contact_num));
        ArrayList<Contract> phone = new ArrayList<>();
        ArrayList<Contract> chosen = new ArrayList<>();
        // Aaron is listed but not chosen; the loop then adds `cap` contacts, "Zed a", "Zed b" and
        // so on with numbers "20", "21" and so on, all chosen. The selection is therefore already
        // full.
        phone.add(new Contract("Aaron", "100", false, null, 0));
        for (int i = 0; i < cap; i++) {
            Contract c = new Contract("Zed " + (char) ('a' + i), "2" + i, false, null, 0);
            phone.add(c);
            chosen.add(c);
        }
        Intent intent = new Intent(app, AddressBookSelectActivity.class)
                .putParcelableArrayListExtra("contracts", phone).putParcelableArrayListExtra("selectList", chosen);
        AddressBookSelectActivity select = Robolectric.buildActivity(AddressBookSelectActivity.class, intent).setup().get();

        View aaron = row(select, R.id.rcy_contract, "Aaron");
        // At the cap, the click is refused: the box stays unchecked, the limit toast shows and the
        // selection keeps `cap` entries.
        aaron.performClick();
        assertFalse(((CheckBox) aaron.findViewById(R.id.cb_select)).isChecked());
        assertEquals(app.getString(R.string.app_address_book_select3), toast());
        assertEquals(cap, chosen(select).size());

        // Unchecking one Zed frees a place, so Aaron's second click succeeds and he is appended
        // last, at index `cap - 1`.
        row(select, R.id.rcy_contract, "Zed a").performClick();  // one less: room for Aaron
        idle(100);
        aaron.performClick();
        assertTrue(((CheckBox) aaron.findViewById(R.id.cb_select)).isChecked());
        assertEquals(cap, chosen(select).size());
        assertEquals("Aaron", chosen(select).get(cap - 1).getName());
    }

    @Test
    public void sendsTheContactsToTheWatchOneByOne() {
        connect();
        // Three contacts are stored as the app's saved list before the address book opens, so it
        // shows them at once.
        save(new Contract("Anna Berg", "01512345678", false, null, 0), new Contract("Ben Cole", "+49301234", false, null, 0),
                new Contract("Emil Fox", "5550101", false, null, 0));
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();
        Button toDevice = book.findViewById(R.id.btn_to_device);
        toDevice.performClick();
        // The button stays disabled while sending, so a second click cannot start another
        // transfer.
        assertFalse(toDevice.isEnabled());

        idle(1600);  // the header, then the first contact a second later
        assertEquals(Arrays.asList("Anna Berg 01512345678"), watchContacts());
        // After one of three contacts the button's text carries 33, which is 100 / 3 rounded down.
        assertTrue(toDevice.getText().toString().contains("33"));

        // Three more seconds cover the two remaining contacts at one per second; then the button
        // is enabled again and the success toast shows.
        idle(3000);
        assertEquals(Arrays.asList("Anna Berg 01512345678", "Ben Cole +49301234", "Emil Fox 5550101"), watchContacts());
        assertTrue(toDevice.isEnabled());
        assertEquals(app.getString(R.string.app_address_book_to_device5), toast());
        // The toast count is taken now, so a failure toast from a timeout that was never cancelled
        // would raise it.
        int toasts = ShadowToast.shownToastCount();
        idle(15000);  // the timeout was cancelled: no failure toast
        assertEquals(toasts, ShadowToast.shownToastCount());
    }

    @Test
    public void clearsTheWatchContacts() {
        connect();
        // A contact already on the simulated watch, matching the one saved on the phone below.
        ApplicationLayerAddressBookPacket held = new ApplicationLayerAddressBookPacket();
        held.setSendState(2);
        held.setAddressName("Anna Berg");
        held.setAddressPhone("01512345678");
        SimulatedWatch.get().settings().contacts.add(held);
        save(new Contract("Anna Berg", "01512345678", false, null, 0));
        AddressBookActivity book = Robolectric.buildActivity(AddressBookActivity.class).setup().get();

        // the last row's swipe-menu delete asks whether to clear the watch too
        SwipeMenuView menu = find(book.findViewById(R.id.rcy_address_book), SwipeMenuView.class);
        menu.getChildAt(0).performClick();
        // The dialog's `btn_active` is the choice that clears the watch as well. After the idle,
        // the watch and the saved list are both empty and the add prompt shows again.
        ShadowDialog.getLatestDialog().findViewById(R.id.btn_active).performClick();
        idle(500);

        assertTrue(watchContacts().isEmpty());
        assertTrue(saved().isEmpty());
        assertEquals(View.VISIBLE, book.findViewById(R.id.rl_add_addressBook).getVisibility());
    }

    private void connect() {
        SpUtil.setConnectService(app, "FitUp W1", "C1:22:33:44:55:01", "service is UK");
        app.getSystemService(android.bluetooth.BluetoothManager.class).getAdapter().enable();
        // The proxy listener ignores every callback. It answers `equals` and `hashCode` by
        // identity, so a listener collection can still find and remove it.
        ConnectListener quiet = (ConnectListener) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[]{ConnectListener.class},
                (proxy, method, args) -> method.getName().equals("equals") ? proxy == args[0]
                        : method.getName().equals("hashCode") ? System.identityHashCode(proxy) : null);
        DeviceOptManager dom = DeviceOptManager.getInstance(app);
        dom.connectDevice(new DeviceInfoBean("FitUp W1", -58, "C1:22:33:44:55:01"), "0000", true, quiet);
        for (int i = 0; i < 60; i++) {  // link, bind confirmation and login; the manager's threads run in real time
            sleep(15);
            // Sixty rounds give about 0.9 s of real time for the manager's threads and 6 s of
            // main-looper time for its posted steps.
            idle(100);
        }
        assertTrue(dom.isConnected());
    }

    private void save(Contract... contracts) {
        SpUtil.setContractToDis(app, new Gson().toJson(Arrays.asList(contracts)));
    }

    private List<Contract> saved() {
        // The anonymous `TypeToken` subclass keeps the generic type `List<Contract>`, which Gson
        // needs to rebuild `Contract` objects rather than maps.
        return new Gson().fromJson(SpUtil.getContractToDis(app), new TypeToken<List<Contract>>() {
        }.getType());
    }

    /**
     * Each watch contact is rendered as "name phone", in the watch's order, in the same form as
     * `names` so the two can be compared.
     */
    private static List<String> watchContacts() {
        List<String> names = new ArrayList<>();
        for (ApplicationLayerAddressBookPacket p : SimulatedWatch.get().settings().contacts) {
            names.add(p.getAddressName() + " " + p.getAddressPhone());
        }
        return names;
    }

    private static List<String> names(List<Contract> contracts) {
        List<String> names = new ArrayList<>();
        for (Contract c : contracts) {
            names.add(c.getName() + " " + c.getPhone());
        }
        return names;
    }

    @SuppressWarnings("unchecked")
    private static List<Contract> chosen(AddressBookSelectActivity select) {
        try {
            Field f = AddressBookSelectActivity.class.getDeclaredField("selectedList");
            f.setAccessible(true);
            return (List<Contract>) f.get(select);
        } catch (ReflectiveOperationException e) {
            // Reflection failures become an `AssertionError`, so the test fails without a checked
            // exception in its signature.
            throw new AssertionError(e);
        }
    }

    /** The intent as another activity receives it: parcelled, so its lists are copies. */
    private static Intent crossed(Intent intent) {
        Parcel parcel = Parcel.obtain();
        intent.writeToParcel(parcel, 0);
        // The parcel must be rewound to position 0 after writing, or reading would start at its
        // end.
        parcel.setDataPosition(0);
        Intent copy = Intent.CREATOR.createFromParcel(parcel);
        parcel.recycle();
        // Without `Contract`'s class loader, reading the `Contract` lists out of the copy's extras
        // could not resolve the class.
        copy.setExtrasClassLoader(Contract.class.getClassLoader());
        return copy;
    }

    /** Waits for the contacts query's worker thread to open the picker. */
    private static Intent waitForStart(Activity activity) {
        ShadowActivity shadow = shadowOf(activity);
        // Up to 200 rounds of 10 ms real sleep plus 10 ms looper time, about 2 s in all.
        // `getNextStartedActivityForResult` removes what it returns, so a found intent is taken
        // only once.
        for (int i = 0; i < 200; i++) {
            ShadowActivity.IntentForResult started = shadow.getNextStartedActivityForResult();
            if (started != null) {
                return started.intent;
            }
            sleep(10);
            idle(10);
        }
        throw new AssertionError("the picker was not opened");
    }

    /** The list row that shows the given name. */
    private static View row(Activity activity, int listId, String name) {
        // The idle lets pending adapter updates lay out rows first. Only children the
        // `RecyclerView` has laid out are searched, so a row off the screen is not found.
        idle(100);
        RecyclerView list = activity.findViewById(listId);
        for (int i = 0; i < list.getChildCount(); i++) {
            TextView tv = list.getChildAt(i).findViewById(R.id.tv_name);
            // `contentEquals` compares against the `CharSequence` that `getText` returns without
            // converting it first.
            if (tv != null && name.contentEquals(tv.getText())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + name);
    }

    private static <T extends View> T find(View view, Class<T> type) {
        // An instance with no children is skipped and the search goes on depth-first, so the first
        // non-empty match wins. Null means none was found.
        if (type.isInstance(view) && ((ViewGroup) view).getChildCount() > 0) {
            return type.cast(view);
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                T found = find(((ViewGroup) view).getChildAt(i), type);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    private static String toast() {
        // The app's toasts use a custom view, so the text is read from its `tv_custom_toast`
        // rather than from a toast message.
        return ((TextView) ShadowToast.getLatestToast().getView().findViewById(R.id.tv_custom_toast)).getText().toString();
    }

    private static void idle(long ms) {
        // This advances the main looper's clock by `ms`, running every task that falls due in that
        // time.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
    }

    private static void sleep(long ms) {
        try {
            Thread.sleep(ms);
        } catch (InterruptedException e) {
            throw new RuntimeException(e);
        }
    }
}
