/*
 * Collects details of the offer that won on another ad network and, for rewarded ads, reports them
 * to a held KsRewardVideoAd as its exposure-failure reason. parsingOfferData names the network
 * from its id and pulls title, advertiser, video URL and package hints from that network's JSON
 * payload into a KSOfferBean. It files the bean under "reward" or "inter" in a shared map. For
 * rewarded offers it then calls ksRewardAdReport, which sends something only after callers have
 * added AdInfo objects through getKsAdInfoLis and turned bidding on with setBidPriceEnable. A
 * single holder-created instance carries all this state.
 */
package com.qq.ads.utils;

import android.text.TextUtils;

import com.kwad.sdk.api.KsRewardVideoAd;
import com.kwad.sdk.api.model.AdExposureFailedReason;
import com.qq.control.QQSDKAnalytics;
import com.qq.tools.Util_Loggers;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

public class KSAdExposureFailed {

    /**
     * Latest parsed offer per ad kind, keyed "reward" for adType 1 or "inter" for adType 4; a new
     * offer of the same kind replaces the old one, and getOfferData hands out this same map.
     */
    private Map<String, KSOfferBean> mOfferData = new HashMap<>();
    /**
     * Changed only while parsing adType 4 offers: true when the payload has a non-empty package
     * name, false when it is empty or missing, and left as it was when the object that should hold
     * it is absent.
     */
    private boolean isListAds = false;

    /**
     * Filled by callers through getKsAdInfoLis, searched for the first KsRewardVideoAd channel
     * object, and cleared after a report is sent.
     */
    private List<AdInfo> ksAdInfoLis = new ArrayList<>();

    /**
     * False by default; while it stays false ksRewardAdReport returns without sending anything.
     */
    private boolean isBidPriceEnable = false;

    /**
     * Returns early when no ads are held, when the winning network id is 19, or when bidding is
     * off. Otherwise it takes the first KsRewardVideoAd among the held channel objects and builds
     * the reason with the offer's loss eCPM as the winning eCPM.
     */
    private void ksRewardAdReport(int adNId, KSOfferBean ksOfferBean) {
        Util_Loggers.LogE("offer = ksRewardAdReport size = " + ksAdInfoLis.size() + " isBidPriceEnable = " + isBidPriceEnable + " adnId = " + adNId);
        if (ksAdInfoLis.isEmpty() || adNId == 19) {
            return;
        }
        if (!isBidPriceEnable) return;

        KsRewardVideoAd ksRewardVideoAd = null;
        for (AdInfo adInfo : ksAdInfoLis) {
            Object channelObject = adInfo.getChannelObject();
            if (channelObject instanceof KsRewardVideoAd) {
                ksRewardVideoAd = (KsRewardVideoAd) channelObject;
                break;
            }
        }
        AdExposureFailedReason reason = new AdExposureFailedReason();
        reason.setAdnType(2);
        reason.setAdnName(ksOfferBean.getAdnName());
        reason.setWinEcpm(ksOfferBean.getLossECpm());
        // Title, advertiser name and material URL are put on the reason only when non-empty, so
        // blank offer fields leave those reason fields unset.
        if (!TextUtils.isEmpty(ksOfferBean.getAdUserName())) {
            reason.setAdUserName(ksOfferBean.getAdUserName());
        }
        if (!TextUtils.isEmpty(ksOfferBean.getAdTitle())) {
            reason.setAdTitle(ksOfferBean.getAdTitle());
        }
        reason.setAdnMaterialType(ksOfferBean.getAdnMaterialType());
        reason.setIsShow(1);
        reason.setIsClick(2);
        if (!TextUtils.isEmpty(ksOfferBean.getAdnMaterialUrl())) {
            reason.setAdnMaterialUrl(ksOfferBean.getAdnMaterialUrl());
        }
        if (ksRewardVideoAd != null) {
            ksRewardVideoAd.reportAdExposureFailed(2, reason);

            reportAdFailedTask(ksOfferBean);

            Util_Loggers.LogE("offer = ksRewardVideoAd广告对象不为空,上报数据...");

            // Clearing after a report stops the next offer from being reported against the same
            // ads; when no rewarded ad is found, the list is kept as it is.
            ksAdInfoLis.clear();

        } else {
            Util_Loggers.LogE("offer = ksRewardVideoAd广告对象是null");
        }
    }

    /**
     * Wraps the offer's JSON text in a one-element array tagged ad_type "reward"; any JSON error
     * is swallowed, so a failed build sends no event.
     */
    private void reportAdFailedTask(KSOfferBean ksOfferBean) {
        try {
            JSONArray array = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_type", "reward");
            jsonObject.put("show_ad_data", ksOfferBean.toString());
            array.put(jsonObject);
            QQSDKAnalytics.instance().logTaskEvent("ks_reason_success", array.toString());

        } catch (Exception ignored) {

        }
    }

    /**
     * Ids 13, 16 and 21 each get their own name; every other id, 19 included, is named "other".
     */
    private void setAdnName(KSOfferBean ksOfferBean, int adnId) {
        if (adnId == 13) {
            ksOfferBean.setAdnName("chuanshanjia");
        } else if (adnId == 16) {
            ksOfferBean.setAdnName("guangdiantong");
        } else if (adnId == 21) {
            ksOfferBean.setAdnName("baidu");
        } else {
            ksOfferBean.setAdnName("other");
        }
    }

    /**
     * 信息聚合
     */
    public void parsingOfferData(String rId, int adType, int adNId, double realPrice, String print) {
        // Any exception, such as print not being valid JSON for ids 13, 16 or 21, drops the whole
        // offer silently, so nothing is stored or reported.
        try {
            KSOfferBean ksOfferBean = new KSOfferBean();
            //上层广告
            setAdnName(ksOfferBean, adNId);
            ksOfferBean.setAdRequestId(rId);
            // The price is truncated, not rounded: 123.9 becomes a loss eCPM of 123.
            ksOfferBean.setLossECpm((int) realPrice);

            // Only ids 13, 16 and 21 read print, each from its own keys under "ad_data". For any
            // other id the offer keeps a null title, material type 0 and an empty URL and
            // advertiser name.
            switch (adNId) {
                case 13: {
                    //穿山甲
                    JSONObject jsonObject = new JSONObject(print);
                    JSONObject object = jsonObject.optJSONObject("ad_data");
                    if (object != null) {
                        JSONObject app = object.optJSONObject("app");
                        if (app != null) {
                            if (adType == 4) {
                                String pk_name = app.optString("package_name", "");
                                setListAdsStatus(!TextUtils.isEmpty(pk_name));
                                Util_Loggers.LogE("offer 穿山甲 packageName = " + pk_name);
                            }
                        }
                        JSONObject object1 = object.optJSONObject("video");
                        if (object1 != null) {
                            String url = object1.optString("video_url", "");
                            // Material type is 4, with the URL stored, when a video URL is
                            // present, and 7 otherwise, including when the "video" object is
                            // missing.
                            if (TextUtils.isEmpty(url)) {
                                ksOfferBean.setAdnMaterialType(7);
                            } else {
                                ksOfferBean.setAdnMaterialType(4);
                                ksOfferBean.setAdnMaterialUrl(url);
                            }
                        } else {
                            ksOfferBean.setAdnMaterialType(7);
                        }
                        String title = object.optString("title", "");
                        ksOfferBean.setAdTitle(title);
                        JSONObject app_manage = object.optJSONObject("app_manage");
                        if (app_manage != null) {
                            String name = app_manage.optString("developer_name", "");
                            ksOfferBean.setAdUserName(name);
                        }
                    }
                    break;
                }
                case 16: {
                    //广点通
                    JSONObject jsonObject = new JSONObject(print);
                    JSONObject object = jsonObject.optJSONObject("ad_data");
                    if (object != null) {
                        String description = object.optString("desc", "");
                        ksOfferBean.setAdTitle(description);
                        // For this network "video" is read as a string, not as the object read for
                        // id 13.
                        String video_url = object.optString("video", "");
                        if (TextUtils.isEmpty(video_url)) {
                            ksOfferBean.setAdnMaterialType(7);
                        } else {
                            ksOfferBean.setAdnMaterialType(4);
                            ksOfferBean.setAdnMaterialUrl(video_url);
                        }
                        JSONObject ext = object.optJSONObject("ext");
                        if (ext != null) {
                            if (adType == 4) {
                                String pk_name = ext.optString("packagename", "");
                                setListAdsStatus(!TextUtils.isEmpty(pk_name));
                                Util_Loggers.LogE("offer 广点通 packageName = " + pk_name);
                            }
                            JSONObject app_channel_info = ext.optJSONObject("app_channel_info");
                            if (app_channel_info != null) {
                                String userName = app_channel_info.optString("author_name", "");
                                ksOfferBean.setAdUserName(userName);
                            }
                        }
                    }
                    break;
                }
                case 21: {
                    //百度
                    JSONObject jsonObject = new JSONObject(print);
                    JSONObject object = jsonObject.optJSONObject("ad_data");
                    if (object != null) {
                        if (adType == 4) {
                            String packageName = object.optString("pk", "");
                            setListAdsStatus(!TextUtils.isEmpty(packageName));
                            Util_Loggers.LogE("offer 百度 packageName = " + packageName);
                        }
                        String description = object.optString("desc", "");
                        ksOfferBean.setAdTitle(description);
                        String video_url = object.optString("vurl", "");
                        if (TextUtils.isEmpty(video_url)) {
                            ksOfferBean.setAdnMaterialType(7);
                        } else {
                            ksOfferBean.setAdnMaterialType(4);
                            ksOfferBean.setAdnMaterialUrl(video_url);
                        }
                        String publisher = object.optString("publisher", "");
                        ksOfferBean.setAdUserName(publisher);
                    }
                    break;
                }
                default:
                    break;
            }

            // adType 1 files the offer as "reward" and reports it at once; adType 4 files it as
            // "inter" without reporting; any other type builds the offer and drops it.
            if (adType == 1) {
                mOfferData.put("reward", ksOfferBean);
                ksRewardAdReport(adNId, ksOfferBean);
            }
            if (adType == 4) {
                mOfferData.put("inter", ksOfferBean);
            }
        } catch (Exception e) {
        }
    }

    /**
     * Only the exact strings "reward" and "inter" remove an entry; any other value, null included,
     * leaves the map unchanged.
     */
    public void resetOfferData(String offerType) {
        if (TextUtils.equals(offerType, "reward")) {
            mOfferData.remove("reward");
        }
        if (TextUtils.equals(offerType, "inter")) {
            mOfferData.remove("inter");
        }
    }

    /**
     * The holder class creates the instance the first time this is called, and class
     * initialisation makes that happen once.
     */
    public static KSAdExposureFailed getInstance() {
        return OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final KSAdExposureFailed INSTANCE = new KSAdExposureFailed();
    }

    /**
     * Returns the live map, so callers see later offers and any change they make affects this
     * instance.
     */
    public Map<String, KSOfferBean> getOfferData() {
        return mOfferData;
    }

    public boolean isListAdsStatus() {
        return isListAds;
    }

    public void setListAdsStatus(boolean listAds) {
        isListAds = listAds;
    }

    /**
     * Returns the live list, so AdInfo objects that callers add here are the ones ksRewardAdReport
     * searches.
     */
    public List<AdInfo> getKsAdInfoLis() {
        return ksAdInfoLis;
    }

    public boolean isBidPriceEnable() {
        return isBidPriceEnable;
    }

    public void setBidPriceEnable(boolean bidPriceEnable) {
        isBidPriceEnable = bidPriceEnable;
    }
}
