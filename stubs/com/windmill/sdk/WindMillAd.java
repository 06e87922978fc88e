// Stand-in for the WindMill mediation SDK's entry point: init with the app key, custom data of
// the request (initCustomMap, whose entries pick the traffic group's sources), and the waterfall
// filters that StubInventory applies to loads.
// Init answers on the main looper; an empty app key fails.
package com.windmill.sdk;

import android.content.Context;
import android.text.TextUtils;

import com.windmill.sdk.models.WMFilter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class WindMillAd {
    public static final int ERROR_INIT = 600000;
    private static final WindMillAd sharedAds = new WindMillAd();
    private final List<WMFilter> filters = new ArrayList<>();
    private final Map<String, Object> customMap = new HashMap<>();

    public interface WMInitListener {
        void onInitSuccess();

        void onInitFailed(WindMillError error);
    }

    public static WindMillAd sharedAds() {
        return sharedAds;
    }

    public void init(Context context, String appId, WMInitListener listener) {
        StubInventory.post(() -> {
            if (TextUtils.isEmpty(appId)) {
                listener.onInitFailed(new WindMillError(ERROR_INIT, "app key is empty"));
            } else {
                listener.onInitSuccess();
            }
        });
    }

    public synchronized void initCustomMap(Map<String, ?> map) {
        customMap.putAll(map);
    }

    public synchronized void addFilter(WMFilter filter) {
        filters.add(filter);
    }

    public synchronized void removeFilters() {
        filters.clear();
    }

    /** True when no key is named, or the custom map holds that key with that value. */
    synchronized boolean holdsCustomEntry(String key, String value) {
        return key == null || (customMap.containsKey(key) && TextUtils.equals(String.valueOf(customMap.get(key)), value));
    }

    synchronized boolean passesFilters(String placementId, Map<String, String> attributes) {
        for (WMFilter filter : filters) {
            if (TextUtils.equals(filter.getPlacementId(), placementId) && !filter.matches(attributes)) {
                return false;
            }
        }
        return true;
    }
}
