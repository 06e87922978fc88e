/*
 * Adapts a splash request info object to the Bridge interface. call maps four numeric method ids
 * to the matching getter: network name, network slot id, app id and app key. values returns the
 * ValueSet assigned at construction.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.a.a.b;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.IMediationSplashRequestInfo;

/**
 * 开屏广告中转类
 */
public class d_2 implements Bridge {

    private final IMediationSplashRequestInfo requestInfo;
    private ValueSet valueSet;

    public d_2(IMediationSplashRequestInfo requestInfo) {
        this.requestInfo = requestInfo;
        valueSet = com.bykv.a.a.a.a.b_2.c;
    }

    @Override
    public <T> T call(int methodId, ValueSet values, Class<T> returnType) {
        // A null requestInfo makes every call return null rather than throw.
        if (requestInfo == null) {
            return null;
        }
        switch (methodId) {
            case 267001:
                return (T) requestInfo.getAdnName();
            case 267002:
                return (T) requestInfo.getAdnSlotId();
            case 267003:
                return (T) requestInfo.getAppId();
            case 267004:
                return (T) requestInfo.getAppkey();
            // Any other id also returns null.
            default:
                return null;
        }
    }

    @Override
    public ValueSet values() {
        return valueSet;
    }
}
