/*
 * A lazily created singleton: each method formats its arguments into one log line under the
 * QQSDKAnalytics tag, prefixed by the event kind.
 */
package com.qq.control;

import com.qq.tools.Util_Loggers;

import org.json.JSONObject;

/**
 * The SDK's analytics events. No analytics service is linked: each event is written to the
 * SDK's log with its name and properties.
 */
public class QQSDKAnalytics {
    private static final String TAG = "QQSDKAnalytics";
    private static QQSDKAnalytics instance;

    public static QQSDKAnalytics instance() {
        if (instance == null) {
            instance = new QQSDKAnalytics();
        }
        return instance;
    }

    public void logTaskEvent(String event, String properties) {
        Util_Loggers.LogE(TAG, "task " + event + " " + properties);
    }

    /**
     * Page, container and action are joined with underscores. For example, page "home", container
     * "banner" and action "load" log "task home_banner_load success=true" followed by the
     * properties.
     */
    public void logTaskEventWithPage(String page, String container, String action, boolean isSuccess, String properties) {
        Util_Loggers.LogE(TAG, "task " + page + "_" + container + "_" + action + " success=" + isSuccess + " " + properties);
    }

    public void logShowEventWithPage(String page, String container, String action, String properties) {
        Util_Loggers.LogE(TAG, "show " + page + "_" + container + "_" + action + " " + properties);
    }

    public void logClickEventWithPage(String page, String container, String action, String properties) {
        Util_Loggers.LogE(TAG, "click " + page + "_" + container + "_" + action + " " + properties);
    }

    /**
     * The JSON object is logged through its toString; the once flag is only printed.
     */
    public void setUserProperty(JSONObject properties, boolean once) {
        Util_Loggers.LogE(TAG, "user_property once=" + once + " " + properties);
    }
}
