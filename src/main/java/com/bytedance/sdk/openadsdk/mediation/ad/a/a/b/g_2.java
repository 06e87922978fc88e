/*
 * Adapts a shake view listener to the Bridge interface. call with id 270012 invokes onDismissed,
 * and every call returns null whatever the id. values returns the ValueSet assigned at
 * construction.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.a.a.b;

import com.bykv.vk.openvk.api.proto.Bridge;
import com.bykv.vk.openvk.api.proto.ValueSet;
import com.bytedance.sdk.openadsdk.mediation.ad.MediationShakeViewListener;

/**
 * 摇一摇视图监听 中转类
 */
public class g_2 implements Bridge {
    private final MediationShakeViewListener listener;
    private ValueSet valueSet;

    public g_2(MediationShakeViewListener listener) {
        this.listener = listener;
        valueSet = com.bykv.a.a.a.a.b_2.c;
    }

    @Override
    public <T> T call(int methodId, ValueSet values, Class<T> returnType) {
        // With a null listener, the call does nothing.
        if (listener == null) {
            return null;
        }
        switch (methodId) {
            case 270012:
                listener.onDismissed();
        }
        return null;
    }

    @Override
    public ValueSet values() {
        return valueSet;
    }
}
