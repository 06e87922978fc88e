package com.qq.control.Interface;

import androidx.annotation.NonNull;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Rewarded video load results, as the reward managers and wrappers hand them on.
 */
public interface RewardAdLoadListener {

    void onLoadFailed(@NonNull String msg, int code);

    void onLoaded(LtvBean ltvBean, int type);
}
