/*
 * Runs the A/B bucket logic after a full game start against LoopbackBackend, which each test
 * starts and stops. startGame builds AppActivity and polls until network A/B data has been saved.
 * The first test checks that a remote bucket overrides both a local change and the requested
 * default, while keys without one keep their first draw. The second replaces the A/B route and
 * checks which reward manager AdsManager then picks.
 */
package com.qq.control.config;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import com.qq.control.QQSDKAds;
import com.qq.control.adsmanager.AdsManager;
import com.qq.control.reward.WaterfallsFlowRvPlusManager;
import com.qq.tools.constant.CommonConstants.ABNums;
import com.qq.tools.savedata.Util_CommPrefers;

import backend.LoopbackBackend;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

/** A/B buckets after the start: the remote A/B config (stubs/backend/ab_config.json) assigns them. */
@RunWith(RobolectricTestRunner.class)
public class ABTestTest {
    private final QQSDKAds ads = QQSDKAds.instance();
    private LoopbackBackend backend;

    @Before
    public void startBackend() {
        backend = LoopbackBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // AdsManager keeps the resolved load model for the process: let the next start resolve it.
        ReflectionHelpers.setField(AdsManager.instance(), "currentRewardModel", -1);
    }

    private static void startGame() throws Exception {
        Robolectric.buildActivity(AppActivity.class).setup();
        // The poll runs at most 200 × 25 ms, about 5 s, and returns early once the fetched A/B
        // data is stored.
        for (int i = 0; i < 200 && Util_CommPrefers.getAbNetworkData().isEmpty(); i++) {
            Thread.sleep(25);
            // Runs the looper so main-thread work posted by the start and the fetch can complete.
            ShadowLooper.idleMainLooper();
        }
    }

    @Test
    public void remoteBucketWinsElseTheKeptOne() throws Exception {
        startGame();
        // The local change to b is made only so that the remote bucket c can be seen overriding
        // it.
        ABTest.instance().changeAbResult("sdk_ads_ab", ABNums.b);
        assertEquals(ABNums.c, ads.getAdsAB("sdk_ads_ab", ABNums.a));
        assertEquals(ABNums.c, ads.getSDKAB(ABNums.d));
        // The remote config names no bucket for these: the first draw is kept.
        assertEquals(ABNums.d, ads.getAdsAB("sdk_other_ab", ABNums.d));
        assertEquals(ABNums.d, ads.getAdsAB("sdk_other_ab", ABNums.a));
        assertEquals(ABNums.b, ads.getAdsAB("sdk_ads_report", ABNums.b));
        assertEquals(ABNums.b, ads.getAdsAB("sdk_ads_report", ABNums.a));
    }

    @Test
    public void remoteBucketBUnderLoadModel2PicksPlus() throws Exception {
        // Only this test's backend answers with load type 2 and bucket b; the other test uses the
        // default config.
        backend.route("/tools/config/ab", (b, request) ->
                "{\"code\":6000,\"data\":{\"sdk_cfg_ad_load_type\":\"2\",\"sdk_ads_ab\":\"b\"}}");
        startGame();
        // Clears the model resolved during the start, so the next call resolves it anew from the
        // now saved network data.
        ReflectionHelpers.setField(AdsManager.instance(), "currentRewardModel", -1);
        assertSame(WaterfallsFlowRvPlusManager.getInstance(), AdsManager.instance().LoadRewardAdModel());
    }
}
