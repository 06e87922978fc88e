// Stand-in for the WindMill mediation SDK's rewarded video ad. Each load asks StubInventory and
// answers on the main looper; a filled ad joins its placement's cache (newest first), which every
// WMRewardAd of the placement shares and StubInventory.clear() empties. Before that answer, each
// failing source of the placement (StubInventory.failSource) is reported to the ad source status
// listener as a load failure.
// show() plays the cache's highest eCPM ad in an ad screen of its own (WMAdActivity) started
// over the activity: once the screen is created, start, reward (with a fresh transaction id) and
// end; a tap on it is a click, and its finish the close; each posted on the main looper. A show
// error set in StubInventory fails the play instead.
package com.windmill.sdk.reward;

import android.app.Activity;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WMAdActivity;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class WMRewardAd {
    private static final int AD_TYPE_REWARD = 1;
    private static final Map<String, List<AdInfo>> caches = new HashMap<>();
    private final List<AdInfo> cache;
    private final WMRewardAdRequest request;
    private WMRewardAdListener listener;
    private WMAdSourceStatusListener sourceListener;
    private boolean destroyed;

    public WMRewardAd(Activity activity, WMRewardAdRequest request) {
        this.request = request;
        synchronized (caches) {
            cache = caches.computeIfAbsent(request.getPlacementId(), k -> new ArrayList<>());
        }
    }

    /** Empties every placement's cache (StubInventory.clear). */
    public static void clearCaches() {
        synchronized (caches) {
            for (List<AdInfo> cache : caches.values()) {
                synchronized (cache) {
                    cache.clear();
                }
            }
        }
    }

    public void setRewardedAdListener(WMRewardAdListener listener) {
        this.listener = listener;
    }

    public void setAdSourceStatusListener(WMAdSourceStatusListener listener) {
        this.sourceListener = listener;
    }

    public void loadAd() {
        String placementId = request.getPlacementId();
        StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), AD_TYPE_REWARD);
        StubInventory.post(() -> {
            if (destroyed || listener == null) {
                return;
            }
            for (AdInfo failed : answer.failedSources) {
                if (sourceListener != null) {
                    sourceListener.onAdSourceLoadFailed(failed, failed.getSource().failure);
                }
            }
            if (answer.error != null) {
                listener.onVideoAdLoadError(answer.error, placementId);
                return;
            }
            synchronized (cache) {
                cache.add(0, answer.adInfo);
            }
            listener.onVideoAdLoadSuccess(placementId);
        });
    }

    public List<AdInfo> checkValidAdCaches() {
        synchronized (cache) {
            return new ArrayList<>(cache);
        }
    }

    public boolean isReady() {
        synchronized (cache) {
            return !destroyed && !cache.isEmpty();
        }
    }

    public void show(Activity activity, HashMap<String, String> options) {
        String placementId = request.getPlacementId();
        WindMillError error = StubInventory.showError(placementId);
        AdInfo best = null;
        synchronized (cache) {
            for (AdInfo adInfo : cache) {
                if (best == null || Double.parseDouble(adInfo.geteCPM()) > Double.parseDouble(best.geteCPM())) {
                    best = adInfo;
                }
            }
            if (error == null && best != null) {
                cache.remove(best);
            }
        }
        WMRewardAdListener player = listener;
        if (error != null || best == null) {
            WindMillError playError = error != null ? error : new WindMillError(StubInventory.NO_FILL, "no ad ready for " + placementId);
            StubInventory.post(() -> player.onVideoAdPlayError(playError, placementId));
            return;
        }
        AdInfo played = best;
        WMAdActivity.start(activity, new WMAdActivity.Play() {
            @Override
            public void onCreated(Activity adActivity) {
                StubInventory.post(() -> player.onVideoAdPlayStart(played));
                StubInventory.post(() -> player.onVideoRewarded(played, new WMRewardInfo(true, UUID.randomUUID().toString(), played.getLoadId(), null)));
                StubInventory.post(() -> player.onVideoAdPlayEnd(played));
            }

            @Override
            public void onClicked() {
                StubInventory.post(() -> player.onVideoAdClicked(played));
            }

            @Override
            public void onClosed() {
                StubInventory.post(() -> player.onVideoAdClosed(played));
            }
        });
    }

    public void destroy() {
        destroyed = true;
    }
}
