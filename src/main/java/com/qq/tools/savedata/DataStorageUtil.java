package com.qq.tools.savedata;

/**
 * Stored values of the risk uploads and the WeChat login, in the SDK's preferences.
 */
public class DataStorageUtil {
    private static final String RISK_URL = "RISK_URL";
    private static final String WX_OPEN_ID = "WX_OPEN_ID";

    public static String getRiskUrl() {
        return Util_CommPrefers.getStringByKey(RISK_URL);
    }

    public static void setRiskUrl(String url) {
        Util_CommPrefers.putString(RISK_URL, url);
    }

    public static String getWXOpenId() {
        return Util_CommPrefers.getStringByKey(WX_OPEN_ID);
    }

    public static void setWXOpenId(String openId) {
        Util_CommPrefers.putString(WX_OPEN_ID, openId);
    }
}
