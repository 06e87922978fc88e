/*
 * Robolectric tests for ToolsUtil's remote-config fetch, GDPR popup, sharing, store jumps,
 * distinct-id, channel and ad-network helpers, and file helpers. Tests that need HTTP start
 * LoopbackBackend, whose proxy settings send the code's plain HTTP calls to a loopback server with
 * canned routes. tearDown stops a backend kept in the field and restores the default locale, which
 * the GDPR test changes. setStatic resets private static fields of ToolsUtil by reflection, and
 * ToolsUtilDeviceTest uses it too.
 */
package com.qq.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.widget.PopupWindow;

import com.qq.control.R;
import com.qq.tools.savedata.Util_CommPrefers;

import backend.LoopbackBackend;

import org.cocos2dx.javascript.AppActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.nio.file.Files;
import java.util.Locale;
import java.util.concurrent.TimeUnit;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilTest {
    /**
     * Read before any test changes the locale, so tearDown can put it back.
     */
    private final Locale locale = Locale.getDefault();
    private Application app;
    /**
     * Only distinctIdChannelsAndNetworkNames stores its backend here. The config test keeps its
     * own local backend and stops it in finally, and tearDown's null check covers tests that start
     * none.
     */
    private LoopbackBackend backend;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // ToolsUtil keeps these in statics, which outlive each test's application.
        setStatic("application", null);
        // A popup left from an earlier test's activity must not be reused. The distinct id starts
        // empty.
        setStatic("mGdprPopupWindow", null);
        setStatic("distinctid", "");
    }

    @After
    public void tearDown() {
        Locale.setDefault(locale);
        if (backend != null) {
            backend.stop();
        }
    }

    /**
     * Package-private so ToolsUtilDeviceTest can share it. getDeclaredField finds only fields
     * declared on ToolsUtil itself and throws for any other name. Passing null as the target works
     * because the field is static.
     */
    static void setStatic(String name, Object value) throws Exception {
        Field field = ToolsUtil.class.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    @Test
    public void initConfigFetchesAbConfigAndCity() throws Exception {
        // initConfig fetches in the background. The loop polls up to 200 times at 25 ms (about 5
        // s), draining the main looper each time, until both the city and the A/B data are stored.
        LoopbackBackend backend = LoopbackBackend.start();
        try {
            ToolsUtil.initConfig(app);
            for (int i = 0; i < 200 && (ToolsUtil.getUserCity().isEmpty() || Util_CommPrefers.getAbNetworkData().isEmpty()); i++) {
                Thread.sleep(25);
                ShadowLooper.idleMainLooper();
            }
            // The city comes from the backend's region route, and the A/B entry ends up as a
            // remote value readable through QQSDKInit.
            assertEquals("Hangzhou", ToolsUtil.getUserCity());
            assertEquals("100", com.qq.control.QQSDKInit.instance().getRemoteValue("sdk_ads_report"));
            // The recorded host is the one named in the proxied URL. This shows the request went
            // to the configured host and carried the app's package name.
            LoopbackBackend.Received ab = backend.received("/tools/config/ab").get(0);
            assertEquals("backend.example", ab.host);
            assertTrue(ab.query.contains("packageName=com.galtara.bxcg"));
            // Only the plain region route may be called, never infoV2.
            assertTrue(backend.received("/tools/ip/region/infoV2").isEmpty());
            // The hidden A/B picture is not decoded: nothing is stored from it.
            assertEquals("", Util_CommPrefers.getAbPicData());
        } finally {
            backend.stop();
        }
    }

    @Test
    public void gdprPopupOnlyInEuUntilAccepted() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // A one-element array lets the lambda increment a count.
        int[] results = {0};
        ToolsUtil.setGDPRListener(code -> results[0]++);

        // In a non-EU locale no popup appears and the listener is called at once.
        Locale.setDefault(Locale.US);
        ToolsUtil.showGDPR(activity, "https://example.com/privacy");
        assertEquals(1, results[0]);
        assertNull(shadowOf(app).getLatestPopupWindow());

        // In an EU locale a popup is shown and the listener is not called yet.
        Locale.setDefault(Locale.GERMANY);
        ToolsUtil.showGDPR(activity, "https://example.com/privacy");
        PopupWindow popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals(1, results[0]);
        // Recreated before the user answers: the new activity gets a popup of its own.
        activity = Robolectric.buildActivity(Activity.class).setup().get();
        ToolsUtil.showGDPR(activity, "https://example.com/privacy");
        assertNotSame(popup, shadowOf(app).getLatestPopupWindow());
        popup = shadowOf(app).getLatestPopupWindow();
        assertTrue(popup.isShowing());

        // Tapping the policy text opens the URL passed to showGDPR, started from the newest
        // activity.
        popup.getContentView().findViewById(R.id.privacy_policy_info).performClick();
        assertEquals(Uri.parse("https://example.com/privacy"), shadowOf(activity).getNextStartedActivity().getData());

        // Accepting closes the popup, stores GDPRState as true and calls the listener.
        popup.getContentView().findViewById(R.id.privacy_btn).performClick();
        assertFalse(popup.isShowing());
        assertTrue(Util_CommPrefers.getBoolean("GDPRState", false));
        assertEquals(2, results[0]);

        // After acceptance, another call counts at once.
        ToolsUtil.showGDPR(activity, "https://example.com/privacy");
        assertEquals(3, results[0]);
    }

    @Test
    public void shareCarriesThePicture() throws Exception {
        File picture = new File(app.getFilesDir(), "shot.png");
        Files.write(picture.toPath(), new byte[]{1, 2, 3});

        // The SEND intent is wrapped in a chooser and targeted at one app package. The picture
        // travels as a content URI whose path ends with the file's path.
        ToolsUtil.shareInstagram(picture.getPath(), "look", "Share");
        Intent chooser = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.instagram.android", send.getPackage());
        Uri uri = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", uri.getScheme());
        assertTrue(uri.getPath().endsWith(picture.getPath()));

        // The "png" type becomes the MIME type "image/png", and this share names no target
        // package.
        ToolsUtil.shareNative("png", picture.getPath(), "Title", "Text");
        send = shadowOf(app).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/png", send.getType());
        assertEquals("Text", send.getStringExtra(Intent.EXTRA_TEXT));
        assertNull(send.getPackage());

        // When the file is missing, no activity is started.
        ToolsUtil.shareNative("png", "/no/such/file.png", "Title", "Text");
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void storeJumpPrefersInstalledMarket() {
        ToolsUtil.jumpToCommentCN();
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Uri.parse("market://details?id=com.galtara.bxcg"), intent.getData());
        assertNull(intent.getPackage());

        for (String market : new String[]{"com.oppo.market", "com.huawei.appmarket"}) {
            PackageInfo info = new PackageInfo();
            info.packageName = market;
            shadowOf(app.getPackageManager()).installPackage(info);
        }
        // With both market packages installed, the intent targets one specific package instead of
        // staying untargeted.
        ToolsUtil.jumpToCommentCN();
        assertEquals("com.huawei.appmarket", shadowOf(app).getNextStartedActivity().getPackage());

        // This store jump targets the store package and adds FLAG_ACTIVITY_NEW_TASK, which Android
        // requires when an activity is started from a non-activity context.
        ToolsUtil.jumpToCommentGP();
        intent = shadowOf(app).getNextStartedActivity();
        assertEquals("com.android.vending", intent.getPackage());
        assertTrue((intent.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);
        // Without the store app nothing can open the page: the jump fails quietly.
        shadowOf(app).checkActivities(true);
        // Robolectric now throws for an unresolvable intent, so ToolsUtil must catch it for the
        // next line to be reached.
        ToolsUtil.jumpToCommentGP();
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void distinctIdChannelsAndNetworkNames() {
        // Kept in the field so tearDown stops it. AppActivity's start-up makes HTTP calls, as
        // AppActivityTest shows.
        backend = LoopbackBackend.start();
        Robolectric.buildActivity(AppActivity.class).setup();
        // Lets the activity's posted start-up work run for one second of looper time.
        ShadowLooper.idleMainLooper(1, TimeUnit.SECONDS);
        ToolsUtil.setDistinctId("user-1229");
        assertEquals("user-1229", ToolsUtil.getDistinctid());
        // getEndNumber reads trailing digits: "user-1229" gives 29 and "x7" gives 7. A name with
        // no digits, such as "abc", still falls in 0..99.
        assertEquals(29, com.qq.tools.encrypt.Util_GrayRule.getEndNumber(ToolsUtil.getDistinctid()));
        ToolsUtil.setDistinctId("user-1230");
        assertEquals("user-1230", ToolsUtil.getDistinctid());
        assertEquals(7, com.qq.tools.encrypt.Util_GrayRule.getEndNumber("x7"));
        int bucket = com.qq.tools.encrypt.Util_GrayRule.getEndNumber("abc");
        assertTrue(bucket >= 0 && bucket < 100);

        assertEquals("official", ToolsUtil.getChannelName());
        assertEquals("default", ToolsUtil.getSubChannelName());
        assertFalse(ToolsUtil.getChannelOpen());

        assertEquals("pangle", ToolsUtil.getNetworkNameFromId(13));
        // An id with no known name comes back as "other:" plus the id.
        assertEquals("other:7", ToolsUtil.getNetworkNameFromId(7));
        assertEquals("vungle", ToolsUtil.identifyAdNetwork("liftoff monetize bidding"));
    }

    @Test
    public void fileHelpers() throws Exception {
        File from = new File(app.getFilesDir(), "a.txt");
        File to = new File(app.getFilesDir(), "b.txt");
        Files.write(from.toPath(), "hello".getBytes());
        assertEquals(0, ToolsUtil.copyFile(from.getPath(), to.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(to.toPath())));
        assertEquals(-1, ToolsUtil.copyFile("/no/such/file", to.getPath()));
        File copy = new File(app.getFilesDir(), "c.txt");
        Uri shared = androidx.core.content.FileProvider.getUriForFile(app, "com.galtara.bxcg.fileprovider", from);
        assertEquals(0, ToolsUtil.copyFile(shared.toString(), copy.getPath()));
        assertEquals("hello", new String(Files.readAllBytes(copy.toPath())));

        assertEquals("official#default", ToolsUtil.readValueFromManifestToString("CHANNEL_NAME"));
        // A missing manifest key gives an empty string rather than null.
        assertEquals("", ToolsUtil.readValueFromManifestToString("NO_SUCH_KEY"));
        assertTrue(ToolsUtil.readValueFromManifestForDebugModel("DEBUG_MODEL"));
        assertTrue(ToolsUtil.getJsonStr("sdk_config.json", app).contains("\"cityUrl\""));

        byte[] png;
        // A real PNG from raw resources, so saveToAlbum gets decodable image bytes.
        try (InputStream in = app.getResources().openRawResource(R.raw.icon_dk_ar)) {
            png = in.readAllBytes();
        }
        // The picture is passed as a base64 data URL; flag 0 is Base64.DEFAULT. It is saved as
        // "shot.png" in the public Pictures directory, and a media-scanner broadcast names that
        // file.
        ToolsUtil.saveToAlbum("png", "data:image/png;base64," + android.util.Base64.encodeToString(png, 0), "shot", 100);
        File saved = new File(android.os.Environment.getExternalStoragePublicDirectory(android.os.Environment.DIRECTORY_PICTURES), "shot.png");
        assertTrue(saved.length() > 0);
        Intent scan = shadowOf(app).getBroadcastIntents().get(0);
        assertEquals(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, scan.getAction());
        assertEquals(Uri.fromFile(saved), scan.getData());
    }
}
