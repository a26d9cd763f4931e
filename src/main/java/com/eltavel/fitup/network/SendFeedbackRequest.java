/*
 * Request body for sending feedback: the user's text and contact, collected info, app and device
 * identifiers, and attachment URLs, stored as given with no getters or checks.
 */
package com.eltavel.fitup.network;

public class SendFeedbackRequest {
    private String userInput;
    private String contact;
    private String collectedInfo;
    private int appName;
    private String bluetoothName;
    private int devNum;
    private String[] attachmentUrls;

    public void setUserInput(String userInput) {
        this.userInput = userInput;
    }

    public void setContact(String contact) {
        this.contact = contact;
    }

    public void setCollectedInfo(String collectedInfo) {
        this.collectedInfo = collectedInfo;
    }

    public void setAppName(int appName) {
        this.appName = appName;
    }

    public void setBluetoothName(String bluetoothName) {
        this.bluetoothName = bluetoothName;
    }

    public void setDevNum(int devNum) {
        this.devNum = devNum;
    }

    /**
     * Keeps the caller's array itself, so later changes to that array also show in this request.
     */
    public void setAttachmentUrls(String[] attachmentUrls) {
        this.attachmentUrls = attachmentUrls;
    }
}
