package com.qq.control.Interface;

import androidx.annotation.NonNull;

/**
 * Outcome of a splash loaded and shown in one call. A failed load or a timeout is followed by
 * onClose, so the game always hears the splash end.
 */
public interface SplashAdListener {
    void onLoaded();

    void onShow();

    void onClick();

    void onFailed(int code, @NonNull String msg);

    void onClose();
}
