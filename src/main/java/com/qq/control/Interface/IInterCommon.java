package com.qq.control.Interface;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Interstitial entry that AdsManager picks by load model. showInterstitial returns 1 when the ad
 * is shown, otherwise an error code.
 */
public interface IInterCommon {
    void init();

    void loadInterstitial(@NonNull Activity mActivity, @Nullable InterAdLoadListener interAdLoadListener);

    int showInterstitial(@NonNull Activity mActivity, @NonNull String scenes, @Nullable InterAdStateListener interAdStateListener);

    boolean isInterLoadStates();

    void setInterAdLoadListener(InterAdLoadListener interAdLoadListener);

    void setAdAutoLoaded(boolean isAutoLoaded);

    void setInterPlatformCode(String platformCode);

    double getAdInterMaxECpm();
}
