// Stand-in for the WindMill mediation SDK's interstitial ad. A load takes an ad from the
// stand-in's inventory (StubInventory), answered on the main looper; show plays it in an ad screen
// of its own (WMAdActivity) started over the activity: start once the screen is created, a tap on
// it a click, and the end and close when it finishes (its close button, or finish()).
package com.windmill.sdk.interstitial;

import android.app.Activity;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WMAdActivity;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo cached;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), 4);
        StubInventory.post(() -> {
            if (answer.error != null) {
                listener.onInterstitialAdLoadError(answer.error, placementId);
            } else {
                cached = answer.adInfo;
                listener.onInterstitialAdLoadSuccess(placementId);
            }
        });
    }

    public boolean isReady() {
        return cached != null;
    }

    public List<AdInfo> checkValidAdCaches() {
        List<AdInfo> caches = new ArrayList<>();
        if (cached != null) {
            caches.add(cached);
        }
        return caches;
    }

    public void show(Activity activity, HashMap<String, String> options) {
        AdInfo info = cached;
        cached = null;
        WindMillError error = info == null ? new WindMillError(StubInventory.NO_FILL, "no ad ready")
                : StubInventory.showError(request.getPlacementId());
        if (error != null) {
            StubInventory.post(() -> listener.onInterstitialAdPlayError(error, request.getPlacementId()));
            return;
        }
        WMAdActivity.start(activity, new WMAdActivity.Play() {
            @Override
            public void onCreated(Activity adActivity) {
                StubInventory.post(() -> listener.onInterstitialAdPlayStart(info));
            }

            @Override
            public void onClicked() {
                StubInventory.post(() -> listener.onInterstitialAdClicked(info));
            }

            @Override
            public void onClosed() {
                StubInventory.post(() -> {
                    listener.onInterstitialAdPlayEnd(info);
                    listener.onInterstitialAdClosed(info);
                });
            }
        });
    }

    public void destroy() {
        cached = null;
    }
}
