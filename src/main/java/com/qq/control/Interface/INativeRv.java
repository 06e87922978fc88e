/*
 * Contract for a rewarded video unit that carries a group, a flag and a country code, loads with a
 * status flag and reports to a RewardAdLoadListener, and shows by scenes, returning an int. It
 * also exposes eCPM values, load time, completion state and the list of LtvBean ad infos.
 */
package com.qq.control.Interface;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.tools.obtainconfig.configBean.LtvBean;

import java.util.List;

public interface INativeRv {

    int status();
    void setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener);

    void loadRewardVideo(@NonNull Activity mActivity, boolean status);

    void setAdsGroup(@NonNull int group);

    int group();

    String countryCode();

    int showRewardVideo(@NonNull Activity mActivity, @NonNull String scenes);

    boolean isOKState();

    double getMaxAdECpm();

    void updateExpiredAdList();

    void clearRv();

    void setFlag(@NonNull String flag);

    /**
     * Same as the two-argument load but with a listener for this request that may be null; the
     * setter above installs a listener separately.
     */
    void loadRewardVideo(@NonNull Activity mActivity, boolean status, @Nullable RewardAdLoadListener rewardAdLoadListener);

    List<LtvBean> getAdInfoList();

    int showRewardVideo(@NonNull Activity mActivity, @NonNull String scenes, @Nullable RewardVideoStateListener rewardVideoStateListener);

    double ecpm();

    double getLoadTime();

    boolean isCompleteAdLoad();

    double getAdRvMinECpm();

    String getFlag();

    void setRewardPlatformCode(String platformCode);

    /**
     * The platform list is a '#'-separated platform code and a list of instance ids, matching the
     * same setters on IRvAd and IRvCommon.
     */
    void setRewardPlatformList(String platformCode, List<String> instanceIds);
}
