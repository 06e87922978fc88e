package com.qq.control.Interface;

/**
 * The game's native load listener.
 */
public interface NativeAdLoadListener {
    void onLoaded();

    void onLoadFailed(String failedReason, int code);
}
