/*
 * Calls two classes through call(code, null, type) with fixed integer codes. The answers are
 * checked against a hand-built splash request info and a counting callback.
 */
package com.bytedance.sdk.openadsdk.mediation.ad.a.a.b;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.bytedance.sdk.openadsdk.mediation.ad.IMediationSplashRequestInfo;

import org.junit.Test;

public class PangleBridgeTest {

    /**
     * Each getter returns a different string, so the assertions notice when two codes lead to the
     * same field.
     */
    private static final IMediationSplashRequestInfo INFO = new IMediationSplashRequestInfo() {
        public String getAdnName() { return "pangle"; }
        public String getAdnSlotId() { return "slot"; }
        public String getAppId() { return "app"; }
        public String getAppkey() { return "key"; }
    };

    @Test
    public void splashBridgeMapsIdsToTheRequestInfo() {
        d_2 bridge = new d_2(INFO);
        assertEquals("pangle", bridge.call(267001, null, String.class));
        assertEquals("slot", bridge.call(267002, null, String.class));
        assertEquals("app", bridge.call(267003, null, String.class));
        assertEquals("key", bridge.call(267004, null, String.class));
        // A code one past the four mapped ones, and a bridge built over a null info, are both
        // expected to give null rather than throw.
        assertNull(bridge.call(267005, null, String.class));
        assertNull(new d_2(null).call(267001, null, String.class));
    }

    @Test
    public void shakeBridgeForwardsOnlyDismiss() {
        // The counter is a one-element array because a lambda can capture only effectively final
        // locals, while the element itself can still change.
        int[] dismissed = {0};
        g_2 bridge = new g_2(() -> dismissed[0]++);
        bridge.call(270011, null, Void.class);
        // The first code must leave the counter at 0, and the second must return null and raise it
        // to 1.
        assertEquals(0, dismissed[0]);
        assertNull(bridge.call(270012, null, Void.class));
        assertEquals(1, dismissed[0]);
    }
}
