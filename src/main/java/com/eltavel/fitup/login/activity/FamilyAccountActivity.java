/*
 * Lists the account's members in a two-line list whose second line reflects each member's Home
 * card state, and toggles that state on tap. The members list is the adapter's backing store and
 * is refilled in onResume, so changes made elsewhere show when the screen returns. Each toggle
 * writes SpUtil at once and redraws the rows.
 */
package com.eltavel.fitup.login.activity;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.BaseActivity;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.dao.SubUserInfoDao;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.utils.SpUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * The account's family members (the account first, as MyApplication.querySubUser lists them, else
 * the stored ones): the member whose data Home shows is marked; a tap on another member adds or
 * removes that member's card on Home (SpUtil's hide/show-on-main setting, which Home's family
 * cards read).
 */
public class FamilyAccountActivity extends BaseActivity implements AdapterView.OnItemClickListener {

    /**
     * Backing list of the adapter, refilled in place in onResume so the adapter keeps the same
     * reference.
     */
    private final List<SubUserInfo> members = new ArrayList<>();
    private ArrayAdapter<SubUserInfo> adapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_family_account);
        ((TextView) findViewById(R.id.tv_title)).setText(R.string.app_home_family);
        findViewById(R.id.ib_back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        adapter = new ArrayAdapter<SubUserInfo>(this, android.R.layout.simple_list_item_2, android.R.id.text1, members) {
            @Override
            public View getView(int position, View convertView, ViewGroup parent) {
                View view = super.getView(position, convertView, parent);
                SubUserInfo member = getItem(position);
                ((TextView) view.findViewById(android.R.id.text1)).setText(member.getName());
                ((TextView) view.findViewById(android.R.id.text2)).setText(isCurrent(member) ? R.string.app_home_family_shown
                        : SpUtil.getHideShowMain(getContext(), member.getSubUserID()) == 1 ? R.string.app_home_family_card_on
                        : R.string.app_home_family_card_off);
                return view;
            }
        };
        ListView lv = findViewById(R.id.lv_family);
        lv.setAdapter(adapter);
        lv.setOnItemClickListener(this);
    }

    private boolean isCurrent(SubUserInfo member) {
        // A member with no ID is never current.
        return member.getSubUserID() != null && member.getSubUserID().equals(SpUtil.getCurUserID(this));
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        SubUserInfo member = members.get(position);
        // The current member and members without an ID are not toggled.
        if (!isCurrent(member) && member.getSubUserID() != null) {
            int shown = SpUtil.getHideShowMain(this, member.getSubUserID());
            // Flips 1 to 0 and any other value to 1.
            SpUtil.setHideShowMain(this, member.getSubUserID(), shown == 1 ? 0 : 1);
            adapter.notifyDataSetChanged();
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        List<SubUserInfo> list = UserManager.getInstance(this).getSubUserInfos();
        // Falls back to the stored members of the logged-in user when UserManager has none loaded.
        if (list == null) {
            list = new SubUserInfoDao(this).query(UserManager.getInstance(this).getUserID());
        }
        members.clear();
        if (list != null) {
            members.addAll(list);
        }
        // Redraws the list even when it ends up empty.
        adapter.notifyDataSetChanged();
    }
}
