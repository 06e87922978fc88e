// Stand-in for GDT's plugin-side ad: the served ad's JSON, which carries the SDK's signature key
// (sdk_proto_type or adCachedTime).
package com.qq.e.comm.plugin;

import org.json.JSONObject;

public class AdData {
    private final JSONObject json;

    public AdData(JSONObject json) {
        this.json = json;
    }
}
