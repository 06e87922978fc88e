package com.windmill.sdk.natives;

import android.content.Context;
import android.view.View;

/**
 * Stand-in for the WindMill SDK's self-render callback: the app makes the ad's view and fills it.
 */
public interface WMNativeAdRender<T extends WMNativeAdData> {
    View createView(Context context, int adPatternType);

    void renderAdView(View view, T nativeAdData);
}
