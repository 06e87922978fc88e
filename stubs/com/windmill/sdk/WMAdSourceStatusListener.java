// Stand-in for the WindMill mediation SDK's listener of each ad source's bidding and loading.
package com.windmill.sdk;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;

public interface WMAdSourceStatusListener {
    void onAdSourceBiddingStart(AdInfo adInfo);

    void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError error);

    void onAdSourceBiddingSuccess(AdInfo adInfo);

    void onAdSourceLoadStart(AdInfo adInfo);

    void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError error);

    void onAdSourceLoadSuccess(AdInfo adInfo);
}
