package com.eltavel.fitup.network;

/**
 * Progress of {@link FitupHttpUtil#downloadFile}, delivered on the main thread.
 */
public interface DownloadListener {

    void onStart();

    void onProgress(int progress);

    void onFinish(String path);

    void onFail(String errMsg);
}
