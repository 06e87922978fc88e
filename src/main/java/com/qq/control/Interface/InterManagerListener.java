/*
 * Callback set that an IInterAd uses to report request, load, show, click, close and revenue to
 * its owner; InterWrapper implements it to track load status.
 */
package com.qq.control.Interface;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Interstitial unit events, each carrying the unit's flag, the show scenes and its group.
 */
public interface InterManagerListener {
    void onInterstitialRequest(@NonNull String scenes, @Nullable LtvBean ltvBean, int group);

    void onInterstitialLoaded(@Nullable String flag, @Nullable LtvBean ltvBean, @NonNull String scenes, int group);

    /**
     * Load failure and play failure both carry the SDK's numeric code together with its message.
     */
    void onInterstitialLoadedFailed(@Nullable String flag, @NonNull LtvBean ltvBean, int code, @NonNull String msg, @NonNull String scenes, int group);

    void onInterstitialShow(@Nullable String flag, @Nullable LtvBean ltvBean, @NonNull String scenes, int group);

    void onInterstitialPlayFailed(@Nullable String flag, @Nullable LtvBean ltvBean, int code, @NonNull String msg, @NonNull String scenes, int group);

    void onInterstitialClick(@Nullable String flag, @NonNull String scenes, int group);

    void onInterstitialClose(@Nullable String flag, @NonNull LtvBean ltvBean, @NonNull String scenes, int group);

    /**
     * Unlike the other events, the LTV callback carries no flag or scenes, only the bean and the
     * group.
     */
    void onAdUserLtv(@Nullable LtvBean ltvBean, int group);
}
