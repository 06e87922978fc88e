/*
 * Wraps one private SharedPreferences file for the SDK, with typed getters and setters for each
 * stored value. Strings read through getStringByKey default to "", so a missing key and a stored
 * empty string look the same to callers. Writes use apply, so they show at once in memory and
 * reach disk later.
 */
package com.qq.tools.savedata;

import android.content.Context;
import android.content.SharedPreferences;

import com.qq.tools.ToolsUtil;

/**
 * The SDK's SharedPreferences, in the application's context.
 * The SDK init stores the ads app key under ADS_APP_KEY and the ad unit ids under the AD_*_ID
 * keys below. Remote A/B config values are kept as one JSON object (key to value): the one
 * fetched from the network under AB_NETWORK_DATA (saveAbNetworkData), the bundled default under
 * AB_PIC_DATA (saveAbPicData).
 */
public class Util_CommPrefers {
    private static final String PREFS_NAME = "qq_sdk_prefs";
    public static final String ADS_APP_KEY = "ADS_APP_KEY";
    public static final String AD_REWARD_ID = "AD_REWARD_ID";
    public static final String AD_INTER_ID = "AD_INTER_ID";
    public static final String AD_SPLASH_ID = "AD_SPLASH_ID";
    public static final String AD_NATIVE_ID = "AD_NATIVE_ID";
    public static final String AD_BANNER_ID = "AD_BANNER_ID";
    private static final String DISTINCT_ID = "DISTINCT_ID";
    private static final String USER_CITY = "USER_CITY";
    private static final String AB_NETWORK_DATA = "AB_NETWORK_DATA";
    private static final String AB_PIC_DATA = "AB_PIC_DATA";

    private static SharedPreferences prefs() {
        // The platform caches the SharedPreferences object per file name, so looking it up on
        // every call returns the same instance; ToolsUtil must hold the application before the
        // first call.
        return ToolsUtil.getApplication().getSharedPreferences(PREFS_NAME, Context.MODE_PRIVATE);
    }

    public static String getString(String key, String defValue) {
        // A key that holds a value of another type makes getString throw ClassCastException
        // instead of returning defValue.
        return prefs().getString(key, defValue);
    }

    public static void putString(String key, String value) {
        // apply returns before the disk write, so reads in this process see the value at once, but
        // a process killed right after may lose it.
        prefs().edit().putString(key, value).apply();
    }

    public static boolean getBoolean(String key, boolean defValue) {
        return prefs().getBoolean(key, defValue);
    }

    public static void putBoolean(String key, boolean value) {
        // Same write rule as putString: visible in memory at once, written to disk later.
        prefs().edit().putBoolean(key, value).apply();
    }

    public static String getStringByKey(String key) {
        // Passing "" as the default means no caller of the getters below ever gets null back.
        return getString(key, "");
    }

    public static String getAdRewardId() {
        return getStringByKey(AD_REWARD_ID);
    }

    public static String getAdInterId() {
        return getStringByKey(AD_INTER_ID);
    }

    public static String getAdSplashId() {
        return getStringByKey(AD_SPLASH_ID);
    }

    public static String getAdNativeId() {
        return getStringByKey(AD_NATIVE_ID);
    }

    public static String getAdBannerId() {
        return getStringByKey(AD_BANNER_ID);
    }

    public static String getDistinctid() {
        return getStringByKey(DISTINCT_ID);
    }

    public static void setDistinctId(String id) {
        putString(DISTINCT_ID, id);
    }

    public static String getUserCity() {
        return getStringByKey(USER_CITY);
    }

    public static void saveUserCity(String city) {
        putString(USER_CITY, city);
    }

    public static String getAbNetworkData() {
        return getStringByKey(AB_NETWORK_DATA);
    }

    public static void saveAbNetworkData(String json) {
        putString(AB_NETWORK_DATA, json);
    }

    public static String getAbPicData() {
        return getStringByKey(AB_PIC_DATA);
    }

    public static void saveAbPicData(String json) {
        putString(AB_PIC_DATA, json);
    }
}
