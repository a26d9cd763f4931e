/*
 * Checks four stores the login module uses, all on the Robolectric application context.
 * UserInfoResultDao holds the whole logged-in result, SubUserInfoDao holds family members keyed by
 * account ID, VisitInfoDao holds a single visitor profile and UserInfoDao holds saved account
 * credentials. Each test builds its DAO on the same context, drives it through insert or update,
 * query and delete, and asserts what a later query returns. The two static helpers build the beans
 * these stores take.
 */
package com.eltavel.fitup.login.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import android.content.Context;

import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.List;

/**
 * The stored login: the account the launcher restores, the visitor profile, the family members of
 * each account and the saved account name.
 */
@RunWith(RobolectricTestRunner.class)
public class LoginDaoTest {
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void accountIsRestoredWholeAndLogOutForgetsIt() {
        UserInfoResultDao dao = new UserInfoResultDao(context);
        // The store starts empty, so query gives null rather than an empty bean.
        assertNull(dao.query());
        UserInfoResultBean uirb = account("u1", "Ann");
        dao.insert(uirb);
        // The name is changed on the same bean after insert, and the later query must show "Ann
        // B", so update has to write the nested user info as well as the IDs.
        uirb.getUserinfo().setName("Ann B");
        dao.update(uirb);

        UserInfoResultBean stored = dao.query();
        assertEquals("u1", stored.getUserID());
        assertEquals("s-u1", stored.getSessionID());
        assertEquals("Ann B", stored.getUserinfo().getName());

        dao.delete();
        assertNull(dao.query());
    }

    @Test
    public void familyMembersAreKeptPerAccount() {
        SubUserInfoDao dao = new SubUserInfoDao(context);
        dao.insert(member("u1", "k1", "Kid"));
        dao.insert(member("u1", "k2", "Gran"));
        // This uses the same account and sub-user ID as the first insert, and the asserts below
        // expect it to replace "Kid", leaving two members for u1 with "Kid 2" listed after k2.
        dao.insert(member("u1", "k1", "Kid 2"));
        dao.insert(member("visitor", "v1", "Guest"));

        List<SubUserInfo> members = dao.query("u1");
        assertEquals(2, members.size());
        assertEquals("k2", members.get(0).getSubUserID());
        assertEquals("Kid 2", members.get(1).getName());

        // delete2 removes only the given account's members, and the visitor's member must survive
        // it.
        dao.delete2("u1");
        assertEquals(0, dao.query("u1").size());
        assertEquals("Guest", dao.query("visitor").get(0).getName());
    }

    @Test
    public void visitorProfileAndSavedAccountKeepTheLatest() {
        VisitInfoDao visitDao = new VisitInfoDao(context);
        UserInfo profile = new UserInfo();
        profile.setName("Guest");
        // Two updates in a row, with no insert first, leave a single profile holding the latest
        // name.
        visitDao.update(profile);
        profile.setName("Guest 2");
        visitDao.update(profile);
        assertEquals("Guest 2", visitDao.query().getName());
        visitDao.delete();
        assertNull(visitDao.query());

        UserInfoDao userDao = new UserInfoDao(context);
        userDao.insert("13800000000", "pw");
        // deleteAll before the second insert leaves the newer account as the one query returns.
        userDao.deleteAll();
        userDao.insert("13900000000", "pw2");
        assertEquals("13900000000", userDao.query().getUsername());
    }

    /**
     * The session ID is derived from the user ID, so "u1" gives "s-u1", which the first test
     * asserts after the round trip.
     */
    private static UserInfoResultBean account(String userID, String name) {
        UserInfoResultBean uirb = new UserInfoResultBean();
        uirb.setUserID(userID);
        uirb.setSessionID("s-" + userID);
        UserInfo info = new UserInfo();
        info.setName(name);
        uirb.setUserinfo(info);
        return uirb;
    }

    private static SubUserInfo member(String userID, String subUserID, String name) {
        SubUserInfo info = new SubUserInfo();
        info.setUserID(userID);
        info.setSubUserID(subUserID);
        info.setName(name);
        return info;
    }
}
