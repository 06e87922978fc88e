/*
 * Tests the shared SplashManager and SplashWrapper against stub splash ads, logging the callbacks
 * of three listeners into one `events` list. setUp moves the fake clock an hour further each time,
 * stores the splash id, clears stubs, makes stub loads instant and resets the manager's intervals,
 * container size and listeners before calling init. Tests idle the main looper so that loads,
 * timeouts and closes are delivered. The ad is closed by clicking the view tagged
 * "wm_splash_skip".
 */
package com.qq.control.splash;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashAdLoadListener;
import com.qq.control.Interface.SplashAdStateListener;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.splash.WMSplashAd;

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
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class SplashManagerTest {
    private static final String SPLASH_ID = "splash0001";
    /**
     * Static, so it grows by 3,600,000 ms with each test: the first setUp advances one hour, the
     * second two.
     */
    private static long clockShift;
    private final List<String> events = new ArrayList<>();
    /**
     * One instance for the whole process, which is why setUp resets its settings and listeners
     * every time.
     */
    private final SplashManager manager = SplashManager.getInstance();
    private Activity activity;
    private FrameLayout container;

    private final SplashAdLoadListener loadListener = new SplashAdLoadListener() {
        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onLoadFailed(int code, @NonNull String msg) {
            events.add("failed " + code);
        }
    };

    private final SplashAdStateListener stateListener = new SplashAdStateListener() {
        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    /**
     * Logs the same strings as the other two listeners, so an entry does not show which listener
     * heard it.
     */
    private final SplashAdListener splashAdListener = new SplashAdListener() {
        @Override
        public void onLoaded() {
            events.add("loaded");
        }

        @Override
        public void onShow() {
            events.add("show");
        }

        @Override
        public void onClick() {
            events.add("click");
        }

        @Override
        public void onFailed(int code, @NonNull String msg) {
            events.add("failed " + code);
        }

        @Override
        public void onClose() {
            events.add("close");
        }
    };

    @Before
    public void setUp() {
        // The manager is a process singleton: each test starts well after its last load and show.
        clockShift += 3_600_000;
        ShadowSystemClock.advanceBy(Duration.ofMillis(clockShift));
        Util_CommPrefers.putString(Util_CommPrefers.AD_SPLASH_ID, SPLASH_ID);
        StubInventory.clear();
        // Stub splash loads finish with no delay unless a test sets a load time.
        WMSplashAd.loadMillis = 0;
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        // Zero load and show intervals keep one test's throttling from reaching the next; a 0 × 0
        // size is set as well.
        manager.setSpLoadInterval(0);
        manager.setSpShowInterval(0);
        manager.setSplashContainerSize(0, 0);
        // JUnit makes a new test object each time, so the shared manager has to be given this
        // test's listeners, not the last test's.
        manager.setSplashAdLoadListener(loadListener);
        manager.setSplashAdStateListener(stateListener);
        manager.setSplashAdListener(splashAdListener);
        manager.init();
    }

    /**
     * Clicks the skip view found under root and runs the looper so the close callback comes
     * through.
     */
    private void skip(View root) {
        root.findViewWithTag("wm_splash_skip").performClick();
        ShadowLooper.idleMainLooper();
    }

    @Test
    public void loadThenShowPutsTheAdInTheContainer() {
        StubInventory.fill(SPLASH_ID, 16, "gdt_splash", "800");
        assertFalse(manager.isSplashLoadStates());
        manager.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isSplashLoadStates());
        // A return of 1 means the ad went into the container.
        assertEquals(1, manager.ShowSplash(activity, "launch", container));
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        // Showing uses up the loaded ad, so the load state is false and a second show gets
        // SPLASH_NOT_READY.
        assertFalse(manager.isSplashLoadStates());
        skip(container);
        assertEquals(0, container.getChildCount());
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
        assertEquals(SplashManager.SPLASH_NOT_READY, manager.ShowSplash(activity, "launch", container));
    }

    @Test
    public void loadAndShowEndsInShowFailureOrTimeout() {
        StubInventory.fill(SPLASH_ID, 16, "gdt_splash", "800");
        // Load and show in one call, with a 3000 ms timeout.
        manager.loadAndShowSplash(activity, "launch", container, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        // With 5 s idled the ad closes by itself and the container is emptied, with no skip click.
        ShadowLooper.idleMainLooper(5, TimeUnit.SECONDS);
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
        assertEquals(0, container.getChildCount());

        events.clear();
        // A load that takes 2000 ms misses a 500 ms timeout: after 600 ms the listener has
        // SPLASH_TIMEOUT and then close.
        WMSplashAd.loadMillis = 2000;
        manager.loadAndShowSplash(activity, "launch", container, 500);
        ShadowLooper.idleMainLooper(600, TimeUnit.MILLISECONDS);
        assertEquals(Arrays.asList("failed " + SplashManager.SPLASH_TIMEOUT, "close"), events);
        // Once the late load could have finished, the container is still empty and no third event
        // has appeared.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);
        assertEquals(0, container.getChildCount());
        assertEquals(2, events.size());

        events.clear();
        WMSplashAd.loadMillis = 0;
        // A network failure with code 700000 is reported as 3350, followed by close.
        StubInventory.failLoad(SPLASH_ID, 700000, "no fill");
        manager.loadAndShowSplash(activity, "launch", container, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("failed 3350", "close"), events);
    }

    @Test
    public void intervalsHoldBackLoadsAndShows() {
        StubInventory.fill(SPLASH_ID, 16, "gdt_splash", "800");
        // Loads are held back for 30 s and shows for 60 s.
        manager.setSpLoadInterval(30);
        manager.setSpShowInterval(60);
        manager.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(1, manager.ShowSplash(activity, "launch", container));
        skip(container);
        // This reload comes inside the 30 s window, so it adds no "loaded" event.
        manager.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("loaded", "show", "close"), events);

        // At 31 s the load goes through, but only 31 s have passed since the show, which is under
        // 60, so the show gets SPLASH_TOO_OFTEN; loadAndShowSplash reports the same code and then
        // close.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(31));
        manager.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        assertTrue(manager.isSplashLoadStates());
        assertEquals(SplashManager.SPLASH_TOO_OFTEN, manager.ShowSplash(activity, "launch", container));
        events.clear();
        manager.loadAndShowSplash(activity, "launch", container, 3000);
        ShadowLooper.idleMainLooper();
        assertEquals(Arrays.asList("failed " + SplashManager.SPLASH_TOO_OFTEN, "close"), events);
        // 31 + 30 = 61 s since the last show, past the 60 s interval, so the show returns 1.
        ShadowSystemClock.advanceBy(Duration.ofSeconds(30));
        assertEquals(1, manager.ShowSplash(activity, "launch", container));
    }

    @Test
    public void containerSizeReachesTheSplashRequest() {
        StubInventory.fill(SPLASH_ID, 16, "gdt_splash", "800");
        // The set size becomes the width and height of the ad view placed in the container.
        manager.setSplashContainerSize(320, 480);
        manager.loadSplash(activity);
        ShadowLooper.idleMainLooper();
        manager.ShowSplash(activity, "launch", container);
        assertEquals(320, container.getChildAt(0).getLayoutParams().width);
        assertEquals(480, container.getChildAt(0).getLayoutParams().height);
    }

    @Test
    public void createdSplashLoadsAndShowsOnItsOwn() {
        StubInventory.fill(SPLASH_ID, 16, "gdt_splash", "800");
        // Passing true makes the wrapper load and show by itself into the activity window; idling
        // gives "loaded" then "show".
        SplashWrapper splash = new SplashWrapper(activity, "launch", true);
        splash.setSplashAdListener(splashAdListener);
        ShadowLooper.idleMainLooper();
        View decor = activity.getWindow().getDecorView();
        assertEquals(Arrays.asList("loaded", "show"), events);
        skip(decor);
        // After the skip click the skip view is gone from the decor view.
        assertNull(decor.findViewWithTag("wm_splash_skip"));
        assertEquals(Arrays.asList("loaded", "show", "close"), events);
    }
}
