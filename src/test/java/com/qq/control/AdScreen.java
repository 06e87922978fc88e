package com.qq.control;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;

import com.windmill.sdk.WMAdActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLooper;

/** The ad screen that a show asked Android to start, started as Android would start it. */
public final class AdScreen {
    private AdScreen() {
    }

    /** Starts the activity that the last show asked for and lets its play run. */
    public static ActivityController<WMAdActivity> start() {
        Intent intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        ActivityController<WMAdActivity> screen = Robolectric.buildActivity(WMAdActivity.class, intent).setup();
        ShadowLooper.idleMainLooper();
        return screen;
    }

    /** Starts that screen, plays it through and closes it. */
    public static WMAdActivity play() {
        return close(start().get());
    }

    /** Closes the screen by its close button. */
    public static WMAdActivity close(WMAdActivity screen) {
        screen.getWindow().getDecorView().findViewWithTag("wm_ad_close").performClick();
        ShadowLooper.idleMainLooper();
        return screen;
    }
}
