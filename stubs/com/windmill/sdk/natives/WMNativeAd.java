package com.windmill.sdk.natives;

import android.content.Context;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WindMill SDK's native ad loader: a load answers on the main looper from
 * StubInventory (ad type 5), with one WMNativeAdData holding the filled source's title,
 * description and icon URL.
 */
public class WMNativeAd {
    private final Context context;
    private final WMNativeAdRequest request;
    private final List<WMNativeAdData> adDataList = new ArrayList<>();

    public interface NativeAdLoadListener {
        void onError(WindMillError error, String placementId);

        void onFeedAdLoad(String placementId);
    }

    public WMNativeAd(Context context, WMNativeAdRequest request) {
        this.context = context;
        this.request = request;
    }

    public void loadAd(NativeAdLoadListener listener) {
        String placementId = request.getPlacementId();
        StubInventory.post(() -> {
            StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), 5);
            if (answer.error != null) {
                listener.onError(answer.error, placementId);
                return;
            }
            adDataList.clear();
            adDataList.add(new WMNativeAdData(context, answer.adInfo));
            listener.onFeedAdLoad(placementId);
        });
    }

    public List<WMNativeAdData> getNativeADDataList() {
        return adDataList;
    }

    /** The ads loaded and not destroyed yet. */
    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> list = new ArrayList<>();
        for (WMNativeAdData data : adDataList) {
            if (data.getAdInfo() != null) {
                list.add(data.getAdInfo());
            }
        }
        return list;
    }
}
