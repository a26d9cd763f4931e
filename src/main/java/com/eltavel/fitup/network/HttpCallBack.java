package com.eltavel.fitup.network;

/**
 * Answer of a request made through {@link FitupHttpUtil}, delivered on the main thread.
 */
public interface HttpCallBack {

    void onStart();

    void onSuccess(String response);

    void onFail(String msg);

    void onNetWorkError();
}
