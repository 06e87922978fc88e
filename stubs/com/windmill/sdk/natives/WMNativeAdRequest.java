package com.windmill.sdk.natives;

import java.util.Map;

/**
 * Stand-in for the WindMill SDK's native ad request: a placement id, a user id and options (the
 * stand-in serves one ad, whatever the count).
 */
public class WMNativeAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WMNativeAdRequest(String placementId, String userId, int adCount, Map<String, Object> options) {
        this.placementId = placementId;
        this.userId = userId;
        this.options = options;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }
}
