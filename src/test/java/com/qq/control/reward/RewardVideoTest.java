/*
 * Robolectric tests drive the reward video managers through load, show, reward, close and reload,
 * using stub ad inventory and a loopback HTTP backend. setUp starts the backend, points the risk
 * URL at it, loads the asset config and gives each test its own filled placement. The two
 * listeners append each callback as a short string to `events`, so a test can assert both which
 * callbacks came and in what order. Loads and their callbacks only finish once the main looper is
 * idled. The backend is stopped after every test.
 */
package com.qq.control.reward;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.qq.control.AdScreen;
import com.qq.control.Interface.IRvCommon;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import backend.LoopbackBackend;
import backend.RiskRoutes;

@RunWith(RobolectricTestRunner.class)
public class RewardVideoTest {
    /**
     * Static, so placement ids keep growing across the tests of one run, giving "reward1",
     * "reward2" and so on.
     */
    private static int placements;
    /**
     * Callback log written by both listeners, for example "loaded:<loadId>", "loadFailed:40010",
     * "open" or "rewarded:<json>".
     */
    private final List<String> events = new ArrayList<>();
    private String placementId;
    private Activity activity;
    private LoopbackBackend backend;

    @Before
    public void setUp() {
        backend = LoopbackBackend.start();
        ToolsUtil.setApplication(RuntimeEnvironment.getApplication());
        ConfigurationList.readConfigJsonAssets();
        StubInventory.clear();
        // Each test has a placement of its own.
        placementId = "reward" + (++placements);
        // The placement is saved as the reward ad id and gets one stub source under network code
        // 16, unit gdt_1, priced 25000; later assertions read that price back as an eCPM of 250.0.
        Util_CommPrefers.putString(Util_CommPrefers.AD_REWARD_ID, placementId);
        StubInventory.fill(placementId, 16, "gdt_1", "25000");
        // Risk and transfer uploads from these tests land on the loopback backend, where
        // backend.received(path) can read them.
        ToolsUtil.setRiskUrl(backend.baseUrl());
        // setup() takes the activity through create, start and resume, so shows have a live
        // activity.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        backend.stop();
    }

    /**
     * Set on a manager, or handed straight to loadReward, so that load results end up in the event
     * log.
     */
    private final RewardAdLoadListener loadListener = new RewardAdLoadListener() {
        @Override
        public void onLoadFailed(String msg, int code) {
            events.add("loadFailed:" + code);
        }

        @Override
        public void onLoaded(LtvBean ltvBean, int type) {
            events.add("loaded:" + ltvBean.getLoadId());
        }
    };

    /**
     * Passed to every showRv; AdScreen.play() drives these callbacks for the ad on screen.
     */
    private final RewardVideoStateListener stateListener = new RewardVideoStateListener() {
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
            events.add("complete:" + rewardInfo);
        }

        @Override
        public void onUserRewarded(String rewardInfo) {
            events.add("rewarded:" + rewardInfo);
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onPlayFailed(String msg) {
            events.add("playFailed:" + msg);
        }
    };

    /**
     * The fake clock moves 2 s before each show, so two helper shows in a row are not refused as
     * too soon; a bare showRv without this step returns 3199. The value returned is the manager's
     * show code, and 1 means the ad started.
     */
    private int show(IRvCommon manager) {
        ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
        return manager.showRv(activity, "level_end", stateListener);
    }

    /**
     * Counts only "loaded:" entries, so a test can tell whether a reload followed a show.
     */
    private int loads() {
        int n = 0;
        for (String event : events) {
            n += event.startsWith("loaded:") ? 1 : 0;
        }
        return n;
    }

    @Test
    public void everyManagerLoadsShowsRewardsClosesAndReloads() throws Exception {
        // Load models 1 and 2a run the waterfall, 2b, 3 and 6a Plus, 4 the single load, 5 and 6b Max.
        for (IRvCommon manager : Arrays.asList(WaterfallsFlowRvManager.getInstance(),
                WaterfallsFlowRvPlusManager.getInstance(), SingleRvManager.getInstance(),
                WaterfallsFlowRvMaxManager.getInstance())) {
            // Each manager's events are counted from an empty log; getInstance managers are
            // shared, so init and a fresh listener are set each time.
            events.clear();
            manager.init();
            manager.setRewardAdLoadListener(loadListener);
            manager.loadReward(activity, false, null);
            ShadowLooper.idleMainLooper();
            assertTrue(manager.ismRvLoadStates());
            // Loads seen before the show; any increase after the close proves the manager
            // reloaded.
            int loaded = loads();

            assertEquals(1, show(manager));
            AdScreen.play();
            // Only the events after the first load count, and reload callbacks are removed because
            // they can fall between the play callbacks; what remains must be open, complete,
            // rewarded, close.
            List<String> play = new ArrayList<>(events.subList(loaded, events.size()));
            play.removeIf(e -> e.startsWith("loaded:"));
            assertEquals(Arrays.asList("open", "complete:rewardSuccess"), play.subList(0, 2));
            // The rewarded payload is JSON that must match AdsManager's current trans id info and
            // carry a non-empty transId.
            JSONObject transIdInfo = new JSONObject(play.get(2).substring("rewarded:".length()));
            assertEquals(AdsManager.instance().getTransIdInfo(), transIdInfo.toString());
            assertFalse(transIdInfo.getString("transId").isEmpty());
            assertEquals("close", play.get(3));
            // The manager's class name becomes the failure message, so a missing reload points to
            // the manager at fault.
            assertTrue(manager.getClass().getSimpleName(), loads() > loaded);
        }
    }

    @Test
    public void showWithNothingToPlayReturnsTheManagersCode() {
        // Managers made with new and given no init or load both answer 3100.
        assertEquals(3100, new SingleRvManager().showRv(activity, "s", stateListener));
        assertEquals(3100, new WaterfallsFlowRvPlusManager().showRv(activity, "s", stateListener));
        // Every load of this placement now fails with code 40010.
        StubInventory.failLoad(placementId, 40010, "no fill");
        WaterfallsFlowRvManager waterfall = new WaterfallsFlowRvManager();
        waterfall.init();
        // Nothing is loaded, so the show returns 3150.
        assertEquals(3150, show(waterfall));
        // That show started a load: a show while it runs is told so, and too soon a show is refused.
        assertEquals(3110, show(waterfall));
        // This show skips the helper's clock advance.
        assertEquals(3199, waterfall.showRv(activity, "s", stateListener));
        // Running the looper ends the failed load, after which the same two helper shows give 3150
        // and then 3113 rather than 3110.
        ShadowLooper.idleMainLooper();
        assertEquals(3150, show(waterfall));
        assertEquals(3113, show(waterfall));
    }

    @Test
    public void loadErrorReachesTheLoadListener() {
        StubInventory.failLoad(placementId, 40010, "no fill");
        // The listener handed to the load hears it, with no setter called first.
        SingleRvManager single = new SingleRvManager();
        single.init();
        // The error code from the stub, 40010, reaches the listener unchanged as
        // "loadFailed:40010".
        single.loadReward(activity, false, loadListener);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loadFailed:40010"), events);
        // Max hands on the group instead: its probe asks group 6, then group 0.
        events.clear();
        WaterfallsFlowRvMaxManager max = new WaterfallsFlowRvMaxManager();
        max.init();
        max.loadReward(activity, false, loadListener);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loadFailed:6", "loadFailed:0"), events);
    }

    @Test
    public void waterfallPlaysAZeroEcpmAdAndZeroReportFrequencyUploadsOnlyTheFirstReward() throws Exception {
        // The placement's only source now has eCPM "0".
        StubInventory.clear();
        StubInventory.fill(placementId, 16, "gdt_0", "0");
        // The A/B config sets the report frequency to "0".
        Util_CommPrefers.saveAbNetworkData("{\"sdk_cfg_adn_report_frequency\":\"0\"}");
        WaterfallsFlowRvManager waterfall = new WaterfallsFlowRvManager();
        waterfall.init();
        waterfall.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        // Both shows return 1 and both reward, so a zero-eCPM ad still plays.
        for (int i = 0; i < 2; i++) {
            assertEquals(1, show(waterfall));
            AdScreen.play();
        }
        assertEquals(2, events.stream().filter(e -> e.startsWith("rewarded:")).count());
        // The wait for the first /open/transfer upload lasts at most 100 × 50 ms = 5 s; the extra
        // 300 ms gives a second upload time to arrive before the count must be exactly 1.
        for (int i = 0; i < 100 && backend.received("/open/transfer").isEmpty(); i++) {
            Thread.sleep(50);
        }
        Thread.sleep(300);
        assertEquals(1, backend.received("/open/transfer").size());
    }

    @Test
    public void loadStatesAndMaxEcpmFollowTheLoadedAds() {
        WaterfallsFlowRvPlusManager plus = new WaterfallsFlowRvPlusManager();
        plus.init();
        // Before any load the Plus manager reports not loaded and a max eCPM of 0.
        assertFalse(plus.ismRvLoadStates());
        assertEquals(0.0, plus.getAdRvMaxECpm(), 0);
        plus.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        assertTrue(plus.ismRvLoadStates());
        // The stub price 25000 shows up as 250.0, and the manager keeps two entries in its ad info
        // list.
        assertEquals(250.0, plus.getAdRvMaxECpm(), 0);
        assertEquals(2, plus.getAdInfoList().size());
    }

    @Test
    public void platformFiltersChooseTheNetworksThatMayFill() {
        // A second source under network code 13, unit csj_1, is priced higher at 30000, which
        // reads as 300.0.
        StubInventory.fill(placementId, 13, "csj_1", "30000");
        SingleRvManager single = new SingleRvManager();
        single.setAdAutoLoaded(false);
        single.init();
        // With the platform code "gdt" only the gdt_1 source counts, so the max is 250.0; the
        // empty code lets the 300.0 source in.
        single.setRewardPlatformCode("gdt");
        single.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        assertEquals(250.0, single.getAdRvMaxECpm(), 0);
        single.setRewardPlatformCode("");
        single.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        assertEquals(300.0, single.getAdRvMaxECpm(), 0);
        WaterfallsFlowRvPlusManager plus = new WaterfallsFlowRvPlusManager();
        plus.init();
        // A list holding only "gdt_1" limits Plus to the 250.0 source as well.
        plus.setRewardPlatformList("", Arrays.asList("gdt_1"));
        plus.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        assertEquals(250.0, plus.getAdRvMaxECpm(), 0);
    }

    /**
     * The private isOnlineEarning field of the loaded configuration root is set to true by
     * reflection.
     */
    private static void setOnlineEarning() throws Exception {
        Field onlineEarning = ConfigurationList.getJsonRootBean().getClass().getDeclaredField("isOnlineEarning");
        onlineEarning.setAccessible(true);
        onlineEarning.set(ConfigurationList.getJsonRootBean(), true);
    }

    /**
     * Polls for at most 5 s, then parses the first body received on path; if nothing came, get(0)
     * throws and the test fails.
     */
    private JSONObject awaitBody(String path) throws Exception {
        for (int i = 0; i < 100 && backend.received(path).isEmpty(); i++) {
            Thread.sleep(50);
        }
        return new JSONObject(backend.received(path).get(0).bodyText());
    }

    @Test
    public void onlineEarningShowIsVerifiedSignedAndReportedToTheRiskServer() throws Exception {
        // With online earning on, one played show must send a verify request and a risk upload.
        setOnlineEarning();
        SingleRvManager single = new SingleRvManager();
        single.init();
        single.loadReward(activity, false, null);
        ShadowLooper.idleMainLooper();
        assertEquals(1, show(single));
        AdScreen.play();
        JSONObject verify = awaitBody("/open/show/verify");
        // The expected sign is the lowercase hex SHA-256 of network:token:placeId:ecpm:is_bid
        // joined by colons; the sent sign is lowercased before the comparison.
        String signed = verify.getString("network") + ":" + verify.getString("token") + ":"
                + verify.getString("placeId") + ":" + verify.getString("ecpm") + ":" + verify.getString("is_bid");
        StringBuilder sha256 = new StringBuilder();
        for (byte b : MessageDigest.getInstance("SHA-256").digest(signed.getBytes(StandardCharsets.UTF_8))) {
            sha256.append(String.format("%02x", b));
        }
        assertEquals(sha256.toString(), verify.getString("sign").toLowerCase());
        JSONObject upload = awaitBody("/open/info/v2");
        // The info upload must carry type "hh1" and fg "1".
        assertEquals("hh1", upload.getString("type"));
        assertEquals("1", upload.getString("fg"));
    }

    @Test
    public void rewardUploadReachesTheRiskServerEncrypted() throws Exception {
        ToolsUtil.setWXOpenId("wx_user_1");
        HGKUtil.uploadGHKData();
        // RiskRoutes.transfers() yields payloads in which open_id can be read, while the raw
        // /open/transfer body must not contain the id; the wait is at most 5 s.
        for (int i = 0; i < 100 && RiskRoutes.transfers().isEmpty(); i++) {
            Thread.sleep(50);
        }
        assertEquals("wx_user_1", new JSONObject(RiskRoutes.transfers().get(0)).getString("open_id"));
        assertFalse(backend.received("/open/transfer").get(0).bodyText().contains("wx_user_1"));
        // A risk URL without its scheme is reported as such, not as a null request.
        ToolsUtil.setRiskUrl("backend.example/");
        assertThrows(IllegalArgumentException.class, HGKUtil::uploadGHKData);
    }
}
