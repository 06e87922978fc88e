/*
 * Tests how the offer switches in ShowOffer follow config. applySwConfig accepts only plain
 * non-negative integer text under offer_run_times. fetchSwConfig queries a loopback backend and
 * sets ztsw from the answer on another thread. Both switches are static, so tearDown puts them
 * back to 1 after each test.
 */
package com.game.google.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.qq.google.bytedance.ShowOffer;
import com.qq.tools.ToolsUtil;

import backend.LoopbackBackend;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class OfferConfigUtilsTest {

    @After
    public void tearDown() {
        ShowOffer.kp.set(1);
        ShowOffer.ztsw.set(1);
    }

    @Test
    public void applySwConfigTakesOnlyDigits() {
        OfferConfigUtils.applySwConfig(Collections.singletonMap("offer_run_times", "4"));
        assertEquals(4, ShowOffer.kp.get());
        // A sign, a trailing letter, the word null and empty text each leave kp at 4. So do an
        // empty map and a null map.
        for (String ignored : new String[]{"-1", "3a", "null", ""}) {
            OfferConfigUtils.applySwConfig(Collections.singletonMap("offer_run_times", ignored));
        }
        OfferConfigUtils.applySwConfig(new HashMap<>());
        OfferConfigUtils.applySwConfig(null);
        assertEquals(4, ShowOffer.kp.get());
    }

    @Test
    public void fetchSwConfigSetsSwitchFromServer() throws Exception {
        LoopbackBackend backend = LoopbackBackend.start();
        try {
            OfferConfigUtils utils = new OfferConfigUtils();
            // Of these three calls (an empty version, a null package, and the app's real version
            // and package), only one request is expected to reach the backend.
            utils.fetchSwConfig("", "com.galtara.bxcg");
            utils.fetchSwConfig("2", null);
            utils.fetchSwConfig(String.valueOf(ToolsUtil.getVersionCode()), ToolsUtil.getPackageName());
            // The answer is applied asynchronously, so the test polls up to 200 times at 25 ms,
            // about five seconds, before asserting.
            for (int i = 0; i < 200 && ShowOffer.ztsw.get() != 3; i++) {
                Thread.sleep(25);
            }
            assertEquals(3, ShowOffer.ztsw.get());
            List<LoopbackBackend.Received> requests = backend.received("/at/of/data/swConfig");
            assertEquals(1, requests.size());
            assertEquals("config.example", requests.get(0).host);
            assertTrue(requests.get(0).query.contains("type=offer_sw"));
            // No value for this version: the switch stays.
            utils.fetchSwConfig("9", "com.galtara.bxcg");
            for (int i = 0; i < 200 && backend.received("/at/of/data/swConfig").size() < 2; i++) {
                Thread.sleep(25);
            }
            // The second request has arrived, but its handler may still be running. The extra 100
            // ms gives it time before the switch is read.
            Thread.sleep(100);
            assertEquals(3, ShowOffer.ztsw.get());
            // Data that is not integer text is ignored in the answer's handler, not thrown out of it.
            PrintStream out = System.out;
            ByteArrayOutputStream printed = new ByteArrayOutputStream();
            // Standard output goes to an autoflushing buffer so the handler's printed text can be
            // polled, and the finally block restores it. Integer.parseInt on the text on throws
            // NumberFormatException with the message For input string: "on", which the handler
            // prints behind its own prefix.
            System.setOut(new PrintStream(printed, true));
            try {
                utils.fetchSwConfig("3", "com.galtara.bxcg");
                for (int i = 0; i < 200 && !printed.toString().contains("For input string"); i++) {
                    Thread.sleep(25);
                }
            } finally {
                System.setOut(out);
            }
            assertTrue(printed.toString(), printed.toString().contains("ReDeKFor input string: \"on\""));
            assertEquals(3, ShowOffer.ztsw.get());
        } finally {
            backend.stop();
        }
    }
}
