/*
 * Checks the CallDoBack wrapper on activity windows after the game's activity has started the SDK.
 * A plain activity's callback is wrapped, every touch still reaches the activity, the static flags
 * isd and idd are raised according to the touch's device, and destroying the activity puts its own
 * callback back. A loopback backend is started and stopped around each test.
 */
package com.qq.ads.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.hardware.input.InputManager;
import android.os.SystemClock;
import android.view.InputDevice;
import android.view.MotionEvent;
import android.view.Window;

import com.qq.e.ads.ADActivity;
import com.qq.tools.ToolsUtil;

import backend.LoopbackBackend;

import org.cocos2dx.javascript.AppActivity;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowInputDevice;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.util.ReflectionHelpers;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;

/** The window callback check that the reward units register for every activity once the SDK runs. */
@RunWith(RobolectricTestRunner.class)
public class CallDoBackTest {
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
     * Records the device id of each touch it receives and consumes the touch, so the test can see
     * which touches the wrapper passed on.
     */
    public static class GameActivity extends Activity {
        final List<Integer> touches = new ArrayList<>();

        @Override
        public boolean dispatchTouchEvent(MotionEvent ev) {
            touches.add(ev.getDeviceId());
            return true;
        }
    }

    /**
     * Registers an input device with the given name, id and sources. It then dispatches an
     * ACTION_DOWN from that device through the window's current callback, which is the wrapper
     * when one is installed.
     */
    private static void touchFrom(Window window, String deviceName, int id, int sources) {
        InputDevice device = ShadowInputDevice.makeInputDeviceNamed(deviceName);
        // InputDevice offers no public setters for the id and sources, so the private fields are
        // written by reflection.
        ReflectionHelpers.setField(device, "mId", id);
        ReflectionHelpers.setField(device, "mSources", sources);
        shadowOf(ToolsUtil.getApplication().getSystemService(InputManager.class)).addInputDevice(device);
        MotionEvent.PointerProperties[] properties = {new MotionEvent.PointerProperties()};
        MotionEvent.PointerCoords[] coords = {new MotionEvent.PointerCoords()};
        long now = SystemClock.uptimeMillis();
        window.getCallback().dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, 1,
                properties, coords, 0, 0, 1, 1, id, 0, sources, 0));
    }

    @Test
    public void ordinaryActivityWrappedForwardedFlaggedAndRestored() {
        Robolectric.buildActivity(AppActivity.class).setup();
        // One second of main-looper time lets the SDK's start run before the next activity is
        // created.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);

        ActivityController<GameActivity> controller = Robolectric.buildActivity(GameActivity.class).setup();
        GameActivity game = controller.get();
        Window window = game.getWindow();
        assertTrue(window.getCallback() instanceof CallDoBack);
        Window.Callback inner = window.getCallback();
        // Wrappers can be nested, so the chain is followed until a callback that is not a
        // CallDoBack. That callback must be the activity itself.
        while (inner instanceof CallDoBack) {
            inner = ((CallDoBack) inner).getOriginalCallback();
        }
        assertSame(game, inner);

        CallDoBack.isd = false;
        CallDoBack.idd = false;
        touchFrom(window, "Touchscreen", 7, InputDevice.SOURCE_TOUCHSCREEN);
        assertFalse(CallDoBack.isd || CallDoBack.idd);
        // Only the device name differs from the previous touch, so isd is expected to follow the
        // name. idd waits for the mouse source.
        touchFrom(window, "Virtual pad", 8, InputDevice.SOURCE_TOUCHSCREEN);
        assertTrue(CallDoBack.isd);
        assertFalse(CallDoBack.idd);
        touchFrom(window, "USB mouse", 9, InputDevice.SOURCE_MOUSE);
        assertTrue(CallDoBack.idd);
        assertEquals(List.of(7, 8, 9), game.touches);

        controller.pause().stop().destroy();
        assertSame(game, window.getCallback());

        ADActivity adActivity = Robolectric.buildActivity(ADActivity.class).setup().get();
        // The ADActivity window is expected to keep its own callback, unwrapped.
        assertSame(adActivity, adActivity.getWindow().getCallback());
    }
}
