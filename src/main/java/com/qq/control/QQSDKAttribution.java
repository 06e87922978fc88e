package com.qq.control;

import com.qq.tools.Util_Loggers;

/**
 * Ad revenue for the attribution services. None is linked: each event is written to the SDK's
 * log with its name and values.
 */
public class QQSDKAttribution {
    private static final String TAG = "QQSDKAttribution";
    private static QQSDKAttribution instance;

    public static QQSDKAttribution instance() {
        if (instance == null) {
            instance = new QQSDKAttribution();
        }
        return instance;
    }

    public void logAdsAfRevenue(double revenue) {
        Util_Loggers.LogE(TAG, "af_ad_revenue revenue=" + revenue);
    }

    public void logAdsFireBaseRevenue(double revenue, String platform, String type, String adsType, String placementId) {
        Util_Loggers.LogE(TAG, "firebase_ad_impression revenue=" + revenue + " platform=" + platform
                + " network=" + type + " ad_type=" + adsType + " placement_id=" + placementId);
    }

    public void logAdsFaceBookRevenue(double revenue, String adsType) {
        Util_Loggers.LogE(TAG, "facebook_ad_impression revenue=" + revenue + " ad_type=" + adsType);
    }
}
