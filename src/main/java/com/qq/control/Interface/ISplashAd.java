/*
 * Contract of one splash instance: it can load and show in two steps (loadSplash, then ShowSplash)
 * or in one call, and reports each stage through its listener.
 */
package com.qq.control.Interface;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Splash unit that reports through a SplashManagerListener. init must run before either load.
 */
public interface ISplashAd {
    void init(@NonNull String adId, boolean autoLoaded);

    void loadSplash(Activity activity);

    void loadAdAndShow(@NonNull Activity activity, ViewGroup splashContainer, @NonNull String scenes);

    void ShowSplash(Activity activity, ViewGroup splashContainer, String scenes);

    boolean isReady();

    void setSplashContainerSize(int width, int height);

    double getEcpm();

    void setSplashManagerListener(@NonNull SplashManagerListener splashManagerListener);
}
