/*
 * Drives rewarded video, interstitial, splash, native, native template and banner ads through the
 * QQSDKAds singleton after a real AppActivity start. Ads are served from the static StubInventory,
 * which the tests fill or make fail per unit, and ad screens are opened and closed through
 * AdScreen and the main looper. Managers, SDK config and several flags are process-wide, so setUp
 * pushes the clock forward and clears the inventory, and forgetShowTimes zeroes the managers' last
 * show and load times. Remote A/B config comes from the loopback backend through startGameAgain,
 * which restarts the game activity and waits for each start's fetch.
 */
package com.qq.control;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.qq.ads.R;
import com.qq.ads.utils.CallDoBack;
import com.qq.ads.utils.KSAdExposureFailed;
import com.qq.control.Interface.BannerAdStateListener;
import com.qq.control.adsmanager.AdsManager;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.Interface.NativeAdStateListener;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashAdStateListener;
import com.qq.control.interstitial.InterWrapper;
import com.qq.control.interstitial.WaterfallsFlowInterManager;
import com.qq.control.natives.NativeManager;
import com.qq.control.reward.WaterfallsFlowRvManager;
import com.qq.control.reward.WaterfallsFlowRvPlusManager;
import com.qq.control.splash.SplashManager;
import com.qq.google.bytedance.ShowOffer;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WMAdActivity;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.WMSplashAd;

import backend.LoopbackBackend;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONObject;
import org.robolectric.shadows.ShadowLog;

/** Each format run the way the game runs it: AppActivity starts the SDK, then calls go through QQSDKAds. */
@RunWith(RobolectricTestRunner.class)
public class QQSDKAdsFormatsTest {
    /**
     * Static, so it keeps growing across the per-test instances: the first setUp advances the
     * clock by 1000 hours, the second by 2000, and so on.
     */
    private static long clockShift;
    /**
     * Holds callback names in the order the listeners saw them. The shared interListener and
     * splashListener write here too.
     */
    private final List<String> events = new ArrayList<>();
    /**
     * One singleton serves every test, together with the listeners set on it, so tests that set a
     * listener clear it again.
     */
    private final QQSDKAds ads = QQSDKAds.instance();
    private Activity activity;
    private FrameLayout container;
    private LoopbackBackend backend;

    @Before
    public void setUp() throws Exception {
        backend = LoopbackBackend.start();
        // The managers are process singletons: each test starts well after their last load and show
        // here or in the manager tests, and @After forgets this class's shows for those tests.
        clockShift += 1000 * 3_600_000L;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockShift));
        StubInventory.clear();
        // A fresh AppActivity is created for each test, and its onCreate starts the SDK that the
        // loop below waits for.
        activity = Robolectric.buildActivity(AppActivity.class).setup().get();
        // Init is reported asynchronously, so up to 20 one-second steps of the main looper run
        // until getInitAds turns true. If it never does, the assertion fails the setup.
        for (int i = 0; i < 20 && !ads.getInitAds(); i++) {
            ShadowLooper.idleMainLooper(1, java.util.concurrent.TimeUnit.SECONDS);
        }
        assertTrue(ads.getInitAds());
        awaitAbConfig("{"); // the start's fetch lands within the test
        container = new FrameLayout(activity);
        // The container becomes the activity's content, so ads shown into it join the activity's
        // view tree.
        activity.setContentView(container);
    }

    @After
    public void forgetShowTimes() throws Exception {
        backend.stop();
        for (Object manager : new Object[]{WaterfallsFlowRvManager.getInstance(), WaterfallsFlowRvPlusManager.getInstance(),
                WaterfallsFlowInterManager.getInstance(), SplashManager.getInstance()}) {
            // getDeclaredField looks only at the concrete class, so each manager must declare
            // lastShowTime itself, or a NoSuchFieldException fails the teardown.
            Field lastShowTime = manager.getClass().getDeclaredField("lastShowTime");
            lastShowTime.setAccessible(true);
            lastShowTime.setLong(manager, 0);
        }
        // SplashManager's last load time is zeroed as well as its last show time.
        Field lastLoadTime = SplashManager.class.getDeclaredField("lastLoadTime");
        lastLoadTime.setAccessible(true);
        lastLoadTime.setLong(SplashManager.getInstance(), 0);
    }

    @Test
    public void rewardedVideoRewardsWithTheTransIdInfoAndCloses() {
        // With every load of this unit failing, the show is refused with 3150 instead of 1, the
        // value a successful show returns throughout these tests.
        StubInventory.failLoad("reward0001", 40010, "no fill");
        ads.loadRewardVideo(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(3150, ads.showRewardVideo(activity, "level_end"));

        StubInventory.clear();
        // Each load here follows a two-second clock advance, so no two loads fall at the same
        // instant.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        // The eCPM text 25000 reads as 250.0, one hundredth of it, as the impression test below
        // also checks.
        StubInventory.fill("reward0001", 16, "gdt_reward", "25000");
        ads.loadRewardVideo(activity, new RewardAdLoadListener() {
            @Override
            public void onLoadFailed(String msg, int code) {
            }

            @Override
            public void onLoaded(LtvBean ltvBean, int type) {
                events.add("loaded");
            }
        });
        ShadowLooper.idleMainLooper();
        assertTrue(ads.getRvLoadStates());
        // Removing the load listener keeps later loads from adding loaded to the events after they
        // are cleared below.
        ads.setRewardAdLoadListener(null);
        assertTrue(events.contains("loaded"));
        events.clear();
        assertEquals(1, ads.showRewardVideo(activity, "level_end", new RewardVideoStateListener() {
            @Override
            public void onOpen() {
                events.add("open");
            }

            @Override
            public void onClose() {
                events.add("close");
            }

            @Override
            public void onComplete(String rewardInfo) {
            }

            @Override
            public void onUserRewarded(String rewardInfo) {
                events.add("rewarded " + rewardInfo);
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onPlayFailed(String msg) {
                events.add("playFailed");
            }
        }));
        // AdScreen.play starts the requested screen, lets it play and clicks its close button. The
        // reward callback is expected to carry the same text that getTransIdInfo returns
        // afterwards.
        AdScreen.play();
        assertTrue(ads.getTransIdInfo().contains("transId"));
        assertEquals(List.of("open", "rewarded " + ads.getTransIdInfo(), "close"), events);
    }

    /**
     * Loads the rewarded unit and shows it, expecting 1, then returns the started ad screen's
     * controller so the caller can close it or run its lifecycle.
     */
    private ActivityController<WMAdActivity> loadAndStartReward() {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ads.loadRewardVideo(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ads.showRewardVideo(activity, "level_end"));
        return AdScreen.start();
    }

    private void loadAndShowReward() {
        AdScreen.close(loadAndStartReward().get());
    }

    /**
     * Sets the private isOnlineEarning field of the fetched config's root bean to true by
     * reflection, for the reward tip and offer tests.
     */
    private static void onlineEarning() throws Exception {
        Field onlineEarning = ConfigurationList.getJsonRootBean().getClass().getDeclaredField("isOnlineEarning");
        onlineEarning.setAccessible(true);
        onlineEarning.set(ConfigurationList.getJsonRootBean(), true);
    }

    @Test
    public void onlineEarningRewardPutsTheTextTipOnItsScreenUntilHidden() throws Exception {
        onlineEarning();
        StubInventory.fill("reward0001", 16, "gdt_reward", "25000");
        WMAdActivity screen = loadAndStartReward().get();
        // With online earning on, the first show is expected to add the text tip view to the ad
        // screen and to show a toast.
        assertNotNull(screen.getWindow().getDecorView().findViewById(R.id.text1));
        assertNotNull(ShadowToast.getLatestToast());
        AdScreen.close(screen);
        // Hiding both tips and resetting the recorded toasts means the next show must add neither,
        // even though online earning is still on.
        ads.hideRewardTextTip();
        ads.hideRewardPicTip();
        ShadowToast.reset();
        screen = loadAndStartReward().get();
        assertNull(screen.getWindow().getDecorView().findViewById(R.id.text1));
        assertNull(ShadowToast.getLatestToast());
    }

    @Test
    public void rewardScreenWindowCallbackIsWrappedWhileItRunsAndRestoredWhenDestroyed() {
        StubInventory.fill("reward0001", 16, "gdt_reward", "25000");
        ActivityController<WMAdActivity> controller = loadAndStartReward();
        WMAdActivity screen = controller.get();
        // While the ad screen runs, its window callback is wrapped. After the lifecycle has gone
        // down to destroy, the activity is its own callback again.
        assertTrue(screen.getWindow().getCallback() instanceof CallDoBack);
        AdScreen.close(screen);
        controller.pause().stop().destroy();
        assertSame(screen, screen.getWindow().getCallback());
    }

    @Test
    public void rewardImpressionUploadsTheOfferAndReportsTheKuaishouExposureFailure() throws Exception {
        // The Kuaishou source at 900 (an eCPM of 9.0) is registered with KSAdExposureFailed as a
        // loaded ad, and bid price reporting is on. After the 300.0 source plays, ksAd is expected
        // to hold a failure reason naming chuanshanjia.
        KSAdExposureFailed failed = KSAdExposureFailed.getInstance();
        KsRewardVideoAd ksAd = new KsRewardVideoAd();
        StubInventory.Source ks = StubInventory.fill("ks_reward", 19, "ks_unit", "900");
        ks.channelObject = ksAd;
        failed.getKsAdInfoLis().clear();
        failed.getKsAdInfoLis().add(new AdInfo("ks_reward", "ksLoad", "u", null, 1, ks));
        failed.setBidPriceEnable(true);
        // The playing source carries a TTRewardVideoAd built from this JSON, and the uploaded
        // offer's ad_data.title is expected to be its title, Game.
        StubInventory.fill("reward0001", 13, "csj_reward", "30000").channelObject = new TTRewardVideoAd(new JSONObject(
                "{\"s_sig_ts\":1,\"title\":\"Game\",\"video\":{\"video_url\":\"v.mp4\"},\"app_manage\":{\"developer_name\":\"Dev\"}}"));
        onlineEarning();
        try {
            WMAdActivity screen = AdScreen.close(loadAndStartReward().get());
            // The offer upload reaches the backend asynchronously, so the backend is polled for up
            // to about five seconds.
            for (int i = 0; i < 200 && backend.received("/at/of/data/offer").isEmpty(); i++) {
                Thread.sleep(25);
            }
            JSONObject offer = new JSONObject(backend.received("/at/of/data/offer").get(0).bodyText());
            assertEquals("Game", offer.getJSONObject("ad_data").getString("title"));
            assertEquals(screen.getPackageName(), offer.getString("packageName"));
            assertEquals("chuanshanjia", ksAd.failedReasons.get(0).adnName);
        } finally {
            // Bid price reporting and ShowOffer.kp are static, so both are put back whatever the
            // outcome.
            failed.setBidPriceEnable(false);
            ShowOffer.kp.set(1);
        }
    }

    /** A rewarded source served only to loads of the traffic group (custom-map entry S). */
    private static void fillGroup(int networkId, String unit, String eCpm, String group) {
        StubInventory.Source source = StubInventory.fill("reward0001", networkId, unit, eCpm);
        source.customKey = "S";
        source.customValue = group;
    }

    @Test
    public void rewardSlotsHoldTheirOwnGroupsSourcesAndAShowPlaysTheChosenSlot() throws Exception {
        List<String> impressions = new ArrayList<>();
        // Each impression arrives as JSON text, and the list keeps them in arrival order.
        ads.setAdImpressionListener(impressions::add);
        fillGroup(16, "gdt_s0", "25000", "0");
        fillGroup(16, "gdt_s4", "30000", "4");
        // Load model 1: the dip loads group 0 at 250, which sends the next slot to group 4.
        WMAdActivity screen = loadAndStartReward().get();
        // 30000 and 25000 read as 300.0 and 250.0. The played slot holds the group 4 source, while
        // getRvMaxEcpm is expected to report the group 0 load.
        assertEquals("300.0", new JSONObject(impressions.get(0)).optString("ecpm"));
        assertEquals("250.0", ads.getRvMaxEcpm());
        AdScreen.close(screen);
        ads.setAdImpressionListener(null);
    }

    @Test
    public void plusPoolPlaysAnEarlierLoadsAdWhenTheReloadFails() throws Exception {
        List<String> impressions = new ArrayList<>();
        try {
            // The config fetched at one start applies from the next, whose init resolves the model again.
            startGameAgain(1, "\"sdk_cfg_ad_load_type\":\"3\",");
            // AdsManager keeps the chosen reward model in currentRewardModel. Setting it to -1
            // leaves the next start's init to choose it, and the finally block resets it the same
            // way for later tests.
            ReflectionHelpers.setField(AdsManager.instance(), "currentRewardModel", -1);
            startGameAgain(1, "\"sdk_cfg_ad_load_type\":\"3\",");
            assertSame(WaterfallsFlowRvPlusManager.getInstance(), AdsManager.instance().LoadRewardAdModel());
            ads.setAdImpressionListener(impressions::add);
            fillGroup(16, "gdt_s0", "18000", "0");
            fillGroup(13, "csj_s5", "42000", "5");
            // The probe loads 180 in group 0, which sends the real group's load to group 5 (420).
            WMAdActivity screen = loadAndStartReward().get();
            assertEquals("420.0", new JSONObject(impressions.get(0)).optString("ecpm"));
            StubInventory.failLoad("reward0001", 600000, "no fill"); // from here every reload fails
            AdScreen.close(screen);
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            // The failed reload does not stop the show: the 180.0 ad loaded earlier plays.
            // Afterwards nothing is loaded, so getRvMaxEcpm is expected to read 0.0.
            assertEquals(1, ads.showRewardVideo(activity, "level_end"));
            AdScreen.play();
            assertEquals("180.0", new JSONObject(impressions.get(1)).optString("ecpm"));
            assertFalse(ads.getRvLoadStates());
            assertEquals("0.0", ads.getRvMaxEcpm());
        } finally {
            ads.setAdImpressionListener(null);
            ReflectionHelpers.setField(AdsManager.instance(), "currentRewardModel", -1);
        }
    }

    @Test
    public void failingAdSourcesInTheRemoteListAreReportedOncePerLoad() throws Exception {
        // The remote list names a single failure: code 600100 with reason 40020. Of the three
        // failing sources only ks_unit matches both, so only it is expected in the platform_code
        // report, while the other two fail with 20001 and 228.
        startGameAgain(2, "\"sdk_cfg_ad_source_failed\":[{\"errorCode\":600100,\"reason\":\"40020\"}],");
        StubInventory.failSource("reward0001", 19, "ks_unit", 600100, "40020");
        StubInventory.failSource("reward0001", 13, "csj_unit", 20001, "228");
        StubInventory.failSource("reward0001", 28, "other_unit", 20001, "228");
        StubInventory.fill("reward0001", 16, "gdt_reward", "25000");
        // The log is cleared here so only this load's analytics lines are counted.
        ShadowLog.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ads.loadRewardVideo(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(ads.getRvLoadStates());
        String analytics = log("QQSDKAnalytics");
        assertTrue(analytics, analytics.contains("task platform_code [{\"ad_type\":\"reward\",\"ad_fail_code\":600100,"
                + "\"ad_fail_reason\":\"40020\",\"ad_fail_name\":\"\",\"ad_fail_instance\":\"ks_unit\""));
        // Splitting on the event text gives one more piece than there are occurrences: two
        // requests give three pieces. Each request is expected to be matched by exactly one
        // ad_source_result.
        int loads = analytics.split("task ad_content_request").length - 1;
        assertTrue(loads > 0);
        assertEquals(analytics, loads, analytics.split("task ad_source_result").length - 1);
    }

    /**
     * Joins every message logged under the tag, one per line. With no messages it returns the
     * empty string, which the attribution check below relies on.
     */
    private static String log(String tag) {
        StringBuilder text = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            text.append(item.msg).append('\n');
        }
        return text.toString();
    }

    @Test
    public void impressionDataReachesListenerAnalyticsAndAttributionOutsideCn() throws Exception {
        List<String> impressions = new ArrayList<>();
        ads.setAdImpressionListener(impressions::add);
        StubInventory.fill("reward0001", 16, "gdt_reward", "25000");
        ads.setRewardFilterNetwork("gdt");
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        ads.loadRewardVideo(activity);
        ShadowLooper.idleMainLooper();
        assertEquals("250.0", ads.getRvMaxEcpm());
        assertEquals(1, ads.showRewardVideo(activity, "level_end"));
        AdScreen.play();
        JSONObject impression = new JSONObject(impressions.get(0));
        assertEquals("250.0", impression.getString("ecpm"));
        // 25000 reads as an eCPM of 250.0, and ad_revenue is the eCPM over 1000: 250.0 / 1000 =
        // 0.25. The attribution log is expected to carry the same revenue.
        assertEquals(0.25, impression.getDouble("ad_revenue"), 1e-9);
        // The same JSON text is expected both at the listener and in AdsCallbackCenter's sent
        // messages, behind the ImpressionCallback prefix.
        assertTrue(AdsCallbackCenter.sentMessages().contains("ImpressionCallback:" + impressions.get(0)));
        assertTrue(log("QQSDKAnalytics").contains("ad_content_imuserdata"));
        assertTrue(log("QQSDKAttribution").contains("af_ad_revenue revenue=0.25"));

        // With isCn set on the config, the next impression still reaches the listener and
        // analytics, but attribution is expected to log nothing.
        Field isCn = ConfigurationList.getJsonRootBean().getClass().getDeclaredField("isCn");
        isCn.setAccessible(true);
        isCn.set(ConfigurationList.getJsonRootBean(), true);
        ShadowLog.clear();
        loadAndShowReward();
        assertEquals(2, impressions.size());
        assertTrue(log("QQSDKAnalytics").contains("ad_content_imuserdata"));
        assertEquals("", log("QQSDKAttribution"));
        ads.setAdImpressionListener(null);
    }

    /**
     * Shared by the interstitial tests. It records open, click, close and playFailed into events.
     */
    private final InterAdStateListener interListener = new InterAdStateListener() {
        @Override
        public void onOpen() {
            events.add("open");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose() {
            events.add("close");
        }

        @Override
        public void onPlayFailed(String msg) {
            events.add("playFailed");
        }
    };

    /**
     * Polls the stored A/B config text for part, idling the main looper between 25 ms sleeps for
     * up to 200 rounds. A timeout ends quietly and leaves any failure to the caller's assertions.
     */
    private static void awaitAbConfig(String part) throws InterruptedException {
        for (int i = 0; i < 200 && !Util_CommPrefers.getAbNetworkData().contains(part); i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
    }

    /** Creates the game's activity again, times times, the remote A/B config answering these values. */
    private void startGameAgain(int times, String abValues) throws InterruptedException {
        // Counts the requests to the A/B route, so the fetch value in each answer numbers that
        // fetch: 1 for the first start, 2 for the second.
        AtomicInteger fetches = new AtomicInteger();
        // abValues is spliced directly before the fetch key, so it must be empty or end with a
        // comma. For abValues "x":"3", the first answer is
        // {"code":6000,"data":{"x":"3","fetch":1}}.
        backend.route("/tools/config/ab", (b, r) -> "{\"code\":6000,\"data\":{" + abValues + "\"fetch\":" + fetches.incrementAndGet() + "}}");
        for (int start = 1; start <= times; start++) {
            activity = Robolectric.buildActivity(AppActivity.class).setup().get();
            // Waiting for fetch n makes sure each start's fetch is stored before the next start
            // begins.
            awaitAbConfig("\"fetch\":" + start);
        }
    }

    /** Shows an interstitial after a start that read the remote A/B config's auto-close bucket. */
    private ActivityController<WMAdActivity> showInterUnderAutoCloseBucket(String bucket) throws Exception {
        // The config fetched at one start applies from the next.
        startGameAgain(2, "\"sdk_inter_click_auto_close\":\"" + bucket + "\",\"sdk_cfg_activity_adn_name\":[\""
                + WMAdActivity.class.getName() + "\"],");
        // 1250 reads as an eCPM of 12.5, as getInMaxEcpm confirms in interstitialOpensAndCloses.
        StubInventory.fill("inter0001", 16, "gdt_inter", "1250");
        ads.loadInterstitial(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, ads.showInterstitial(activity, "level_end", interListener));
        return AdScreen.start();
    }

    @Test
    public void interstitialUnderAutoCloseBucketCClosesAfterTheCountdown() throws Exception {
        WMAdActivity screen = showInterUnderAutoCloseBucket("c").get();
        // Six seconds of main-looper time let the countdown run out with no click at all.
        ShadowLooper.idleMainLooper(6, TimeUnit.SECONDS);
        assertTrue(screen.isFinishing());
        assertEquals(List.of("open", "close"), events);
    }

    @Test
    public void interstitialUnderAutoCloseBucketBClosesOnAClick() throws Exception {
        // Under bucket b, a click on the first view in the ad screen's content counts as the ad
        // click. The pause and resume then bring the screen back, at which point it is expected to
        // finish.
        ActivityController<WMAdActivity> screen = showInterUnderAutoCloseBucket("b");
        ((ViewGroup) screen.get().findViewById(android.R.id.content)).getChildAt(0).performClick();
        ShadowLooper.idleMainLooper();
        screen.pause().resume(); // back from the ad's landing page
        ShadowLooper.idleMainLooper();
        assertTrue(screen.get().isFinishing());
        assertEquals(List.of("open", "click", "close"), events);
    }

    @Test
    public void interstitialOpensAndCloses() {
        StubInventory.failLoad("inter0001", 700000, "no fill");
        ads.loadInterstitial(activity);
        ShadowLooper.idleMainLooper();
        // With every interstitial load failing, the show returns 3250 instead of 1.
        assertEquals(3250, ads.showInterstitial(activity, "level_end"));

        StubInventory.clear();
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        StubInventory.fill("inter0001", 16, "gdt_inter", "1250");
        ads.loadInterstitial(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(ads.getInterLoadStates());
        assertEquals("12.5", ads.getInMaxEcpm());
        assertEquals(1, ads.showInterstitial(activity, "level_end", interListener));
        AdScreen.play();
        // Only the first two events are compared, so any later ones do not affect the result.
        assertEquals(List.of("open", "close"), events.subList(0, 2));
    }

    @Test
    public void interstitialLoopEndsWithFourReadySlotsAndKeepsTheirEcpm() throws Exception {
        StubInventory.fill("inter0001", 16, "gdt_inter", "3400");
        ads.loadInterstitial(activity);
        // Sixty seconds of main-looper time let the load loop run to its end.
        ShadowLooper.idleMainLooper(60, TimeUnit.SECONDS);
        assertEquals("34.0", ads.getInMaxEcpm());
        WaterfallsFlowInterManager manager = WaterfallsFlowInterManager.getInstance();
        Field slots = manager.getClass().getDeclaredField("mInterWrapperList");
        Field loading = manager.getClass().getDeclaredField("mAdIsLoading");
        slots.setAccessible(true);
        loading.setAccessible(true);
        // Every slot in mInterWrapperList is expected at 34, the 3400 text over 100, and
        // mAdIsLoading is expected to be false once the loop has ended.
        for (Object slot : (List<?>) slots.get(manager)) {
            assertEquals(34, ((InterWrapper) slot).ecpm(), 0);
        }
        assertFalse(loading.getBoolean(manager));
    }

    @Test
    public void interstitialReloadsAfterItsCloseUnlessDefaultLoadedIsOff() {
        StubInventory.fill("inter0001", 16, "gdt_inter", "1250");
        ads.setInterAdLoadListener(new InterAdLoadListener() {
            @Override
            public void onLoaded(LtvBean ltvBean) {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(String failedReason, int codeSdk) {
            }
        });
        try {
            for (boolean autoLoaded : new boolean[]{false, true}) {
                // With isInAutoLoaded false, no load follows the close. With true, the close
                // starts a load that reports loaded to the listener.
                QQSDKInit.instance().setAdsDefaultLoaded(Map.of("isInAutoLoaded", autoLoaded));
                ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
                ads.loadInterstitial(activity);
                ShadowLooper.idleMainLooper();
                assertEquals(1, ads.showInterstitial(activity, "level_end"));
                // Events are cleared after the show and before play, so only a load started by the
                // close is counted.
                events.clear();
                AdScreen.play();
                assertEquals(autoLoaded, events.contains("loaded"));
            }
        } finally {
            // QQSDKInit and QQSDKAds are singletons, so the flag is switched back on and the
            // listener removed for later tests.
            QQSDKInit.instance().setAdsDefaultLoaded(Map.of("isInAutoLoaded", true));
            ads.setInterAdLoadListener(null);
        }
    }

    @Test
    public void splashShowsIntoTheContainerOnceLoaded() {
        StubInventory.fill("splash0001", 16, "gdt_splash", "800");
        // An interval of 0 keeps this show from being refused as too soon after an earlier one.
        ads.setSpShowInterval(0);
        ads.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(ads.getSplashLoadStates());
        SplashAdStateListener listener = new SplashAdStateListener() {
            @Override
            public void onShow() {
                events.add("show");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        };
        assertEquals(1, ads.showSplash(activity, "launch", container, listener));
        ShadowLooper.idleMainLooper();
        // The splash view lands in the given container as its single child.
        assertEquals(1, container.getChildCount());
        container.findViewWithTag("wm_splash_skip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("show", "close"), events);
        // The first show used up the loaded splash, so without a new load the next show is
        // expected to return SPLASH_NOT_READY.
        assertEquals(SplashManager.SPLASH_NOT_READY, ads.showSplash(activity, "launch", container, listener));
    }

    private final SplashAdListener splashListener = new SplashAdListener() {
        @Override
        public void onLoaded() {
        }

        @Override
        public void onShow() {
        }

        @Override
        public void onClick() {
        }

        @Override
        public void onFailed(int code, String msg) {
            events.add("failed " + code);
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    @Test
    public void splashIntervalRefusalFromTheGameThreadReachesTheListenerOnTheMainThread() throws Exception {
        StubInventory.fill("splash0001", 16, "gdt_splash", "800");
        ads.setSpShowInterval(60);
        ads.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        // This first show, with no listener, starts the 60-second interval that the next show
        // falls inside.
        assertEquals(1, ads.showSplash(activity, "launch", container, null));
        ShadowLooper.idleMainLooper();
        // loadAndShowSplash is called from a plain thread, as the game would call it. get waits
        // for that call to return and rethrows anything it threw.
        FutureTask<Void> gameThreadCall = new FutureTask<>(
                () -> ads.loadAndShowSplash(activity, "launch", container, 3000, splashListener), null);
        new Thread(gameThreadCall).start();
        gameThreadCall.get();
        // The listener calls arrive only once the main looper is idled here: first the failure
        // with SPLASH_TOO_OFTEN, then close.
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed " + SplashManager.SPLASH_TOO_OFTEN, "close"), events);
    }

    @Test
    public void splashWithoutAContainerLeavesNothingOverTheActivityAndALateOneIsDropped() {
        StubInventory.fill("splash0001", 16, "gdt_splash", "800");
        ads.setSpShowInterval(0);
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Without a container, the splash goes into the activity's content. After the skip click,
        // the content is expected to hold only the container set in setUp.
        ads.loadAndShowSplash(activity, "launch", 3000);
        ShadowLooper.idleMainLooper();
        content.findViewWithTag("wm_splash_skip").performClick();
        ShadowLooper.idleMainLooper();
        assertEquals(1, content.getChildCount());

        // loadMillis is static on WMSplashAd. A 2000 ms load against a 500 ms timeout arrives
        // late, and the finally block sets loadMillis back to 0 for other tests.
        WMSplashAd.loadMillis = 2000;
        try {
            ads.loadAndShowSplash(activity, "launch", 500);
            ShadowLooper.idleMainLooper(3, TimeUnit.SECONDS);
        } finally {
            WMSplashAd.loadMillis = 0;
        }
        // Three seconds cover the late load, which is expected to be dropped: the content still
        // has one child and no skip view.
        assertEquals(1, content.getChildCount());
        assertNull(content.findViewWithTag("wm_splash_skip"));
    }

    @Test
    public void nativeShowsItsTitleCtaAndPosterInTheContainer() throws Exception {
        NativeAdStateListener listener = new NativeAdStateListener() {
            @Override
            public void onImpression() {
                events.add("impression");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onFailed(String error) {
                events.add("failed");
            }

            @Override
            public void onClose() {
            }
        };
        // A failed load leaves nothing to show, so showNative is expected to return
        // CODE_NOT_READY.
        StubInventory.failLoad("native0001", 700000, "timeout");
        ads.loadNative(activity, R.layout.native_ad_layout, null);
        ShadowLooper.idleMainLooper();
        assertEquals(NativeManager.CODE_NOT_READY, ads.showNative(activity, "home", container, listener));

        StubInventory.clear();
        StubInventory.Source source = StubInventory.fill("native0001", 16, "gdt_native", "1250");
        source.title = "Green tea";
        source.ctaText = "Buy";
        source.patternType = 2; // an image ad
        // The poster URL points to a file under the module's source tree, resolved against the
        // working directory, so the test has to run from the module folder.
        source.imageUrl = new File("src/main/res/drawable/app_icon.png").toURI().toString();
        ads.loadNative(activity, R.layout.native_ad_layout, null);
        ShadowLooper.idleMainLooper();
        assertEquals(NativeManager.CODE_SHOWN, ads.showNative(activity, "home", container, listener));
        ShadowLooper.idleMainLooper();
        TextView title = container.getChildAt(0).findViewById(R.id.text_title);
        assertEquals("Green tea", title.getText().toString());
        assertEquals(List.of("impression"), events);
        TextView cta = container.getChildAt(0).findViewById(R.id.btn_cta);
        assertEquals("Buy", cta.getText().toString());
        assertEquals(View.VISIBLE, cta.getVisibility());
        ImageView poster = container.getChildAt(0).findViewById(R.id.img_poster);
        // The poster image is set asynchronously, so the loop sleeps and idles the main looper for
        // up to about five seconds.
        for (int i = 0; i < 200 && poster.getDrawable() == null; i++) {
            Thread.sleep(25);
            ShadowLooper.idleMainLooper();
        }
        assertNotNull(poster.getDrawable());
    }

    @Test
    public void hideNativeTakesAShownTemplateAway() {
        StubInventory.fill("native0001", 16, "gdt_native", "1250").express = true;
        ads.loadNativeTemplate(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(NativeManager.CODE_SHOWN, ads.showNativeTemplate(activity, "home", container, 0, null));
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        // hideNative is expected to take the template view out of the container once the main
        // looper runs.
        ads.hideNative();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void bannerLandsInTheContainerAndReportsItsImpression() {
        StubInventory.fill("banner0001", 16, "gdt_banner", "300");
        // showBanner loads and shows in a single call, and the listener is expected to see loaded
        // before impression.
        ads.showBanner(activity, container, new BannerAdStateListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onImpression() {
                events.add("impression");
            }

            @Override
            public void onClick() {
            }

            @Override
            public void onFailed(String error) {
                events.add("failed");
            }
        }, "home");
        ShadowLooper.idleMainLooper();
        assertTrue(container.getChildAt(0) instanceof WMBannerView);
        assertEquals(List.of("loaded", "impression"), events);
        // The impression is also expected in AdsCallbackCenter's sent messages, as
        // BANNER_IMPRESSION behind the Callback prefix.
        assertTrue(AdsCallbackCenter.sentMessages().contains("Callback:BANNER_IMPRESSION"));

        FrameLayout created = new FrameLayout(activity);
        container.addView(created);
        // createBanner returns a banner for the unit that can be shown by itself, here into a
        // nested container with no listener and an empty last argument.
        ads.createBanner("banner0001").showBanner(activity, created, null, "");
        ShadowLooper.idleMainLooper();
        assertTrue(created.getChildAt(0) instanceof WMBannerView);
    }
}
