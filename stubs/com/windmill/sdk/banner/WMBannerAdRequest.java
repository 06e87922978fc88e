package com.windmill.sdk.banner;

import java.util.Map;

/**
 * Stand-in for the WindMill SDK's banner request: a placement id, a user id and options.
 */
public class WMBannerAdRequest {
    private final String placementId;
    private final String userId;
    private final Map<String, Object> options;

    public WMBannerAdRequest(String placementId, String userId, Map<String, Object> options) {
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
