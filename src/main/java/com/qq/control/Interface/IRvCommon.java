/*
 * Top-level rewarded entry: loadReward and showRv take per-call listeners, while the auto-load
 * flag and load state are read back through the ism getters.
 */
package com.qq.control.Interface;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

/**
 * Rewarded video entry. showRv needs non-null scenes, and both loadReward and showRv accept a
 * null listener.
 */
public interface IRvCommon {
    void init();

    int showRv(@NonNull Activity mActivity, @NonNull String scenes, @Nullable RewardVideoStateListener rewardVideoStateListener);

    void loadReward(@NonNull Activity mActivity, boolean isLoaded,@Nullable RewardAdLoadListener rewardAdLoadListener);

    /**
     * Read back with ismAdAutoLoaded; ismRvLoadStates and getAdRvMaxECpm report the loaded state
     * and the top eCPM.
     */
    void setAdAutoLoaded(boolean isAutoLoaded);

    void setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener);

    boolean ismAdAutoLoaded();

    boolean ismRvLoadStates();

    double getAdRvMaxECpm();

    void setRewardPlatformCode(String platformCode);

    void setRewardPlatformList(String platformCode, List<String> instanceIds);
}
