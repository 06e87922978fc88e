// Stand-in for the WindMill mediation SDK's ad-source filter of one placement: groups of
// conditions joined by or(); within a group every in(key, values) must hold. Keys are the ad
// source's "channelId" (network id) and "adnPlacementId" (the network's unit id).
package com.windmill.sdk.models;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class WMFilter {
    private final String placementId;
    private final List<Map<String, List<String>>> groups = new ArrayList<>();

    protected WMFilter(String placementId) {
        this.placementId = placementId;
        groups.add(new LinkedHashMap<>());
    }

    public WMFilter in(String key, List<String> values) {
        groups.get(groups.size() - 1).put(key, new ArrayList<>(values));
        return this;
    }

    public WMFilter or() {
        groups.add(new LinkedHashMap<>());
        return this;
    }

    public String getPlacementId() {
        return placementId;
    }

    /** True when the source's attributes meet every condition of some group. */
    public boolean matches(Map<String, String> attributes) {
        for (Map<String, List<String>> group : groups) {
            boolean all = !group.isEmpty();
            for (Map.Entry<String, List<String>> condition : group.entrySet()) {
                all &= condition.getValue().contains(attributes.get(condition.getKey()));
            }
            if (all) {
                return true;
            }
        }
        return false;
    }
}
