package com.qq.control.Interface;

import androidx.annotation.NonNull;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Splash unit events. The type is "1" for load-and-show and "-1" for load-only; close and click
 * carry none.
 */
public interface SplashManagerListener {
    void onSplashRequest(@NonNull String type);

    void onAdLoad(@NonNull String type);

    void onFailed(int code, @NonNull String msg, @NonNull String type);

    void onSplashImpression(@NonNull LtvBean ltvBean, @NonNull String type);

    void onAdUserLtv(@NonNull LtvBean ltvBean);

    void onClick();

    void onClose();
}
