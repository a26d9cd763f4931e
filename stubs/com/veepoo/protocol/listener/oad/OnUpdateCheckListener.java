// Stand-in (simulated watch / device SDK) for the veepoo protocol SDK (com.veepoo.protocol).
package com.veepoo.protocol.listener.oad;

/**
 * Follows a firmware check: the offered version, the download of its file, the outcome (error
 * codes 11 network, 12 server, 13 no such version, 14 already newest, 15 no file, 16 md5
 * mismatch) and the address of the watch once it waits in OAD mode.
 */
public interface OnUpdateCheckListener {
    void onNetVersionInfo(int number, String netVersion, String netDescription);

    void onDownLoadOadFile(float percentage);

    void onCheckFail(int errorTag);

    void onCheckSuccess(String filePath);

    void findOadDevice(String oadDeviceAddress);
}
