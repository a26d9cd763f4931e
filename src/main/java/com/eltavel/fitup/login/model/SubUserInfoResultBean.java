/*
 * Gson fills this from the getSubUsers reply. subUsers stays null rather than empty when the reply
 * has no subUsers key, so readers have to check it for null.
 */
package com.eltavel.fitup.login.model;

import java.util.List;

/**
 * Reply of getSubUsers.
 */
public class SubUserInfoResultBean {

    private int result_code;
    private List<SubUserInfo> subUsers;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }

    public List<SubUserInfo> getSubUsers() {
        return subUsers;
    }

    public void setSubUsers(List<SubUserInfo> subUsers) {
        this.subUsers = subUsers;
    }
}
