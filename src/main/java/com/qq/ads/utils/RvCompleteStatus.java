/*
 * String constants naming a reward outcome: success, failure or none.
 */
package com.qq.ads.utils;

public interface RvCompleteStatus {
    public static final String REWARD_SUCCESS = "rewardSuccess";
    public static final String REWARD_FAIL = "rewardFail";
    public static final String NONE = "none";
}
