package com.eltavel.fitup.common;

/**
 * App-wide constants and the few states that screens and the device layer share.
 */
public class AppConstants {

    /**
     * 1 = logged in with an account, 0 = visitor. Set by MainActivityNew.
     */
    public static int loginType = 0;

    /**
     * Chip type the watch reported (onChipType).
     */
    public static int deviceChipType = 0;

    /**
     * Last connection status shown by the device tab (3 = connecting, -1 = none).
     */
    public static int connectStatus = -1;

    /**
     * 1 while EcgTestActivity measures, 0 while Home keeps an ECG started on the watch.
     */
    public static int ecgTestToDevice = 0;

    /**
     * How the last connection ended: 0 = connection failed, 1 = disconnected on purpose.
     */
    public static int deviceDisType = 0;

    /**
     * Times the sub-user earphone dialog was shown in this run.
     */
    public static int showSubEarDialog = 0;

    /**
     * The watch picked in the scan list.
     */
    public static String deviceName = "";
    public static String deviceMac = "";

    /**
     * Versions of the privacy policy and the user agreement the server last gave.
     */
    public static String privaceUrlVersion = "1";
    public static String userAgreementVersion = "2";

    /**
     * Name of the app's daily log file: the log directory + date + LOG_NAME.
     */
    public static final String LOG_NAME = "AppLog.txt";

    /**
     * Device numbers of the watch families with their own switch rules. No watch in the device
     * table belongs to them.
     */
    public static final Integer[] V08ProNum = new Integer[]{};
    public static final Integer[] V09SNum = new Integer[]{};
    public static final Integer[] V19Num = new Integer[]{};
}
