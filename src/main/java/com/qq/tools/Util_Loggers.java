package com.qq.tools;

import android.util.Log;

/**
 * The SDK's log. Messages are written only while debug is enabled (the manifest's DEBUG_MODEL,
 * read by ToolsUtil.initConfig).
 */
public class Util_Loggers {
    private static final String TAG = "Ads";
    private static boolean debug;

    public static void enableDebug(boolean enable) {
        debug = enable;
    }

    public static void LogE(String msg) {
        LogE(TAG, msg);
    }

    public static void LogE(String tag, String msg) {
        if (debug) {
            Log.e(tag, String.valueOf(msg));
        }
    }
}
