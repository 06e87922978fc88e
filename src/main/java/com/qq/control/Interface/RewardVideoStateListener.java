package com.qq.control.Interface;

import androidx.annotation.NonNull;

/**
 * Rewarded video play events, as the reward managers and wrappers hand them on.
 */
public interface RewardVideoStateListener {

    void onOpen();

    void onClose();

    void onComplete(String rewardInfo);

    void onUserRewarded(String rewardInfo);

    void onClick();

    void onPlayFailed(@NonNull String msg);
}
