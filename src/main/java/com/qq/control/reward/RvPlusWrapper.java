package com.qq.control.reward;

/**
 * The one rewarded slot of WaterfallsFlowRvPlusManager. The unit's cache is a pool: each load
 * adds to it, each show takes one, and an ad in it can be shown while the next one loads.
 */
public class RvPlusWrapper extends RvWrapper {

    public RvPlusWrapper(String adUnitId, boolean isFlowAd, boolean autoLoaded) {
        super(adUnitId, isFlowAd, autoLoaded);
    }

    @Override
    public boolean isOKState() {
        return mInitAdStates && iRvAd.isOKState();
    }
}
