/*
 * Contract for one rewarded ad source: init with an id and an auto-load flag, load with loadRv,
 * and show with showRV, which returns nothing, so results come only through the RvManagerListener
 * set here.
 */
package com.qq.control.Interface;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qq.tools.obtainconfig.configBean.LtvBean;

import java.util.List;

public interface IRvAd {

    void setAdsGroup(@NonNull int groupId);

    boolean isOKState();

    boolean hasRv();

    String getMaxAdGroup();

    double getLoadTime();

    void loadRv(@NonNull Activity activity, boolean isLoaded);

        void init(@NonNull String rewardAdId, @NonNull boolean autoLoad);

        void setFlag(String flag);

        void setIsFlowAd(@NonNull boolean isFlowAd);

    double getMaxAdECpm();

    int group();

    /**
     * Receives load, show, click, reward and close events tagged with flag, scenes and group.
     */
    void setRvManagerListener(@NonNull RvManagerListener listener);

    String getAdLoadId();

    void setRewardPlatformCode(String platformCode);

    void setRewardPlatformList(String platformCode, List<String> instanceIds);


    void showRV(@NonNull Activity mActivity, @NonNull String scenes);

    String countryCode();

    double getAdRvMinECpm();

    void clearRv();

    void updateExpiredAdList();

    List<LtvBean> getAdInfoList();

    double ecpm();
}
