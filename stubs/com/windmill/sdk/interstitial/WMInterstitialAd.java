// Stand-in for the WindMill mediation SDK's interstitial ad. A load takes an ad from the
// stand-in's inventory (StubInventory) on the main looper; show puts a full-window ad view over the
// activity: tapping the ad reports a click, its close button (tag "wm_inter_close") ends the play.
package com.windmill.sdk.interstitial;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.FrameLayout;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class WMInterstitialAd {
    private final WMInterstitialAdRequest request;
    private WMInterstitialAdListener listener;
    private AdInfo cached;
    private View adView;

    public WMInterstitialAd(Activity activity, WMInterstitialAdRequest request) {
        this.request = request;
    }

    public void setInterstitialAdListener(WMInterstitialAdListener listener) {
        this.listener = listener;
    }

    public void loadAd() {
        StubInventory.post(() -> {
            String placementId = request.getPlacementId();
            StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), 4);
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
        StubInventory.post(() -> {
            WindMillError error = info == null ? new WindMillError(StubInventory.NO_FILL, "no ad ready")
                    : StubInventory.showError(request.getPlacementId());
            if (error != null) {
                listener.onInterstitialAdPlayError(error, request.getPlacementId());
                return;
            }
            FrameLayout view = new FrameLayout(activity);
            view.setBackgroundColor(Color.rgb(40, 90, 160));
            view.setOnClickListener(v -> listener.onInterstitialAdClicked(info));
            Button close = new Button(activity);
            close.setText("Close");
            close.setTag("wm_inter_close");
            close.setOnClickListener(v -> {
                removeView();
                listener.onInterstitialAdPlayEnd(info);
                listener.onInterstitialAdClosed(info);
            });
            view.addView(close, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                    ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.TOP | Gravity.END));
            adView = view;
            activity.addContentView(view, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT));
            listener.onInterstitialAdPlayStart(info);
        });
    }

    private void removeView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void destroy() {
        cached = null;
        removeView();
    }
}
