package com.eltavel.fitup.network;

public class UploadFileResult {
    /**
     * Path of the stored file relative to the server's base URL.
     */
    private String url;

    public String getUrl() {
        return url;
    }
}
