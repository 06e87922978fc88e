/*
 * Contract for a native ad unit bound to an id by init, loaded with or without a layout, shown
 * into a container by scenes and reporting to a NativeManagerListener; getEcpm and isReady expose
 * its current state.
 */
package com.qq.control.Interface;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

public interface INativeAd {
    void init(@NonNull String nativeId);
    void loadNative(Activity mActivity,  int layoutId);

    void loadNativeForGame(Activity mActivity,String placeId);

    void loadNativeTemplate(Activity mActivity);

    void loadAndShowNative(Activity activity, ViewGroup container, boolean isTemplate);

    void showNative(Activity mActivity, String scenes, ViewGroup container);

    void showNativeTemplate(Activity activity, String scenes, ViewGroup container);

    void hideNative();

    void setNativeManagerListener(@NonNull NativeManagerListener nativeManagerListener);

    double getEcpm();

    boolean isReady();

    void resetLoadAndShowStatus();
}
