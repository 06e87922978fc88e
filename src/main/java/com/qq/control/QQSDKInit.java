package com.qq.control;

import android.text.TextUtils;

import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONObject;

/**
 * The SDK's start and its remote A/B config values.
 */
public class QQSDKInit {
    private static QQSDKInit instance;

    public static QQSDKInit instance() {
        if (instance == null) {
            instance = new QQSDKInit();
        }
        return instance;
    }

    /**
     * A value of the remote A/B config: the copy fetched from the network, or else the bundled
     * one; "" when neither holds the key.
     */
    public String getRemoteValue(String key) {
        String data = Util_CommPrefers.getAbNetworkData();
        if (TextUtils.isEmpty(data)) {
            data = Util_CommPrefers.getAbPicData();
        }
        try {
            return new JSONObject(data).optString(key, "");
        } catch (Exception e) {
            return "";
        }
    }

    public boolean checkReady(String value) {
        return !TextUtils.isEmpty(value);
    }
}
