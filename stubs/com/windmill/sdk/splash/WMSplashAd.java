// Stand-in for the WindMill mediation SDK's splash ad. A load takes an ad from the stand-in's
// inventory (StubInventory) on the main looper, loadMillis after the request (the network's answer
// time, 0 unless a test or example sets it). showAd puts the ad view into the container (over the
// activity when there is none), sized by the request's ad_key_width/ad_key_height. The splash
// closes after 5 s or on its skip button (tag "wm_splash_skip"); tapping the ad reports a click.
package com.windmill.sdk.splash;

import android.app.Activity;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WMAdActivity;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class WMSplashAd {
    private static final long SHOW_MILLIS = 5000;
    public static long loadMillis = 0;
    private final Handler main = new Handler(Looper.getMainLooper());
    private final Activity activity;
    private final WMSplashAdRequest request;
    private final WMSplashAdListener listener;
    private AdInfo cached;
    private AdInfo showing;
    private View adView;
    private final Runnable close = this::close;

    public WMSplashAd(Activity activity, WMSplashAdRequest request, WMSplashAdListener listener) {
        this.activity = activity;
        this.request = request;
        this.listener = listener;
    }

    public void loadAdOnly() {
        load(null, false);
    }

    public void loadAdAndShow(ViewGroup container) {
        load(container, true);
    }

    private void load(ViewGroup container, boolean show) {
        main.postDelayed(() -> {
            String placementId = request.getPlacementId();
            StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), 2);
            if (answer.error != null) {
                listener.onSplashAdFailToLoad(answer.error, placementId);
                return;
            }
            cached = answer.adInfo;
            listener.onSplashAdSuccessLoad(placementId);
            if (show) {
                showAd(container);
            }
        }, loadMillis);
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

    public void showAd(ViewGroup container) {
        if (cached == null) {
            return;
        }
        showing = cached;
        cached = null;
        AdInfo info = showing;
        FrameLayout view = WMAdActivity.adView(activity, Color.rgb(200, 120, 30), "Skip", "wm_splash_skip", v -> close());
        view.setOnClickListener(v -> listener.onSplashAdClicked(info));
        ViewGroup.LayoutParams params = new ViewGroup.LayoutParams(size("ad_key_width"), size("ad_key_height"));
        if (container != null) {
            container.addView(view, params);
        } else {
            activity.addContentView(view, params);
        }
        adView = view;
        listener.onSplashAdSuccessPresent(info);
        main.postDelayed(close, SHOW_MILLIS);
    }

    private int size(String key) {
        Map<String, Object> options = request.getOptions();
        Object value = options == null ? null : options.get(key);
        return value instanceof Integer ? (Integer) value : ViewGroup.LayoutParams.MATCH_PARENT;
    }

    private void close() {
        main.removeCallbacks(close);
        if (showing == null) {
            return;
        }
        AdInfo info = showing;
        showing = null;
        if (!request.isDisableAutoHideAd()) {
            removeView();
        }
        listener.onSplashClosed(info, null);
    }

    private void removeView() {
        if (adView != null && adView.getParent() != null) {
            ((ViewGroup) adView.getParent()).removeView(adView);
        }
        adView = null;
    }

    public void destroy() {
        main.removeCallbacks(close);
        cached = null;
        showing = null;
        removeView();
    }
}
