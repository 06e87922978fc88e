package org.cocos2dx.javascript.sdk.wechat;

/**
 * Keeps the WeChat login code that WXEntryActivity hands on, for the game to read.
 */
public class WetChat {
    private static String wxLoginCode;

    public static void setWXLoginCode(String code) {
        wxLoginCode = code;
    }

    public static String getWXLoginCode() {
        return wxLoginCode;
    }
}
