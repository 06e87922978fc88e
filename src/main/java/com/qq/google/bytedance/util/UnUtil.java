package com.qq.google.bytedance.util;

import android.net.Uri;

import java.util.Map;

public class UnUtil {
    /** base with params appended as an encoded query. */
    public static String url(String base, Map<String, String> params) {
        Uri.Builder builder = Uri.parse(base).buildUpon();
        for (Map.Entry<String, String> entry : params.entrySet()) {
            builder.appendQueryParameter(entry.getKey(), entry.getValue());
        }
        return builder.build().toString();
    }
}
