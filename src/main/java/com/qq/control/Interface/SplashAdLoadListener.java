/*
 * Two-outcome callback for a splash load: success, or a failure code with a message.
 */
package com.qq.control.Interface;

import androidx.annotation.NonNull;

/**
 * Results of QQSDKAds.loadSplash.
 */
public interface SplashAdLoadListener {
    void onLoaded();

    void onLoadFailed(int code, @NonNull String msg);
}
