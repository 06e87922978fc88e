// Stand-in for Baidu's internal served-ad data: w and C, two texts of the ad that ShowSpOffer
// reads for its "la" flag, and ai, the ad's JSON.
package com.baidu.mobads.sdk.internal;

import org.json.JSONObject;

public class a_2 {
    private final String w;
    private final String C;
    private final JSONObject ai;

    public a_2(String w, String c, JSONObject ai) {
        this.w = w;
        this.C = c;
        this.ai = ai;
    }
}
