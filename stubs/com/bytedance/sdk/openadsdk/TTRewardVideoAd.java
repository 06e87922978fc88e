// Stand-in for Pangle's (CSJ's) rewarded video ad object, as WindMill hands it on as the channel
// object: it answers the served ad's JSON, which carries the SDK's signature key (s_sig_ts or
// ad_rec_stamp), from a method without parameters.
package com.bytedance.sdk.openadsdk;

import org.json.JSONObject;

public class TTRewardVideoAd {
    private final JSONObject adJson;

    public TTRewardVideoAd(JSONObject adJson) {
        this.adJson = adJson;
    }

    private JSONObject getAdJson() {
        return adJson;
    }
}
