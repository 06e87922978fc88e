/*
 * Reads the game R class's wx_app_id string through the Robolectric application and expects one
 * fixed value, so a build that supplies other resources fails here.
 */
package com.qq;

import static org.junit.Assert.assertEquals;

import org.robolectric.RuntimeEnvironment;

import android.content.Context;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BuildSetupTest {
    @Test
    public void pinnedGameStringResolves() {
        Context context = RuntimeEnvironment.getApplication();
        assertEquals("wx0000000000000000", context.getString(com.galtara.bxcg.R.string.wx_app_id));
    }
}
