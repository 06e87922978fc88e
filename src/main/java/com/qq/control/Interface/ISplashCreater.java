package com.qq.control.Interface;

/**
 * A splash made by QQSDKAds.createSplash: it loads and shows on its own; the listener hears how
 * it goes.
 */
public interface ISplashCreater {
    void setSplashAdListener(SplashAdListener splashAdListener);
}
