package com.qq.tools.obtainconfig.configBean;

/**
 * The "ads" part of sdk_config.json: the ads app key, the ad unit ids, the load types and the
 * A/B name.
 */
public class Ads {
    private String appKey;
    private String rewardId;
    private String interId;
    private String splashId;
    private String nativeId;
    private String bannerId;
    private int adLoadType;
    private int adInterLoadType;
    private String abName;

    public String getAppKey() {
        return appKey;
    }

    public String getRewardId() {
        return rewardId;
    }

    public String getInterId() {
        return interId;
    }

    public String getSplashId() {
        return splashId;
    }

    public String getNativeId() {
        return nativeId;
    }

    public String getBannerId() {
        return bannerId;
    }

    public int getAdLoadType() {
        return adLoadType;
    }

    public int getAdInterLoadType() {
        return adInterLoadType;
    }

    public String getAbName() {
        return abName;
    }
}
