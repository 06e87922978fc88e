package com.qq.control.Interface;

/**
 * The game's callback for the ads init.
 */
public interface InitAdsResult {
    void initAdResult(boolean isSuccess);

    void onNetworkInitSuccess(int status);
}
