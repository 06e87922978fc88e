/*
 * Tests the reading of ad content from stub network ad objects. ShowSpOffer.offerGetSpData picks a
 * set of fields for each network code and writes a launch flag "la" and the ad object into the
 * caller's map. AdObjectReflector finds the JSON inside an ad by scanning methods with
 * MethodFinder or fields with FieldFinder, and keeps the class it matched in that finder's static
 * reflectInfo map for later calls. setUp clears both maps, so no test starts from an earlier
 * match.
 */
package com.qq.google.bytedance;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.internal.a_2;
import com.baidu.mobads.sdk.internal.dj;
import com.bytedance.sdk.openadsdk.TTRewardVideoAd;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.splash.SplashAD;
import com.qq.e.comm.plugin.AdData;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.HashMap;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class OfferReaderTest {
    /**
     * Shared across the calls of one test; each call overwrites "la".
     */
    private final Map<String, Object> map = new HashMap<>();

    @Before
    public void setUp() {
        FieldFinder.reflectInfo.clear();
        MethodFinder.reflectInfo.clear();
    }

    @Test
    public void gdtSplashChosenFieldsAndLaunchFlag() throws Exception {
        // The source holds extra keys (adCachedTime, secret, ext.other and the channel id) that
        // the assertion below shows are left out of the chosen JSON.
        JSONObject ad = new JSONObject("{\"adCachedTime\":1,\"desc\":\"d\",\"secret\":\"x\",\"acttype\":0,"
                + "\"customized_invoke_url\":\"app:open\",\"ext\":{\"packagename\":\"p.k\",\"other\":1,"
                + "\"app_channel_info\":{\"author_name\":\"A\",\"id\":2}}}");
        SplashAD splash = new SplashAD(new AdData(ad), null);
        JSONObject chosen = (JSONObject) ShowSpOffer.offerGetSpData(16, splash, map);
        assertEquals("{\"desc\":\"d\",\"ext\":{\"packagename\":\"p.k\",\"app_channel_info\":{\"author_name\":\"A\"}},"
                + "\"acttype\":0,\"customized_invoke_url\":\"app:open\"}", chosen.toString());
        // With a null second constructor argument "la" is true, and the map also holds the very ad
        // object that was passed.
        assertEquals(true, map.get("la"));
        assertSame(splash, map.get("object"));
        // An app download link means the ad does not launch an app.
        ShowSpOffer.offerGetSpData(16, new SplashAD(new AdData(ad), "http://apk.info"), map);
        assertEquals(false, map.get("la"));
        // An object of a type the reader does not know gives null.
        assertNull(ShowSpOffer.offerGetSpData(16, new Object(), map));
    }

    @Test
    public void kuaishouSplashAdInfoAndLaunchFlag() throws Exception {
        // A Kuaishou ad under code 19: operation type 2 gives "la" true and type 1 gives false,
        // while a template with no ad info gives null.
        AdInfo info = new AdInfo();
        info.adBaseInfo.appName = "App";
        info.adBaseInfo.appPackageName = "p.k";
        info.adBaseInfo.adOperationType = 2;
        info.adConversionInfo.h5Url = "http://h5";
        AdInfo.AdMaterialInfo.MaterialFeature feature = new AdInfo.AdMaterialInfo.MaterialFeature();
        feature.materialUrl = "http://v";
        feature.photoId = 7;
        info.adMaterialInfo.materialFeatureList.add(feature);
        AdTemplate template = new AdTemplate();
        template.adInfoList.add(info);
        JSONObject sp = (JSONObject) ShowSpOffer.offerGetSpData(19, new KsSplashScreenAd(template), map);
        JSONObject adInfo = sp.getJSONArray("adInfo").getJSONObject(0);
        assertEquals("p.k", adInfo.getJSONObject("adBaseInfo").getString("appPackageName"));
        assertEquals("http://h5", adInfo.getJSONObject("adConversionInfo").getString("h5Url"));
        assertEquals(7, adInfo.getJSONObject("adMaterialInfo").getJSONArray("materialFeature").getJSONObject(0).getLong("photoId"));
        assertEquals(true, map.get("la"));
        info.adBaseInfo.adOperationType = 1;
        ShowSpOffer.offerGetSpData(19, new KsSplashScreenAd(template), map);
        assertEquals(false, map.get("la"));
        assertNull(ShowSpOffer.offerGetSpData(19, new KsSplashScreenAd(new AdTemplate()), map));
    }

    @Test
    public void baiduSplashChosenFieldsAndLaunchFlag() throws Exception {
        // Under code 21 only id, desc, pk and vurl are kept; secret is dropped.
        JSONObject ai = new JSONObject("{\"id\":5,\"desc\":\"d\",\"pk\":\"p.k\",\"vurl\":\"v.mp4\",\"secret\":1}");
        JSONObject chosen = (JSONObject) ShowSpOffer.offerGetSpData(21, new SplashAd(new dj(new a_2("w", null, ai))), map);
        assertEquals("{\"id\":5,\"desc\":\"d\",\"pk\":\"p.k\",\"vurl\":\"v.mp4\"}", chosen.toString());
        assertEquals(true, map.get("la"));
        // A non-null second argument to a_2 turns "la" to false.
        ShowSpOffer.offerGetSpData(21, new SplashAd(new dj(new a_2("w", "c", ai))), map);
        assertEquals(false, map.get("la"));
        // An empty JSON gives null, and so does code 13 with a SplashAd holding null.
        assertNull(ShowSpOffer.offerGetSpData(21, new SplashAd(new dj(new a_2("w", null, new JSONObject()))), map));
        assertNull(ShowSpOffer.offerGetSpData(13, new SplashAd(null), map));
    }

    @Test
    public void csjFoundByScanThenByRememberedMethod() throws Exception {
        // The s_sig_ts key lets the method scan recognise the JSON; the ad's class name is then
        // stored under "name".
        JSONObject signed = new JSONObject("{\"s_sig_ts\":1,\"title\":\"t\"}");
        assertSame(signed, AdObjectReflector.getOfferObject("CSJ", new TTRewardVideoAd(signed)));
        assertEquals(TTRewardVideoAd.class.getName(), MethodFinder.reflectInfo.get("name"));
        // The remembered method is called without a new search, which would want a signature.
        JSONObject unsigned = new JSONObject("{\"title\":\"u\"}");
        assertSame(unsigned, AdObjectReflector.getOfferObject("CSJ", new TTRewardVideoAd(unsigned)));
        // Once the stored class name is cleared, a new scan is needed, and it does not accept the
        // unsigned JSON, so the result is null.
        MethodFinder.reflectInfo.clear();
        assertNull(AdObjectReflector.getOfferObject("CSJ", new TTRewardVideoAd(unsigned)));
    }

    @Test
    public void gdtFoundByScanThenByRememberedField() throws Exception {
        // The sdk_proto_type key lets the field scan recognise the JSON, and AdData is stored as
        // the class that holds it.
        JSONObject signed = new JSONObject("{\"sdk_proto_type\":1}");
        assertSame(signed, AdObjectReflector.getOfferObject("GDT", new SplashAD(new AdData(signed), null)));
        assertEquals(AdData.class.getName(), FieldFinder.reflectInfo.get("name"));
        // The data sits one level below the ad object: a scan of one level misses it.
        assertNull(new BoundedSpScanner(1).scan(new SplashAD(new AdData(signed), null), new FieldFinder()));
        JSONObject unsigned = new JSONObject("{\"desc\":\"u\"}");
        // Unsigned JSON is still read when AdData is passed directly, but not through SplashAD,
        // and the network name "Other" gives null.
        assertSame(unsigned, AdObjectReflector.getOfferObject("GDT", new AdData(unsigned)));
        assertNull(AdObjectReflector.getOfferObject("GDT", new SplashAD(new AdData(unsigned), null)));
        assertNull(AdObjectReflector.getOfferObject("Other", new AdData(signed)));
    }
}
