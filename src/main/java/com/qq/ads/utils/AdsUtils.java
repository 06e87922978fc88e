/*
 * Static helpers for ad reporting. Switch tables translate WindMill error codes, ad type numbers
 * and network ids into the codes and names used elsewhere, and a JSON extra string yields a unit
 * id. A/B strategy numbers map to letters, and failure and offer events are sent on. Each mapping
 * method has a fallback for unknown input, so none returns null. onAdSourceFailedLog posts to
 * QQSDKAnalytics, and upShowOffer hands off to ShowRedOffer.
 */
package com.qq.ads.utils;

import android.app.Activity;
import android.text.TextUtils;

import com.qq.control.QQSDKAnalytics;
import com.qq.google.bytedance.ShowRedOffer;
import com.qq.tools.Util_Loggers;
import com.windmill.sdk.models.AdInfo;

import java.lang.ref.WeakReference;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONObject;

public class AdsUtils {
    /**
     * 700640 and 700641 both give 3415, 700000 gives 3450, and every other code falls to 3490.
     */
    public static int getNativeCodeKey(int code) {
        int state;
        switch (code) {
            case 700640:
            case 700641:
                state = 3415;
                break;
            case 700000:
                state = 3450;
                break;
            default:
                state = 3490;
                break;
        }
        return state;
    }

    /**
     * Same shape as getNativeCodeKey with splash values: for example 700300 gives 3316, and any
     * unlisted code gives 3390.
     */
    public static int getSplashCodeKey(int code) {
        int state;
        switch (code) {
            case 700640:
            case 700641:
                state = 3315;
                break;
            case 700000:
                state = 3350;
                break;
            case 700300:
                state = 3316;
                break;
            case 700660:
                state = 3399;
                break;
            case 700680:
                state = 3317;
                break;
            default:
                state = 3390;
                break;
        }
        return state;
    }

    /**
     * Only 1, 2, 4, 5 and 7 are named; for example 3 or 6 returns "error".
     */
    public static String getNetworkNameByType(int adType) {
        String msg;
        switch (adType) {
            case 2:
                msg = "splash";
                break;
            case 1:
                msg = "reward";
                break;
            case 4:
                msg = "inter";
                break;
            case 5:
                msg = "native";
                break;
            case 7:
                msg = "banner";
                break;
            default:
                msg = "error";
                break;
        }
        return msg;
    }

    /**
     * Returns "" when ext is empty, is not valid JSON or lacks adnNetworkRitId, because getString
     * throws on a missing key and the exception is swallowed; {"adnNetworkRitId":"x"} gives "x".
     */
    public static String getCsjAdUnitId(String ext) {
        String adUnitId = "";
        if (!TextUtils.isEmpty(ext)) {
            try {
                JSONObject jsonObject = new JSONObject(ext);
                adUnitId = jsonObject.getString("adnNetworkRitId");
            } catch (Exception ignored) {
            }
        }
        return adUnitId;
    }

    /**
     * Ids 13 and 22 both map to "pangle"; an unlisted id such as 40 gives "other:40".
     */
    public static String getNetworkNameFromId(int id) {
        String networkName;
        switch (id) {
            case 1:
                networkName = "mintegral";
                break;
            case 9:
                networkName = "sigmob";
                break;
            case 13:
            case 22:
                networkName = "pangle";
                break;
            case 16:
                networkName = "gdt";
                break;
            case 19:
                networkName = "ks";
                break;
            case 20:
                networkName = "klevin";
                break;
            case 21:
                networkName = "baidu";
                break;
            case 25:
                networkName = "huawei";
                break;
            case 27:
                networkName = "Adscope";
                break;
            case 28:
                networkName = "qumeng";
                break;
            case 29:
                networkName = "taptap";
                break;
            case 34:
                networkName = "oppo";
                break;
            default:
                networkName = "other:"+id;
                break;
        }
        return networkName;
    }

    /**
     * adInfo must be non-null because its getters run outside the try. The event always
     * reports ad_type "reward" and wraps one object in a JSON array. Errors while building or
     * sending it are dropped.
     */
    public static void onAdSourceFailedLog(AdInfo adInfo, int errorCode, String errorInfo) {
        String adnName = adInfo.getNetworkName();
        String adUnitId = adInfo.getNetworkPlacementId();
        String loadId = adInfo.getLoadId();
        try {
            JSONArray jsonArr = new JSONArray();
            JSONObject jsonObj = new JSONObject();
            jsonObj.put("ad_type", "reward");
            jsonObj.put("ad_fail_code", errorCode);
            jsonObj.put("ad_fail_reason", errorInfo);
            jsonObj.put("ad_fail_name", adnName);
            jsonObj.put("ad_fail_instance", adUnitId);
            jsonObj.put("ad_fail_load_id", loadId);
            jsonArr.put(jsonObj);
            QQSDKAnalytics.instance().logTaskEvent("platform_code", jsonArr.toString());
        } catch (Exception ignored) {
        }
        // Logged after the try, so this line appears even when building or sending the event
        // failed.
        Util_Loggers.LogE("激励关键错误码上报... " + "adnName = " + adnName + "adUnitId = " + adUnitId + "code = " + errorCode + "reason = " + errorInfo + "loadId = " + loadId);
    }
    /**
     * Strategies 1 to 4 map to "a" to "d"; any other value gives "".
     */
    public static String getAbFlag(int abStrategy) {
        String flag = "";
        if (abStrategy == 1) {
            flag = "a";
        } else if (abStrategy == 2) {
            flag = "b";
        } else if (abStrategy == 3) {
            flag = "c";
        } else if (abStrategy == 4) {
            flag = "d";
        }
        return flag;
    }

    /**
     * Skips only a null reference, not one whose activity has been cleared. An empty map is always
     * passed on.
     */
    public static void upShowOffer(String rewardId, int adnId, int adType, double price, Object adObject, WeakReference<Activity> activity) {
        HashMap<String, Object> map = new HashMap<>();
        if (activity != null) {
            // The response is only logged; nothing is returned to the caller.
            ShowRedOffer.upShowOffer(rewardId, adnId, adType, price, adObject, activity, map, new ShowRedOffer.StrCallBack() {
                        @Override
                        public void strOK(String resData) {
                            Util_Loggers.LogE("offer 接口返回  ==== " + resData);
                        }
                    }
            );
        }
    }
}
