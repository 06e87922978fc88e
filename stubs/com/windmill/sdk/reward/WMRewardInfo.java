// Stand-in for the WindMill mediation SDK's reward result: whether the reward is granted, the
// transaction ids of the SDK and of the network, and the network's custom data.
package com.windmill.sdk.reward;

import java.util.Map;

public class WMRewardInfo {
    private final boolean isReward;
    private final String transId;
    private final String thirdTransId;
    private final Map<String, Object> customData;

    public WMRewardInfo(boolean isReward, String transId, String thirdTransId, Map<String, Object> customData) {
        this.isReward = isReward;
        this.transId = transId;
        this.thirdTransId = thirdTransId;
        this.customData = customData;
    }

    public boolean isReward() {
        return isReward;
    }

    public String getTrans_id() {
        return transId;
    }

    public String getThird_trans_id() {
        return thirdTransId;
    }

    public Map<String, Object> getCustomData() {
        return customData;
    }
}
