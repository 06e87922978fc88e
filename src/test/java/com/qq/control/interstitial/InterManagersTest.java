/*
 * Runs both interstitial managers, WaterfallsFlowInterManager and SingleInterManager, through the
 * shared IInterCommon interface against StubInventory. The listeners append events that the tests
 * compare. setUp moves the shadow clock and stores unit "inter0001". It also clears the inventory,
 * builds an activity, enables auto-load on both managers and gives them the load listener. It
 * turns the waterfall loop off, so only one test runs with the loop on.
 */
package com.qq.control.interstitial;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qq.control.AdScreen;
import com.qq.control.Interface.IInterCommon;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowSystemClock;

import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class InterManagersTest {
    private static final String INTER_ID = "inter0001";
    /**
     * Kept static so it grows across tests: the first setUp advances by 1 h, the second by 2 h,
     * and so on.
     */
    private static long clockShift;
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private final IInterCommon waterfall = WaterfallsFlowInterManager.getInstance();
    private final IInterCommon single = SingleInterManager.getInstance();

    private final InterAdLoadListener loadListener = new InterAdLoadListener() {
        @Override
        public void onLoaded(LtvBean ltvBean) {
            events.add("loaded");
        }

        @Override
        public void onLoadFailed(@NonNull String failedReason, int codeSdk) {
            events.add("failed " + codeSdk);
        }
    };

    private final InterAdStateListener stateListener = new InterAdStateListener() {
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
        public void onPlayFailed(@NonNull String msg) {
            events.add("playFailed");
        }
    };

    @Before
    public void setUp() {
        // The managers are process singletons: each test starts well after their last show.
        clockShift += 3_600_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockShift));
        Util_CommPrefers.putString(Util_CommPrefers.AD_INTER_ID, INTER_ID);
        StubInventory.clear();
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        for (IInterCommon manager : Arrays.asList(waterfall, single)) {
            manager.setAdAutoLoaded(true);
            manager.setInterAdLoadListener(loadListener);
        }
        ((WaterfallsFlowInterManager) waterfall).setIsRvLoop(false);
    }

    @Test
    public void loadThenShowUnderWaterfallAndSingleModels() {
        // The eCPM string appears divided by 100 in getAdInterMaxECpm, so "1250" reads back as
        // 12.5.
        StubInventory.fill(INTER_ID, 16, "gdt_inter", "1250");
        for (IInterCommon manager : Arrays.asList(waterfall, single)) {
            events.clear();
            manager.init();
            assertFalse(manager.isInterLoadStates());
            assertEquals(0, manager.getAdInterMaxECpm(), 0);
            manager.loadInterstitial(activity, loadListener);
            ShadowLooper.idleMainLooper();
            assertTrue(events.contains("loaded"));
            assertTrue(manager.isInterLoadStates());
            assertEquals(12.5, manager.getAdInterMaxECpm(), 0.001);

            events.clear();
            // A successful show returns 1.
            assertEquals(1, manager.showInterstitial(activity, "level_end", stateListener));
            ShadowLooper.idleMainLooper();
            if (manager == single) { // its one unit is empty while the ad plays
                assertFalse(manager.isInterLoadStates());
                assertEquals(0, manager.getAdInterMaxECpm(), 0);
            }
            // Plays the ad screen through, which fires open and then close on the state listener.
            AdScreen.play();
            assertEquals(Arrays.asList("open", "close"), events.subList(0, 2));
            assertTrue(manager.isInterLoadStates()); // reloaded after the close (auto-load on)
        }
    }

    @Test
    public void waterfallLoopFillsSlotsAndShowsTheHighestEcpm() {
        StubInventory.fill(INTER_ID, 16, "gdt_inter", "500");
        ((WaterfallsFlowInterManager) waterfall).setIsRvLoop(true);
        waterfall.init();
        waterfall.loadInterstitial(activity, loadListener);
        ShadowLooper.idleMainLooper();
        // "500" becomes 5.
        assertEquals(5, waterfall.getAdInterMaxECpm(), 0.001);

        // A dearer source appears; the advance loop's next reload (10 s later) takes it.
        StubInventory.fill(INTER_ID, 22, "csj_inter", "3000");
        // Advancing the looper 10 s triggers the loop's timed reload, which picks up the new
        // "3000" source as 30.
        ShadowLooper.idleMainLooper(10, java.util.concurrent.TimeUnit.SECONDS);
        assertEquals(30, waterfall.getAdInterMaxECpm(), 0.001);

        // Auto-load is off so the close brings no new load. After the 30 ad is shown, the maximum
        // falls back to the 5 still held.
        waterfall.setAdAutoLoaded(false);
        assertEquals(1, waterfall.showInterstitial(activity, "level_end", stateListener));
        ShadowLooper.idleMainLooper();
        AdScreen.play();
        assertEquals(5, waterfall.getAdInterMaxECpm(), 0.001);
    }

    @Test
    public void showWithNothingLoadedReturnsItsCodeAndLoadErrorsReachTheListener() {
        // Every load fails with code 700000, which the load listener is expected to receive
        // unchanged.
        StubInventory.failLoad(INTER_ID, 700000, "no fill");
        for (IInterCommon manager : Arrays.asList(waterfall, single)) {
            events.clear();
            manager.init();
            // Before any load, a show returns 3290.
            assertEquals(3290, manager.showInterstitial(activity, "level_end", stateListener));
            manager.loadInterstitial(activity, loadListener);
            ShadowLooper.idleMainLooper();
            assertTrue(events.contains("failed 700000"));
            // A second show within a second is refused; later the failed load gives its code.
            assertEquals(3299, manager.showInterstitial(activity, "level_end", stateListener));
            ShadowLooper.idleMainLooper();
            ShadowSystemClock.advanceBy(Duration.ofSeconds(2));
            // Two seconds later, the same show reports 3250 for the failed load.
            assertEquals(3250, manager.showInterstitial(activity, "level_end", stateListener));
        }
        // A fresh SingleInterManager that was never initialised returns 3200 instead.
        assertEquals(3200, new SingleInterManager().showInterstitial(activity, "level_end", stateListener));
    }

    @Test
    public void platformCodeFiltersTheWindMillNetworks() {
        StubInventory.fill(INTER_ID, 16, "gdt_inter", "1250");
        StubInventory.fill(INTER_ID, 22, "csj_inter", "3000");
        single.init();
        // Filtering on "gdt" keeps the "gdt_inter" source and drops the dearer "csj_inter" one, so
        // the maximum is 12.5 rather than 30.
        single.setInterPlatformCode("gdt");
        single.loadInterstitial(activity, loadListener);
        ShadowLooper.idleMainLooper();
        assertEquals(12.5, single.getAdInterMaxECpm(), 0.001);
    }

    @Test
    public void autoLoadedOffKeepsBothManagersEmptyAfterAClose() {
        StubInventory.fill(INTER_ID, 16, "gdt_inter", "1250");
        for (IInterCommon manager : Arrays.asList(waterfall, single)) {
            manager.setAdAutoLoaded(false);
            manager.init();
            manager.loadInterstitial(activity, loadListener);
            ShadowLooper.idleMainLooper();
            events.clear();
            manager.showInterstitial(activity, "level_end", stateListener);
            ShadowLooper.idleMainLooper();
            AdScreen.play();
            // With auto-load off, the close starts no reload, so no new loaded event follows.
            assertFalse(events.contains("loaded"));
        }
    }
}
