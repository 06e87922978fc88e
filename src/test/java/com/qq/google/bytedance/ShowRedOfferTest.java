/*
 * Tests offer parsing, loss reports to Kuaishou and offer uploads. The KSAdExposureFailed
 * singleton parses offer prints into offer data kept under "reward" and, when bid price reporting
 * is on, reports the losing result to the stub Kuaishou ad registered in setUp.
 * AdsUtils.upShowOffer and ShowRedOffer.upShowOffer read an ad's offer and post it to
 * /at/of/data/offer on the loopback backend, limited by the static counters ShowOffer.kp and ztsw.
 * setUp clears the singleton's state and both finder caches, and tearDown sets both counters back
 * to 1.
 */
package com.qq.google.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.ads.utils.AdsUtils;
import com.qq.ads.utils.KSAdExposureFailed;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.plugin.AdData;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.models.AdInfo;

import backend.LoopbackBackend;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ShowRedOfferTest {
    /**
     * Shared for the whole process, so setUp empties its lists and turns bid price reporting off.
     */
    private final KSAdExposureFailed failed = KSAdExposureFailed.getInstance();
    private final KsRewardVideoAd ksAd = new KsRewardVideoAd();
    private LoopbackBackend backend;

    @Before
    public void setUp() {
        FieldFinder.reflectInfo.clear();
        MethodFinder.reflectInfo.clear();
        failed.getKsAdInfoLis().clear();
        failed.getOfferData().clear();
        failed.setBidPriceEnable(false);
        StubInventory.clear();
        // A source under code 19 with ksAd as its channel object, registered so that loss reports
        // end up in ksAd.failedReasons.
        StubInventory.Source source = StubInventory.fill("reward1", 19, "ks_unit", "900");
        source.channelObject = ksAd;
        failed.getKsAdInfoLis().add(new AdInfo("reward1", "ksLoad", "u", null, 1, source));
        backend = LoopbackBackend.start();
    }

    @After
    public void tearDown() {
        backend.stop();
        // The tests lower these static counters, so both go back to 1 for the next test.
        ShowOffer.kp.set(1);
        ShowOffer.ztsw.set(1);
    }

    @Test
    public void parsedOfferReportedToKuaishouOnlyWithBidPriceOn() {
        String print = "{\"ad_data\":{\"desc\":\"Title\",\"video\":\"v.mp4\",\"ext\":{\"app_channel_info\":{\"author_name\":\"Dev\"}}}}";
        // With bid price reporting off, the offer is only stored: its title comes from desc and
        // nothing is reported.
        failed.parsingOfferData("r1", 1, 16, 12.9, print);
        assertEquals("Title", failed.getOfferData().get("reward").getAdTitle());
        assertTrue(ksAd.failedReasons.isEmpty());
        // Without a video URL the material is type 7, from either network.
        failed.parsingOfferData("r1", 1, 16, 12.9, "{\"ad_data\":{\"desc\":\"Title\"}}");
        assertEquals(7, failed.getOfferData().get("reward").getAdnMaterialType());
        failed.parsingOfferData("r1", 1, 13, 12.9, "{\"ad_data\":{\"title\":\"Game\"}}");
        assertEquals(7, failed.getOfferData().get("reward").getAdnMaterialType());
        failed.setBidPriceEnable(true);
        // Kuaishou itself won: nothing to report.
        failed.parsingOfferData("r1", 1, 19, 12.9, print);
        assertTrue(ksAd.failedReasons.isEmpty());
        // A win by code 16 at 12.9 sends a single report with status 2: the network name is
        // "guangdiantong", win eCPM is 12 (12.9 cut down), the user name comes from author_name,
        // and the material is type 4 with the video URL.
        failed.parsingOfferData("r2", 1, 16, 12.9, print);
        assertEquals(1, ksAd.failedReasons.size());
        AdExposureFailedReason reason = ksAd.failedReasons.get(0);
        assertEquals(2, (int) ksAd.failedStatuses.get(0));
        assertEquals("guangdiantong", reason.adnName);
        assertEquals(12, reason.winEcpm);
        assertEquals("Dev", reason.adUserName);
        assertEquals(4, reason.adnMaterialType);
        assertEquals("v.mp4", reason.adnMaterialUrl);
        // The registered Kuaishou entry is removed once it has been reported.
        assertTrue(failed.getKsAdInfoLis().isEmpty());
    }

    @Test
    public void rewardImpressionUploadsOfferWithinCounters() throws Exception {
        // With reporting on, a code 13 win at 30.5 is reported to Kuaishou as "chuanshanjia" with
        // an eCPM of 30.
        failed.setBidPriceEnable(true);
        Activity activity = Robolectric.buildActivity(Activity.class).get();
        JSONObject csj = new JSONObject("{\"s_sig_ts\":1,\"title\":\"Game\",\"video\":{\"video_url\":\"v.mp4\"},"
                + "\"app_manage\":{\"developer_name\":\"Dev\"}}");
        AdsUtils.upShowOffer("load1", 13, 1, 30.5, new TTRewardVideoAd(csj), new WeakReference<>(activity));
        // The wait for the upload lasts at most 200 × 25 ms = 5 s.
        for (int i = 0; i < 200 && backend.received("/at/of/data/offer").isEmpty(); i++) {
            Thread.sleep(25);
        }
        JSONObject body = new JSONObject(backend.received("/at/of/data/offer").get(0).bodyText());
        assertEquals("Game", body.getJSONObject("ad_data").getString("title"));
        assertEquals("load1", body.getString("rewardId"));
        assertEquals(activity.getPackageName(), body.getString("packageName"));
        // One upload lowers kp from 1 to 0.
        assertEquals(0, ShowOffer.kp.get());
        assertEquals("chuanshanjia", ksAd.failedReasons.get(0).adnName);
        assertEquals(30, ksAd.failedReasons.get(0).winEcpm);
        // No run left, then the switch off: nothing more is read or sent.
        AdsUtils.upShowOffer("load2", 13, 1, 30.5, new TTRewardVideoAd(csj), new WeakReference<>(activity));
        ShowOffer.kp.set(1);
        ShowOffer.ztsw.set(0);
        AdsUtils.upShowOffer("load3", 13, 1, 30.5, new TTRewardVideoAd(csj), new WeakReference<>(activity));
        // Gives any stray upload 200 ms; the count must stay at 1.
        Thread.sleep(200);
        assertEquals(1, backend.received("/at/of/data/offer").size());
    }

    @Test
    public void splashServedOfferAnswerReachesCallback() throws Exception {
        // Capacity one: the only entry expected is the server's answer for this show.
        BlockingQueue<String> answers = new ArrayBlockingQueue<>(1);
        JSONObject gdt = new JSONObject("{\"adCachedTime\":1,\"desc\":\"d\",\"acttype\":0,\"customized_invoke_url\":\"app:open\"}");
        // A type 2 impression with no activity reference and an empty map; the answer arrives
        // through the callback.
        ShowRedOffer.upShowOffer("load4", 16, 2, 8.0, new SplashAD(new AdData(gdt), null), null,
                new HashMap<>(), answers::add);
        // The loopback server answers with code 6000 and the load id as rewardId, and the posted
        // body has "la" set to true.
        assertEquals("{\"code\":6000,\"rewardId\":\"load4\"}", answers.poll(5, TimeUnit.SECONDS));
        assertTrue(new JSONObject(backend.received("/at/of/data/offer").get(0).bodyText()).getBoolean("la"));
        // A splash impression is not kept as a reward offer.
        assertTrue(failed.getOfferData().isEmpty());
    }
}
