/*
 * Shows the "My" settings screen: the shown member's name, the current language, and taps that
 * open the family and feedback screens, pick a language or log out. The two text views are
 * refreshed whenever the fragment resumes or becomes visible again, so a name or language changed
 * elsewhere appears on return. Picking a language saves its code, sets the typeface's Chinese flag
 * and posts an event. The dialog is kept in a field so it can be dismissed when the view is torn
 * down.
 */
package com.eltavel.fitup.health.fragment;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.MyApplication;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.activity.FamilyAccountActivity;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;
import com.eltavel.fitup.setup.activity.FeedBackActivity;
import com.eltavel.fitup.utils.LanguageUtil;
import com.eltavel.fitup.utils.Logger;
import com.eltavel.fitup.utils.SpUtil;
import com.eltavel.fitup.utils.TypeFaceUtil;

import org.greenrobot.eventbus.EventBus;

/**
 * The "My" tab: who is shown, the family members, the app's language, feedback and log out.
 */
public class SettingFragmentNew extends Fragment implements View.OnClickListener {

    /**
     * Tag for the log lines written on log out and language change.
     */
    private final String tag = "SettingFragmentNew";

    /** Language names in the order of the language codes 1..16 (see LanguageUtil). */
    private static final int[] LANGUAGES = {R.string.app_sample_chinese3, R.string.app_traditional_chinese3,
            R.string.app_english3, R.string.app_japanese3, R.string.app_german3, R.string.app_french3,
            R.string.app_italian3, R.string.app_spanish3, R.string.app_russian3, R.string.app_korean3,
            R.string.app_portuguese3, R.string.app_svenska3, R.string.app_turkish3, R.string.app_hungarian3,
            R.string.app_slovenian3, R.string.app_croatian3};

    /**
     * Assigned in onCreateView; updateView reads them, so it can only run once the view exists.
     */
    private TextView tv_my_name, tv_my_language;
    private AlertDialog languageDialog;

    public SettingFragmentNew() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_setting_new, container, false);
        tv_my_name = view.findViewById(R.id.tv_my_name);
        tv_my_language = view.findViewById(R.id.tv_my_language);
        view.findViewById(R.id.tv_my_family).setOnClickListener(this);
        view.findViewById(R.id.ll_my_language).setOnClickListener(this);
        view.findViewById(R.id.tv_my_feedback).setOnClickListener(this);
        view.findViewById(R.id.tv_my_logout).setOnClickListener(this);
        return view;
    }

    @Override
    public void onResume() {
        super.onResume();
        updateView();
    }

    /**
     * Showing or hiding a fragment does not call onResume, so the views are also refreshed here
     * when it becomes visible.
     */
    @Override
    public void onHiddenChanged(boolean hidden) {
        super.onHiddenChanged(hidden);
        if (!hidden) {
            updateView();
        }
    }

    private void updateView() {
        tv_my_name.setText(getUserName());
        // Codes run from 1, so index is code minus one; e.g. code 3 gives index 2, app_english3. A
        // code outside 1..16 would fall outside the array.
        tv_my_language.setText(LANGUAGES[LanguageUtil.getLanguageCode(getActivity()) - 1]);
    }

    /** The name of the member shown: the selected family member, else the account or visitor. */
    private String getUserName() {
        UserManager manager = UserManager.getInstance(getActivity());
        UserInfo info = null;
        UserInfoResultBean uirb = manager.getUirb();
        VisitInfoResultBean virb = manager.getVirb();
        // Account info is checked before visitor info, and in either case a selected family member
        // wins over the main profile.
        if (uirb != null) {
            info = uirb.getSubUserInfo() != null ? uirb.getSubUserInfo() : uirb.getUserinfo();
        } else if (virb != null) {
            info = virb.getSubUserInfo() != null ? virb.getSubUserInfo() : virb.getVisitInfo();
        }
        // Gives an empty string when there is no info or the name is empty.
        return info == null || TextUtils.isEmpty(info.getName()) ? "" : info.getName();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == R.id.tv_my_family) {
            startActivity(new Intent(getActivity(), FamilyAccountActivity.class));
        } else if (id == R.id.ll_my_language) {
            showLanguageDialog();
        } else if (id == R.id.tv_my_feedback) {
            startActivity(new Intent(getActivity(), FeedBackActivity.class));
        } else if (id == R.id.tv_my_logout) {
            // Log out is handed to the application object.
            Logger.i(getActivity(), tag, "log out");
            ((MyApplication) getActivity().getApplication()).reLogin();
        }
    }

    private void showLanguageDialog() {
        Activity activity = getActivity();
        String[] names = new String[LANGUAGES.length];
        for (int i = 0; i < LANGUAGES.length; i++) {
            names[i] = getString(LANGUAGES[i]);
        }
        // Preselects the row of the language now in effect.
        int checked = LanguageUtil.getLanguageCode(activity) - 1;
        languageDialog = new AlertDialog.Builder(activity)
                .setTitle(R.string.app_home_language)
                .setSingleChoiceItems(names, checked, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // The dialog closes first; which is zero-based, so adding one turns the
                        // row back into a language code, e.g. row 2 becomes code 3.
                        dialog.dismiss();
                        changeLanguage(which + 1);
                    }
                })
                .setNegativeButton(R.string.app_cancel, null)
                .show();
    }

    /**
     * Stores the chosen language, then every open screen (BaseActivity) recreates itself in it on
     * the "event_change_language" event.
     */
    private void changeLanguage(int code) {
        // Returns early only when the choice equals both the code in effect and the stored
        // selection; if either differs, the choice is saved and the event posted.
        if (code == LanguageUtil.getLanguageCode(getActivity()) && SpUtil.getSelectLanguage(getActivity()) == code) {
            return;
        }
        Logger.i(getActivity(), tag, "language " + code);
        SpUtil.setSelectLanguage(getActivity(), code);
        // Code 1 is the first entry, app_sample_chinese3, so the flag is true only for that
        // language.
        TypeFaceUtil.getInstance(getActivity().getApplicationContext()).setChinses(code == 1);
        // Posted after the code is saved, so receivers read the new language.
        EventBus.getDefault().post("event_change_language");
    }

    @Override
    public void onDestroyView() {
        // A dialog still showing is dismissed before its host view goes, so it does not outlive
        // the window it was shown in.
        if (languageDialog != null && languageDialog.isShowing()) {
            languageDialog.dismiss();
        }
        super.onDestroyView();
    }
}
