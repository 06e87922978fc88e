// Stand-in for what the WindMill mediation SDK's networks would serve: the ad inventory that a
// test or example sets. The format stand-ins (reward, interstitial, splash, native, banner)
// answer each load from it, on the main looper (post), and fetch nothing.
//
//   StubInventory.clear();                                  // empty (call before each test)
//   StubInventory.Source s = StubInventory.fill("reward0001", 16, "gdt_unit_1", "1250");
//   s.networkName = "gdt"; s.headerBidding = true;          // optional fields of the source
//   s.customKey = "S"; s.customValue = "4";                 // served only under that custom-map entry
//   StubInventory.failSource("reward0001", 19, "ks_unit_1", 600100, "40020"); // a source that fails so
//   StubInventory.failLoad("inter0001", 700000, "timeout"); // loads of inter0001 fail so
//   StubInventory.failShow("reward0001", 600001, "broken"); // shows of reward0001 fail so
//
//   StubInventory.Answer a = StubInventory.load(placementId, userId, options, adType);
//   a.error != null -> load error; else a.adInfo describes the ad (adType: 1 reward, 2 splash,
//   4 interstitial, 5 native, 7 banner). a.failedSources: the failing sources the load met
//   (AdInfo.getSource().failure holds the SDK's and the network's codes).
//
// A placement's sources stay until clear(); each load takes the highest eCPM among the sources
// that pass every WindMillAd filter of that placement (WindMillAd.addFilter) and whose custom-map
// entry, if they name one, WindMillAd's custom map (initCustomMap) holds at that moment. With no
// source left the load fails with NO_FILL. A set load error wins over any source. A failing
// source never fills; each load that it would pass lists it among the failed sources.
package com.windmill.sdk;

import android.os.Handler;
import android.os.Looper;

import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.reward.WMRewardAd;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.atomic.AtomicInteger;

public final class StubInventory {
    public static final int NO_FILL = -1;

    /** One ad source of a placement's waterfall. */
    public static final class Source {
        public final int networkId;
        public final String adnPlacementId;
        /** eCPM in cents, as text (AdInfo.geteCPM). */
        public final String eCpm;
        public String networkName = "";
        public String networkOptions = "";
        public String groupId = "";
        public boolean headerBidding;
        /** The custom-map entry (WindMillAd.initCustomMap) the source is served under; none when null. */
        public String customKey;
        public String customValue;
        public int abStrategy;
        public Object channelObject;
        /** Native and banner creative: text, icon URL (or none), template (express) or self-rendered. */
        public String title = "";
        public String description = "";
        public String iconUrl;
        public boolean express;
        /** Native creative: call-to-action text, pattern (1 icon and text, 2 image, 4 video), image URL. */
        public String ctaText;
        public int patternType = 1;
        public String imageUrl;
        /** The SDK's and the network's error codes this source fails with (failSource); null when it fills. */
        public WMAdapterError failure;

        Source(int networkId, String adnPlacementId, String eCpm) {
            this.networkId = networkId;
            this.adnPlacementId = adnPlacementId;
            this.eCpm = eCpm;
        }
    }

    /** The answer to one load: adInfo, or error. */
    public static final class Answer {
        public final AdInfo adInfo;
        public final WindMillError error;
        public final List<AdInfo> failedSources;

        Answer(AdInfo adInfo, WindMillError error, List<AdInfo> failedSources) {
            this.adInfo = adInfo;
            this.error = error;
            this.failedSources = failedSources;
        }
    }

    private static final Map<String, List<Source>> sources = new HashMap<>();
    private static final Map<String, WindMillError> loadErrors = new HashMap<>();
    private static final Map<String, WindMillError> showErrors = new HashMap<>();
    private static final AtomicInteger loads = new AtomicInteger();

    private StubInventory() {
    }

    public static synchronized Source fill(String placementId, int networkId, String adnPlacementId, String eCpm) {
        Source source = new Source(networkId, adnPlacementId, eCpm);
        sources.computeIfAbsent(placementId, k -> new ArrayList<>()).add(source);
        return source;
    }

    public static synchronized Source failSource(String placementId, int networkId, String adnPlacementId, int errorCode, String externalCode) {
        Source source = fill(placementId, networkId, adnPlacementId, "0");
        source.failure = new WMAdapterError(errorCode, externalCode);
        return source;
    }

    public static synchronized void failLoad(String placementId, int errorCode, String message) {
        loadErrors.put(placementId, new WindMillError(errorCode, message));
    }

    public static synchronized void failShow(String placementId, int errorCode, String message) {
        showErrors.put(placementId, new WindMillError(errorCode, message));
    }

    public static synchronized void clear() {
        sources.clear();
        loadErrors.clear();
        showErrors.clear();
        WindMillAd.sharedAds().removeFilters();
        WMRewardAd.clearCaches();
    }

    public static synchronized Answer load(String placementId, String userId, Map<String, Object> options, int adType) {
        String loadId = placementId + "-" + loads.incrementAndGet();
        List<AdInfo> failed = new ArrayList<>();
        Source best = null;
        for (Source source : sources.getOrDefault(placementId, new ArrayList<>())) {
            Map<String, String> attributes = new HashMap<>();
            attributes.put("channelId", String.valueOf(source.networkId));
            attributes.put("adnPlacementId", source.adnPlacementId);
            if (!WindMillAd.sharedAds().passesFilters(placementId, attributes)
                    || !WindMillAd.sharedAds().holdsCustomEntry(source.customKey, source.customValue)) {
                continue;
            }
            if (source.failure != null) {
                failed.add(new AdInfo(placementId, loadId, userId, options, adType, source));
            } else if (best == null || Double.parseDouble(source.eCpm) > Double.parseDouble(best.eCpm)) {
                best = source;
            }
        }
        if (loadErrors.containsKey(placementId)) {
            return new Answer(null, loadErrors.get(placementId), failed);
        }
        if (best == null) {
            return new Answer(null, new WindMillError(NO_FILL, "no ad fills " + placementId), failed);
        }
        return new Answer(new AdInfo(placementId, loadId, userId, options, adType, best), null, failed);
    }

    /** The error a show of the placement meets, or null. */
    public static synchronized WindMillError showError(String placementId) {
        return showErrors.get(placementId);
    }

    /** Runs a callback on the main looper, the way the SDK calls back. */
    public static void post(Runnable callback) {
        new Handler(Looper.getMainLooper()).post(callback);
    }
}
