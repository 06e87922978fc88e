/*
 * Exercises the NativeManager singleton and a standalone NativeWrapper against StubInventory.
 * setUp clears the inventory and stores unit "native0001". It builds an activity whose content is
 * a FrameLayout with a generated id, initialises the manager and attaches listeners that record
 * events in order. fill stocks one source with title, description, an express flag and an icon
 * URL. The tests cover layout and template loading, game placement, failure codes and the wrapper
 * used on its own.
 */
package com.qq.control.natives;

import static org.junit.Assert.assertEquals;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.qq.ads.R;
import com.qq.control.Interface.NativeAdLoadListener;
import com.qq.control.Interface.NativeAdStateListener;
import com.qq.tools.savedata.Util_CommPrefers;
import com.windmill.sdk.StubInventory;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class NativeManagerTest {
    private final NativeManager manager = NativeManager.getInstance();
    private final List<String> events = new ArrayList<>();
    private Activity activity;
    private FrameLayout container;

    @Before
    public void setUp() {
        StubInventory.clear();
        Util_CommPrefers.putString(Util_CommPrefers.AD_NATIVE_ID, "native0001");
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        container = new FrameLayout(activity);
        // The generated id lets the template test find this container in the activity by id alone.
        container.setId(View.generateViewId());
        activity.setContentView(container);
        manager.init();
        manager.setNativeAdLoadListener(new NativeAdLoadListener() {
            @Override
            public void onLoaded() {
                events.add("loaded");
            }

            @Override
            public void onLoadFailed(String failedReason, int code) {
                events.add("failed " + code);
            }
        });
        manager.setNativeAdStateListener(new NativeAdStateListener() {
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
                events.add("show failed");
            }

            @Override
            public void onClose() {
                events.add("close");
            }
        });
    }

    /**
     * express is true for the template and game paths and false for the layout path.
     */
    private void fill(boolean express) {
        StubInventory.Source source = StubInventory.fill("native0001", 16, "gdt_native", "1250");
        source.title = "Green tea";
        source.description = "Fresh every day";
        source.express = express;
        source.iconUrl = "http://127.0.0.1:9/icon.png";
    }

    private static String text(View view, int id) {
        return ((TextView) view.findViewById(id)).getText().toString();
    }

    @Test
    public void loadNativeWithLayoutThenShowRendersTheAdAndHideRemovesIt() {
        fill(false);
        manager.loadNative(activity, R.layout.native_ad_layout);
        ShadowLooper.idleMainLooper();
        // A ready ad returns CODE_SHOWN and is placed as the container's first child.
        assertEquals(NativeManager.CODE_SHOWN, manager.showNative(activity, "home", container));
        ShadowLooper.idleMainLooper();
        View ad = container.getChildAt(0);
        // The stocked title and description are bound into the layout's text_title and text_desc
        // views.
        assertEquals("Green tea", text(ad, R.id.text_title));
        assertEquals("Fresh every day", text(ad, R.id.text_desc));
        // Clicking the call-to-action button is expected to produce the click event, recorded
        // between impression and close.
        ad.findViewById(R.id.btn_cta).performClick();
        manager.hideNative();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        // Hiding reports close, after loaded, impression and the click above.
        assertEquals(List.of("loaded", "impression", "click", "close"), events);
    }

    @Test
    public void showWithNothingLoadedReturnsNotReadyAndLoadErrorsReachTheLoadListener() {
        StubInventory.failLoad("native0001", 700000, "timeout");
        manager.loadNative(activity, R.layout.native_ad_layout);
        ShadowLooper.idleMainLooper();
        // After a failed load, neither show path adds a view; both return CODE_NOT_READY.
        assertEquals(NativeManager.CODE_NOT_READY, manager.showNative(activity, "home", container));
        assertEquals(NativeManager.CODE_NOT_READY, manager.showNativeTemplate(activity, "home", container, 0));
        assertEquals(0, container.getChildCount());
        // The load listener gets 3450, not the stub's 700000, and no show event is recorded.
        assertEquals(List.of("failed 3450"), events);
    }

    @Test
    public void templateShowsIntoTheActivityViewWithTheGivenIdWhenNoContainerIsGiven() {
        fill(true);
        // The load succeeds but the show is made to fail, with code 600001.
        StubInventory.failShow("native0001", 600001, "broken");
        manager.loadNativeTemplate(activity);
        ShadowLooper.idleMainLooper();
        // A null container makes the template look up the activity view with the given id, here
        // the setUp container.
        assertEquals(NativeManager.CODE_SHOWN, manager.showNativeTemplate(activity, "home", null, container.getId()));
        ShadowLooper.idleMainLooper();
        // The title is found in the first child of the rendered template view.
        assertEquals("Green tea", ((TextView) ((ViewGroup) container.getChildAt(0)).getChildAt(0)).getText().toString());
        // The failed show reaches onFailed, and no impression is recorded.
        assertEquals(List.of("loaded", "show failed"), events);
    }

    @Test
    public void forGameShowsTheTemplateAtTheBottomOfTheActivityContent() {
        fill(true);
        manager.loadNativeForUnity(activity, "game");
        ShadowLooper.idleMainLooper();
        manager.showNativeForGame(activity, "game");
        ShadowLooper.idleMainLooper();
        ViewGroup content = activity.findViewById(android.R.id.content);
        // Child 0 is the setUp container, so the container created for the game is child 1.
        FrameLayout gameContainer = (FrameLayout) content.getChildAt(1);
        assertEquals(Gravity.BOTTOM, ((FrameLayout.LayoutParams) gameContainer.getLayoutParams()).gravity);
        assertEquals(1, gameContainer.getChildCount());
        assertEquals(List.of("loaded", "impression"), events);
        manager.hideNative();
        ShadowLooper.idleMainLooper();
        // Hiding empties the game container but leaves it in the content view.
        assertEquals(0, gameContainer.getChildCount());
    }

    @Test
    public void createdNativeWrapperLoadsAndShowsOnItsOwn() {
        fill(true);
        // The wrapper takes the activity and unit id directly, and showNative loads the ad itself
        // before placing it.
        NativeWrapper wrapper = new NativeWrapper(activity, "native0001");
        wrapper.showNative(container);
        ShadowLooper.idleMainLooper();
        assertEquals(1, container.getChildCount());
        wrapper.hideNative();
        ShadowLooper.idleMainLooper();
        assertEquals(0, container.getChildCount());
        // None of the manager's listeners fire, so the wrapper reports nothing through them.
        assertEquals(List.of(), events);
    }
}
