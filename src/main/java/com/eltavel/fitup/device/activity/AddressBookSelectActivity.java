/*
 * Shows a list of contacts passed in through the intent, lets the user tick entries and returns
 * the ticked ones to the caller. The contact list and the current selection come from the intent
 * extras and go to a ContactSelectAdapter, which also gets sticky group headers and a letter side
 * bar for jumping through the list. Ticking a contact adds it to selectedList right away, while
 * unticking posts a message that removes it on a later handler pass; after each change the title
 * and the adapter's count are refreshed. Confirm returns the selection with result code 2, and the
 * search row opens a separate search screen whose result code 5 replaces the selection.
 */
package com.eltavel.fitup.device.activity;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.acmenxd.recyclerview.adapter.MultiItemTypeAdapter;
import com.acmenxd.recyclerview.delegate.ItemDelegate;
import com.acmenxd.recyclerview.delegate.ViewHolder;
import com.acmenxd.recyclerview.group.GroupDecoration;
import com.acmenxd.recyclerview.group.GroupHeadLayout;
import com.acmenxd.recyclerview.group.GroupListener;
import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.setup.activity.SendCareActivity;
import com.eltavel.fitup.setup.adapter.ContactSelectAdapter;
import com.eltavel.fitup.setup.model.ContactComparator;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.setup.model.FindUserInfo;
import com.eltavel.fitup.utils.InputMethodUtils;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.PinyingUtils;
import com.eltavel.fitup.widget.ContactSideView;
import com.eltavel.fitup.widget.FullDialog;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * Lets the user select contacts from the address book.
 */

public class AddressBookSelectActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Log tag for every Logger call in this activity.
     */
    private final String tag = "AddressBookActivity";
    /**
     * Contacts to display, taken from the "contracts" extra; initView's empty check on this list
     * decides whether the list and side bar are shown.
     */
    private List<Contract> contracts;
    /**
     * Current selection. Every add and remove goes through this list, and it is returned on
     * confirm. onActivityResult may replace it with a new list object.
     */
    private List<Contract> selectedList;
    private ImageButton ib_back;
    private RelativeLayout rl_toolbar;
    private ImageButton ib_confirm;
    private TextView tv_title;
    private RecyclerView rcy_contract;
    private ContactSelectAdapter adapter;
    private MyHandler handler;
    private ImageButton ib_clear;

    /**
     * Flattened list built by formatData: one header row (type 1) per initial letter, followed by
     * that letter's contact rows (type 2).
     */
    private List<Contract> formatList;
    /**
     * Header letters already placed in formatList, in order, with "#" for names whose first
     * character is not A–Z.
     */
    private List<String> characterList;

    private Dialog searchDialog;
    private EditText et_search;
    private ContactSideView csv;
    private LinearLayoutManager layoutManager;
    private LinearLayout ll_search;
    private MultiItemTypeAdapter mAdapter;
    private String selfPhoto = "";
    /**
     * Adapter position of the last contact for which onAddCare opened the care screen, or -1 if
     * none.
     */
    private int position = -1;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The order of the calls below matters: initView reads contracts, which getData fills;
        // addListener and changeTitleText use the adapter, which initData creates.
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_select_address_book);
        SkinManager.get().setWindowStatusBarColor(getWindow(),R.color.nor_cl_normal_status_bar);
        getData();
        initView();
        initData();
        addListener();
        changeTitleText();
    }

    /**
     * Expects both lists under the "contracts" and "selectList" extras; falls back to empty lists
     * only when there is no intent at all.
     */
    private void getData() {
        Intent intent = getIntent();
        if (null != intent) {
            Bundle extras = intent.getExtras();
            contracts = extras.getParcelableArrayList("contracts");
            selectedList = extras.getParcelableArrayList("selectList");
        } else {
            contracts = new ArrayList<>();
            selectedList = new ArrayList<>();
        }
    }

    private void initView() {
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_confirm = (ImageButton) findViewById(R.id.ib_confirm);

        rcy_contract = (RecyclerView) findViewById(R.id.rcy_contract);
        csv = (ContactSideView) findViewById(R.id.csv);
        ll_search = (LinearLayout) findViewById(R.id.ll_search);

        // With no contacts, the list and the letter side bar are hidden, so there is nothing to
        // scroll or index.
        if (contracts.size() > 0) {
            rcy_contract.setVisibility(View.VISIBLE);
            csv.setTextSize(14);
            csv.setVisibility(View.VISIBLE);
        } else {
            rcy_contract.setVisibility(View.GONE);
            csv.setVisibility(View.GONE);
        }
    }

    private void initData() {
        // The handler has to exist before addListener runs, because unticking a contact posts to
        // it.
        handler = new MyHandler(this);
        adapter = new ContactSelectAdapter(this, contracts, selectedList);
        layoutManager = new LinearLayoutManager(this);
        rcy_contract.setLayoutManager(layoutManager);
        GroupHeadLayout head = (GroupHeadLayout) findViewById(R.id.groupLayout);
        // Sticky group headers come from the GroupHeadLayout in the layout, and groupListener
        // decides which rows start a group and what their labels show.
        rcy_contract.addItemDecoration(new GroupDecoration(head, groupListener, true));
        rcy_contract.setAdapter(adapter);
    }

    /**
     * Builds formatList and characterList from contracts. Names are converted to pinyin, sorted
     * with ContactComparator and grouped by their upper-cased first letter, and rows matching the
     * selection are then marked as selected.
     */
    private void formatData() {
        List<String> titles = new ArrayList<>();
        Map<String, Contract> map = new HashMap<>();
        for (int i = 0; i < contracts.size(); i++) {
            Contract contact = contracts.get(i);
            String name = contact.getName();
            // Contacts without a name are left out of the grouped list.
            if (null == name) {
                continue;
            }
            String pingYin = PinyingUtils.getPingYin(name);
            // The map is keyed by pinyin, so when two names give the same pinyin the later contact
            // wins, and both title entries then resolve to that one contact.
            map.put(pingYin, contact);
            titles.add(pingYin);
        }
        if (titles.size() > 0) {
            Collections.sort(titles, new ContactComparator());
        }
        formatList = new ArrayList<>();
        characterList = new ArrayList<>();
        for (int i = 0; i < titles.size(); i++) {
            // The first pinyin character in upper case is the group key, for example "zhang" gives
            // "Z".
            String character = ("" + titles.get(i).charAt(0)).toUpperCase(Locale.ENGLISH);
            if (!characterList.contains(character)) {
                // For a one-character string, hashCode equals the character's code, so 65..90
                // means A–Z. Any other first character goes under one shared "#" header, added
                // only once.
                if (character.hashCode() >= 65 && character.hashCode() <= 90) {
                    characterList.add(character);
                    formatList.add(new Contract(character, "", false, character, 1));
                } else {
                    if (!characterList.contains("#")) {
                        characterList.add("#");
                        formatList.add(new Contract("#", "", false, "#", 1));
                    }
                }
            }
            Contract contract = map.get(titles.get(i));
            if (null == contract) {
                // Contact rows keep their own first character as the group value even when their
                // header is "#".
                formatList.add(new Contract("", "", false, character, 2));
            } else {
                formatList.add(new Contract(contract.getName(), contract.getPhone(), false, character, 2));
            }
        }
        // Marks a row as selected when both name and phone equal those of a selected contact.
        // Header rows have an empty phone, so only contact rows match in practice.
        for (int i = 0; i < selectedList.size(); i++) {
            Contract contract = selectedList.get(i);
            for (int j = 0; j < formatList.size(); j++) {
                Contract contract1 = formatList.get(j);
                if (contract.getName().equals(contract1.getName()) && contract.getPhone().equals(contract1.getPhone())) {
                    formatList.get(j).setSelected(true);
                }
            }
        }


    }

    /**
     * Builds an adapter over formatList with two delegates: type 1 rows use the letter-label
     * layout, and type 2 rows use the checkbox contact layout.
     */
    private void initAdapter() {
        mAdapter = new MultiItemTypeAdapter<Contract>(formatList);
        mAdapter.addItemViewDelegate(new ItemDelegate<Contract>() {

            @Override
            public boolean isItemViewType(Contract item, int position) {
                return item.getmType() == 1;
            }

            @Override
            public void convert(ViewHolder holder, Contract contact, int position) {
                // Rows are marked non-recyclable, so each holder keeps the state it was bound
                // with.
                holder.setIsRecyclable(false);
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.view_addressbook_lable_item1;
            }
        });
        mAdapter.addItemViewDelegate(new ItemDelegate<Contract>() {

            @Override
            public boolean isItemViewType(Contract item, int position) {
                return item.getmType() == 2;
            }

            @Override
            public void convert(ViewHolder holder, Contract contact, int position) {
                holder.setIsRecyclable(false);
                RelativeLayout rlInfo = (RelativeLayout) holder.getView(R.id.rl_info);
                CheckBox cb_select = (CheckBox) holder.getView(R.id.cb_select);
                TextView tvName = (TextView) holder.getView(R.id.tv_name);
                TextView tvPhone = (TextView) holder.getView(R.id.tv_phone);
                // The checkbox reflects the row's selected flag each time the row is bound.
                if (contact.isSelected()) {
                    cb_select.setChecked(true);
                } else {
                    cb_select.setChecked(false);
                }
                // Concatenating with an empty string turns a null name or phone into the text
                // "null" instead of failing.
                tvName.setText("" + contact.getName());
                tvPhone.setText("" + contact.getPhone());

                // Tapping anywhere in the row flips only the checkbox; this listener does not
                // write the row's selected flag or selectedList.
                rlInfo.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        if (cb_select.isChecked()) {
                            cb_select.setChecked(false);
                        } else {
                            cb_select.setChecked(true);
                        }
                    }
                });
            }

            @Override
            public int getItemViewLayoutId() {
                return R.layout.view_address_book_select_item;
            }
        });
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        ib_confirm.setOnClickListener(this);
        ll_search.setOnClickListener(this);

        adapter.setListener(new ContactSelectAdapter.ContractListener() {
            @Override
            public void onSearch() {
                showSearchDialog();
            }

            @Override
            public void onAddCare(int pos, String userId, String userName) {
                // The care screen opens only when the application returns a non-null getUirb().
                if (((MyApplication)getApplication()).getUirb() != null) {
                    position = pos;
                    Logger.i(AddressBookSelectActivity.this, tag, "pos=" + pos);
                    FindUserInfo care = new FindUserInfo();
                    care.setUserID(userId);
                    care.setName(userName);
                    Intent intent = new Intent();
                    intent.setClass(AddressBookSelectActivity.this, SendCareActivity.class);
                    intent.putExtra("cared", care);
                    startActivity(intent);
                }
            }

            @Override
            public void onCheckBook(Contract contact, boolean isChecked) {
                Logger.d(AddressBookSelectActivity.this, tag, contact.toString() + "\nisChecked=" + isChecked);
                // Ticking adds the contact at once. Unticking sends a message with what = 2, and
                // MyHandler removes the contact from selectedList on a later message pass.
                if (isChecked) {
                    selectedList.add(contact);
                    changeTitleText();
                } else {
                    Message message = new Message();
                    message.what = 2;
                    message.obj = contact;
                    handler.sendMessage(message);
                }
            }

            @Override
            public void onSelectDataIsNot() {
                // Shows a warning toast with the app_address_book_select3 text.
                showWarningToast(getResources().getString(R.string.app_address_book_select3));
            }
        });
        csv.setListener(new ContactSideView.SideListener() {
            @Override
            public void onSideTouch(String character) {
                // Scrolls so that the row the adapter reports for the touched letter sits at the
                // top of the list, with an offset of 0.
                layoutManager.scrollToPositionWithOffset(adapter.getScrollPosition(character), 0);
            }
        });
    }

    /**
     * Returns the index of the header row whose name equals the letter, or -1 when that letter has
     * no group. Relies on formatData having built characterList and formatList.
     */
    private int getScrollPosition(String character) {
        if (characterList.contains(character)) {
            for (int i = 0; i < formatList.size(); i++) {
                if (formatList.get(i).getName().equals(character)) {
                    return i;
                }
            }
        }
        return -1;
    }

    /**
     * Holds the activity through a WeakReference, so a queued message does not keep a destroyed
     * activity alive; messages that arrive after it is collected are dropped.
     */
    private static class MyHandler extends Handler {

        private final WeakReference<AddressBookSelectActivity> reference;

        MyHandler(AddressBookSelectActivity activity) {
            reference = new WeakReference<>(activity);
        }

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressBookSelectActivity activity = reference.get();
            if (null != activity) {
                switch (msg.what) {
                    // Code 2 carries the unticked Contract in msg.obj.
                    case 2:
                        activity.changeSelectData((Contract) msg.obj);
                        break;
                }
            }
        }
    }

    private void changeTitleText() {
        if (selectedList.size() > 0) {
            // The count is passed in full-width parentheses as the format argument, for example
            // three selections give "（3）".
            tv_title.setText(getResources().getString(R.string.app_address_book_select2, "（" + selectedList.size() + "）"));
        } else {
            tv_title.setText(getResources().getString(R.string.app_address_book_select1));
        }
        // Keeps the adapter's count in step with the selection after every change.
        adapter.setSelectCount(selectedList.size());
    }

    /**
     * Removes every selected entry whose name and phone both match, so duplicates are dropped too.
     */
    private void changeSelectData(Contract contact) {
        for (int i = 0; i < selectedList.size(); i++) {
            if (selectedList.get(i).getName().equals(contact.getName()) && selectedList.get(i).getPhone().equals(contact.getPhone())) {
                selectedList.remove(i);
                // Steps back after a removal so the element that moved into slot i is checked as
                // well. For example, removing A from [A, A, B] deletes index 0, then checks index
                // 0 again and deletes the second A.
                i--;
            }
        }
        changeTitleText();
    }

    private void showSearchDialog() {
        // The dialog and its views are built only on the first call and reused afterwards; each
        // call only clears the text, focuses the field and shows the dialog.
        if (searchDialog == null) {
            searchDialog = new FullDialog(this);
            View view = LayoutInflater.from(this).inflate(R.layout.view_search, null);
            et_search = (EditText) view.findViewById(R.id.et_search);
            Button bnt_cancel = (Button) view.findViewById(R.id.bnt_cancel);
            ib_clear = (ImageButton) view.findViewById(R.id.ib_search_clear);
            View divide_view = view.findViewById(R.id.view);
            // The clear button is shown only while the field holds text.
            ib_clear.setVisibility(View.INVISIBLE);
            et_search.addTextChangedListener(new TextWatcher() {
                @Override
                public void beforeTextChanged(CharSequence s, int start, int count, int after) {

                }

                @Override
                public void onTextChanged(CharSequence s, int start, int before, int count) {
                    if (!s.toString().isEmpty()) {
                        ib_clear.setVisibility(View.VISIBLE);
                    } else {
                        ib_clear.setVisibility(View.INVISIBLE);
                    }
                }

                @Override
                public void afterTextChanged(Editable s) {

                }
            });
            et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
                @Override
                public boolean onEditorAction(TextView textView, int i, KeyEvent keyEvent) {
                    // Only the keyboard's search action with non-empty text closes the dialog.
                    // Returning false leaves the key event to default handling.
                    if (i == EditorInfo.IME_ACTION_SEARCH &&
                            !textView.getText().toString().isEmpty()) {
                        dismissSearchDialog();
                    }
                    return false;
                }
            });
            ib_clear.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    et_search.setText("");
                    ib_clear.setVisibility(View.INVISIBLE);
                }
            });
            bnt_cancel.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSearchDialog();
                }
            });
            // Tapping the area outside the search bar closes the dialog.
            divide_view.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    dismissSearchDialog();
                }
            });
            searchDialog.setContentView(view);
        }
        et_search.setText("");
        et_search.requestFocus();
        searchDialog.show();
        // The toolbar is hidden while the dialog is open, and dismissSearchDialog shows it again.
        rl_toolbar.setVisibility(View.GONE);
        // Opens the keyboard 200 ms later, after the dialog has been shown and the field has
        // focus.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.showInputMethod(AddressBookSelectActivity.this);
            }
        }, 200);
    }

    /**
     * Safe to call before the dialog exists; the toolbar is still restored and the keyboard hidden
     * after 200 ms.
     */
    private void dismissSearchDialog() {
        if (searchDialog != null) {
            searchDialog.dismiss();
        }
        rl_toolbar.setVisibility(View.VISIBLE);
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodUtils.hideInputMethod(AddressBookSelectActivity.this);
            }
        }, 200);
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.ib_back:
                // Back closes the screen without setting a result.
                finish();
                break;
            case R.id.ib_confirm:
                Intent intent = new Intent(AddressBookSelectActivity.this, AddressBookActivity.class);
                Bundle bundle = new Bundle();
                // Returns the selection with result code 2. The cast requires selectedList to be
                // an ArrayList, which holds for lists from getParcelableArrayList or new
                // ArrayList.
                bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedList);
                intent.putExtras(bundle);
                setResult(2, intent);
                finish();
                break;

            case R.id.ll_search:
                Intent search_intent = new Intent(AddressBookSelectActivity.this, AddressBookSearchActivity.class);
                Bundle search_bundle = new Bundle();
                // Sends the adapter's current contact list and the selection to the search screen,
                // with request code 3.
                search_bundle.putParcelableArrayList("contracts", (ArrayList<? extends Parcelable>) adapter.getContractList());
                search_bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedList);
                search_intent.putExtras(search_bundle);
                startActivityForResult(search_intent, 3);
                break;
        }
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (data == null) {
            Logger.d(this, tag, "data = null");
            return;
        }
      // Only result code 5 is handled, and requestCode is not checked.
      if (resultCode == 5) {
            Bundle bundle = data.getExtras();
            // clear() empties the old list object, the one given to the adapter's constructor,
            // before the field is pointed at the returned list; formatData then hands that new
            // list to the adapter.
            selectedList.clear();
            selectedList = bundle.getParcelableArrayList("selectList");
            changeTitleText();
            adapter.formatData(selectedList);
            adapter.notifyDataSetChanged();
        }

    }

    /**
     * Group callbacks for GroupDecoration: a single group level, with one view type for every
     * group item.
     */
    private GroupListener groupListener = new GroupListener() {
        @Override
        public int getGroupItemLevelNum() {
            Logger.d(AddressBookSelectActivity.this,tag,"getGroupItemLevelNum");
            return 1;
        }

        @Override
        public boolean isGroupItemTypeMoreOne() {
            Logger.d(AddressBookSelectActivity.this,tag,"isGroupItemTypeMoreOne");
            return false;
        }

        @Override
        public boolean isAutoSetGroupHeadViewWidthHeightByGroupItemView() {
            Logger.d(AddressBookSelectActivity.this,tag,"isAutoSetGroupHeadViewWidthHeightByGroupItemView");
            return false;
        }

        @Override
        public boolean isCreateGroupItemView(int i) {
            Logger.d(AddressBookSelectActivity.this,tag,"isCreateGroupItemView i=" +i);
            // A row starts a group item only when it is a contact row (type 2).
            return ((Contract) adapter.getContractList().get(i)).getmType() == 2;
        }
        @Override
        public View getGroupItemView(ViewGroup viewGroup, int i, int i1) {
            Logger.d(AddressBookSelectActivity.this,tag,"getGroupItemView i="+i+"\ti1="+i1);
            // Inflates the label layout only for type 2 entries at position i1 and returns null
            // for any other entry.
            return ((Contract) adapter.getContractList().get(i1)).getmType() == 2 ?LayoutInflater.from(AddressBookSelectActivity.this).inflate(R.layout.view_addressbook_lable_item, viewGroup, false):null;
        }

        @Override
        public void changeGroupItemView(View view, int i, int i1) {
            Logger.d(AddressBookSelectActivity.this,tag,"changeGroupItemView i="+i+"\ti1="+i1);
            TextView mGroupTv = (TextView) view.findViewById(R.id.tv_label);
            // The label shows the name of the entry at position i1.
            mGroupTv.setText(((Contract) adapter.getContractList().get(i1)).getName());
        }

        @Override
        public View getGroupHeadView(ViewGroup viewGroup, int i, int i1) {
            Logger.d(AddressBookSelectActivity.this,tag,"getGroupHeadView i="+i+"\ti1="+i1);
            // The sticky head reuses the group-item view and its update step, so the pinned header
            // looks the same as the inline group label.
            return getGroupItemView(viewGroup, i, i1);
        }

        @Override
        public void changeGroupHeadView(View view, int i, int i1) {
            Logger.d(AddressBookSelectActivity.this,tag,"changeGroupHeadView i="+i+"\ti1="+i1);
            changeGroupItemView(view, i, i1);
        }
    };

}
