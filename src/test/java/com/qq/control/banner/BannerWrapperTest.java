/*
 * Drives BannerWrapper against the stubbed ad network in StubInventory, with a listener that
 * records callbacks in order. setUp clears the stub inventory and reads the config assets. It
 * stores unit "banner0001" under AD_BANNER_ID, builds an activity whose content is one
 * FrameLayout, then initialises SingleBannerManager and takes its wrapper. Each test runs the main
 * looper before asserting, so posted load and show callbacks have already fired.
 */
package com.qq.control.banner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.control.Interface.BannerAdStateListener;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.banner.WMBannerView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class BannerWrapperTest {
    /**
     * Receives the listener's callbacks in arrival order, so assertions check both which events
     * came and their sequence.
     */
    private final List<String> events = new ArrayList<>();
    private final BannerAdStateListener listener = new BannerAdStateListener() {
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
            events.add("click");
        }

        @Override
        public void onFailed(String error) {
            events.add("failed");
        }
    };
    private Activity activity;
    private FrameLayout container;
    private BannerWrapper wrapper;

    @Before
    public void setUp() {
        // The inventory is static, so stock from an earlier test would otherwise still be there.
        StubInventory.clear();
        ConfigurationList.readConfigJsonAssets();
        // This is the unit every test stocks or fails; the wrapper taken below is expected to
        // request it.
        Util_CommPrefers.putString(Util_CommPrefers.AD_BANNER_ID, "banner0001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        activity.setContentView(container);
        SingleBannerManager.getInstance().init();
        wrapper = SingleBannerManager.getInstance().getBannerWrapper();
    }

    @Test
    public void showBannerPutsTheBannerIntoTheContainerAndHideEmptiesIt() {
        // Stocks one loadable source for the unit and sets a title on the returned source.
        StubInventory.fill("banner0001", 16, "gdt_banner", "300").title = "Banner ad";
        wrapper.showBanner(activity, container, listener, "home", "");
        ShadowLooper.idleMainLooper();
        assertTrue(container.getChildAt(0) instanceof WMBannerView);
        // A successful show reports exactly loaded and then impression; no click or failure
        // arrives without user input.
        assertEquals(List.of("loaded", "impression"), events);
        assertTrue(AdsCallbackCenter.sentMessages().contains("Callback:BANNER_IMPRESSION"));
        // Hiding must detach the banner view again, leaving the caller's container empty.
        wrapper.hideBanner();
        assertEquals(0, container.getChildCount());
    }

    @Test
    public void gameModeAddsTheContainerToTheActivityContentAtTopOrBottom() {
        StubInventory.fill("banner0001", 16, "gdt_banner", "300");
        // In the game-mode overload the wrapper makes its own container, so the setUp container is
        // not passed.
        wrapper.showBanner(activity, true, null, "");
        BannerWrapper created = new BannerWrapper("banner0001");
        created.showBanner(activity, false, null, "");
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the setUp container, so 3 means one extra container per game-mode show. The
        // loop expects index 1 (shown with true) at the top and index 2 (shown with false) at the
        // bottom.
        assertEquals(3, content.getChildCount());
        for (int i = 1; i < 3; i++) {
            FrameLayout bannerContainer = (FrameLayout) content.getChildAt(i);
            int gravity = ((FrameLayout.LayoutParams) bannerContainer.getLayoutParams()).gravity;
            assertEquals(i == 1 ? Gravity.TOP : Gravity.BOTTOM, gravity & Gravity.VERTICAL_GRAVITY_MASK);
            assertTrue(bannerContainer.getChildAt(0) instanceof WMBannerView);
        }
    }

    @Test
    public void loadErrorRetriesAfterFiveSecondsAtMostTenTimes() throws InterruptedException {
        // Every load of the unit fails, with code 700000 and message "timeout".
        StubInventory.failLoad("banner0001", 700000, "timeout");
        // Starting the count at 9 puts the wrapper just under its cap. The first load fails, one
        // retry 5 s later fails, and the second wait brings no third event.
        wrapper.setmCurrentRequestCount(9);
        wrapper.showBanner(activity, container, listener, null, "");
        ShadowLooper.idleMainLooper();
        assertEquals(List.of("failed"), events);
        for (int i = 0; i < 2; i++) {
            // Each pass waits past the 5 s retry delay, then runs whatever the looper has due.
            Thread.sleep(5500);
            ShadowLooper.idleMainLooper();
        }
        assertEquals(List.of("failed", "failed"), events);
    }
}
