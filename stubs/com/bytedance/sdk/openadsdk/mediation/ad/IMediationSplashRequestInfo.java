// Stand-in for Pangle's splash request info (ad service SDK, not served): the getters d_2 calls.
package com.bytedance.sdk.openadsdk.mediation.ad;

public interface IMediationSplashRequestInfo {
    String getAdnName();

    String getAdnSlotId();

    String getAppId();

    String getAppkey();
}
