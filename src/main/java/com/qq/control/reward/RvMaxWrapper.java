package com.qq.control.reward;

import android.app.Activity;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.control.Interface.RewardAdLoadListener;

import java.lang.ref.WeakReference;

/**
 * The one rewarded slot of WaterfallsFlowRvMaxManager: a pool like RvPlusWrapper's whose load
 * results carry the group they were asked in. A probe (status true) first asks the S6 group,
 * whose answer the manager waits for, and then the probe's own group 0.
 */
public class RvMaxWrapper extends RvPlusWrapper {
    private static final int GROUP_S6 = 6;
    private WeakReference<Activity> mProbeAct;

    public RvMaxWrapper(String adUnitId, boolean isFlowAd, boolean autoLoaded) {
        super(adUnitId, isFlowAd, autoLoaded);
    }

    @Override
    public void loadRewardVideo(@NonNull Activity mActivity, boolean status, @Nullable RewardAdLoadListener rewardAdLoadListener) {
        mProbeAct = null;
        if (status) {
            mProbeAct = new WeakReference<>(mActivity);
            setAdsGroup(GROUP_S6);
        }
        super.loadRewardVideo(mActivity, status, rewardAdLoadListener);
    }

    @Override
    protected int failedCode(int code, int group) {
        return group;
    }

    @Override
    protected void onLoadDone() {
        // After the S6 answer, the probe asks group 0, unless the manager has started a load.
        Activity act = mProbeAct == null ? null : mProbeAct.get();
        mProbeAct = null;
        if (act != null && status() != STATUS_LOADING) {
            setAdsGroup(0);
            super.loadRewardVideo(act, false, null);
        }
    }
}
