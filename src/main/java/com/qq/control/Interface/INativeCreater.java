package com.qq.control.Interface;

import android.view.ViewGroup;

/**
 * A native ad that the game creates for itself (QQSDKAds.createNative): it loads a template ad and
 * shows it in the given container as soon as it is rendered.
 */
public interface INativeCreater {
    void showNative(ViewGroup container);

    void hideNative();
}
