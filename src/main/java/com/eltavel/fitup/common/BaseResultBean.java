package com.eltavel.fitup.common;

/**
 * A server reply that carries only its result code (0 = success).
 */
public class BaseResultBean {

    private int result_code;

    public int getResult_code() {
        return result_code;
    }

    public void setResult_code(int result_code) {
        this.result_code = result_code;
    }
}
