/*
 * Plain holder that Gson fills by field name from the config JSON; any key absent from the file
 * leaves its field at null or false.
 */
package com.qq.tools.obtainconfig.configBean;

/**
 * The SDK config, read from assets/sdk_config.json.
 */
public class JsonRootBean {
    private Ads ads;
    /**
     * The JSON key is the field name "isCn" itself, not "cn", because Gson maps fields and does
     * not use getter names.
     */
    private boolean isCn;
    private boolean isGp;
    private boolean bannerRetry;
    private boolean enableConfig;
    private boolean isOnlineEarning;
    private String domain;
    private String cityUrl;

    public Ads getAds() {
        return ads;
    }

    public boolean isCn() {
        return isCn;
    }

    public boolean isGp() {
        return isGp;
    }

    public boolean isBannerRetry() {
        return bannerRetry;
    }

    public boolean isEnableConfig() {
        return enableConfig;
    }

    public boolean getIsOnlineEarning() {
        return isOnlineEarning;
    }

    public String getDomain() {
        return domain;
    }

    public String getCityUrl() {
        return cityUrl;
    }
}
