package com.qq.control.Interface;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

/**
 * One banner unit: it loads a banner into the given container and reports through a
 * BannerAdListener.
 */
public interface IBannerAd {
    void setBannerListener(BannerAdListener listener);

    void loadBanner(Activity activity, String bannerId, ViewGroup container, @Nullable String collapsible, String color);

    void hideBanner();
}
