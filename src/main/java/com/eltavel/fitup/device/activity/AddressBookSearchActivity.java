/*
 * Lets the user search a contact list passed in through intent extras, tick or untick results
 * against a shared selection list, and send that selection back to the caller. getData reads the
 * lists, initData builds the adapter over the search results and the selection, and addListener
 * wires up checking, searching and the buttons. onCreate must run these in that order, because the
 * adapter needs both lists and the listeners need the adapter. A checked contact is added at once,
 * while an unchecked one is removed through a Handler message that matches on name and phone.
 * Confirm returns the selection with result code 5.
 */
package com.eltavel.fitup.device.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.Parcelable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.setup.adapter.AddressBookSearchAdapter;
import com.eltavel.fitup.setup.model.Contract;
import com.eltavel.fitup.utils.Logger;
import com.wind.me.xskinloader.SkinManager;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AddressBookSearchActivity extends BaseActivity implements View.OnClickListener {
    private RelativeLayout rl_toolbar;
    private ImageButton ib_back;
    private TextView tv_title;
    private ImageButton ib_confirm;
    private RecyclerView rcy_contract;
    private EditText et_search;
    private ImageView ib_clear;

    /**
     * Full list to search. searchContracts holds what the adapter shows, and selectedList is
     * shared with the adapter and returned on confirm.
     */
    private List<Contract> contracts;
    private List<Contract> searchContracts;
    private List<Contract> selectedList;
    private AddressBookSearchAdapter adapter;
    private LinearLayoutManager layoutManager;
    private final String tag = "AddressBookActivity";

    private MyHandler handler;
    private int position = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search_address_book);
        SkinManager.get().setWindowStatusBarColor(getWindow(),R.color.nor_cl_normal_status_bar);

        getData();
        initView();
        initData();
        addListener();
        // Runs after initData because it needs the adapter to exist.
        changeTitleText();
    }

    /**
     * With an intent, both lists come from the extras; without one, both start empty. The result
     * list always starts empty, so nothing shows until the first search.
     */
    private void getData() {
        Intent intent = getIntent();
        if (intent != null){
            Bundle bundle = intent.getExtras();
            contracts = bundle.getParcelableArrayList("contracts");
            selectedList = bundle.getParcelableArrayList("selectList");
        }else {
            contracts = new ArrayList<>();
            selectedList = new ArrayList<>();
        }
        searchContracts = new ArrayList<>();
    }

    private void initView() {
        rl_toolbar = (RelativeLayout) findViewById(R.id.rl_toolbar);
        ib_back = (ImageButton) findViewById(R.id.ib_back);
        tv_title = (TextView) findViewById(R.id.tv_title);
        ib_confirm = (ImageButton) findViewById(R.id.ib_confirm);
        rcy_contract = (RecyclerView) findViewById(R.id.rcy_contract);
        et_search = (EditText) findViewById(R.id.et_search);
        ib_clear = (ImageView) findViewById(R.id.ib_clear);
    }

    private void initData() {
        handler = new MyHandler(this);
        // The adapter gets these same list objects, so later clear, add and remove calls show up
        // after a notify without passing the lists again.
        adapter = new AddressBookSearchAdapter(this,searchContracts,selectedList);
        adapter.setSelectCount(selectedList.size());
        layoutManager = new LinearLayoutManager(this);
        rcy_contract.setLayoutManager(layoutManager);
        rcy_contract.setAdapter(adapter);
    }

    private void addListener() {
        ib_back.setOnClickListener(this);
        ib_confirm.setOnClickListener(this);
        adapter.setListener(new AddressBookSearchAdapter.OnItemOptLister() {
            @Override
            public void onCheckBook(Contract contract, boolean isChecked) {
                Logger.d(AddressBookSearchActivity.this,tag,contract.toString() + "\nisChecked=" + isChecked);
                // A checked contact is appended straight away, and the adapter's count is updated
                // right after.
                if (isChecked){
                    selectedList.add(contract);
                    changeTitleText();
                }else {
                    // The untick is queued to the handler, so the removal runs after this callback
                    // returns rather than inside it.
                    Message msg = new Message();
                    msg.what = 2;
                    msg.obj = contract;
                    handler.sendMessage(msg);
                }
            }

            @Override
            public void onSelectDataIsNot() {
                showWarningToast(getResources().getString(R.string.app_address_book_select3));
            }
        });

        et_search.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // The clear button shows only while there is text; INVISIBLE keeps its layout
                // space.
                if (!s.toString().isEmpty()){
                    ib_clear.setVisibility(View.VISIBLE);
                }else {
                    ib_clear.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        et_search.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // Matching is a case-insensitive substring match on the name, or a case-sensitive
                // substring match on the phone. Only contacts with a non-empty phone are kept. An
                // empty query clears the results and refreshes the adapter.
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    // Each search action rebuilds the results from scratch. For example, "AN"
                    // matches the name "Daniel", and "555" matches the phone "0555123".
                    searchContracts.clear();
                    String text = v.getText().toString();
                    if (!text.isEmpty()){
                        for (int i = 0; i < contracts.size(); i++){
                            Contract contract = contracts.get(i);
                            if (contract.getName().toLowerCase().contains(text.toLowerCase()) || contract.getPhone().contains(text)){
                                if (!TextUtils.isEmpty(contract.getPhone())){
                                    searchContracts.add(contract);
                                }
                            }
                        }
                    }
                    // Passes the current selection size again, since it may have changed since the
                    // last search.
                    adapter.setSelectCount(selectedList.size());
                    adapter.notifyDataSetChanged();
                }
                // Returning false lets the default handling of the editor action go on as well.
                return false;
            }
        });
        ib_clear.setOnClickListener(this);

    }

    /**
     * Only pushes the selection size to the adapter; it runs after each add and each removal.
     */
    private void changeTitleText() {
        adapter.setSelectCount(selectedList.size());
    }

    private void changeSelectData(Contract contract) {
        // Removes every entry with the same name and phone. Stepping i back after a removal
        // rechecks the item that shifted into that index, so [A, B, A] minus A leaves [B].
        for (int i = 0; i < selectedList.size();i++){
            if (selectedList.get(i).getName().equals(contract.getName()) && selectedList.get(i).getPhone().equals(contract.getPhone())){
                selectedList.remove(i);
                i--;
            }
        }
        changeTitleText();
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.ib_back:
                finish();
                break;
            case R.id.ib_confirm:
                Intent intent = new Intent(this,AddressBookSelectActivity.class);
                Bundle bundle = new Bundle();
                // The cast holds because selectedList is always an ArrayList, whether from
                // getParcelableArrayList or new ArrayList.
                bundle.putParcelableArrayList("selectList", (ArrayList<? extends Parcelable>) selectedList);
                intent.putExtras(bundle);
                // Code 5 with the key "selectList" is what the caller reads; it is the same key
                // this screen reads on entry.
                setResult(5,intent);
                finish();
                break;
            case R.id.ib_clear:
                // Empties the field but leaves the current results listed until the next search
                // action.
                et_search.setText("");
                ib_clear.setVisibility(View.INVISIBLE);
                break;
        }
    }

    /**
     * Holds the activity only weakly, so a queued message does not keep a finished activity alive;
     * if the activity is gone, the message is dropped.
     */
    private static class MyHandler extends Handler {
        private final WeakReference<AddressBookSearchActivity> reference;

        MyHandler(AddressBookSearchActivity activity) {
            this.reference = new WeakReference<>(activity);
        }


        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            AddressBookSearchActivity activity = reference.get();
            if (activity != null) {
                switch (msg.what) {
                    // What value 2 means is set by the uncheck path: remove this contact from the
                    // selection.
                    case 2:
                        activity.changeSelectData((Contract) msg.obj);
                        break;
                }
            }
        }
    }
}
