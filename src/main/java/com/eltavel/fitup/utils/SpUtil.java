/*
 * Stores the app's settings, per-user counters, device records and agreement flags in Android
 * SharedPreferences through static getter and setter pairs. Each pair names its own preferences
 * file and key, and every write goes through apply(). Profile-bound settings are routed first: the
 * UserInfoResultBean from UserManager.getUirb() is checked, and the VisitInfoResultBean from
 * getVirb() only when the first is null. When the chosen bean carries a SubUserInfo, its sub-user
 * ID goes to SpUtil2.setUserID and the matching SpUtil2 method does the work; otherwise a file
 * shared by all users is used. Many keys join a caller value with a suffix, so a get must receive
 * the same arguments as the set it pairs with.
 */
package com.eltavel.fitup.utils;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Base64;

import com.eltavel.fitup.R;
import com.eltavel.fitup.common.UserManager;
import com.eltavel.fitup.login.model.SubUserInfo;
import com.eltavel.fitup.login.model.UserInfoResultBean;
import com.eltavel.fitup.login.model.VisitInfoResultBean;

import java.security.GeneralSecurityException;
import java.security.SecureRandom;

import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.PBEKeySpec;

/**
 * Has no fields and every member is static. Each call looks up its preferences file by name
 * through the Context it is given, so any Context of the app reaches the same stored values.
 */
public class SpUtil {

    /**
     * The key is the sub-user ID itself inside the "showSubUserIsMain" file. When nothing is
     * stored for that ID the result is 1, not 0, so a sub-user that was never set reads as 1.
     */
    public static int getHideShowMain(Context context, String subID) {
        SharedPreferences sp = context.getSharedPreferences("showSubUserIsMain", Context.MODE_PRIVATE);
        // The value passed to getInt is only a default for a missing key. A value already stored
        // under this ID is returned unchanged, including 0.
        int value = sp.getInt(subID, 1);
        return value;
    }

    public static void setHideShowMain(Context context, String subID, int value) {
        SharedPreferences sp = context.getSharedPreferences("showSubUserIsMain", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // Writes under the same bare sub-user ID that the getter reads, so each sub-user keeps its
        // own value and a second call for the same ID overwrites the first.
        spe.putInt(subID, value);
        // apply() updates the in-memory copy at once and writes to disk in the background. It
        // returns nothing, so a later get in the same process already sees the value, but a failed
        // disk write is never reported to the caller.
        spe.apply();
    }

    /**
     * This flag and the one under "isSupportHrvRtk" share the "deviceSupport" file under separate
     * keys. Both default to false, so a device reads as unsupported until a setter has stored
     * true.
     */
    public static boolean getIsSupportHrv(Context context) {
        SharedPreferences sp = context.getSharedPreferences("deviceSupport", Context.MODE_PRIVATE);
        boolean isSupportHrv = sp.getBoolean("isSupportHrv", false);
        return isSupportHrv;
    }

    /**
     * Holds a single value for the whole app, not one per device or user. Storing a new value
     * replaces the old one for every caller.
     */
    public static void setIsSupportHrv(Context context, boolean isSupport) {
        SharedPreferences sp = context.getSharedPreferences("deviceSupport", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("isSupportHrv", isSupport);
        spe.apply();
    }

    /**
     * Read independently of "isSupportHrv". Setting one of the two flags leaves the other
     * unchanged.
     */
    public static boolean getIsSupportHrvRtk(Context context) {
        SharedPreferences sp = context.getSharedPreferences("deviceSupport", Context.MODE_PRIVATE);
        boolean isSupportHrvRtk = sp.getBoolean("isSupportHrvRtk", false);
        return isSupportHrvRtk;
    }

    public static void setIsSupportHrvRtk(Context context, boolean isSupportHrvRtk) {
        SharedPreferences sp = context.getSharedPreferences("deviceSupport", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("isSupportHrvRtk", isSupportHrvRtk);
        spe.apply();
    }

    /**
     * The counters in the "dataCollection" file are keyed by sub-user ID. This one uses the bare
     * ID while the others append a suffix: subId "42" gives key "42" here, "42_all" in
     * getClickSportDetails and "42_open" in getOpenApp. Every counter defaults to 0.
     */
    public static int getClickSportData(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId, 0);
        return currentIndex;
    }

    /**
     * Stores the given number as-is and does not add to the old value. A caller that wants to
     * count up must read, add one, then write it back.
     */
    public static void setClickSportData(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId, currentIndex);
        spe.apply();
    }

    /**
     * The "_all" suffix keeps this counter apart from the bare-ID counter of getClickSportData for
     * the same sub-user.
     */
    public static int getClickSportDetails(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_all", 0);
        return currentIndex;
    }

    /**
     * Must be given the same subId as the getter, because the key is rebuilt from it on each call.
     */
    public static void setClickSportDetails(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_all", currentIndex);
        spe.apply();
    }

    /**
     * Reads the "_open" counter for the sub-user, for example key "7_open" for subId "7". It is 0
     * before the first write.
     */
    public static int getOpenApp(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_open", 0);
        return currentIndex;
    }

    /**
     * Replaces the stored count outright. An increment is the caller's job.
     */
    public static void setOpenApp(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_open", currentIndex);
        spe.apply();
    }

    /**
     * Reads the "_update" counter in "dataCollection", with a default of 0.
     */
    public static int getUpdateDeviceData(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_update", 0);
        return currentIndex;
    }

    /**
     * Writes the "_update" counter for the given sub-user ID.
     */
    public static void setUpdateDeviceData(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_update", currentIndex);
        spe.apply();
    }


    /**
     * Reads the "_connect" counter. A sub-user with no stored value reads 0.
     */
    public static int getConnectDevice(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_connect", 0);
        return currentIndex;
    }

    /**
     * Overwrites the "_connect" counter for this sub-user only.
     */
    public static void setConnectDevice(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_connect", currentIndex);
        spe.apply();
    }


    /**
     * Reads the "_help" counter, keyed as subId plus "_help".
     */
    public static int getHelpNum(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_help", 0);
        return currentIndex;
    }

    /**
     * Writes the "_help" counter, replacing any earlier value.
     */
    public static void setHelpNum(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_help", currentIndex);
        spe.apply();
    }

    /**
     * Reads the "_back" counter, with a default of 0.
     */
    public static int getBackNum(Context context, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(subId + "_back", 0);
        return currentIndex;
    }

    /**
     * Writes the "_back" counter for the given sub-user.
     */
    public static void setBackNum(Context context, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(subId + "_back", currentIndex);
        spe.apply();
    }

    /**
     * The caller's share label comes first and the sub-user ID after it: share "a" with subId "42"
     * gives key "a_42". Both get and set must pass the two values in the same order, or they
     * address different keys.
     */
    public static int getShareNum(Context context, String share, String subId) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        int currentIndex = sp.getInt(share + "_" + subId, 0);
        return currentIndex;
    }

    /**
     * Stores one count per pair of share label and sub-user. Pairs that differ in either part land
     * on separate keys.
     */
    public static void setShareNum(Context context, String share, String subId, int currentIndex) {
        SharedPreferences sp = context.getSharedPreferences("dataCollection", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt(share + "_" + subId, currentIndex);
        spe.apply();
    }


    /**
     * Holds one string for the whole app in the "contractInfo" file. It returns an empty string
     * until something has been stored.
     */
    public static String getContractToDis(Context context) {
        SharedPreferences sp = context.getSharedPreferences("contractInfo", Context.MODE_PRIVATE);
        String contractInfo = sp.getString("contractInfo", "");
        return contractInfo;
    }

    /**
     * Overwrites the single stored string, and nothing is kept per user.
     */
    public static void setContractToDis(Context context, String contractInfo) {
        SharedPreferences sp = context.getSharedPreferences("contractInfo", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("contractInfo", contractInfo);
        spe.apply();
    }

    /**
     * The key is the device's mac, then "_", then the service UUID. The "connectServiceSdkType"
     * file and the "connectService" file use the same key pattern, so an int and a string can both
     * be kept for one device and service pair without overwriting each other. The default here is
     * 0.
     */
    public static int getConnectServiceSdkType(Context context, String mac, String serviceUUID) {
        SharedPreferences sp = context.getSharedPreferences("connectServiceSdkType", Context.MODE_PRIVATE);
        int sdkType = sp.getInt(mac + "_" + serviceUUID, 0);
        return sdkType;
    }

    /**
     * Records the int for one device and service pair, replacing any earlier value for that exact
     * pair.
     */
    public static void setConnectServiceSdkType(Context context, String mac, String serviceUUID, int sdkType) {
        SharedPreferences sp = context.getSharedPreferences("connectServiceSdkType", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(mac + "_" + serviceUUID, sdkType);
        ed.apply();
    }

    /**
     * Uses the same mac-and-UUID key as getConnectServiceSdkType but a different file, and returns
     * an empty string when nothing is stored.
     */
    public static String getConnectService(Context context, String mac, String serviceUUID) {
        SharedPreferences sp = context.getSharedPreferences("connectService", Context.MODE_PRIVATE);
        String servicrStr = sp.getString(mac + "_" + serviceUUID, "");
        return servicrStr;
    }

    /**
     * Stores the string as given under mac + "_" + serviceUUID in the "connectService" file.
     */
    public static void setConnectService(Context context, String mac, String serviceUUID, String servicrStr) {
        SharedPreferences sp = context.getSharedPreferences("connectService", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(mac + "_" + serviceUUID, servicrStr);
        ed.apply();
    }

    /**
     * The service URL lives in the "saveAccount" file alongside the init flag, the saved account
     * and the password hash. It returns an empty string until it is set.
     */
    public static String getServiceURL(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        return sp.getString("serviceURL", "");
    }

    /**
     * Replaces the stored URL. No other key in "saveAccount" is touched.
     */
    public static void setServiceURL(Context context, String serviceURL) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("serviceURL", serviceURL);
        spe.apply();
    }

    /**
     * Every style entry sits in "styleUISetting" under the device name plus a suffix. Device "X1"
     * gives "X1_download_path", "X1_custom_path", "X1_position", "X1_color", "X1_type" and
     * "X1_path", so each device keeps its own style set.
     */
    public static String getLastStyleDownloadImg(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        String filePath = sp.getString(deviceName + "_download_path", "");
        return filePath;
    }

    /**
     * Writes only the "_download_path" key, leaving the other style keys of the device as they
     * were.
     */
    public static void setLastStyleDownloadImg(Context context, String deviceName, String path) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(deviceName + "_download_path", path);
        ed.apply();
    }

    /**
     * Reads the "_custom_path" key, which is separate from the "_download_path" key and the
     * "_path" key of the same device.
     */
    public static String getLastStyleCustomImg(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        String filePath = sp.getString(deviceName + "_custom_path", "");
        return filePath;
    }

    /**
     * Stores the custom image path for this device name only.
     */
    public static void setLastStyleCustomImg(Context context, String deviceName, String path) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(deviceName + "_custom_path", path);
        ed.apply();
    }

    /**
     * Defaults to -1 when no position is stored, so 0 stays a real first position and -1 means
     * nothing was chosen yet.
     */
    public static int getLastStylePosition(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        int lastStyle = sp.getInt(deviceName + "_position", -1);
        return lastStyle;
    }

    /**
     * Saves the position under the device's "_position" key.
     */
    public static void setLastStylePosition(Context context, String deviceName, int position) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(deviceName + "_position", position);
        ed.apply();
    }

    /**
     * Also defaults to -1 when nothing is stored. Its setter is setLastStyleColor further down,
     * not the method that follows.
     */
    public static int getLastStyleColor(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        int lastStyle = sp.getInt(deviceName + "_color", -1);
        return lastStyle;
    }

    /**
     * Writes the "_type" key. Its getter comes next and returns 0, not -1, when the key is
     * missing.
     */
    public static void setLastStyleType(Context context, String deviceName, int type) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(deviceName + "_type", type);
        ed.apply();
    }

    /**
     * Its default of 0 differs from the -1 used for position and color, so a missing type cannot
     * be told apart from a stored 0.
     */
    public static int getLastStyleType(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        int lastStyle = sp.getInt(deviceName + "_type", 0);
        return lastStyle;
    }

    /**
     * Writes the "_color" key that getLastStyleColor reads.
     */
    public static void setLastStyleColor(Context context, String deviceName, int color) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putInt(deviceName + "_color", color);
        ed.apply();
    }

    /**
     * The "_path" suffix is its own key and is not the same as "_download_path" or "_custom_path",
     * even though all three end in "path".
     */
    public static String getLastStyle(Context context, String deviceName) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        String filePath = sp.getString(deviceName + "_path", "");
        return filePath;
    }

    /**
     * Stores the general style path for the device, with the other two path keys left unchanged.
     */
    public static void setLastStyle(Context context, String deviceName, String path) {
        SharedPreferences sp = context.getSharedPreferences("styleUISetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor ed = sp.edit();
        ed.putString(deviceName + "_path", path);
        ed.apply();
    }

    /**
     * The sync time is kept as a string under syncType + "_syncTime" in the "syncTime" file. It
     * comes back empty when that type was never synced, so a caller must check before parsing it.
     */
    public static String getLastSyncTime(Context context, String syncType) {
        SharedPreferences sp = context.getSharedPreferences("syncTime", Context.MODE_PRIVATE);
        String syncTime = sp.getString(syncType + "_syncTime", "");
        return syncTime;
    }

    /**
     * Stores the string exactly as passed and does not check its format.
     */
    public static void setLastSyncTime(Context context, String syncType, String syncTime) {
        SharedPreferences sp = context.getSharedPreferences("syncTime", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString(syncType + "_syncTime", syncTime);
        spe.apply();
    }


    /**
     * The "switchSetting" file holds many independent boolean switches, each under its own key.
     * All of them default to false.
     */
    public static boolean getWearTest(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("wearTest", false);
    }

    /**
     * Only the "wearTest" key is written. The other switches in the file keep their values.
     */
    public static void setWearTest(Context context, boolean test) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("wearTest", test);
        spe.apply();
    }


    /**
     * Reads the "voiceAssistantTest" switch, which defaults to false.
     */
    public static boolean getVoiceAssistantTest(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("voiceAssistantTest", false);
    }

    /**
     * Writes the "voiceAssistantTest" switch.
     */
    public static void setVoiceAssistantTest(Context context, boolean test) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("voiceAssistantTest", test);
        spe.apply();
    }

    /**
     * Reads the "turnPagesTest" switch, which defaults to false.
     */
    public static boolean getTurnPagesTest(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("turnPagesTest", false);
    }

    /**
     * Writes the "turnPagesTest" switch.
     */
    public static void setTurnPagesTest(Context context, boolean test) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("turnPagesTest", test);
        spe.apply();
    }

    /**
     * "tempTest2" and "tempTest1" are separate keys, so the two temperature switches are set
     * independently.
     */
    public static boolean getTempTest2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("tempTest2", false);
    }

    /**
     * Writes only "tempTest2".
     */
    public static void setTempTest2(Context context, boolean tempTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("tempTest2", tempTest);
        spe.apply();
    }

    /**
     * Reads "tempTest1", which defaults to false.
     */
    public static boolean getTempTest1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("tempTest1", false);
    }

    /**
     * Writes only "tempTest1".
     */
    public static void setTempTest1(Context context, boolean tempTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("tempTest1", tempTest);
        spe.apply();
    }

    /**
     * "spo22Test" and "spo2Test" are distinct keys despite the similar names.
     */
    public static boolean getSpo22Test(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("spo22Test", false);
    }

    /**
     * Writes "spo22Test".
     */
    public static void setSpo22Test(Context context, boolean test) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("spo22Test", test);
        spe.apply();
    }

    /**
     * Reads "spo2Test", which defaults to false.
     */
    public static boolean getSpo2Test(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("spo2Test", false);
    }

    /**
     * Writes "spo2Test".
     */
    public static void setSpo2Test(Context context, boolean test) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("spo2Test", test);
        spe.apply();
    }


    /**
     * "bpTest1" is separate from the "bpTest" key read below.
     */
    public static boolean getBpTest1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("bpTest1", false);
    }

    /**
     * Writes "bpTest1".
     */
    public static void setBpTest1(Context context, boolean bpTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("bpTest1", bpTest);
        spe.apply();
    }

    /**
     * Reads "bpTest", which defaults to false.
     */
    public static boolean getBpTest(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("bpTest", false);
    }

    /**
     * Writes "bpTest".
     */
    public static void setBpTest(Context context, boolean bpTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("bpTest", bpTest);
        spe.apply();
    }

    /**
     * "hrRetaTest2" and "hrRetaTest1" are independent switches.
     */
    public static boolean getHrRetaTest2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("hrRetaTest2", false);
    }

    /**
     * Writes "hrRetaTest2".
     */
    public static void setHrRetaTest2(Context context, boolean hrRetaTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("hrRetaTest2", hrRetaTest);
        spe.apply();
    }

    /**
     * Reads "hrRetaTest1", which defaults to false.
     */
    public static boolean getHrRetaTest1(Context context) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        return sp.getBoolean("hrRetaTest1", false);
    }

    /**
     * Writes "hrRetaTest1".
     */
    public static void setHrRetaTest1(Context context, boolean hrRetaTest) {
        SharedPreferences sp = context.getSharedPreferences("switchSetting", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("hrRetaTest1", hrRetaTest);
        spe.apply();
    }

    /**
     * Defaults to true, so the language choice reads as shown until false is stored. Its setter is
     * named setIsShowLanguageSelect but writes this same "showLanguage" key.
     */
    public static boolean getIsShowLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("woFitConfig", Context.MODE_PRIVATE);
        return sp.getBoolean("showLanguage", true);
    }

    /**
     * Writes the key that getIsShowLanguage reads, in the "woFitConfig" file.
     */
    public static void setIsShowLanguageSelect(Context context, boolean showLanguage) {
        SharedPreferences sp = context.getSharedPreferences("woFitConfig", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("showLanguage", showLanguage);
        spe.apply();
    }

    /**
     * The "privacy" file holds the user-agreement and privacy flags, their version strings and a
     * storage time. This flag defaults to false.
     */
    public static boolean getIsUserAgreement(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getBoolean("userAgreementUpdate", false);
    }

    /**
     * Writes only the "userAgreementUpdate" flag. The stored agreement version stays as it was.
     */
    public static void setIsUserAgreement(Context context, boolean isUp) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("userAgreementUpdate", isUp);
        spe.apply();
    }

    /**
     * Returns "2" when nothing is stored. The value is a String, so callers compare it as text and
     * not as a number.
     */
    public static String getUserAgreementVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getString("userAgreementVersion", "2");
    }

    /**
     * Stores the version string exactly as given.
     */
    public static void setUserAgreementVersion(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("userAgreementVersion", version);
        spe.apply();
    }

    /**
     * getLong returns a primitive long, which is boxed into the returned Long. It is 0 when
     * nothing is stored.
     */
    public static Long getOldRefFileStorageTime(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getLong("oldFileStorageTime", 0);
    }

    /**
     * putLong takes a primitive long, so the Long argument is unboxed here. A null argument throws
     * NullPointerException before anything is written.
     */
    public static void setOldRefFileStorageTime(Context context, Long storageTime) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putLong("oldFileStorageTime", storageTime);
        spe.apply();
    }


    /**
     * The "agreePrivacyUpdate" flag is separate from the "agreePrivacy" flag read by getPrivacy.
     * Both default to false.
     */
    public static boolean getIsPrivacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getBoolean("agreePrivacyUpdate", false);
    }

    /**
     * Writes "agreePrivacyUpdate" only.
     */
    public static void setIsPrivacy(Context context, boolean isUp) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("agreePrivacyUpdate", isUp);
        spe.apply();
    }

    /**
     * Returns "1" when no privacy version has been stored. This default differs from the "2" used
     * for the user agreement.
     */
    public static String getPrivacyVersion(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getString("agreePrivacyVersion", "1");
    }

    /**
     * Stores the privacy version string unchanged.
     */
    public static void setPrivacyVersion(Context context, String version) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("agreePrivacyVersion", version);
        spe.apply();
    }

    /**
     * Reads "agreePrivacy", which stays false until setPrivacy stores true.
     */
    public static boolean getPrivacy(Context context) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        return sp.getBoolean("agreePrivacy", false);
    }

    /**
     * Writes the "agreePrivacy" flag. The update flag and the version are not changed.
     */
    public static void setPrivacy(Context context, boolean isChecked) {
        SharedPreferences sp = context.getSharedPreferences("privacy", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("agreePrivacy", isChecked);
        spe.apply();
    }

    /**
     * The "isInit" flag shares the "saveAccount" file with the account data and the service URL.
     */
    public static void setIsInit(Context context, boolean isInit) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("isInit", isInit);
        spe.apply();
    }

    /**
     * Returns false until setIsInit has stored true.
     */
    public static boolean getIsInit(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        return sp.getBoolean("isInit", false);
    }

    /**
     * Stores only the flag. The account and the password hash are written by their own setters and
     * are not cleared when the flag turns false.
     */
    public static void setSaveAccountAndPWD(Context context, boolean isSaveAccount) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("isSaveAccount", isSaveAccount);
        spe.apply();
    }

    /**
     * Reads the "isSaveAccount" flag, which defaults to false.
     */
    public static boolean getSaveAccountAndPWD(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        return sp.getBoolean("isSaveAccount", false);
    }

    /**
     * Stores the account string under "saveAcc".
     */
    public static void setSaveAccount(Context context, String account) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("saveAcc", account);
        spe.apply();
    }

    /**
     * Returns an empty string when no account has been saved.
     */
    public static String getSaveAccount(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        return sp.getString("saveAcc", "");
    }

    public static void setSavePWD(Context context, String pwd) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // Stores the result of passwordHash and not the text passed in. Each call draws a fresh
        // salt, so saving the same password twice gives two different stored strings. When hashing
        // throws a security exception, an empty string is stored.
        spe.putString("savePWD", passwordHash(pwd));
        spe.apply();
    }

    /**
     * A salted PBKDF2 hash of the password ("salt:hash" in Base64), kept instead of the password
     * itself; nothing reads a saved password back.
     */
    public static String passwordHash(String pwd) {
        // A null pwd throws NullPointerException at toCharArray, which is outside the
        // GeneralSecurityException catch, so it reaches the caller.
        try {
            // The 16 random salt bytes become the part before ":" in the result, so a later check
            // can recompute the hash with the same salt.
            byte[] salt = new byte[16];
            // A new SecureRandom is created on every call. Two calls with the same password
            // therefore give different salts and different results.
            new SecureRandom().nextBytes(salt);
            // PBKDF2 runs 10000 iterations and derives 256 bits, which is 32 bytes. A lookup
            // failure or key generation failure throws GeneralSecurityException and is caught
            // below.
            byte[] hash = SecretKeyFactory.getInstance("PBKDF2WithHmacSHA1")
                    .generateSecret(new PBEKeySpec(pwd.toCharArray(), salt, 10000, 256)).getEncoded();
            // NO_WRAP keeps newlines out of the output, so ":" is the only separator. With 16 salt
            // bytes encoded as 24 characters and 32 hash bytes as 44 characters, the whole result
            // is 69 characters long.
            return Base64.encodeToString(salt, Base64.NO_WRAP) + ":"
                    + Base64.encodeToString(hash, Base64.NO_WRAP);
        } catch (GeneralSecurityException e) {
            // The empty string marks that hashing failed, and setSavePWD stores it as it is.
            return "";
        }
    }

    /**
     * Returns the "salt:hash" string from setSavePWD, or an empty string when nothing was saved.
     * The original password cannot be rebuilt from it.
     */
    public static String getSavePWD(Context context) {
        SharedPreferences sp = context.getSharedPreferences("saveAccount", Context.MODE_PRIVATE);
        return sp.getString("savePWD", "");
    }

    /**
     * The routing has one branch worth noting. When the UserInfoResultBean is non-null but its
     * SubUserInfo is null, the else-if is skipped, so the VisitInfoResultBean is never checked and
     * the shared "autoConnect" file is read.
     */
    public static boolean getAutoConnect(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                // The sub-user ID is handed to SpUtil2 only through this setter, and just before
                // the delegated read. Swapping the two calls would make the read run with whatever
                // ID had been set earlier.
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoConnect(context);
            }
        } else if (visitInfoResultBean != null) {
            // This branch is reached only when getUirb() returned null. Visitor data is used only
            // when there is no user bean at all.
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoConnect(context);
            }
        }
        // The shared fallback file defaults to false. It is used only when neither bean supplies a
        // sub-user.
        SharedPreferences sp = context.getSharedPreferences("autoConnect", Context.MODE_PRIVATE);
        return sp.getBoolean("autoConnect", false);
    }

    /**
     * Reads the shared file directly and skips the sub-user routing. While a sub-user is active it
     * can return a different value from getAutoConnect.
     */
    public static boolean getAutoConnect2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("autoConnect", Context.MODE_PRIVATE);
        return sp.getBoolean("autoConnect", false);
    }

    /**
     * Routes to the same target as getAutoConnect, so a value set here is what the routed getter
     * later reads.
     */
    public static void setAutoConnect(Context context, boolean isAutoConnect) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoConnect(context, isAutoConnect);
                // The early return means only one place is written. While a sub-user is active,
                // the shared file keeps its old value.
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoConnect(context, isAutoConnect);
                return;
            }
        }
        // Reached only without a sub-user, and the value written here is what getAutoConnect2
        // reads.
        SharedPreferences sp = context.getSharedPreferences("autoConnect", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("autoConnect", isAutoConnect);
        spe.apply();
    }

    /**
     * Routed the same way as getAutoConnect. Only the fallback default is special: it comes from
     * an app resource.
     */
    public static boolean getMertricSystem(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getMertricSystem(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getMertricSystem(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("mertricSystem", Context.MODE_PRIVATE);
        // Integer.parseInt throws NumberFormatException if the resource text is not an integer. It
        // runs on every fallback call, even when a value is stored. A parsed 1 gives a default of
        // true, and any other number gives false.
        int defaultUnit = Integer.parseInt(context.getString(R.string.app_default_mertic));
        return sp.getBoolean("mertricSystem", defaultUnit == 1);
    }

    /**
     * When routed, the shared "mertricSystem" key is left unchanged.
     */
    public static void setMertricSystem(Context context, boolean isMetric) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setMertricSystem(context, isMetric);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setMertricSystem(context, isMetric);
                return;
            }
        }
        // The file and the key are both spelled "mertricSystem", and the getter's fallback reads
        // that same spelling.
        SharedPreferences sp = context.getSharedPreferences("mertricSystem", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("mertricSystem", isMetric);
        spe.apply();
    }

    /**
     * The time unit is not routed by sub-user, so one value holds for every user on the device.
     */
    public static void setTimeUnit(Context context, int timeUnit) {
        SharedPreferences sp = context.getSharedPreferences("timeUnit", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("timeUnit", timeUnit);
        spe.apply();
    }

    /**
     * Defaults to 1 when nothing is stored.
     */
    public static int getTimeUnit(Context context) {
        SharedPreferences sp = context.getSharedPreferences("timeUnit", Context.MODE_PRIVATE);
        return sp.getInt("timeUnit", 1);
    }

    /**
     * The fallback defaults to true. With no sub-user and nothing stored, temperatures read as
     * Celsius.
     */
    public static boolean getCelsius(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getCelsius(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getCelsius(context);
            }
        }
        // The shared file "temp" stores the unit under the key "tempUnit".
        SharedPreferences sp = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        return sp.getBoolean("tempUnit", true);
    }

    /**
     * Writes either SpUtil2's per-sub-user value or the shared "tempUnit" key, never both.
     */
    public static void setCelsius(Context context, boolean isCelsius) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setCelsius(context, isCelsius);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setCelsius(context, isCelsius);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("temp", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("tempUnit", isCelsius);
        spe.apply();
    }

    /**
     * Returns an int, not a boolean. The shared fallback key "isOpen" in the "female" file
     * defaults to 0.
     */
    public static int getFemale(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getFemale(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getFemale(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("female", Context.MODE_PRIVATE);
        return sp.getInt("isOpen", 0);
    }

    /**
     * The value is stored exactly as passed. No check limits it to 0 or 1.
     */
    public static void setFemale(Context context, int isOpen) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setFemale(context, isOpen);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setFemale(context, isOpen);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("female", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp2 = sp.edit();
        sp2.putInt("isOpen", isOpen);
        sp2.apply();
    }

    /**
     * The fallback defaults to true, unlike getFemale whose fallback defaults to 0.
     */
    public static boolean getBandFemaleNotify(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getBandFemaleNotify(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getBandFemaleNotify(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("femaleBandNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("femaleBandNotify", true);
    }

    /**
     * Routes the same way as getBandFemaleNotify, so the two stay paired.
     */
    public static void setBandFemaleNotify(Context context, boolean isOpen) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setBandFemaleNotify(context, isOpen);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setBandFemaleNotify(context, isOpen);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("femaleBandNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp2 = sp.edit();
        sp2.putBoolean("femaleBandNotify", isOpen);
        sp2.apply();
    }

    /**
     * Reads the routed value, or the shared "careNum" key, which defaults to 0.
     */
    public static int getCaredNum(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getCaredNum(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getCaredNum(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("careNum", Context.MODE_PRIVATE);
        return sp.getInt("careNum", 0);
    }

    /**
     * Overwrites the number and does not add to it.
     */
    public static void setCaredNum(Context context, int caredNum) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setCaredNum(context, caredNum);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setCaredNum(context, caredNum);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("careNum", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp2 = sp.edit();
        sp2.putInt("careNum", caredNum);
        sp2.apply();
    }

    /**
     * Reads the routed value, or the shared "confirmNum" key, which defaults to 0.
     */
    public static int getConfirmNum(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getConfirmNum(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getConfirmNum(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("confirmNum", Context.MODE_PRIVATE);
        return sp.getInt("confirmNum", 0);
    }

    /**
     * Writes either the routed value or the shared "confirmNum" key.
     */
    public static void setConfirmNum(Context context, int confirmNum) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setConfirmNum(context, confirmNum);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setConfirmNum(context, confirmNum);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("confirmNum", Context.MODE_PRIVATE);
        SharedPreferences.Editor sp2 = sp.edit();
        sp2.putInt("confirmNum", confirmNum);
        sp2.apply();
    }

    //设备密码
    public static String getDevicePwd(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDevicePwd(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDevicePwd(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("devicePwd", Context.MODE_PRIVATE);
        return sp.getString("pwd", "0000");
    }

    /**
     * Stores the given string as it is under "pwd" when no sub-user applies. Unlike setSavePWD, it
     * does not pass through passwordHash.
     */
    public static void saveDevicePwd(Context context, String pwd) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.saveDevicePwd(context, pwd);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.saveDevicePwd(context, pwd);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("devicePwd", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("pwd", pwd);
        spe.apply();
    }


    /**
     * The last download date is kept once for the app and is not routed by sub-user. It defaults
     * to an empty string.
     */
    public static String getLastDowloadDate(Context context) {
        SharedPreferences sp = context.getSharedPreferences("lastDowload", Context.MODE_PRIVATE);
        return sp.getString("lastDate", "");
    }

    /**
     * Stores the date string without parsing it.
     */
    public static void setLastDowloadDate(Context context, String lastDate) {
        SharedPreferences sp = context.getSharedPreferences("lastDowload", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("lastDate", lastDate);
        spe.apply();
    }


    //最后一次同步时间
    public static long getLastSync(Context context) {
        // The routed path returns SpUtil2's value. The fallback below is used only without a
        // sub-user.
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getLastSync(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getLastSync(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("LAST_UPDATE_TIME", Context.MODE_PRIVATE);
        // The default is the current time, read on each call. A missing key therefore looks like a
        // sync that just happened: if the caller subtracts it from now, the gap is 0 and not the
        // full epoch time.
        return sp.getLong("LAST_UPDATE_TIME", System.currentTimeMillis());
    }

    /**
     * Reads the shared file directly, skipping routing, and also defaults to the current time when
     * the key is missing.
     */
    public static long getLastSync2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("LAST_UPDATE_TIME", Context.MODE_PRIVATE);
        return sp.getLong("LAST_UPDATE_TIME", System.currentTimeMillis());
    }

    /**
     * Routes like getLastSync, so a time stored here is what getLastSync returns for the same
     * sub-user.
     */
    public static void setLastSync(Context context, long lastTime) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setLastSync(context, lastTime);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setLastSync(context, lastTime);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("LAST_UPDATE_TIME", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putLong("LAST_UPDATE_TIME", lastTime);
        spe.apply();
    }

    //保存对应的设备
    public static void saveDevice(Context context, String name, String mac, String rssi) {
        // The fallback writes name, mac and rssi through one editor and one apply(). A reader in
        // this process sees all three new values together, not a mix of old and new.
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.saveDevice(context, name, mac, rssi);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.saveDevice(context, name, mac, rssi);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("name", name);
        spe.putString("mac", mac);
        spe.putString("rssi", rssi);
        spe.apply();
    }

    /**
     * Without a sub-user, it reads "mac" from the shared "mac" file that saveDevice wrote.
     */
    public static String getDeviceMac(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceMac(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceMac(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        return sp.getString("mac", "");
    }

    /**
     * Skips routing and always reads the shared file. It can differ from getDeviceMac while a
     * sub-user is active.
     */
    public static String getDeviceMac2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        return sp.getString("mac", "");
    }

    /**
     * Reads the "name" key written by saveDevice, or SpUtil2's value when a sub-user applies.
     */
    public static String getDeviceName(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceName(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceName(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * Reads the shared "name" key only.
     */
    public static String getDeviceName2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        return sp.getString("name", "");
    }

    /**
     * The signal strength is kept as a String, exactly as saveDevice received it, so callers must
     * parse it themselves.
     */
    public static String getDeviceRssi(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceRssi(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDeviceRssi(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("mac", Context.MODE_PRIVATE);
        return sp.getString("rssi", "");
    }

    /**
     * The flag lives in the file "dowload". That is a different file from "download", which
     * setDownloadIndex uses, so the two never share values.
     */
    public static boolean getDowload(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDowload(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getDowload(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("dowload", Context.MODE_PRIVATE);
        return sp.getBoolean("dowloadFlag", false);
    }

    /**
     * Writes the routed flag, or the shared "dowloadFlag" key.
     */
    public static void setDowload(Context context, boolean dowload) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setDowload(context, dowload);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setDowload(context, dowload);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("dowload", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("dowloadFlag", dowload);
        spe.apply();
    }

    public static void setDownloadIndex(Context context, int index) {
        SharedPreferences sp = context.getSharedPreferences("download", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        // Instead of the sub-user routing, the key is built from getCurUserID with a "-"
        // separator: user ID "7" gives "downloadIndex-7". Each signed-in ID therefore keeps its
        // own index.
        spe.putInt("downloadIndex-" + SpUtil.getCurUserID(context), index);
        spe.apply();
    }

    public static int getDownloadIndex(Context context) {
        SharedPreferences sp = context.getSharedPreferences("download", Context.MODE_PRIVATE);
        // Must see the same current user ID as the setter did. After setCurUserID changes the ID,
        // this reads a different key, which is 0 until written.
        return sp.getInt("downloadIndex-" + SpUtil.getCurUserID(context), 0);
    }

    /**
     * A separate flag from getDowload, kept in the file "sportDowload" under a key of the same
     * name.
     */
    public static boolean getSportDowload(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getSportDowload(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getSportDowload(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("sportDowload", Context.MODE_PRIVATE);
        return sp.getBoolean("sportDowload", false);
    }

    /**
     * Routes the same way as getSportDowload.
     */
    public static void setSportDowload(Context context, boolean sportDowload) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setSportDowload(context, sportDowload);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setSportDowload(context, sportDowload);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("sportDowload", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("sportDowload", sportDowload);
        spe.apply();
    }

    //应用升级 id
    public static long getUpgradeID(Context context) {
        // Defaults to -1, so an ID of 0 is still a valid stored value.
        SharedPreferences sp = context.getSharedPreferences("appUpgrade", Context.MODE_PRIVATE);
        return sp.getLong("upgradeID", -1);
    }

    /**
     * Stores the ID as a long, replacing any earlier one.
     */
    public static void setUpgradeID(Context context, long id) {
        SharedPreferences sp = context.getSharedPreferences("appUpgrade", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putLong("upgradeID", id);
        spe.apply();
    }

    /**
     * Its fallback also uses the key "mac", but in the "weRunMac" file, so it never collides with
     * the device MAC in the "mac" file.
     */
    public static String getWeRunMac(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getWeRunMac(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getWeRunMac(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("weRunMac", Context.MODE_PRIVATE);
        return sp.getString("mac", "");
    }

    /**
     * Writes the routed value, or the shared "mac" key in "weRunMac".
     */
    public static void setWeRunMac(Context context, String mac) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setWeRunMac(context, mac);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setWeRunMac(context, mac);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("weRunMac", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("mac", mac);
        spe.apply();
    }

    /**
     * Defaults to true, so the guide counts as due until false is stored.
     */
    public static boolean getShowGuide(Context context) {
        SharedPreferences sp = context.getSharedPreferences("showGuide", Context.MODE_PRIVATE);
        return sp.getBoolean("showGuide", true);
    }

    /**
     * One flag for the whole app, not kept per user.
     */
    public static void setShowGuide(Context context, boolean bShow) {
        SharedPreferences sp = context.getSharedPreferences("showGuide", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("showGuide", bShow);
        spe.apply();
    }

    /**
     * The bind date is a string. The fallback returns an empty string when no date is stored.
     */
    public static String getBindDate(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getBindDate(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getBindDate(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("bindDate", Context.MODE_PRIVATE);
        return sp.getString("bindDate", "");
    }

    /**
     * Stores the date string as it is, either routed or shared.
     */
    public static void setBindDate(Context context, String bindDate) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setBindDate(context, bindDate);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setBindDate(context, bindDate);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("bindDate", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("bindDate", bindDate);
        spe.apply();
    }

    public static int getSelectLanguage(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectLanguage", Context.MODE_PRIVATE);
        // Reads the same key as getSelectLanguage2 but defaults to -1 and not 0. The two differ
        // only when nothing has been stored.
        return sp.getInt("selectLanguage", -1);
    }

    public static int getSelectLanguage2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectLanguage", Context.MODE_PRIVATE);
        // With no stored value this returns 0, where getSelectLanguage returns -1.
        return sp.getInt("selectLanguage", 0);
    }

    /**
     * The value written here is read back by both language getters.
     */
    public static void setSelectLanguage(Context context, int selectLanguage) {
        SharedPreferences sp = context.getSharedPreferences("selectLanguage", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("selectLanguage", selectLanguage);
        spe.apply();
    }

    public static int getSelectTheme(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectTheme", Context.MODE_PRIVATE);
        // The default is parsed from an app resource on every call. A non-numeric resource throws
        // NumberFormatException.
        return sp.getInt("selectTheme", Integer.parseInt(context.getString(R.string.app_default_theme)));
    }

    public static void setSelectTheme(Context context, int selectTheme) {
        SharedPreferences sp = context.getSharedPreferences("selectTheme", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("selectTheme", selectTheme);
        spe.apply();
    }

    public static int getSelectHome(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectHome", Context.MODE_PRIVATE);
        // The key is "selectTheme", but the file is "selectHome". The home choice therefore does
        // not share a value with getSelectTheme, whose file is "selectTheme".
        return sp.getInt("selectTheme", Integer.parseInt(context.getString(R.string.app_default_home)));
    }

    /**
     * The parameter is named selectTheme, but the value is the home choice written to the
     * "selectHome" file.
     */
    public static void setSelectHome(Context context, int selectTheme) {
        SharedPreferences sp = context.getSharedPreferences("selectHome", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("selectTheme", selectTheme);
        spe.apply();
    }

    public static int getSelectHome2(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectHome2", Context.MODE_PRIVATE);
        // A separate file and key from getSelectHome, with the same resource default. The two home
        // choices are stored independently.
        return sp.getInt("selectTheme2", Integer.parseInt(context.getString(R.string.app_default_home)));
    }

    /**
     * Writes "selectTheme2" in the "selectHome2" file and leaves getSelectHome's value alone.
     */
    public static void setSelectHome2(Context context, int selectTheme) {
        SharedPreferences sp = context.getSharedPreferences("selectHome2", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("selectTheme2", selectTheme);
        spe.apply();
    }

    public static int getSelectPop(Context context) {
        SharedPreferences sp = context.getSharedPreferences("selectPop", Context.MODE_PRIVATE);
        // Defaults to 1 when nothing is stored.
        return sp.getInt("showPop", 1);
    }

    /**
     * Stores the int as given. No range is checked.
     */
    public static void setSelectPop(Context context, int showPop) {
        SharedPreferences sp = context.getSharedPreferences("selectPop", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("showPop", showPop);
        spe.apply();
    }

    /**
     * An int setting that defaults to 1 on the shared path.
     */
    public static int getEcgReminder(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getEcgReminder(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getEcgReminder(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("ecg", Context.MODE_PRIVATE);
        return sp.getInt("ecgReminder", 1);
    }

    /**
     * The parameter warn is stored as the ECG reminder value, routed or shared.
     */
    public static void setEcgReminder(Context context, int warn) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setEcgReminder(context, warn);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setEcgReminder(context, warn);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("ecg", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("ecgReminder", warn);
        spe.apply();
    }

    public static int getMap(Context context) {
        SharedPreferences sp = context.getSharedPreferences("map", Context.MODE_PRIVATE);
        // Defaults to 0 when no map type is stored.
        return sp.getInt("mapType", 0);
    }

    /**
     * The parameter is named showPop, but it is stored as the map type under "mapType".
     */
    public static void setMap(Context context, int showPop) {
        SharedPreferences sp = context.getSharedPreferences("map", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("mapType", showPop);
        spe.apply();
    }

    public static int getRateStyle(Context context) {
        SharedPreferences sp = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        // Defaults to 1.
        return sp.getInt("rateStyle", 1);
    }

    /**
     * The parameter is named ecg, but it is written as the rate style under "rateStyle".
     */
    public static void setRateStyle(Context context, int ecg) {
        SharedPreferences sp = context.getSharedPreferences("rate", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("rateStyle", ecg);
        spe.apply();
    }

    public static int getAppReminderCode(Context context) {
        SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        // This "version" file and its "versionCode" key are separate from the "version2" file and
        // "versionCode2" key further down. The two codes never overwrite each other.
        return sp.getInt("versionCode", 0);
    }

    /**
     * Stores the code as given.
     */
    public static void setAppReminderCode(Context context, int versionCode) {
        SharedPreferences sp = context.getSharedPreferences("version", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("versionCode", versionCode);
        spe.apply();
    }


    /**
     * Both light settings default to true on the shared path, in the "light" file.
     */
    public static boolean getAutoLightPercent(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoLightPercent(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoLightPercent(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("light", Context.MODE_PRIVATE);
        return sp.getBoolean("autoLightPercent", true);
    }

    /**
     * Writes "autoLightPercent" and leaves "autoLightDuration" untouched.
     */
    public static void setAutoLightPercent(Context context, boolean autoLight) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoLightPercent(context, autoLight);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoLightPercent(context, autoLight);
                return;
            }
        }
        SharedPreferences sp = context.getSharedPreferences("light", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("autoLightPercent", autoLight);
        spe.apply();
    }

    /**
     * Reads the routed value, or the shared "autoLightDuration" key.
     */
    public static boolean getAutoLightDuration(Context context) {
        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoLightDuration(context);
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                return SpUtil2.getAutoLightDuration(context);
            }
        }
        SharedPreferences sp = context.getSharedPreferences("light", Context.MODE_PRIVATE);
        return sp.getBoolean("autoLightDuration", true);
    }

    /**
     * Routes like getAutoLightDuration, so the setter and getter stay paired.
     */
    public static void setAutoLightDuration(Context context, boolean autoLight) {

        UserInfoResultBean userInfoResultBean = UserManager.getInstance(context).getUirb();
        VisitInfoResultBean visitInfoResultBean = UserManager.getInstance(context).getVirb();
        if (userInfoResultBean != null) {
            SubUserInfo subUserInfo = userInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoLightDuration(context, autoLight);
                return;
            }
        } else if (visitInfoResultBean != null) {
            SubUserInfo subUserInfo = visitInfoResultBean.getSubUserInfo();
            if (subUserInfo != null) {
                SpUtil2.setUserID(subUserInfo.getSubUserID());
                SpUtil2.setAutoLightDuration(context, autoLight);
                return;
            }
        }

        SharedPreferences sp = context.getSharedPreferences("light", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("autoLightDuration", autoLight);
        spe.apply();
    }

    //版本升级相关
    public static int getAppVersionCode(Context context) {
        // Defaults to 0, and is kept apart from getAppReminderCode's value.
        SharedPreferences sp = context.getSharedPreferences("version2", Context.MODE_PRIVATE);
        return sp.getInt("versionCode2", 0);
    }

    /**
     * Writes "versionCode2" only.
     */
    public static void setAppVersionCode(Context context, int code) {
        SharedPreferences sp = context.getSharedPreferences("version2", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putInt("versionCode2", code);
        spe.apply();
    }

    //当前登录ID
    public static String getCurUserID(Context context) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        // Not routed. The value comes only from setCurUserID, and setDownloadIndex and
        // getDownloadIndex build their keys from it.
        return sp.getString("userID", "");
    }

    /**
     * The parameter is named selectTheme, but it holds the user ID. Changing it moves the download
     * index getters to a different key.
     */
    public static void setCurUserID(Context context, String selectTheme) {
        SharedPreferences sp = context.getSharedPreferences("user", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putString("userID", selectTheme);
        spe.apply();
    }

    //通知相关
    public static boolean getMusicNotify(Context context) {
        // Every "homeNotify" switch defaults to true, the opposite of the false defaults in
        // "switchSetting".
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("musicNotify", true);
    }

    /**
     * Writes only "musicNotify".
     */
    public static void setMusicNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("musicNotify", notify);
        spe.apply();
    }

    /**
     * Reads the general "notify" switch, which defaults to true.
     */
    public static boolean getNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("notify", true);
    }

    /**
     * Writes "notify". The more specific notify switches are unaffected.
     */
    public static void setNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("notify", notify);
        spe.apply();
    }

    /**
     * Reads "contractNotify", which defaults to true.
     */
    public static boolean getContractNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("contractNotify", true);
    }

    /**
     * Writes "contractNotify".
     */
    public static void setContractNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("contractNotify", notify);
        spe.apply();
    }

    /**
     * Reads "callNotify", which defaults to true.
     */
    public static boolean getCallNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("callNotify", true);
    }

    /**
     * Writes "callNotify".
     */
    public static void setCallNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("callNotify", notify);
        spe.apply();
    }


    /**
     * Reads "smsNotify", which defaults to true.
     */
    public static boolean getSmsNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("smsNotify", true);
    }

    /**
     * Writes "smsNotify".
     */
    public static void setSmsNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("smsNotify", notify);
        spe.apply();
    }

    /**
     * Reads "fileNotify", which defaults to true.
     */
    public static boolean getFileNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("fileNotify", true);
    }

    /**
     * Writes "fileNotify".
     */
    public static void setFileNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("fileNotify", notify);
        spe.apply();
    }

    /**
     * "locationNotify" is separate from the "backLocationNotify" key read below.
     */
    public static boolean getLocationNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("locationNotify", true);
    }

    /**
     * Writes "locationNotify" only.
     */
    public static void setLocationNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("locationNotify", notify);
        spe.apply();
    }


    /**
     * Reads "stepNotify", which defaults to true.
     */
    public static boolean getStepNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("stepNotify", true);
    }

    /**
     * Writes "stepNotify".
     */
    public static void setStepNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("stepNotify", notify);
        spe.apply();
    }

    /**
     * Reads "batteryNotify", which defaults to true.
     */
    public static boolean getBatteryNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("batteryNotify", true);
    }

    /**
     * Writes "batteryNotify".
     */
    public static void setBatteryNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("batteryNotify", notify);
        spe.apply();
    }

    /**
     * Its own key, set apart from "locationNotify", and it also defaults to true.
     */
    public static boolean getBackLocationNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("backLocationNotify", true);
    }

    /**
     * Writes "backLocationNotify" only.
     */
    public static void setBackLocationNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("backLocationNotify", notify);
        spe.apply();
    }


    /**
     * Reads "cameraNotify", which defaults to true.
     */
    public static boolean getCameraNotify(Context context) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        return sp.getBoolean("cameraNotify", true);
    }

    /**
     * Writes "cameraNotify". Like every setter here, it persists through apply().
     */
    public static void setCameraNotify(Context context, boolean notify) {
        SharedPreferences sp = context.getSharedPreferences("homeNotify", Context.MODE_PRIVATE);
        SharedPreferences.Editor spe = sp.edit();
        spe.putBoolean("cameraNotify", notify);
        spe.apply();
    }
}
