package com.qq.control.Interface;

/**
 * The game's banner listener.
 */
public interface BannerAdStateListener {
    void onLoaded();

    void onImpression();

    void onClick();

    void onFailed(String error);
}
