package com.windmill.sdk.natives;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Stand-in for the WindMill SDK's native ad container: the view that a self-rendered ad is
 * connected to (WMNativeAdData.connectAdToView).
 */
public class WMNativeAdContainer extends FrameLayout {
    public WMNativeAdContainer(Context context) {
        super(context);
    }
}
