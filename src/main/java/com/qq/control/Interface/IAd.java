/*
 * Contract for the ad facade covering splash, native, interstitial, rewarded and banner ads.
 * Loading and showing are separate calls: load methods report through an optional listener, the
 * show methods for native, splash, interstitial and rewarded return an int, and the boolean
 * getters tell whether a splash, interstitial or rewarded ad is loaded. Impression and load
 * listeners can also be set once instead of per call, and init takes a Context plus an
 * InitAdsResult callback.
 */
package com.qq.control.Interface;

import android.app.Activity;
import android.content.Context;
import android.view.ViewGroup;

import androidx.annotation.LayoutRes;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.Map;

public interface IAd {

    void setSpLoadInterval(int loadInterval);

    void setSpShowInterval(int showInterval);

    /**
     * Two splash overloads: this one takes a load timeout in milliseconds and gives the splash a
     * container of its own, the other takes a container, a countdown in milliseconds and a
     * listener that may be null.
     */
    void loadAndShowSplash(Activity splashActivity, String key, int timeout);

    /**
     * Takes a width and a height; the overload below gets its drawing ViewGroup from the caller
     * instead.
     */
    void setSplashContainerSize(int width, int height);

    void loadAndShowSplash(Activity splashActivity, String key,ViewGroup drawContainer, int countDownMilliSeconds, @Nullable SplashAdListener splashAdListener);
    /*****************************
     * 广告数据准备
     *************************/
    void loadNativeForGame(Activity mActivity, String NativeKey);

    void showNativeForGame(Activity mActivity, String NativeKey);

    void loadNative(Activity mActivity, @LayoutRes int layID, NativeAdLoadListener adLoadListener);

    void loadNativeTemplate(Activity mActivity, NativeAdLoadListener adLoadListener);

    void loadSplash(Activity mActivity, SplashAdLoadListener splashAdLoadListener);

    void loadInterstitial(@NonNull Activity mActivity, @Nullable InterAdLoadListener adLoadListener);

    void loadRewardVideo(@NonNull Activity mActivity, @Nullable RewardAdLoadListener rewardAdLoadListener);

    int showNative(Activity mActivity, String NativeKey, ViewGroup nativeContainer,NativeAdStateListener adStateListener);

    int showNativeTemplate(Activity mActivity, String NativeKey, ViewGroup nativeContainer, int layoutId, NativeAdStateListener adStateListener);

    int ShowSplash(Activity mActivity, String SplashKey, ViewGroup container, SplashAdStateListener adStateListener);

    int showInterstitial(@NonNull Activity mActivity, @NonNull String Key, @Nullable InterAdStateListener adStateListener);

    int showRewardVideo(@NonNull Activity mActivity, @NonNull String Key, @Nullable RewardVideoStateListener rewardVideoStateListener);

    /**
     * Load-state checks for splash, interstitial and rewarded ads, each a boolean the caller can
     * test before the matching show call.
     */
    boolean getSplashLoadStates();

    boolean getInterLoadStates();

    boolean getRvLoadStates();

    void showBanner(@NonNull Activity mActivity,@NonNull ViewGroup container, @Nullable BannerAdStateListener adStateListener, @Nullable String BannerKey, String BannerSize);

    void hideNative();

    void showBanner(@NonNull Activity mActivity,@NonNull boolean isEnabled, @Nullable String BannerKey);

    void showBanner(@NonNull Activity mActivity,@NonNull boolean isEnabled, @Nullable String BannerKey, String BannerSize);

    void hideBanner();

    INativeBanner createBanner(@NonNull String bannerId);

    /**
     * The highest eCPM values for rewarded and interstitial come back as Strings here, not as the
     * double used by the rewarded unit interfaces.
     */
    String getRvMaxEcpm();

    String getInMaxEcpm();

    void setAdsDefaultLoaded(@NonNull Map<String,Object> AdmLoaded);
    void init(@NonNull Context context, InitAdsResult initAdsResult);

    void setAdImpressionListener(@NonNull AdImpressionListener adImpressionListener);

    void setInterAdLoadListener(InterAdLoadListener interAdLoadListener);

    void setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener);
}
