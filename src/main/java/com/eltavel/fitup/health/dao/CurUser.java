package com.eltavel.fitup.health.dao;

import android.content.Context;

import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.model.SubUserInfo;

/**
 * The two keys the data DAOs keep their rows under: the account from UserManager (userID) and
 * the family member whose data is shown (subUserID). The member is the sub-user attached to the
 * logged-in or visitor result; with none attached it is the account itself, as for the main user
 * in the family list, whose subUserID equals its userID.
 */
public final class CurUser {

    private CurUser() {
    }

    public static String userID(Context context) {
        return UserManager.getInstance(context).getUserID();
    }

    public static String subUserID(Context context) {
        UserManager manager = UserManager.getInstance(context);
        SubUserInfo subUserInfo = null;
        if (manager.getUirb() != null) {
            subUserInfo = manager.getUirb().getSubUserInfo();
        } else if (manager.getVirb() != null) {
            subUserInfo = manager.getVirb().getSubUserInfo();
        }
        if (subUserInfo != null && subUserInfo.getSubUserID() != null) {
            return subUserInfo.getSubUserID();
        }
        return manager.getUserID();
    }

    /**
     * Selection arguments for "userID=? and subUserID=?" of the current member, followed by the
     * given values. A null id becomes the text "null", which matches no stored member.
     */
    public static String[] args(Context context, String... values) {
        return args(userID(context), subUserID(context), values);
    }

    /**
     * The same for the given member of the account.
     */
    public static String[] args(String userID, String subUserID, String... values) {
        String[] args = new String[values.length + 2];
        args[0] = "" + userID;
        args[1] = "" + subUserID;
        System.arraycopy(values, 0, args, 2, values.length);
        return args;
    }
}
