/*
 * Robolectric tests that drive ToolsUtil's device, time, formatting, clipboard, permission, toast,
 * vibration and download helpers against shadowed Android services. Each test seeds a shadow
 * service (connectivity, battery, telephony, package manager, download manager), calls ToolsUtil,
 * then checks what it returns or which intent, toast or vibration it produced. setUp clears
 * ToolsUtil's static application field through ToolsUtilTest.setStatic, so ToolsUtil does not keep
 * an application from an earlier test. tearDown restores the default time zone, because
 * timeAndFormatHelpers changes it JVM-wide.
 */
package com.qq.tools;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Application;
import android.app.DownloadManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Bundle;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;
import java.util.TimeZone;

@RunWith(RobolectricTestRunner.class)
public class ToolsUtilDeviceTest {
    /**
     * Captured when the instance is built, before the test body runs. JUnit builds a new instance
     * for each test, so this holds the zone in force before that test changed it.
     */
    private final TimeZone zone = TimeZone.getDefault();
    private Application app;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        ToolsUtilTest.setStatic("application", null);
    }

    @After
    public void tearDown() {
        TimeZone.setDefault(zone);
    }

    @Test
    public void deviceInfo() {
        // Both values come from the test build's manifest and resources.
        assertEquals("com.galtara.bxcg", ToolsUtil.getPackageName());
        assertEquals("Galtara", ToolsUtil.getAppName());
        // The shadow package manager has no such package installed, so the lookup reports false.
        assertFalse(ToolsUtil.isAppInstall("com.tencent.mobileqq"));

        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // A Wi-Fi network gives "wifi". A mobile network with the LTE subtype gives "4g". No
        // active network at all gives "none".
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_WIFI, 0, true, NetworkInfo.State.CONNECTED));
        assertEquals("wifi", ToolsUtil.getAPNType());
        shadowOf(cm).setActiveNetworkInfo(ShadowNetworkInfo.newInstance(NetworkInfo.DetailedState.CONNECTED,
                ConnectivityManager.TYPE_MOBILE, TelephonyManager.NETWORK_TYPE_LTE, true, NetworkInfo.State.CONNECTED));
        assertEquals("4g", ToolsUtil.getAPNType());
        shadowOf(cm).setActiveNetworkInfo(null);
        assertEquals("none", ToolsUtil.getAPNType());

        // The capacity property set on the shadow is returned as text: 42 becomes "42".
        shadowOf((BatteryManager) app.getSystemService(Context.BATTERY_SERVICE))
                .setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 42);
        assertEquals("42", ToolsUtil.getBatteryLevel());

        // Without a readable IMEI the device id is the Android id.
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "a1b2c3");
        assertEquals("a1b2c3", ToolsUtil.getDeviceId());
        TelephonyManager telephony = (TelephonyManager) app.getSystemService(Context.TELEPHONY_SERVICE);
        // Once the shadow reports an IMEI, getDeviceId returns it instead of the Android id set
        // above.
        shadowOf(telephony).setImei("356938035643809");
        assertEquals("356938035643809", ToolsUtil.getDeviceId());

        // ifGp gives 0 while no install source is recorded. After the installer is set on the
        // shadow, getInstallSource returns that installer's package.
        assertEquals(0, ToolsUtil.ifGp(app));
        shadowOf(app.getPackageManager()).setInstallSourceInfo("com.galtara.bxcg", "com.android.vending", "com.android.vending");
        assertEquals("com.android.vending", ToolsUtil.getInstallSource(app));

        // joinQQGroup reports true and starts an activity. Its data URI carries "k=k123"
        // URL-encoded as "k%3Dk123", so the key sits inside an encoded parameter.
        assertTrue(ToolsUtil.joinQQGroup("k123"));
        assertTrue(shadowOf(app).getNextStartedActivity().getDataString().endsWith("k%3Dk123"));
    }

    @Test
    public void timeAndFormatHelpers() {
        // A fixed UTC+8 zone makes the parsed epoch values deterministic.
        TimeZone.setDefault(TimeZone.getTimeZone("Asia/Shanghai"));
        long time = ToolsUtil.getStringDate("2024-03-05 10:20:30");
        // 2024-03-05 10:20:30 at UTC+8 is 02:20:30 UTC. That is 1709596800 s for midnight plus
        // 8430 s, giving 1709605230000 ms.
        assertEquals(1709605230000L, time);
        assertEquals("2024-03-05", ToolsUtil.getDate2String(time));
        // The "yyyy-MM-dd" parser and the "yyyyMMdd" parser give the same instant for the same
        // day.
        assertEquals(ToolsUtil.getString2Date("2024-03-05"), ToolsUtil.getString3Date("20240305"));
        assertTrue(ToolsUtil.isTheSameDay(ToolsUtil.getDate("2024-03-05 23:59:59"), "2024-03-05"));
        // Text that does not parse gives 0 instead of an exception.
        assertEquals(0, ToolsUtil.getStringDate("not a date"));
        // The offset is in whole hours: +8 for this zone.
        assertEquals(8, ToolsUtil.getTimeZoneOffset());
        assertEquals(time, ToolsUtil.stringToLong("05/03/2024 10:20:30", "dd/MM/yyyy HH:mm:ss"));
        // Bad input raises android.net.ParseException, not java.text.ParseException. The
        // AssertionError is not caught by this catch, so it fails the test only when nothing is
        // thrown.
        try {
            ToolsUtil.stringToLong("bad", "yyyy");
            throw new AssertionError("no ParseException");
        } catch (android.net.ParseException expected) {
            // a time that does not parse is refused
        }
        // The result is end minus start: 2500 - 1000 = 1500.
        assertEquals(1500, ToolsUtil.getTimeExpend(1000, 2500));

        // Both helpers keep two decimals: 1.5 becomes "1.50" and 12.345 becomes 12.35. A delta of
        // 0 demands the exact double.
        assertEquals("1.50", ToolsUtil.getDecimalFormat(1.5));
        assertEquals(12.35, ToolsUtil.div(12.345), 0);
        // Malformed JSON gives an empty object rather than throwing.
        assertEquals(0, ToolsUtil.stringToJsonObject("{broken").length());
        assertEquals(2, ToolsUtil.stringToJsonArray("[1,2]").length());
        // checkClass reports whether the name resolves to a loadable class.
        assertTrue(ToolsUtil.checkClass("java.lang.String"));
        assertFalse(ToolsUtil.checkClass("no.such.Class"));

        // The session id stays the same across calls until setSessionId replaces it.
        String session = ToolsUtil.getSessionId();
        assertEquals(session, ToolsUtil.getSessionId());
        ToolsUtil.setSessionId();
        assertNotEquals(session, ToolsUtil.getSessionId());
        assertEquals(32, ToolsUtil.generateUid().length());

        // mapToBundle keeps int and boolean values typed. A value of another type, such as Date,
        // is stored as its toString() text.
        Map<String, Object> map = new HashMap<>();
        map.put("n", 3);
        map.put("ok", true);
        map.put("at", new Date(0));
        Bundle bundle = ToolsUtil.mapToBundle(map);
        assertEquals(3, bundle.getInt("n"));
        assertTrue(bundle.getBoolean("ok"));
        assertEquals(new Date(0).toString(), bundle.getString("at"));
    }

    @Test
    public void clipboardPermissionsToastVibrate() {
        // A started activity is needed for the permission request and the toast below.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // No context is passed in: the text lands on the application's clipboard.
        ToolsUtil.copyStringToClipboard("invite-42");
        ClipboardManager clipboard = (ClipboardManager) app.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("invite-42", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        // Nothing is granted at first. requestPermission records the request on the activity's
        // shadow, and only the grant through the shadow application makes checkPermission true.
        assertFalse(ToolsUtil.checkPermission(Manifest.permission.READ_PHONE_STATE));
        ToolsUtil.requestPermission(activity, Manifest.permission.READ_PHONE_STATE);
        assertEquals(Manifest.permission.READ_PHONE_STATE, shadowOf(activity).getLastRequestedPermission().requestedPermissions[0]);
        shadowOf(app).grantPermissions(Manifest.permission.READ_PHONE_STATE);
        assertTrue(ToolsUtil.checkPermission(Manifest.permission.READ_PHONE_STATE));

        ToolsUtil.showToast(activity, "saved");
        // The toast is posted to the main looper, so the looper must be drained before the latest
        // toast text can be read.
        ShadowLooper.idleMainLooper();
        assertEquals("saved", ShadowToast.getTextOfLatestToast());

        // The argument is a duration in milliseconds, as the shadow vibrator records it.
        ToolsUtil.vibrator(200);
        Vibrator vibrator = (Vibrator) app.getSystemService(Context.VIBRATOR_SERVICE);
        assertEquals(200, shadowOf(vibrator).getMilliseconds());
    }

    @Test
    public void downloadedApkOpensInstaller() {
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        // Registers a receiver for download-complete broadcasts. The two broadcasts below reach
        // that receiver.
        ToolsUtil.registerDownloadApk(activity);
        DownloadManager manager = (DownloadManager) app.getSystemService(Context.DOWNLOAD_SERVICE);

        // The picture's completion starts nothing. The APK's completion starts an installer intent
        // with the package-archive MIME type and the URI of that download.
        long picture = download(manager, "cover.png");
        long apk = download(manager, "game.apk");
        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, picture));
        ShadowLooper.idleMainLooper();
        assertEquals(null, shadowOf(app).getNextStartedActivity());

        app.sendBroadcast(new Intent(DownloadManager.ACTION_DOWNLOAD_COMPLETE).putExtra(DownloadManager.EXTRA_DOWNLOAD_ID, apk));
        ShadowLooper.idleMainLooper();
        Intent install = shadowOf(app).getNextStartedActivity();
        assertEquals("application/vnd.android.package-archive", install.getType());
        assertEquals(manager.getUriForDownloadedFile(apk), install.getData());
    }

    /**
     * Enqueues a request saving to the cache directory under the given name. The request is marked
     * successful on its shadow, so the manager reports it done, and the id it returns is what the
     * broadcasts carry.
     */
    private long download(DownloadManager manager, String name) {
        DownloadManager.Request request = new DownloadManager.Request(Uri.parse("http://backend.example/" + name))
                .setDestinationUri(Uri.fromFile(new File(app.getCacheDir(), name)));
        shadowOf(request).setStatus(DownloadManager.STATUS_SUCCESSFUL);
        return manager.enqueue(request);
    }
}
