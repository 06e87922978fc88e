package com.qq.control.Interface;

import androidx.annotation.NonNull;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Interstitial load results for the game.
 */
public interface InterAdLoadListener {
    void onLoaded(LtvBean ltvBean);

    void onLoadFailed(@NonNull String failedReason, int codeSdk);
}
