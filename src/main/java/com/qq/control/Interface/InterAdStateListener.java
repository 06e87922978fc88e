package com.qq.control.Interface;

import androidx.annotation.NonNull;

/**
 * Interstitial show events for the game.
 */
public interface InterAdStateListener {
    void onOpen();

    void onClick();

    void onClose();

    void onPlayFailed(@NonNull String msg);
}
