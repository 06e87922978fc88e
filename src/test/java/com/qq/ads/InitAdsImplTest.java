/*
 * Tests InitAdsImpl in two ways. First, initialisation through WindMill is judged by the callbacks
 * it reports. Second, onAssembleData turns a loaded ad's info into the LtvBean that carries price,
 * revenue, A/B flag, token and unit.
 */
package com.qq.ads;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.qq.control.Interface.InitResult;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.models.AdInfo;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InitAdsImplTest {
    /**
     * Collects callback names in the order they arrive. Idling the main looper runs whatever the
     * init posted there before the list is returned.
     */
    private static List<String> initWith(String appKey) {
        List<String> reports = new ArrayList<>();
        InitAdsImpl initAds = new InitAdsImpl();
        initAds.setInitResult(new InitResult() {
            @Override
            public void initSuccess() {
                reports.add("initSuccess");
            }

            @Override
            public void onNetworkInitSuccess(int status) {
                reports.add("network " + status);
            }
        });
        initAds.initAds(RuntimeEnvironment.getApplication(), appKey);
        ShadowLooper.idleMainLooper();
        return reports;
    }

    @Test
    public void initReachesInitSuccessThroughWindMill() {
        assertEquals(List.of("initSuccess", "network 1"), initWith("10000"));
        // With an empty app key, neither callback is expected to fire.
        assertTrue(initWith("").isEmpty());
    }

    @Test
    public void assembledLtvCarriesPriceTypeAndToken() {
        // The inventory is static, so it is cleared before this unit is filled.
        StubInventory.clear();
        StubInventory.Source source = StubInventory.fill("reward0001", 16, "gdt_unit_1", "1300");
        source.abStrategy = 2;
        AdInfo adInfo = StubInventory.load("reward0001", "user", Collections.singletonMap("token", "t1"), 2).adInfo;
        LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "reward", "level_end");
        // The price text 1300 reads as an eCPM of 13.0, and revenue is that eCPM over 1000: 13.0 /
        // 1000 = 0.013. abStrategy 2 is expected to give the flag b.
        assertEquals(13.0, bean.getDkECpm(), 1e-9);
        assertEquals(0.013, bean.getRevenue(), 1e-9);
        assertEquals("b", bean.getAbFlag());
        assertEquals("t1", bean.getToken());
        assertEquals("gdt_unit_1", bean.getAdUnitId());
        assertFalse(bean.getIsBid().equals("1"));
    }
}
