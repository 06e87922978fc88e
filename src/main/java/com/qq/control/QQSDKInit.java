package com.qq.control;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.control.Interface.InitAdsResult;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.Ads;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.savedata.Util_CommPrefers;

import java.util.Map;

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

    /**
     * The game's init: reads the shipped config (ToolsUtil.setApplication), stores the ads app key
     * and the ad unit ids where Util_CommPrefers returns them, then initialises the ads.
     */
    public void init(Activity activity, InitAdsResult initAdsResult) {
        ToolsUtil.setApplication(activity);
        Ads ads = ConfigurationList.getJsonRootBean().getAds();
        Util_CommPrefers.putString(Util_CommPrefers.ADS_APP_KEY, ads.getAppKey());
        Util_CommPrefers.putString(Util_CommPrefers.AD_REWARD_ID, ads.getRewardId());
        Util_CommPrefers.putString(Util_CommPrefers.AD_INTER_ID, ads.getInterId());
        Util_CommPrefers.putString(Util_CommPrefers.AD_SPLASH_ID, ads.getSplashId());
        Util_CommPrefers.putString(Util_CommPrefers.AD_NATIVE_ID, ads.getNativeId());
        Util_CommPrefers.putString(Util_CommPrefers.AD_BANNER_ID, ads.getBannerId());
        QQSDKAds.instance().init(activity, initAdsResult);
    }

    /** Keys isRvAutoLoaded, isInAutoLoaded (Boolean) and interLoadScene (Integer). */
    public void setAdsDefaultLoaded(Map<String, Object> adsTypes) {
        QQSDKAds.instance().setAdsDefaultLoaded(adsTypes);
    }

    public boolean checkReady(String value) {
        return !TextUtils.isEmpty(value);
    }
}
