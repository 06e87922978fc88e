/*
 * Contract of one interstitial ad instance, created by reflection and driven by InterWrapper: it
 * is initialised with the unit id, then loaded and shown, and its state is read back through
 * isOKState, ecpm and group.
 */
package com.qq.control.Interface;

import android.app.Activity;

import androidx.annotation.NonNull;

import java.util.List;

/**
 * Interstitial unit that reports through an InterManagerListener, which must be set before
 * loadInter.
 */
public interface IInterAd {
    void init(@NonNull String interId, boolean isAutoReload, int interLoadScene);

    void setInterManagerListener(@NonNull InterManagerListener interManagerListener);

    void loadInter(@NonNull Activity activity);

    void showInter(@NonNull Activity activity, @NonNull String scenes);

    String countryCode();

    void setAdsGroup(@NonNull int group);

    void setInterPlatformCode(String platformCode);

    void setInterPlatformList(String platformCode, List<String> instanceIds);

    double getLoadTime();

    boolean hasInter();

    String getAdLoadId();

    void setIsFlowAd(@NonNull boolean isFlowAd);

    void clearInter();

    double ecpm();

    int group();

    /**
     * InterWrapper gates showInter on this check, not on hasInter.
     */
    boolean isOKState();

    void setFlag(String flag);
}
