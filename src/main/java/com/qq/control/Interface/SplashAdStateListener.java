package com.qq.control.Interface;

/**
 * Events of a splash shown by QQSDKAds.showSplash.
 */
public interface SplashAdStateListener {
    void onShow();

    void onClick();

    void onClose();
}
