package com.qq.control.Interface;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

/**
 * Native ad contract. loadNative takes a layout resource id, while loadNativeTemplate takes none.
 * isReady and getEcpm describe the ad held.
 */
public interface INativeAd {
    void init(@NonNull String waterfall);
    void loadNative(Activity mActivity,  int layID);

    void loadNativeForGame(Activity mActivity,String waterfall);

    void loadNativeTemplate(Activity mActivity);

    void loadAndShowNative(Activity activity, ViewGroup view, boolean other);

    void showNative(Activity mActivity, String current, ViewGroup nativeContainerview);

    void showNativeTemplate(Activity activity, String current, ViewGroup view);

    void hideNative();

    void setNativeManagerListener(@NonNull NativeManagerListener nativeManagerListener);

    double getEcpm();

    boolean isReady();

    void resetLoadAndShowStatus();
}
