package com.qq.control.adsmanager;

/**
 * The state that the reward and interstitial units share: eCPM, group, flag and load state.
 */
public class AdsInstance {
    protected double mECpm;
    protected int mGroup;
    protected String mFlag;
    protected int mLoadState;

    protected void setLoadState(int loadState) {
        mLoadState = loadState;
    }
}
