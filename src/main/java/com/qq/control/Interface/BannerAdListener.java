package com.qq.control.Interface;

import androidx.annotation.NonNull;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Events of one banner unit (IBannerAd), heard by BannerWrapper.
 */
public interface BannerAdListener {
    void onLoaded();

    void onImpression(LtvBean ltv);

    void onClick();

    void onError(@NonNull String code, @NonNull String message);

    void onFailed(String error);

    void onAdUserLtv(@NonNull LtvBean ltv);

    void onClose();
}
