/*
 * Answers questions about the running app, the device and its current network, mostly as text so
 * callers can put the values straight into reports. Package queries, telephony ids, the install
 * source and the reflective lookups catch their failures and fall back to "", 0 or false. The
 * connectivity, operator name, storage, memory and battery helpers call their system service
 * directly, with no catch. Byte counts go through forMateFileSize, and the two private helpers at
 * the end fetch the TelephonyManager and a filled MemoryInfo for the methods above.
 */
package com.qq.tools.internal;

import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.BatteryManager;
import android.os.Build;
import android.os.Environment;
import android.os.PowerManager;
import android.os.Process;
import android.os.StatFs;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.documentfile.Util_File;

import java.util.Locale;

/**
 * Device, app and network facts. Calls without a Context use ToolsUtil.getApplication().
 */
public class Util_DeviceInfo {
    /**
     * The group key passed to joinQQGroup is appended to this prefix exactly as given, and the
     * joined string is the URI the intent opens.
     */
    private static final String QQ_GROUP_URI = "mqqopensdkapi://bizAgent/qm/qr?url=http%3A%2F%2Fqm.qq.com%2Fcgi-bin%2Fqm%2Fqr%3Ffrom%3Dapp%26p%3Dandroid%26jump_from%3Dwebapi%26k%3D";

    /**
     * Every method without its own Context reads the application through here, so these methods
     * rely on ToolsUtil already holding the application when they run.
     */
    private static Context app() {
        return ToolsUtil.getApplication();
    }

    /**
     * Looks up this app's own package with no extra flags; the NameNotFoundException it declares
     * is caught by both callers.
     */
    private static PackageInfo packageInfo() throws PackageManager.NameNotFoundException {
        return app().getPackageManager().getPackageInfo(getPackageName(), 0);
    }

    public static String getVersionName() {
        try {
            return packageInfo().versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public static int getVersionCode() {
        try {
            // getLongVersionCode puts versionCodeMajor in the upper 32 bits; the int cast keeps
            // only the lower 32, which is the plain versionCode.
            return (int) packageInfo().getLongVersionCode();
        } catch (Exception e) {
            return 0;
        }
    }

    public static String getPackageName() {
        return app().getPackageName();
    }

    public static boolean isAppInstall(String packageName) {
        try {
            // A NameNotFoundException, or any other failure from this lookup, reports the package
            // as not installed.
            app().getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /** Opens QQ's join-group page for the group key; false when QQ is not there to open it. */
    public static boolean joinQQGroup(String key) {
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(QQ_GROUP_URI + key));
        // The context is the application, not an Activity, and Android refuses to start an
        // activity from a non-Activity context without the new-task flag.
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            app().startActivity(intent);
            return true;
        } catch (Exception e) {
            // An ActivityNotFoundException, thrown when nothing can handle the URI, lands here, is
            // logged and becomes false.
            Util_Loggers.LogE("joinQQGroup failed " + e.getMessage());
            return false;
        }
    }

    public static boolean hasSim(Context context) {
        // Only SIM_STATE_READY counts, so an absent, PIN-locked or otherwise unready card gives
        // false.
        return telephony(context).getSimState() == TelephonyManager.SIM_STATE_READY;
    }

    public static String getPhoneBrand() {
        return Build.BRAND;
    }

    public static String getPhoneModel() {
        return Build.MODEL;
    }

    /** For example "en". */
    public static String getSystemLanguageCode() {
        return Locale.getDefault().getLanguage();
    }

    /** For example "en-US". */
    public static String getSystemLanguage() {
        return Locale.getDefault().toLanguageTag();
    }

    public static String getSystemCountry() {
        return Locale.getDefault().getCountry();
    }

    /** "true" on a large screen, else "false". */
    public static String isTablet() {
        // isPad compares the screen layout size with SCREENLAYOUT_SIZE_LARGE, and String.valueOf
        // turns the boolean into its text form.
        return String.valueOf(Util_Density.isPad(app()));
    }

    /** "" when the IMEI may not be read. */
    public static String getDeviceIMEI(Context context) {
        try {
            // getImei throws a SecurityException when the app lacks the phone-state permission,
            // and it can also return null; both cases end as "".
            String imei = telephony(context).getImei();
            return imei == null ? "" : imei;
        } catch (Exception e) {
            Util_Loggers.LogE("getDeviceIMEI " + e.getMessage());
            return "";
        }
    }

    public static String getIMEI() {
        return getDeviceIMEI(app());
    }

    /** The IMEI where it may be read, else the Android id. */
    public static String getDeviceId() {
        String imei = getIMEI();
        // getIMEI never returns null, so isEmpty is the only check needed; the fallback Android id
        // is itself "" when Settings has none.
        return imei.isEmpty() ? getAndroidId() : imei;
    }

    public static String getAndroidId() {
        String id = Settings.Secure.getString(app().getContentResolver(), Settings.Secure.ANDROID_ID);
        return id == null ? "" : id;
    }

    /** "wifi", "2g", "3g", "4g", "5g" or "none". */
    public static String getAPNType() {
        ConnectivityManager cm = (ConnectivityManager) app().getSystemService(Context.CONNECTIVITY_SERVICE);
        // A null active network and a network that exists but is not yet connected both report
        // "none".
        NetworkInfo info = cm.getActiveNetworkInfo();
        if (info == null || !info.isConnected()) return "none";
        if (info.getType() == ConnectivityManager.TYPE_WIFI) return "wifi";
        // Any connection that is not Wi-Fi is classed by its subtype: NR gives 5g, LTE and IWLAN
        // give 4g, the listed legacy types give 2g, and every other subtype, including
        // NETWORK_TYPE_UNKNOWN, falls to the default. For example an HSPA connection is not listed
        // and reports "3g".
        switch (info.getSubtype()) {
            case TelephonyManager.NETWORK_TYPE_NR:
                return "5g";
            case TelephonyManager.NETWORK_TYPE_LTE:
            case TelephonyManager.NETWORK_TYPE_IWLAN:
                return "4g";
            case TelephonyManager.NETWORK_TYPE_GPRS:
            case TelephonyManager.NETWORK_TYPE_EDGE:
            case TelephonyManager.NETWORK_TYPE_CDMA:
            case TelephonyManager.NETWORK_TYPE_1xRTT:
            case TelephonyManager.NETWORK_TYPE_IDEN:
            case TelephonyManager.NETWORK_TYPE_GSM:
                return "2g";
            default:
                return "3g";
        }
    }

    public static String getNetworkOperatorName() {
        // A null operator name becomes "" so callers always get text.
        String name = telephony(app()).getNetworkOperatorName();
        return name == null ? "" : name;
    }

    public static String forMateFileSize(Context context, long size) {
        // Formatter.formatFileSize turns a byte count into short, locale-formatted text that
        // carries its unit, such as MB or GB.
        return Formatter.formatFileSize(context, size);
    }

    /** Free space on the data partition. */
    public static String getAvailSpace() {
        // StatFs reads the data partition; getAvailableBytes counts only the bytes this app may
        // use, not space the system keeps back.
        return forMateFileSize(app(), new StatFs(Environment.getDataDirectory().getPath()).getAvailableBytes());
    }

    /** Size of the data partition. */
    public static String getAvailTotalSpace() {
        return forMateFileSize(app(), new StatFs(Environment.getDataDirectory().getPath()).getTotalBytes());
    }

    public static String getAvailMemory() {
        // availMem is the free RAM of the whole system, not of this process.
        return forMateFileSize(app(), memoryInfo().availMem);
    }

    public static String getTotalMemory() {
        return forMateFileSize(app(), memoryInfo().totalMem);
    }

    public static String getAppName() {
        // loadLabel gives a CharSequence, and String.valueOf turns it into plain text.
        return String.valueOf(app().getApplicationInfo().loadLabel(app().getPackageManager()));
    }

    /** The preferred ABI, for example "arm64-v8a". */
    public static String getCpuType() {
        // SUPPORTED_ABIS is ordered by preference, so index 0 is the preferred ABI; the length
        // check gives "" for an empty array.
        return Build.SUPPORTED_ABIS.length > 0 ? Build.SUPPORTED_ABIS[0] : "";
    }

    public static int getNumberOfCPUCores() {
        // availableProcessors counts the cores available to the VM at the time of the call, which
        // can change while the app runs.
        return Runtime.getRuntime().availableProcessors();
    }

    public static boolean isPowerSave() {
        return ((PowerManager) app().getSystemService(Context.POWER_SERVICE)).isPowerSaveMode();
    }

    /** Battery charge in percent, as text. */
    public static String getBatteryLevel() {
        BatteryManager battery = (BatteryManager) app().getSystemService(Context.BATTERY_SERVICE);
        // BATTERY_PROPERTY_CAPACITY is the remaining charge as a whole percentage.
        return String.valueOf(battery.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY));
    }

    public static void vibrator(Context context, long milliseconds) {
        Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
        // The null and hasVibrator checks make the call do nothing on devices without a vibrator.
        if (vibrator != null && vibrator.hasVibrator()) {
            // createOneShot throws IllegalArgumentException for a duration of zero or less, so
            // callers must pass a positive number of milliseconds.
            vibrator.vibrate(VibrationEffect.createOneShot(milliseconds, VibrationEffect.DEFAULT_AMPLITUDE));
        }
    }

    /** 1 when Google Play services are installed, else 0. */
    public static int ifGp(Context context) {
        try {
            // Only checks that the package is present; its version is not looked at.
            context.getPackageManager().getPackageInfo("com.google.android.gms", 0);
            return 1;
        } catch (Exception e) {
            return 0;
        }
    }

    /** The package of the store that installed this app; "" when unknown. */
    public static String getInstallSource(Context context) {
        try {
            // A null installing package, as for an app that was not installed through a store,
            // becomes "".
            String source = context.getPackageManager().getInstallSourceInfo(context.getPackageName()).getInstallingPackageName();
            return source == null ? "" : source;
        } catch (Exception e) {
            return "";
        }
    }

    public static boolean isHarmonyOs() {
        try {
            // Loaded by reflection so the code builds and runs without this class; where it is
            // absent, Class.forName throws and the Throwable catch gives false. invoke(null) calls
            // the static getOsBrand, whose result is compared case-insensitively with "harmony"; a
            // null result becomes "null" and does not match.
            Class<?> buildEx = Class.forName("com.huawei.system.BuildEx");
            return "harmony".equalsIgnoreCase(String.valueOf(buildEx.getMethod("getOsBrand").invoke(null)));
        } catch (Throwable e) {
            return false;
        }
    }

    public static boolean is64bit() {
        // Reports on the current process, so a 32-bit app on a 64-bit device gives false.
        return Process.is64Bit();
    }

    /** The Google advertising id when Play services' client is present; "" otherwise. Not on the main thread. */
    public static String getGpsAdId() {
        try {
            // Loaded by reflection so the app builds without the Play services ads library; when
            // that library is absent, or the call fails, the Throwable catch returns "".
            Class<?> client = Class.forName("com.google.android.gms.ads.identifier.AdvertisingIdClient");
            Object info = client.getMethod("getAdvertisingIdInfo", Context.class).invoke(null, app());
            return String.valueOf(info.getClass().getMethod("getId").invoke(info));
        } catch (Throwable e) {
            return "";
        }
    }

    /** The manifest meta-data value under key; "" when absent. */
    public static String getChannelName(String key) {
        return Util_File.readValueFromManifestToString(app(), key);
    }

    private static TelephonyManager telephony(Context context) {
        // Shared by hasSim, getDeviceIMEI and getNetworkOperatorName, each passing the context it
        // was given.
        return (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
    }

    private static ActivityManager.MemoryInfo memoryInfo() {
        // getMemoryInfo fills the object passed to it in place, so each call creates a fresh
        // MemoryInfo and returns it once filled.
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        ((ActivityManager) app().getSystemService(Context.ACTIVITY_SERVICE)).getMemoryInfo(info);
        return info;
    }
}
