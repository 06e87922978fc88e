package com.qq.control.Interface;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

/**
 * Banner returned by IAd.createBanner for a banner unit id. The container must not be null, but
 * adSource may be.
 */
public interface INativeBanner {
    void showBanner(Activity mActivity, @NonNull ViewGroup bannerContainer, @Nullable String adSource, String state);

    void showBanner(Activity mActivity, @NonNull ViewGroup bannerContainer, @NonNull BannerAdStateListener bannerAdStateListener, @Nullable String adSource, String state);

    void hideBanner();
}
