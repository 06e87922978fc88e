/*
 * Gathers the app's shared helpers behind static methods. Most of them forward to Util_DeviceInfo,
 * Util_Time, Util_File, Util_Density and similar helpers, while the rest carry their own logic for
 * GDPR consent, store links, ad network names, channel parsing and test eCPM values.
 * setApplication, through initConfig, must run first: it reads the debug flag, caches the
 * Application, loads the configuration from assets, and then starts the AB data load and the city
 * lookup, both of which read that configuration. The class keeps shared static state with no
 * locking: the Application, the cached distinct id, the GDPR popup and its listener, and the test
 * eCPM list with its cursor. getApplication falls back to reflection when nothing is cached, so
 * helpers that need an Application can still try to get one before setup.
 */
package com.qq.tools;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.ParseException;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.qq.control.R;
import com.qq.tools.documentfile.DownLoadTask;
import com.qq.tools.documentfile.ShareToBaseAction;
import com.qq.tools.documentfile.Util_File;
import com.qq.tools.encrypt.Util_ImageMasker;
import com.qq.tools.encrypt.Util_StringEncoder;
import com.qq.tools.gruoptest.HttpConfigManager;
import com.qq.tools.internal.Util_Density;
import com.qq.tools.internal.Util_DeviceInfo;
import com.qq.tools.internal.Util_Time;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.request.network.AdRequest;
import com.qq.tools.request.network.Request;
import com.qq.tools.request.network.Response;
import com.qq.tools.savedata.DataStorageUtil;
import com.qq.tools.savedata.Util_CommPrefers;

import java.io.InputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class ToolsUtil {
    private static final String TAG = "ToolsUtil";
    /**
     * Set by initConfig from the DEBUG_MODEL manifest value, which is also passed to
     * Util_Loggers.enableDebug.
     */
    public static boolean debug;
    /**
     * Cached by initConfig. getApplication returns it when it is set and uses reflection only
     * while it is still null.
     */
    private static Application application;
    /**
     * Values handed out in turn by getTmpECpm. setTestECpm replaces the whole list and resets its
     * cursor, testECpmID.
     */
    public static List<Double> testECpm = new ArrayList<>();
    /**
     * Receives every GDPR result. While this is null, results are silently skipped.
     */
    private static ShowGDPRListener showGDPRListener;
    /**
     * Only one GDPR popup is kept. showGDPR rebuilds it only when it is missing or belongs to a
     * different activity.
     */
    private static PopupWindow mGdprPopupWindow;
    /**
     * Stays empty until getDistinctid reads a non-empty stored id or setDistinctId sets one.
     */
    private static String distinctid = "";
    private static ImageView mAppIcon;
    private static TextView mAppName;
    private static ImageView mBackgroundIcon;
    /**
     * jumpToCommentCN checks these packages in this order, and the first one that is installed
     * handles the store link.
     */
    private static List<String> marketPackages = new ArrayList<>(Arrays.asList("com.xiaomi.market", "com.huawei.appmarket", "com.oppo.market", "com.bbk.appstore"));

    public static void setApplication(Context context) {
        // Delegates all setup to initConfig, so calling either one is enough.
        initConfig(context);
    }

    public static void setSessionId() {
        Util_Time.setSessionId();
    }

    /**
     * 分享图片到ins
     * @param imgSrc
     * @param imgMsg
     * @param title
     */
    public static void shareInstagram(String imgSrc, String imgMsg, String title) {
        ShareToBaseAction.shareInstagram(imgSrc, imgMsg, title);
    }

    /**
     * 分享图片到其他应用
     * @param imgType 图片后缀 比如 xxx.png 传"png"
     * @param imgSrc 指定图片绝对路径
     * @param shareMsg 分享标题
     * @param shareSub 分享文案
     */
    public static void shareNative(String imgType, String imgSrc, String shareMsg, String shareSub) {
        ShareToBaseAction.shareNative(imgType, imgSrc, shareMsg, shareSub);
    }

    /**
     * GDPR
     */
    public interface ShowGDPRListener {
        /**
         * 弹窗点击隐私按钮回调
         * @param code 0表示成功
         */
        void onGDPRResult(int code);
    }
    public static String getSessionId() {
        return Util_Time.getSessionId();
    }

    public static JSONArray stringToJsonArray(String jsonStr) {
        return Util_Time.stringToJsonArray(jsonStr);
    }

    public static JSONObject stringToJsonObject(String jsonStr) {
        return Util_Time.stringToJsonObject(jsonStr);
    }

    /**
     * Keys are lowercase fragments matched with contains in identifyAdNetwork. Several keys can
     * share one value, so both names of a network give the same result; for example, dt exchange
     * and fyber both give fybermediation.
     */
    private static Map<String, String> admobNetworkNames = new HashMap<>();

    static {
        admobNetworkNames.put("admob", "admob");
        admobNetworkNames.put("pangle", "pangle");
        admobNetworkNames.put("applovin", "applovin");
        admobNetworkNames.put("dt exchange", "fybermediation");
        admobNetworkNames.put("fyber", "fybermediation");
        admobNetworkNames.put("ironsource", "ironsourcerewarded");
        admobNetworkNames.put("liftoff monetize", "vungle");
        admobNetworkNames.put("vungle", "vungle");
        admobNetworkNames.put("meta", "facebookmediation");
        admobNetworkNames.put("facebook", "facebookmediation");
        admobNetworkNames.put("mintegral", "mintegral");
        admobNetworkNames.put("unity", "unity");
    }

    /**
     * Maps modes 1 to 4 to a to d, so 3 gives c. Any other value, including 0 or a negative
     * number, gives an empty string.
     */
    public static String getAbFlag(int abMode) {
        String ab = "";
        if (abMode == 1) {
            ab = "a";
        } else if (abMode == 2) {
            ab = "b";
        } else if (abMode == 3) {
            ab = "c";
        } else if (abMode == 4) {
            ab = "d";
        }
        return ab;
    }

    /**
     * Does nothing unless the loaded configuration is enabled and has a domain, so
     * ConfigurationList must be read before this runs. The local fallback read is handed to
     * Util_WorkExecutor first, and then the network request is set up here. Any exception from the
     * request setup is only logged and is not passed on.
     */
    private static void initAB(Context context) {
        Util_Loggers.LogE("请求图片并保存数据开始");
        if (!ConfigurationList.getJsonRootBean().isEnableConfig() || TextUtils.isEmpty(ConfigurationList.getJsonRootBean().getDomain())) {
            Util_Loggers.LogE("isEnableConfig === false 或 请求图片的配置域名为空，不进行网络请求！");
            return;
        }
        readLocalPic(context);
        try {
            HttpConfigManager.getSingleInstance().setRequestTime(getCurrentTimeMillis());
            HttpConfigManager.getSingleInstance().getApi();
        } catch (Exception e) {
            Util_Loggers.LogE("请求图片并保存数据异常==" + e);
        }
    }

    /**
     * Opens the store page in the first installed market from marketPackages, in list order. If
     * none is installed, the intent has no package. FLAG_ACTIVITY_NEW_TASK is needed because the
     * activity is started from the Application context.
     */
    public static void jumpToCommentCN() {
        String packageName = getPackageName();
        String shopPkg = "";
        for (String s : marketPackages) {
            if (isAppInstall(s)) {
                shopPkg = s;
                break;
            }
        }
        // Both branches build the same market link; the only difference is whether setPackage pins
        // it to the chosen store.
        if (!TextUtils.isEmpty(shopPkg)) {
            try {
                Uri uri = Uri.parse("market://details?id=" + packageName);
                Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                intent.setPackage(shopPkg);
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                getApplication().startActivity(intent);
            } catch (Exception e) {
                Util_Loggers.LogE("open shop failed" , e.getMessage());
            }
        } else {
            // With no package set, the system picks any app that handles market links. If no app
            // does, the exception is caught and logged.
            Uri uri = Uri.parse("market://details?id=" + packageName);
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            try {
                getApplication().startActivity(intent);
            } catch (Exception e) {
                Util_Loggers.LogE("open shop failed" , e.getMessage());
            }
        }
    }

    /**
     * Targets only the Play Store package. If that package is missing, startActivity throws, and
     * the catch logs the error, so the call has no visible effect.
     */
    public static void jumpToCommentGP() {
        String packageName = getPackageName();
        Uri uri = Uri.parse("market://details?id=" + packageName);
        Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        intent.setPackage("com.android.vending");
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        try {
            getApplication().startActivity(intent);
        } catch (Exception e) {
            Util_Loggers.LogE("open shop failed" , e.getMessage());
        }
    }

    /**
     * Compares the default locale's country case-insensitively with GDPR_COUNTRIES. An empty country
     * gives false.
     */
    public static boolean checkGDPRCountry() {
        String localNation = Locale.getDefault().getCountry();
        Util_Loggers.LogE("checkGDPRCountry" + localNation);
        if (containsIgnoreCase(GDPR_COUNTRIES, localNation)) {
            return true;
        } else {
            return false;
        }
    }

    /**
     * GDPR协议弹窗
     *
     * @param context           上下文
     * @param privacyPolicyUrl  协议链接地址
     */
    public static void showGDPR(Activity context, String privacyPolicyUrl) {
        // Each of the three early exits reports code 0, which is the same code the accept button
        // reports. The exits are: no activity, a device country outside GDPR_COUNTRIES, and
        // consent already stored under GDPRState.
        if (context == null) {
            if (showGDPRListener != null) {
                showGDPRListener.onGDPRResult(0);
            }
            return;
        }
        if (!checkGDPRCountry()) {
            if (showGDPRListener != null) {
                showGDPRListener.onGDPRResult(0);
            }
            return;
        }
        if (Util_CommPrefers.getBoolean("GDPRState", false)) {
            if (showGDPRListener != null) {
                showGDPRListener.onGDPRResult(0);
            }
            return;
        }
        // The portrait layout is inflated first so that orientations other than landscape and
        // portrait still get a view. A window made for another activity is replaced.
        if (mGdprPopupWindow == null || mGdprPopupWindow.getContentView().getContext() != context) {
            View popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_gdpr, null);
            int ori = context.getResources().getConfiguration().orientation; //获取屏幕方向;
            Util_Loggers.LogE(ori + "屏幕方向==========");
            if (ori == Configuration.ORIENTATION_LANDSCAPE) {
                popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_gdpr_heng, null);
            } else if (ori == Configuration.ORIENTATION_PORTRAIT) {
                popView = LayoutInflater.from(context).inflate(R.layout.popupwindow_gdpr, null);
            }
            // MATCH_PARENT in both directions, together with disabled clipping, lets the popup
            // cover the whole window, including past the screen edges.
            mGdprPopupWindow = new PopupWindow(popView,
                    ViewGroup.LayoutParams.MATCH_PARENT,
                    ViewGroup.LayoutParams.MATCH_PARENT);
            mGdprPopupWindow.setClippingEnabled(false);
            mGdprPopupWindow.setAnimationStyle(R.style.anim_popupWindow);
            // These views are stored in static fields, and each rebuild points them at the newest
            // popup's views.
            mAppIcon = popView.findViewById(R.id.app_icon);
            mAppIcon.setBackgroundResource(R.drawable.app_icon);
            mBackgroundIcon = popView.findViewById(R.id.background_icon);
            mBackgroundIcon.setBackgroundResource(R.drawable.app_icon);
            mAppName = popView.findViewById(R.id.app_name);
            mAppName.setText(R.string.app_name);

            View accept = popView.findViewById(R.id.privacy_btn);
            // Persists GDPRState before dismissing the popup, so every later showGDPR call exits
            // early with code 0 and no popup is shown.
            accept.setOnClickListener(v -> {
                Util_CommPrefers.putBoolean("GDPRState", true);
                hideGdprMsgWindow(context);
                if (showGDPRListener != null) {
                    showGDPRListener.onGDPRResult(0);
                }
            });

            View privacyPolicyInfo = popView.findViewById(R.id.privacy_policy_info);
            // Opens the policy link through the activity itself, so no new-task flag is needed. A
            // URL that cannot be parsed, or that no app can handle, is caught and logged.
            privacyPolicyInfo.setOnClickListener(v -> {
                Intent privacyPolicy;
                try {
                    Uri webAddress = Uri.parse(privacyPolicyUrl);
                    privacyPolicy = new Intent(Intent.ACTION_VIEW, webAddress);
                    if (null != getApplication()) {
                        context.startActivity(privacyPolicy);
                    }
                } catch (Exception ex) {
                    Util_Loggers.LogE("showGDPR error" + ex);
                    ex.printStackTrace();
                }
            });

            mGdprPopupWindow.showAtLocation(context.getWindow().getDecorView(), Gravity.NO_GRAVITY, 0, 0);
            mGdprPopupWindow.setFocusable(true);
        }
    }

    /**
     * Dismisses only when the popup is showing and the activity is not finishing. Focus is cleared
     * before the dismiss call.
     */
    private static void hideGdprMsgWindow(Activity activity) {
        if (null != mGdprPopupWindow && mGdprPopupWindow.isShowing() && !activity.isFinishing()) {
            mGdprPopupWindow.setFocusable(false);
            mGdprPopupWindow.dismiss();
        }
    }

    /**
     * Must be called before showGDPR to receive any callback. The listener stays registered for
     * every later call until it is replaced.
     */
    public static void setGDPRListener(ShowGDPRListener listener) {
        showGDPRListener = listener;
    }

    /**
     * Compared against the two-letter country code of the default Locale. Both GB and UK are
     * listed, so either spelling matches.
     */
    private static final String[] GDPR_COUNTRIES = {"BE",
            "BG",
            "CZ",
            "DK",
            "DE",
            "EE",
            "IE",
            "GR",
            "ES",
            "FR",
            "HR",
            "IT",
            "CY",
            "LV",
            "LT",
            "LU",
            "HU",
            "MT",
            "NL",
            "AT",
            "PL",
            "PT",
            "RO",
            "SI",
            "SK",
            "FI",
            "SE",
            "GB",
            "UK"};

    /**
     * Performs a linear scan. A null target matches nothing because equalsIgnoreCase returns false
     * for null, and an empty target matches nothing because no entry is empty.
     */
    private static boolean containsIgnoreCase(String[] arr, String targetValue) {
        for (String s : arr) {
            if (s.equalsIgnoreCase(targetValue)) {
                return true;
            }
        }
        return false;

    }

    /**
     * Returns the cached Application first. Otherwise it calls ActivityThread.currentApplication,
     * then AppGlobals.getInitialApplication, both through reflection. If both fail, it returns
     * null, which callers that run before initConfig may receive. The reflected result is never
     * stored in the field.
     */
    public static Application getApplication() {
        if (application != null) {
            return application;
        }
        Application ret = null;

        try {
            Class<?> activityThread = Class.forName("android.app.ActivityThread");
            Method method = activityThread.getMethod("currentApplication");
            ret = (Application) method.invoke(null);
        } catch (Exception e) {
            Log.e("Ads", "getApplication error" + e.getMessage());
            try {
                Class<?> appGlobals = Class.forName("android.app.AppGlobals");
                Method method = appGlobals.getMethod("getInitialApplication");
                ret = (Application) method.invoke(null);
            } catch (Exception e1) {
                Log.e("Ads", "getApplication error" + e1.getMessage());
            }
        }

        return ret;
    }

    /**
     * Only a non-empty value is cached, so an empty stored id is looked up again on every call.
     * Once cached, the field keeps that value until setDistinctId sets another.
     */
    public static String getDistinctid() {
        if (TextUtils.isEmpty(distinctid)) {
            distinctid = Util_CommPrefers.getDistinctid();
        }
        return distinctid;
    }

    /**
     * Writes the id to storage before updating the field, so getDistinctid returns it right away
     * without another storage read.
     */
    public static void setDistinctId(String id) {
        Util_CommPrefers.setDistinctId(id);
        distinctid = id;
    }

    public static boolean getChannelOpen() {
        return Util_File.readValueFromManifestForBool(getApplication(), "CHANNEL_OPEN");
    }

    /**
     * CHANNEL_NAME holds a channel and an optional sub channel joined by #. The limit -1 keeps
     * trailing empty parts, so any value containing # splits into at least two parts and indexes 0
     * and 1 stay in range. For example, abc#x gives abc and x, and abc# gives abc and an empty sub
     * channel. Without #, the whole value is the channel and the sub channel is empty.
     */
    private static String getChannelByKey(int index) {
        String channel = Util_DeviceInfo.getChannelName("CHANNEL_NAME");
        if (channel.contains("#")) {
            String[] channels = channel.split("#", -1);
            channel = channels[index];
        } else {
            if (index == 1) {
                channel = "";
            }
        }
        return channel;
    }

    public static boolean isCn() {
        return ConfigurationList.getJsonRootBean().isCn();
    }

    /**
     * Reads from its own id table. Both 13 and 22 give pangle, and an unlisted id keeps its number
     * in the result; for example, 7 gives other:7.
     */
    public static String getNetworkNameFromId(int networkFirmId) {
        String mediation = "";
        switch (networkFirmId) {
            case 1:
                mediation = "mintegral";
                break;
            case 16:
                mediation = "gdt";
                break;
            case 19:
                mediation = "ks";
                break;
            case 20:
                mediation = "klevin";
                break;
            case 21:
                mediation = "baidu";
                break;
            case 22:
            case 13:
                mediation = "pangle";
                break;
            case 25:
                mediation = "huawei";
                break;
            case 27:
                mediation = "Adscope";
                break;
            case 28:
                mediation = "qumeng";
                break;
            case 29:
                mediation = "taptap";
                break;
            case 34:
                mediation = "oppo";
                break;
            case 9:
                mediation = "sigmob";
                break;
            default:
                mediation = "other" + ":" + networkFirmId;
                break;
        }
        return mediation;
    }

    /**
     * Uses a different table from getNetworkNameFromId, so the same number can name different
     * networks: 13 gives vungle here but pangle there. Unlisted ids give other: followed by the
     * id.
     */
    public static String getToponNetworkNameFromId(int id) {
        String mediation = "";
        switch (id) {
            case 1: // facebook
                mediation = "facebookmediation";
                break;
            case 2: // admob
                mediation = "admob";
                break;
            case 5: // applovin
                mediation = "applovin";
                break;
            case 6: // mintegral
                mediation = "mintegral";
                break;
            case 9: // chartboost
                mediation = "chartboost";
                break;
            case 12: // unity ads
                mediation = "unity";
                break;
            case 13: // vungle
                mediation = "vungle";
                break;
            case 34: // yandex
                mediation = "yandex";
                break;
            case 37: // digital turbine
                mediation = "fybermediation";
                break;
            case 50: // pangle
                mediation = "pangle";
                break;
            case 59: // bigo
                mediation = "bigo";
                break;
            case 66: // Custom Network (TopON)
                mediation = "topon";
                break;
            case 11: // ironsource
                mediation = "ironsourcerewarded";
                break;
            case 3: // inmobi
                mediation = "inmobi";
                break;
            default:
                mediation = "other" + ":" + id;
                break;
        }
        return mediation;
    }

    /**
     * Returns the mapped name for the first key found inside the input, or else the input
     * unchanged; for example, meta audience network gives facebookmediation. The match is
     * case-sensitive, so Meta matches no key. When two keys both occur, HashMap iteration order
     * decides which one wins. A null input throws when contains is called.
     */
    public static String identifyAdNetwork(String adNetwork) {
        String network = adNetwork;

        for (Map.Entry<String, String> entry : admobNetworkNames.entrySet()) {
            if (network.contains(entry.getKey())) {
                network = entry.getValue();
                break;
            }
        }

        return network;
    }

    /**
     * Reads adnNetworkRitId from the JSON in extra; for example, {"adnNetworkRitId":"42"} gives
     * 42. An empty or null extra, invalid JSON, or a missing key all give an empty string.
     */
    public static String getCsjAdUnitId(String extra) {
        if (!TextUtils.isEmpty(extra)) {
            try {
                JSONObject jsonObject = new JSONObject(extra);
                return jsonObject.getString("adnNetworkRitId");
            } catch (Exception e) {
                // 解析失败时返回空id
            }
        }
        return "";
    }

    /**
     * Returns part 1 of CHANNEL_NAME, which is empty when the value has no #.
     */
    public static String getSubChannelName() {
        return getChannelByKey(1);
    }

    /**
     * Returns part 0 of CHANNEL_NAME, which is the whole value when it has no #.
     */
    public static String getChannelName() {
        return getChannelByKey(0);
    }

    public static String getUserCity() {
        return Util_CommPrefers.getUserCity();
    }

    public static void showToast(Activity context, String text) {
        Util_Time.showToast(context, text);
    }

    public static String getVersionName() {
        return Util_DeviceInfo.getVersionName();
    }

    public static int getVersionCode() {
        return Util_DeviceInfo.getVersionCode();
    }

    public static String getPackageName() {
        return Util_DeviceInfo.getPackageName();
    }

    public static boolean isAppInstall(String packageName) {
        return Util_DeviceInfo.isAppInstall(packageName);
    }

    public static boolean joinQQGroup(String key) {
        return Util_DeviceInfo.joinQQGroup(key);
    }

    public static String stringEncode(String s) {
        return Util_StringEncoder.stringEncode(s);
    }

    private static boolean hasSim(Context context){
        return Util_DeviceInfo.hasSim(context);
    }

    public static String decodeString(boolean[] encode) {
        return Util_StringEncoder.decodeString(encode);
    }

    public static String decodeString(String a) {
        return Util_StringEncoder.decodeString(a);
    }

    //获取手机屏幕宽度
    public static int getScreenWidth(Context context) {
        return Util_Density.getScreenWidth(context);
    }

    //获取手机屏幕高度
    public static int getScreenHeight(Context context) {
        return Util_Density.getScreenHeight(context);
    }

    //获取手机分辨率
    public static float getScreenDensity(Context context) {
        return Util_Density.getScreenDensity(context);
    }

    //判断是否为平板
    public static boolean isPad(Context context) {
        return Util_Density.isPad(context);
    }

    //获取WebView的UserAgent
    public static String getWebViewUserAgent(Context context) {
        return Util_Density.getWebViewUserAgent(context);
    }

    //获取手机品牌名称
    public static String getPhoneBrand() {
        return Util_DeviceInfo.getPhoneBrand();
    }

    //获取手机型号
    public static String getPhoneModel() {
        return Util_DeviceInfo.getPhoneModel();
    }

    //获取手机系统语言
    public static String getSystemLanguageCode() {
        return Util_DeviceInfo.getSystemLanguageCode();
    }

    //获取手机系统语言
    public static String getSystemLanguage() {
        return Util_DeviceInfo.getSystemLanguage();
    }

    //获取手机系统国家
    public static String getSystemCountry() {
        return Util_DeviceInfo.getSystemCountry();
    }

    //判断是否为平板设备
    public static String isTablet() {
        return Util_DeviceInfo.isTablet();
    }

    //获取iemi码
    public static String getDeviceIMEI(Context context) {
        return Util_DeviceInfo.getDeviceIMEI(context);
    }

    public static String getIMEI() {
        return Util_DeviceInfo.getIMEI();
    }

    //获取deviceid
    public static String getDeviceId() {
        return Util_DeviceInfo.getDeviceId();
    }

    //获取androidid
    public static String getAndroidId() {
        return Util_DeviceInfo.getAndroidId();
    }

    //获取当前网络类型
    public static String getAPNType() {
        return Util_DeviceInfo.getAPNType();
    }

    //获取运营商名称
    public static String getNetworkOperatorName() {
        return Util_DeviceInfo.getNetworkOperatorName();
    }

    //格式化文件大小
    public static String forMateFileSize(Context context, long size) {
        return Util_DeviceInfo.forMateFileSize(context, size);
    }

    //获取当前时间
    public static String getStringDate() {
        return Util_Time.getStringDate();
    }

    public static long getStringDate(String str) {
        return Util_Time.getStringDate(str);
    }

    //获取当前剩余磁盘空间
    public static String getAvailSpace() {
        return Util_DeviceInfo.getAvailSpace();
    }

    //获取当前剩余磁盘空间
    public static String getAvailTotalSpace() {
        return Util_DeviceInfo.getAvailTotalSpace();
    }

    //获取当前空闲内存
    public static String getAvailMemory() {
        return Util_DeviceInfo.getAvailMemory();
    }

    //获取总内存大小
    public static String getTotalMemory() {
        return Util_DeviceInfo.getTotalMemory();
    }

    //获取app的名称
    public static String getAppName() {
        return Util_DeviceInfo.getAppName();
    }

    //cpu信息
    public static String getCpuType() {
        return Util_DeviceInfo.getCpuType();
    }

    //cpu信息
    public static int getNumberOfCPUCores() {
        return Util_DeviceInfo.getNumberOfCPUCores();
    }

    //是否省电模式
    public static boolean isPowerSave() {
        return Util_DeviceInfo.isPowerSave();
    }

    //获取电池电量
    public static String getBatteryLevel() {
        return Util_DeviceInfo.getBatteryLevel();
    }

    //震动
    public static void vibrator(long milliseconds) {
        // Passes in getApplication's result, so before setup this depends on the reflection lookup
        // succeeding.
        Util_DeviceInfo.vibrator(getApplication(), milliseconds);
    }

    //gms
    public static int ifGp(Context context) {
        return Util_DeviceInfo.ifGp(context);
    }

    //源自哪个应用市场
    public static String getInstallSource(Context context) {
        return Util_DeviceInfo.getInstallSource(context);
    }

    //是否鸿蒙系统
    public static boolean isHarmonyOs() {
        return Util_DeviceInfo.isHarmonyOs();
    }

    public static Date getDate(String data) {
        return Util_Time.getDate(data);
    }

    public static long getCurrentTimeMillis() {
        return Util_Time.getCurrentTimeMillis();
    }

    public static long getElapsedRealtime() {
        return Util_Time.getElapsedRealtime();
    }

    public static int getTimeZoneOffset() {
        return Util_Time.getTimeZoneOffset();
    }

    private static boolean is24Hour(String time) {
        return Util_Time.is24Hour(time);
    }

    public static long stringToLong(String strTime, String formatType) throws ParseException {
        return Util_Time.stringToLong(strTime, formatType);
    }

    /**
     * Cycles through testECpm. Each call returns the value at testECpmID and advances the cursor,
     * wrapping to 0 after the last entry; for example, a list of 1.5 and 2.0 gives 1.5, 2.0, 1.5.
     * An empty list returns 0.0 and leaves the cursor where it is.
     */
    public static double getTmpECpm() {
        double value = 0.0D;
        if (testECpm.size() > 0) {
            value = testECpm.get(testECpmID);
            ++testECpmID;
            if (testECpmID == testECpm.size()) {
                testECpmID = 0;
            }
        }
        return value;
    }

    /**
     * Resetting the cursor makes the next getTmpECpm call start at the first new value. It also
     * keeps the cursor in range when the new list is shorter than the old one.
     */
    public static void setTestECpm(List<Double> data) {
        testECpm = data;
        testECpmID = 0;
    }

    /**
     * Although it is declared after its users, this static field is initialized when the class
     * loads, before any method can read it.
     */
    static int testECpmID = 0;

    public static String getDecimalFormat(double value){
        return Util_Time.getDecimalFormat(value);
    }

    public static double div(double difPrice) {
        return Util_Time.div(difPrice);
    }

    public static String getGpsAdId(){
        return Util_DeviceInfo.getGpsAdId();
    }

    public static boolean checkClass(String className) {
        return Util_Time.checkClass(className);
    }

    @SuppressLint("SimpleDateFormat")
    public static long getString2Date(String str) {
        return Util_Time.getString2Date(str);
    }

    @SuppressLint("SimpleDateFormat")
    public static long getString3Date(String str) {
        return Util_Time.getString3Date(str);
    }

    public static boolean is64bit() {
        return Util_DeviceInfo.is64bit();
    }

    public static String getDate2String(long time) {
        return Util_Time.getDate2String(time);
    }

    public static boolean isTheSameDay(Date date, String day) {
        return Util_Time.isTheSameDay(date, day);
    }

    public static String getRiskUrl() {
        return DataStorageUtil.getRiskUrl();
    }

    public static void setRiskUrl(String url) {
        DataStorageUtil.setRiskUrl(url);
    }

    public static String getWXOpenId() {
        return DataStorageUtil.getWXOpenId();
    }

    public static void setWXOpenId(String openId) {
        DataStorageUtil.setWXOpenId(openId);
    }

    public static void copyStringToClipboard(String str) {
        // Uses getApplication's result as the context, so before initConfig this relies on the
        // reflection lookup.
        Util_Time.copyStringToClipboard(getApplication(), str);
    }

    public static String generateUid() {
        return Util_Time.generateUid();
    }

    public static void saveToAlbum(String picType, String picByte, String pictureName, int quality) {
        Util_File.saveToAlbum(picType, picByte, pictureName, quality);
    }

    public static Bundle mapToBundle(Map<String, Object> map) {
        return Util_Time.mapToBundle(map);
    }

    public static void requestPermission(Activity activity, String permission) {
        Util_Time.requestPermission(activity ,permission);
    }

    public static long getTimeExpend(long start, long end) {
        return Util_Time.getTimeExpend(start ,end);
    }

    public static boolean checkPermission(String permission) {
        // Checks the permission against getApplication's result rather than an activity, so it
        // works without a visible screen as long as an Application is found.
        return Util_Time.checkPermission(getApplication() , permission);
    }

    public static int copyFile(String oldPath, String newPath){
        return Util_File.copyFile(getApplication() ,oldPath ,newPath);
    }

    public static String readValueFromManifestToString(String keyName){
        return Util_File.readValueFromManifestToString(getApplication() ,keyName);
    }

    public static boolean readValueFromManifestForDebugModel(String keyName){
        // initConfig calls this before the application field is set, so on that first use the
        // Application comes from the reflection lookup in getApplication.
        return Util_File.readValueFromManifestForBool(getApplication() ,keyName);
    }

    public static void registerDownloadApk(Activity activity) {
        DownLoadTask.instance().registerDownloadApk(activity);
    }

    public static void sendUnityMessage(String s, String s1, String s2) {
        AdsCallbackCenter.sendMessageComm(s1 ,s2);
    }
    public static String getJsonStr(String path, Context context) {
        return Util_File.getJson(path , context);
    }

    /**
     * Fills the AB data from a bundled raw image only when no network AB data is cached yet.
     * Util_ImageMasker reads the image into content, decodeString turns that content into text,
     * and the trimmed result is saved. The work runs through Util_WorkExecutor, and every
     * exception is caught, so a missing resource is only logged.
     */
    private static void readLocalPic(final Context context) {
        Util_WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                try {
                    if (TextUtils.isEmpty(Util_CommPrefers.getAbNetworkData())) {
                        InputStream is = context.getResources().openRawResource(R.raw.icon_dk_ar);
                        Util_ImageMasker reader = new Util_ImageMasker();
                        reader.read(is);
                        String value = decodeString(reader.content).trim();
                        Util_CommPrefers.saveAbPicData(value);
                        Util_Loggers.LogE("icon_dk_ar 首次打开本地图片解析===" + value);
                    } else {
                        Util_Loggers.LogE("icon_dk_ar ab 网络数据本地缓存有值,不读本地图片...");
                    }
                } catch (Exception e) {
                    Util_Loggers.LogE("icon_dk_ar 异常本地ab图片不存在..." + e.getMessage());
                }
            }
        });
    }

    /**
     * The order of steps matters. The debug flag is read first, through the reflection lookup,
     * because application is still unset at that point. The Application is cached next, and the
     * configuration is loaded from assets before initAB and initUserCity, because both of them
     * read it.
     */
    public static void initConfig(Context context) {
        //debugmodel
        debug = readValueFromManifestForDebugModel("DEBUG_MODEL");
        Util_Loggers.enableDebug(debug);
        application = (Application) context.getApplicationContext();
        ConfigurationList.readConfigJsonAssets();
        initAB(context);
        //初始化请求ip城市
        initUserCity();
    }

    /**
     * 初始化请求ip城市
     */
    private static void initUserCity() {
        // Skips the lookup when no city URL is configured. Otherwise the path suffix depends on
        // isCn; for example, a base of host gives host/tools/ip/region/infoV2 when isCn is true
        // and host/tools/ip/region/info when it is false.
        String cityUrl = ConfigurationList.getJsonRootBean().getCityUrl();
        if (TextUtils.isEmpty(cityUrl)) return;
        if (ConfigurationList.getJsonRootBean().isCn()) {
            cityUrl = cityUrl + "/tools/ip/region/infoV2";
        } else {
            cityUrl = cityUrl + "/tools/ip/region/info";
        }

        AdRequest.get()
                .url(cityUrl)
                .connectTimeout(30 * 1000)
                .callback(new Request.OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Response response) {
                        try {
                            if (response.body() == null) return;
                            try {
                                String value = response.body().string();
                                Util_Loggers.LogE("city获取成功 value == " + value);
                                // A parse error, or a missing code, records or name field, throws
                                // a JSONException. The inner catch logs it, so a malformed reply
                                // leaves the stored city unchanged.
                                JSONObject jsonObj = new JSONObject(value);
                                int code = jsonObj.getInt("code");
                                // Only code 6000 is accepted. Any other code returns without
                                // changing the stored city.
                                if (code != 6000) return;
                                JSONObject records = jsonObj.getJSONObject("records");
                                String province = records.getString("provinceName");
                                String cityName = records.getString("cityName");
                                // The city name takes priority over the province. A value that is
                                // empty or the literal text null is skipped, and if both values
                                // are skipped, nothing is saved and any earlier city remains.
                                if (!TextUtils.isEmpty(cityName) && !cityName.equals("null")) {
                                    Util_CommPrefers.saveUserCity(cityName);
                                } else {
                                    if (!TextUtils.isEmpty(province) && !province.equals("null")) {
                                        Util_CommPrefers.saveUserCity(province);
                                    }
                                }
                            } catch (Exception e) {
                                Util_Loggers.LogE("city 城市获取异常 = " + e.getMessage());
                            }
                        } catch (Exception e) {
                            Util_Loggers.LogE("city网络请求异常 = " + e.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailed(String cause) {
                        // A failed request is only logged, so getUserCity keeps returning whatever
                        // city was stored before.
                        Util_Loggers.LogE("city城市获取失败 " + cause);
                    }
                })
                .readTimeout(60 * 1000)
                .performRequest(ToolsUtil.getApplication());
    }
}
