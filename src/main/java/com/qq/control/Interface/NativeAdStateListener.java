package com.qq.control.Interface;

/**
 * The game's native show listener.
 */
public interface NativeAdStateListener {
    void onImpression();

    void onClick();

    void onFailed(String error);

    void onClose();
}
