// Stand-in for Pangle's shake view listener (ad service SDK, not served): the member g_2 calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface MediationShakeViewListener {
    void onDismissed();
}
