/*
 * Wraps an activity window's Window.Callback so touch input can be inspected before it is passed
 * on unchanged. resetCallback installs the wrapper only if one is not already there, setCallback
 * installs one every time, and restoreOriginalCallback puts back the callback held by the current
 * wrapper. All three skip activities from the listed ad SDKs. On each touch-down the wrapper
 * checks the input device, setting the static flag isd when the device name contains "Virtual" and
 * idd when the device reports the mouse source. All other callbacks forward directly to the
 * wrapped one.
 */
package com.qq.ads.utils;

import android.app.Activity;
import android.os.Build;
import android.view.ActionMode;
import android.view.InputDevice;
import android.view.KeyEvent;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.SearchEvent;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.view.accessibility.AccessibilityEvent;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.baidu.mobads.sdk.api.AppActivity;
import com.baidu.mobads.sdk.api.BdShellActivity;
import com.baidu.mobads.sdk.api.MobRewardVideoActivity;
import com.bytedance.pangle.activity.GenerateProxyActivity;
import com.bytedance.pangle.activity.GenerateProxyAppCompatActivity;
import com.kwad.sdk.api.proxy.BaseProxyActivity;
import com.qq.e.ads.ADActivity;

public class CallDoBack implements Window.Callback {
    /**
     * The callback installed before wrapping; restoreOriginalCallback puts this back.
     */
    private final Window.Callback original;

    public CallDoBack(Window.Callback callback) {
        original = callback;
    }

    /**
     * Static, so it is shared by all wrappers and activities; this class only ever sets it to
     * true.
     */
    public static boolean isd;
    /**
     * Shared the same way as isd and likewise only ever set to true here.
     */
    public static boolean idd;

    public static void resetCallback(Activity activity) {
        if (isNotAdActivity(activity)) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    Window.Callback callback = window.getCallback();
                    // The instanceof check keeps repeated calls from stacking wrappers on the same
                    // window.
                    if (!(callback instanceof CallDoBack)) {
                        window.setCallback(new CallDoBack(callback));
                    }
                }
            } catch (Exception | NoClassDefFoundError t) {
                System.out.println(t.getMessage());
            }
        }
    }

    public static void restoreOriginalCallback(Activity activity) {
        if (isNotAdActivity(activity)) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    Window.Callback currentCallback = window.getCallback();
                    // Removes only one layer: if wrappers were nested by setCallback, the inner
                    // wrapper becomes current again.
                    if (currentCallback instanceof CallDoBack) {
                        CallDoBack myCallback = (CallDoBack) currentCallback;
                        Window.Callback originalCallback = myCallback.getOriginalCallback();
                        window.setCallback(originalCallback);
                    }
                }
            } catch (Exception | NoClassDefFoundError t) {
                System.out.println(t.getMessage());
            }
        }
    }

    public static void setCallback(Activity activity) {
        if (isNotAdActivity(activity)) {
            try {
                Window window = activity.getWindow();
                if (window != null) {
                    // No check for an existing wrapper, so two calls nest two wrappers and need
                    // two restores.
                    window.setCallback(new CallDoBack(window.getCallback()));
                }
            } catch (Exception | NoClassDefFoundError t) {
                System.out.println(t.getMessage());
            }
        }
    }

    private static boolean isNotAdActivity(Activity activity) {
        // True unless the activity belongs to one of the listed proxy or ad activity classes.
        return !(activity instanceof GenerateProxyActivity)
                && !(activity instanceof GenerateProxyAppCompatActivity)
                && !(activity instanceof AppActivity)
                && !(activity instanceof BdShellActivity)
                && !(activity instanceof MobRewardVideoActivity)
                && !(activity instanceof BaseProxyActivity)
                && !(activity instanceof ADActivity)
                ;
    }

    @Override
    public boolean dispatchKeyEvent(KeyEvent event) {
        return original.dispatchKeyEvent(event);
    }

    /**
     * Every bit of InputDevice.SOURCE_MOUSE must match, so a touchscreen (0x1002 & 0x2002 =
     * 0x0002) does not count.
     */
    private static final int MOUSE_SOURCE_MASK = InputDevice.SOURCE_MOUSE;

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        // Masking drops the pointer index bits, so only the first finger's ACTION_DOWN (0) is
        // checked; ACTION_POINTER_DOWN (5) for extra fingers is not.
        if ((event.getAction() & MotionEvent.ACTION_MASK) == MotionEvent.ACTION_DOWN) {
            try {
                InputDevice device = InputDevice.getDevice(event.getDeviceId());
                // An id with no matching InputDevice gives null, and that touch sets no flag.
                if (device != null) {
                    // The match is case-sensitive, so a name containing only "virtual" does not
                    // set isd.
                    if (device.getName().contains("Virtual")) {
                        isd = true;
                    }
                    if ((device.getSources() & MOUSE_SOURCE_MASK) == MOUSE_SOURCE_MASK) {
                        idd = true;
                    }
                }
            } catch (Exception ex) {
                System.out.println(ex.getMessage());
            }
        }
        // The event always reaches the original callback, whatever the checks found, and its
        // result is returned.
        return original.dispatchTouchEvent(event);
    }

    @Override
    public boolean dispatchKeyShortcutEvent(KeyEvent event) {
        return original.dispatchKeyShortcutEvent(event);
    }

    @Override
    public boolean dispatchGenericMotionEvent(MotionEvent event) {
        return original.dispatchGenericMotionEvent(event);
    }

    @Override
    public boolean dispatchTrackballEvent(MotionEvent event) {
        return original.dispatchTrackballEvent(event);
    }

    @Override
    public boolean dispatchPopulateAccessibilityEvent(AccessibilityEvent event) {
        return original.dispatchPopulateAccessibilityEvent(event);
    }

    @Nullable
    @Override
    public View onCreatePanelView(int featureId) {
        return original.onCreatePanelView(featureId);
    }

    @Override
    public boolean onCreatePanelMenu(int featureId, @NonNull Menu menu) {
        return original.onCreatePanelMenu(featureId, menu);
    }

    @Override
    public boolean onPreparePanel(int featureId, @Nullable View view, @NonNull Menu menu) {
        return original.onPreparePanel(featureId, view, menu);
    }

    @Override
    public boolean onMenuOpened(int featureId, @NonNull Menu menu) {
        return original.onMenuOpened(featureId, menu);
    }

    @Override
    public boolean onMenuItemSelected(int featureId, @NonNull MenuItem item) {
        return original.onMenuItemSelected(featureId, item);
    }

    @Override
    public void onWindowAttributesChanged(WindowManager.LayoutParams attrs) {
        original.onWindowAttributesChanged(attrs);
    }

    @Override
    public void onContentChanged() {
        original.onContentChanged();
    }

    @Override
    public void onWindowFocusChanged(boolean hasFocus) {
        original.onWindowFocusChanged(hasFocus);
    }

    @Override
    public void onAttachedToWindow() {
        original.onAttachedToWindow();
    }

    @Override
    public void onDetachedFromWindow() {
        original.onDetachedFromWindow();
    }

    @Override
    public void onPanelClosed(int featureId, @NonNull Menu menu) {
        original.onPanelClosed(featureId, menu);
    }

    @Override
    public boolean onSearchRequested() {
        return original.onSearchRequested();
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback) {
        return original.onWindowStartingActionMode(callback);
    }

    @Override
    public void onActionModeStarted(ActionMode mode) {
        original.onActionModeStarted(mode);
    }

    @Override
    public void onActionModeFinished(ActionMode mode) {
        original.onActionModeFinished(mode);
    }

    @Override
    public boolean onSearchRequested(SearchEvent searchEvent) {
        // Below API 23 this returns false without calling the original.
        return Build.VERSION.SDK_INT >= 23 && original.onSearchRequested(searchEvent);
    }

    @Override
    @Nullable
    public ActionMode onWindowStartingActionMode(ActionMode.Callback callback, int type) {
        // Below API 23 this returns null without calling the original.
        if (Build.VERSION.SDK_INT >= 23) {
            return original.onWindowStartingActionMode(callback, type);
        }
        return null;
    }

    public Window.Callback getOriginalCallback() {
        return original;
    }
}
