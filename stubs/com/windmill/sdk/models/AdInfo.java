// Stand-in for the WindMill mediation SDK's description of one loaded ad: its placement and load
// id, and the ad source (network) that filled it. StubInventory.load makes it.
package com.windmill.sdk.models;

import com.windmill.sdk.StubInventory;

import java.util.Map;

public class AdInfo {
    private final String placementId;
    private final String loadId;
    private final String userId;
    private final Map<String, Object> options;
    private final int network_adType;
    private final StubInventory.Source source;

    public AdInfo(String placementId, String loadId, String userId, Map<String, Object> options,
                  int network_adType, StubInventory.Source source) {
        this.placementId = placementId;
        this.loadId = loadId;
        this.userId = userId;
        this.options = options;
        this.network_adType = network_adType;
        this.source = source;
    }

    public String getPlacementId() {
        return placementId;
    }

    public String getLoadId() {
        return loadId;
    }

    public String getUserId() {
        return userId;
    }

    public Map<String, Object> getOptions() {
        return options;
    }

    /** The format the network served: 1 reward, 2 splash, 4 interstitial, 5 native, 7 banner. */
    public int getNetwork_adType() {
        return network_adType;
    }

    /** eCPM in cents, as text. */
    public String geteCPM() {
        return source.eCpm;
    }

    public String getPecpm() {
        return source.eCpm;
    }

    public int getNetworkId() {
        return source.networkId;
    }

    public String getNetworkName() {
        return source.networkName;
    }

    public String getNetworkPlacementId() {
        return source.adnPlacementId;
    }

    public String getNetWorkOptions() {
        return source.networkOptions;
    }

    public String getGroupId() {
        return source.groupId;
    }

    public boolean isHeaderBidding() {
        return source.headerBidding;
    }

    public int getAbStrategy() {
        return source.abStrategy;
    }

    public Object getChannelObject() {
        return source.channelObject;
    }

    public StubInventory.Source getSource() {
        return source;
    }

    @Override
    public String toString() {
        return "AdInfo{placementId=" + placementId + ", loadId=" + loadId + ", networkId=" + source.networkId
                + ", adnPlacementId=" + source.adnPlacementId + ", eCPM=" + source.eCpm + "}";
    }
}
