/*
 * Launches AppActivity under Robolectric with a LoopbackBackend started before and stopped after
 * each test. It judges SDK start-up by the log text Robolectric captures, the callback messages
 * and the stored values. One test waits for ad init, the city lookup and the A/B fetch. The other
 * stores an empty ad app key and checks that ad init reports nothing and that guarded show calls
 * refuse.
 */
package org.cocos2dx.javascript;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.control.Interface.InitAdsResult;
import com.qq.control.QQSDKAds;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.ToolsUtil;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.savedata.Util_CommPrefers;

import backend.LoopbackBackend;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/**
 * The start: `mvn -B test -Dtest=AppActivityTest#startInitialisesTheSdk` starts the backend stand-in,
 * then the game, and prints the game's log.
 */
@RunWith(RobolectricTestRunner.class)
public class AppActivityTest {
    private LoopbackBackend backend;

    @Before
    public void startBackend() {
        backend = LoopbackBackend.start();
    }

    @After
    public void stopBackend() {
        backend.stop();
    }

    /**
     * Joins every captured log entry as "tag: msg" lines, so assertions can search the whole log
     * as one string.
     */
    private static String log() {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            text.append(item.tag).append(": ").append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void startInitialisesTheSdk() throws Exception {
        QQSDKAds.instance().setInitAds(false);
        Robolectric.buildActivity(AppActivity.class).setup();
        // Drains one second of posted start-up work. The loop then polls up to 200 times at 25 ms
        // for the background city and A/B results.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        for (int i = 0; i < 200 && (ToolsUtil.getUserCity().isEmpty() || Util_CommPrefers.getAbNetworkData().isEmpty()); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        String log = log();
        System.out.print(log);
        assertTrue(QQSDKAds.instance().getInitAds());
        assertTrue(log.contains("ad_content_adstart"));
        assertTrue(log.contains("ad_content_adresult success=true"));
        assertTrue(log.contains("ads init result = true"));
        assertTrue(AdsCallbackCenter.sentMessages().contains("Callback:INIT_SUCCEED"));
        assertTrue(log.contains("city获取成功"));
        assertTrue(log.contains("A/B config fetched"));
        assertEquals("Hangzhou", ToolsUtil.getUserCity());
        assertEquals(CommonConstants.ABNums.c, QQSDKAds.instance().getSDKAB(CommonConstants.ABNums.a));
        // Both version values come from the test build's manifest.
        assertEquals(2, ToolsUtil.getVersionCode());
        assertEquals("1.1.0", ToolsUtil.getVersionName());
    }

    @Test
    public void emptyAppKeyInitialisesNothingAndGuardedCallsRefuse() {
        Activity activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        QQSDKAds ads = QQSDKAds.instance();
        // Reset after start-up, so the init below reads an empty app key.
        ads.setInitAds(false);
        Util_CommPrefers.putString(Util_CommPrefers.ADS_APP_KEY, "");
        List<Boolean> results = new ArrayList<>();
        // With the empty key, init never calls back, so the results list stays empty.
        AdsManager.instance().init(activity, new InitAdsResult() {
            @Override
            public void initAdResult(boolean isSuccess) {
                results.add(isSuccess);
            }

            @Override
            public void onNetworkInitSuccess(int status) {
            }
        });
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        assertTrue(results.isEmpty());
        assertFalse(ads.getInitAds());
        // Each show call returns 0 while ads are not initialised, and the refusal is logged with
        // "adsEnable = false".
        assertEquals(0, ads.showRewardVideo(activity, "level_end"));
        assertEquals(0, ads.showInterstitial(activity, "level_end"));
        assertEquals(0, ads.showSplash(activity, "launch"));
        assertFalse(ads.getRvLoadStates());
        assertTrue(log().contains("showRewardVideo adsEnable  = false"));
    }
}
