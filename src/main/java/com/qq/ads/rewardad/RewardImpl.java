/*
 * Wraps the WindMill rewarded-video SDK behind the IRvAd interface so that an ads manager can
 * load, show and clear one rewarded ad at a time and hear about each stage through a
 * RvManagerListener. init reads remote config and registers for activity lifecycle events, and
 * loadRv builds a fresh WMRewardAd wired to the shared wmRewardAdListener. That listener drives
 * the rest: it records eCPM and load id on load, runs the red-envelope tips and the server show
 * check on play start, and builds the reward payload when a reward is granted. mCompleteStatus is
 * reset by showRV, set by the play-error and reward callbacks, and read when the ad closes.
 * Waterfall filters set through the two platform setters apply to later loads.
 */
package com.qq.ads.rewardad;

import android.app.Activity;
import android.app.Application;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Looper;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.ads.InitAdsImpl;
import com.qq.ads.R;
import com.qq.ads.utils.AdsUtils;
import com.qq.ads.utils.CallDoBack;
import com.qq.ads.utils.CallXXLUtils;
import com.qq.ads.utils.HttpAdShowManager;
import com.qq.ads.utils.RvCompleteStatus;
import com.qq.ads.utils.SHAUtil;
import com.qq.control.Interface.IRvAd;
import com.qq.control.Interface.RvManagerListener;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.QQSDKInit;
import com.qq.control.adsmanager.AdsInstance;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.Util_WorkExecutor;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WMAdSourceStatusListener;
import com.windmill.sdk.WMWaterfallFilter;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.base.WMAdapterError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.models.WMFilter;
import com.windmill.sdk.reward.WMRewardAd;
import com.windmill.sdk.reward.WMRewardAdListener;
import com.windmill.sdk.reward.WMRewardAdRequest;
import com.windmill.sdk.reward.WMRewardInfo;

import java.io.IOException;
import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Also acts as the application's activity lifecycle listener, so it can track the newest created
 * activity as the place to overlay the reward tip.
 */
public class RewardImpl extends AdsInstance implements IRvAd, Application.ActivityLifecycleCallbacks {

    /**
     * Replaced by each loadRv call and nulled by clearRv, so every member that touches it must
     * allow for null.
     */
    private WMRewardAd mRewardAd;
    /**
     * Must be set through setRvManagerListener before any load, because every SDK callback calls
     * it without a null check.
     */
    private RvManagerListener mListener;
    private String mScenes;
    /**
     * When true, a close or a play error starts the next load right away, using the activity saved
     * by the last loadRv.
     */
    private boolean mIsAutoLoaded = false;
    private boolean mIsFlowAd = true;
    /**
     * Set by onActivityCreated and cleared by showRV, so during playback it points at the activity
     * created after show was called.
     */
    private WeakReference<Activity> mAdsShowRefAct;//记录当前的activity对象
    /**
     * Written at the start of every loadRv, even one that returns early because the ad id is
     * empty.
     */
    private WeakReference<Activity> mLoadRefAct;//记录请求广告时的activity对象
    private double mAdLoadSuccessTime; //记录广告预请求成功的时间戳
    private String mRewardAdId;//激励广告的id

    /**
     * Taken from the first valid cached AdInfo in the load success callback and returned by
     * getAdLoadId.
     */
    private String mLoadId ="";//记录adInfo里面的loadId
    /**
     * Reset to false by every loadRv and set by parseAdSource on the first matching source error;
     * once true it stops further source-error parsing for that load.
     */
    private boolean isReason;
    /**
     * Defaults to on; init turns it off only when the remote value is ready and is not exactly
     * "1".
     */
    private boolean isAdnRewardSwitch = true;//优秀ADN上报开关



    /***
     *     激励播放状态：none / rewardSuccess / rewardFail
     */
    private String mCompleteStatus = RvCompleteStatus.NONE;


    /*** 按比率，控制红包提示语
     *
     */
    private CommonConstants.ABNums mRedEnvelopeAB;

    public static final String SDK_RED_ENVELOPE_TIP ="sdk_red_envelope_tip";//红包奖励提示展示效果

    public static final String SDK_CFG_ADN_DOMAIN_SWITCH ="sdk_cfg_adn_domain_switch";//优秀ADN DNS解析服务请求

    public static final String SDK_CFG_AD_SOURCE_FAILED ="sdk_cfg_ad_source_failed";//平台返回错误码，采集Task


    /**
     * Error code and reason pairs to log when an ad source fails; init may replace it with a list
     * parsed from remote config.
     */
    private List<AdSourceBean> adSourceFailList = new ArrayList<>();





    //激励视频的回调
    private final WMRewardAdListener wmRewardAdListener = new WMRewardAdListener() {

        //广告加载成功
        @Override
        public void onVideoAdLoadSuccess(final String placementId) {
            /** 记录时间戳 */
             mAdLoadSuccessTime = ToolsUtil.getCurrentTimeMillis();
            //更新状态为成功
            setLoadState(3);
            log("激励广告加载成功...placementId = " + placementId + " group ====== " + group() + " flag = " + mFlag);

            // Only the first entry of the valid cache is used for the load id, the price and the
            // report to the listener; if the cache is empty, the listener hears nothing about this
            // success.
            List<AdInfo> adInfos = mRewardAd.checkValidAdCaches();
            if (adInfos != null && adInfos.size() > 0) {
                AdInfo adInfo = adInfos.get(0);
                mLoadId = adInfo.getLoadId();
                log(mFlag + "" + adInfo.toString() + "mGroup:" + mGroup);
                // The SDK gives eCPM as a string; it is divided by 100 before it is stored, so
                // "1250" becomes 12.5 in mECpm. A string that does not parse throws out of this
                // callback.
                double eCPM = Double.parseDouble(adInfo.geteCPM());
                mECpm = eCPM / 100;
                //回传广告价格给到Ads
                LtvBean up = InitAdsImpl.onAssembleData(adInfo, "reward", mScenes);
                // In debug builds a positive temporary eCPM from ToolsUtil replaces both the
                // stored price and the one in the report, so price logic can be tested.
                if (ToolsUtil.debug) {
                    if (ToolsUtil.getTmpECpm() > 0) {
                        mECpm = ToolsUtil.getTmpECpm();
                        up.setEcpm(mECpm);
                        log("" + mECpm);
                    } else {
                        log("" + mECpm);
                    }
                }

                //回传给Ads激励广告加载成功
                mListener.onRewardVideoLoaded(mFlag, up, mScenes, mGroup);
            }

        }

        //请求失败
        @Override
        public void onVideoAdLoadError(WindMillError error, String placementId) {
            log(error.getErrorCode()+""+error.getMessage());
            // No AdInfo exists on a failed load, so the report carries a bean with fixed network,
            // type and currency values instead of one built from ad data.
            LtvBean bean = new LtvBean("sigmob", "reward", "CNY");
            mListener.onRewardVideoLoadedFailed
                    (mFlag,bean,error.getErrorCode(),error.getMessage(),mScenes,mGroup);
        }

        //激励视频广告播放完成
        @Override
        public void onVideoAdPlayEnd(AdInfo adInfo) {
            log("激励广告播放完成... ==== adInfo = " + adInfo.toString());
        }

        //激励视频广告播放出错
        @Override
        public void onVideoAdPlayError(WindMillError error, String placementId) {
            log(error.getErrorCode()+""+error.getMessage());
            LtvBean bean = new LtvBean("sigmob", "reward", "CNY");
            mListener.onRewardVideoPlayFailed(mFlag,bean,error.getErrorCode(),error.getMessage(),mScenes,mGroup);
            // Marking the play as failed makes sure a later close reports a back number of 0.
            mCompleteStatus = RvCompleteStatus.REWARD_FAIL;
            if (mIsAutoLoaded) {
                // Reloads with the activity saved by the last loadRv; the weak reference may
                // already be empty if that activity has gone.
                loadRv(mLoadRefAct.get(), false);
            }
        }

        //激励视频广告播放，广告展示时调用
        @Override
        public void onVideoAdPlayStart(AdInfo adInfo) {
            log("" + adInfo.toString() + " 当前播放广告" + mRewardAd.isReady());
            //上报激励广告的展示埋点
            LtvBean up = InitAdsImpl.onAssembleData(adInfo, "reward", mScenes);
            mListener.onRewardVideoShow(mFlag,up,mScenes,mGroup);

            mListener.onAdUserLtv(up, mGroup);

            // Everything after this point, including the show check, the tips and the show upload,
            // runs only when the remote root config enables online earning.
            if (!ConfigurationList.getJsonRootBean().getIsOnlineEarning()) {
                return;
            }
            try {
                int networkId = adInfo.getNetworkId();
                String adn_placeId = adInfo.getNetworkPlacementId();
                // For this network id the placement id is read from the network options through
                // AdsUtils, rather than taken from getNetworkPlacementId.
                if (networkId == 22) {
                    adn_placeId = AdsUtils.getCsjAdUnitId(adInfo.getNetWorkOptions());
                }
                String networkName = AdsUtils.getNetworkNameFromId(networkId);
                BigDecimal eCPM = BigDecimal.valueOf(Double.parseDouble(adInfo.geteCPM()));
                // The price passes through two steps: divided by 100 here, then by 6.5 in div. For
                // example, "1300" gives 13.0 and then 2.0.
                double ecpm = eCPM.doubleValue() / 100;
                double newEcpm = div(ecpm);
                Map<String, Object> options = adInfo.getOptions();
                String token = "";
                // A missing token key leaves the token as an empty string, so the hash below still
                // has five fields.
                if (options.containsKey("token")) {
                    token = (String) options.get("token");
                }
                // A LinkedHashMap keeps the fields in insertion order for the request built by
                // HttpAdShowManager.
                Map<String, String> hashMap = new LinkedHashMap<>();
                hashMap.put("network", networkName);
                hashMap.put("token", token);
                hashMap.put("placeId", adn_placeId);
                hashMap.put("scenes", "");
                hashMap.put("ecpm", String.valueOf(newEcpm));
                String is_bid = adInfo.isHeaderBidding() ? "1" : "0";
                hashMap.put("is_bid", is_bid);

                // The signature is a SHA-256 of the same values joined with colons in a fixed
                // order: network, token, placement, adjusted eCPM and bid flag. Changing any field
                // here without changing the sign breaks the match.
                hashMap.put("sign", SHAUtil.getSHA256(networkName + ":" + token + ":" + adn_placeId + ":" + newEcpm + ":" + is_bid));
                showAdVerify(hashMap);

                // The A/B bucket read in init turns tips off for this showing: bucket b hides both
                // tips, c hides the text, d hides the picture, and any other bucket keeps both.
                switch (mRedEnvelopeAB) {
                    case b:
                        AdsManager.instance().hideRewardPicTip();
                        AdsManager.instance().hideRewardTextTip();
                        break;
                    case c:
                        AdsManager.instance().hideRewardTextTip();
                        break;
                    case d:
                        AdsManager.instance().hideRewardPicTip();
                        break;
                    default:
                        break;
                }

                
                // The flags read here may have been cleared by the switch above or set elsewhere
                // through AdsManager before show.
                if (AdsManager.instance().isRewardPicTip()) {
                    showToast();
                }

                if (AdsManager.instance().isRewardTextTip()) {
                    //展示开屏广告，不进行红包提示
                    if (!up.getAdNetworkType().equals("splash")) {
                        // mAdsShowRefAct can be non-null and still hold no activity, because
                        // showRV clears it. addText then gets null and does nothing.
                        if (mAdsShowRefAct != null) {
                            addText(mAdsShowRefAct.get());
                        }
                    } else {
                        log("激励->开屏广告类型,不进行红包提示...");
                    }
                }

                // Resets both tip flags and the custom style after each showing, so a hide from
                // the A/B switch or a style set by a caller lasts for one ad only.
                AdsManager.instance().setRewardPicTip(true);
                AdsManager.instance().setRewardTextTip(true);
                AdsManager.instance().setRewardTextTipStyle(null);
                AdsUtils.upShowOffer(adInfo.getLoadId(), networkId, adInfo.getNetwork_adType(), newEcpm, adInfo.getChannelObject(),mAdsShowRefAct);
            } catch (Exception exception) {
                // Any error in the earning block is reported to the listener as a play failure
                // with code 9999, using the callback name in place of the scene.
                LtvBean bean = new LtvBean("sigmob", "reward", "CNY");
                mListener.onRewardVideoPlayFailed(mFlag, bean, 9999, exception.getMessage(), "onVideoAdPlayStart", mGroup);

            }

            // Checked only when the callback runs; the delayed task reads the weak reference again
            // two seconds later, so it may pass null.
            if (mLoadRefAct != null && mLoadRefAct.get() != null) {
                Util_WorkExecutor.
                        execute(() -> {
                            log("");
                            CallXXLUtils.instance().uploadHHData1(mLoadRefAct.get(), true);
                            CallXXLUtils.instance().uploadCallList();
                        }, 2L, TimeUnit.SECONDS);
            }
        }


        //广告点击回调
        @Override
        public void onVideoAdClicked(AdInfo adInfo) {
            log("" + adInfo.toString());
            LtvBean up = InitAdsImpl.onAssembleData(adInfo, "reward", mScenes);
            mListener.onRewardVideoClick(mFlag,up,mScenes,mGroup);

        }


        //关闭广告
        @Override
        public void onVideoAdClosed(AdInfo adInfo) {
            log("" + adInfo.toString());
            LtvBean up = InitAdsImpl.onAssembleData(adInfo, "reward", mScenes);
            //mCompleteStatus 为成功时回传 1
            up.setBackNum(TextUtils.equals(mCompleteStatus, RvCompleteStatus.REWARD_SUCCESS) ? 1 : 0);
            mListener.onRewardVideoClose(mFlag,up,mScenes,mGroup);
            // Starts preloading the next ad as soon as this one closes, when auto-load is on.
            if (mIsAutoLoaded) {
                loadRv(mLoadRefAct.get(), false);
            }
        }

        //广告的有效激励
        @Override
        public void onVideoRewarded(AdInfo adInfo, WMRewardInfo rewardInfo) {
            log("onVideoRewarded激励是否下发奖励: " + rewardInfo.isReward() + " adInfo = " + adInfo);
            LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "reward", mScenes);
            // A reward callback that does not grant a reward is passed on as an interrupt; a
            // granted one marks the play as successful for the close callback.
            if (!rewardInfo.isReward()) {
                //激励视频中断
                mListener.onRewardVideoInterrupt(mFlag,bean,mScenes,mGroup);
            } else {
                mCompleteStatus = RvCompleteStatus.REWARD_SUCCESS;
            }
            Map<String, Object> map = new HashMap<>();
            boolean reward = rewardInfo.isReward();
            if (reward) {
                JSONObject jsonObject = new JSONObject();
                try {
                    Map<String, Object> customData = rewardInfo.getCustomData();
                    int adnErrorCode = 0; //为0 时代表adn没有错误码返回
                    String adnErrorMsg = "";
                    //adnid=13 时从自定义数据中读取本地验证结果和adn错误码
                    boolean rewardVerify = true;
                    int networkId = adInfo.getNetworkId();
                    // Only for network id 13 are the error code, message and local verify result
                    // read from custom data. Any other network keeps code 0, an empty message and
                    // verify true.
                    if (networkId == 13 && customData != null) {
                        if (customData.get("errorCode") != null) {
                            // The casts assume the SDK stores an Integer and a Boolean; any other
                            // type throws, which the catch below logs, leaving jsonObject partly
                            // filled.
                            adnErrorCode = (int) customData.get("errorCode");
                        }
                        if (customData.get("errorMsg") != null){
                            adnErrorMsg = (String)customData.get("errorMsg");
                        }
                        if (customData.get("rewardVerify") != null){
                            rewardVerify = (boolean)customData.get("rewardVerify");
                        }
                    }
                    //组装参数 adnErrorCode + ":" +wxid
                    String sign = SHAUtil.getSHA256(adnErrorCode + ":" + ToolsUtil.getWXOpenId());
                    String adnUserId = adInfo.getUserId();


                    // Logged for every granted reward, even when the error code is 0, as an
                    // "adn_reward_fail" task event.
                    onNetworkErrorCode(bean.getNetworkName(), adnErrorCode, adnErrorMsg, adInfo.getLoadId(), rewardVerify, rewardInfo.getTrans_id(), rewardInfo.getThird_trans_id(), adnUserId, customData);
                    String adType = AdsUtils.getNetworkNameByType(adInfo.getNetwork_adType());
                    jsonObject.put("sign", sign);
                    jsonObject.put("adUnitId", bean.getAdUnitId());
                    jsonObject.put("ecpm", bean.getEcpm());
                    jsonObject.put("networkName", bean.getNetworkName());
                    jsonObject.put("token", bean.getToken());
                    jsonObject.put("scenes", mScenes);

                    jsonObject.put("adType", adType);//广告类型
                    jsonObject.put("transId", rewardInfo.getTrans_id());
                    jsonObject.put("groupId", adInfo.getPlacementId());

                    jsonObject.put("thirdId", rewardInfo.getThird_trans_id());
                    jsonObject.put("gmId", adInfo.getNetworkPlacementId());
                    jsonObject.put("ggId", adInfo.getGroupId());
                    jsonObject.put("isReason", isReason);
                    jsonObject.put("flagData", CallXXLUtils.instance().getServiceData());
                    jsonObject.put("pizza", adInfo.getPecpm());
                    // The status sent here is always REWARD_SUCCESS, because this branch runs only
                    // after the status was set above.
                    jsonObject.put("reward_status", mCompleteStatus);

                } catch (Exception e) {
                    log("激励验证异常...getTrans_id 不存在" + e.getMessage());
                }
                // Even after an exception in the try block, whatever fields were put before it are
                // still serialized and sent.
                String transIdInfo = jsonObject.toString();
                log("激励验证成功..." + transIdInfo);
                map.put("isReward", true);
                map.put("thirdId", rewardInfo.getThird_trans_id());
                map.put("TransIdInfo", transIdInfo);
                // The payload is stored in AdsManager and also broadcast through the callback
                // center; showRV clears the stored copy before each showing.
                AdsManager.instance().setTransIdInfo(transIdInfo);
                AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.TransIdCallback.toString(), transIdInfo);

            } else {
                map.put("isReward", false);
                map.put("thirdId", rewardInfo.getThird_trans_id());
                map.put("TransIdInfo", "");
            }
            //收集广告数据
            bean.setOtherArgs(map);
            //有效激励
            mListener.onUserRewarded(mFlag, bean, mScenes, mGroup);

            //解析 ADN 域名并上报
            onDomainVerify();
        }
    };


    /**
     * Wraps one object holding the ad type, group and reason flag, plus the load id when it is not
     * empty, in a JSON array and logs it as a task event; JSON errors are ignored.
     */
    private void adSourceTaskEvent(String event, String loadId) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", "reward");
            if (!TextUtils.isEmpty(loadId)) {
                jsonObject.put("load_id", loadId);
            }
            jsonObject.put("group", mGroup);
            jsonObject.put("isisReason", isReason);
            jsonArray.put(jsonObject);
            QQSDKAnalytics.instance().logTaskEvent(event, jsonArray.toString());

        } catch (Exception e) {

        }

    }


    /**
     * Adds the tip on top of the activity's decor view, using the caller's custom view from
     * AdsManager if one is set, otherwise a built-in layout with highlighted text.
     */
    private void addText(Activity activity) { // 增加红包提示
        if (activity != null) {
            // 获取Activity的根视图
            ViewGroup decorView = (FrameLayout) activity.getWindow().getDecorView();
            if (AdsManager.instance().getRewardTextTipStyle() != null) {
                decorView.addView(AdsManager.instance().getRewardTextTipStyle(), new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度和父视图相同
                        ViewGroup.LayoutParams.WRAP_CONTENT // 高度根据内容自适应
                ));
            } else {
                //红包颜色提示
                SpannableStringBuilder sb = new SpannableStringBuilder();
                sb.append("观看完整视频即可获得现金红包");
                // color
                ForegroundColorSpan span = new ForegroundColorSpan(Color.parseColor("#ffff00"));
                // The 14-character message is colored yellow from index 10 to 14, which covers its
                // last four characters.
                sb.setSpan(span, 10, 14, Spanned.SPAN_EXCLUSIVE_INCLUSIVE);
                //顶部提示语
                View topView = LayoutInflater.from(activity).inflate(R.layout.top_text_reward, null);
                TextView textView = topView.findViewById(R.id.text1);
                textView.setText(sb);
                // The top padding of 250 pixels is not scaled by screen density, so the tip sits
                // at different heights on different screens.
                topView.setPadding(0, 250, 0,0);
                decorView.addView(topView, new FrameLayout.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT, // 宽度和父视图相同
                        ViewGroup.LayoutParams.WRAP_CONTENT // 高度根据内容自适应
                ));
            }


        }
    }

    /**
     * Divides by 6.5 with BigDecimal, rounding half up to 5 decimal places; building from
     * Double.toString avoids binary-fraction noise. For example, 10.0 gives 1.53846.
     */
    private double div(double ecpm) {
        BigDecimal bigDecimal = new BigDecimal(Double.toString(ecpm));
        BigDecimal divide = bigDecimal.divide(new BigDecimal("6.5"), 5, BigDecimal.ROUND_HALF_UP);
        return divide.doubleValue();
    }


    /**
     * Decrypts the input to a host name and resolves it, preferring the first IPv4 address, then
     * the first address of any kind. It returns "0" when there is no address, and an empty string
     * when the decrypted name is empty or any step throws.
     */
    private String getDM(String str) {
        try {
            String decryptStr = SHAUtil.onDecryptStr(str);
            if (TextUtils.isEmpty(decryptStr)) {
                return "";
            }
            InetAddress[] allByName = InetAddress.getAllByName(decryptStr);
            for (InetAddress inA : allByName) {
                if (inA instanceof Inet4Address) {
                    return inA.getHostAddress();
                }
            }
            if (allByName.length > 0) {
                return allByName[0].getHostAddress();
            }
            return "0";
        } catch (Exception e) {
            return "";
        }

    }

    private void onDomainVerify() {
        if (isAdnRewardSwitch) {
            // DNS lookups block, so the resolution runs on a new plain thread and not on the SDK
            // callback thread.
            new Thread() {
                @Override
                public void run() {
                    JSONArray jsonArray = new JSONArray();
                    JSONObject jsonObject = new JSONObject();
                    try {
                        jsonObject.put("cjs_dk", getDM(""));
                        jsonObject.put("cjs_bid_dk", getDM(""));
                        jsonObject.put("ks_dk", getDM(""));
                        jsonObject.put("bd_dk", getDM(""));
                        jsonObject.put("gdt_dk", getDM(""));
                    } catch (Exception e) {

                    }
                    jsonArray.put(jsonObject);
                    // Logged even if some lookups failed, since getDM turns failures into empty
                    // strings.
                    QQSDKAnalytics.instance().logTaskEvent("adn_network", jsonArray.toString());

                }
            }.start();
        }
    }

    //adn回传错误码
    private void onNetworkErrorCode(String adnName, int adnCode, String adnMsg, String loadId, boolean isReward, String transId, String thirdId, String adnUserId, Map<String, Object> customData) {

        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adn_code_s", adnCode);
            jsonObject.put("adn_msg_s", adnMsg);
            jsonObject.put("adn_name_s", adnName);
            jsonObject.put("adn_load_id_s", loadId);
            jsonObject.put("adn_is_reward_s", isReward ? "1" : "0");
            jsonObject.put("adn_trans_id_s",transId);
            jsonObject.put("adn_third_id_s",thirdId);
            jsonObject.put("adn_user_id_s",adnUserId);
            // Puts the custom data map as it is; JSONObject wraps it when serializing.
            jsonObject.put("adn_custom_data_s",customData);

        } catch (Exception exception) {
            log(" msg ===== " + exception.getMessage());
        }
        jsonArray.put(jsonObject);
        QQSDKAnalytics.instance().logTaskEvent("adn_reward_fail", jsonArray.toString());


    }

    /**
     * Logs each platform code set by the caller, empty codes included, before any filter logic
     * runs.
     */
    private void onPlatformCodeTask(String code) {
        try {
            JSONArray jsonArray = new JSONArray();
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("ad_type", "reward");
            jsonObject.put("code", code);
            jsonArray.put(jsonObject);
            QQSDKAnalytics.instance().logTaskEvent("platform_code", jsonArray.toString());
        } catch (Exception exception) {

        }
    }

    /***
     *  解析广告源失败的错误码
     */
    private void parseAdSource(AdInfo adInfo, WMAdapterError error) {
        // A null AdInfo is skipped before the error is read; a null error would still throw below.
        if (adInfo == null) {
            return;
        }
        // Once a load has hit the special code pair, later source failures of the same load are
        // neither flagged again nor checked against the list.
        if (isReason) {
            return;
        }
        int errorCode = error.getErrorCode();
        String externalErrorCode = error.getExternalErrorCode();
        // Only this exact pair of SDK code and external code sets isReason and sends the
        // source-result event with the load id.
        if (errorCode == 20001 && TextUtils.equals(externalErrorCode, "228")) {
            isReason = true;
            adSourceTaskEvent("ad_source_result", adInfo.getLoadId());
        }
        AdSourceBean adSourceBean = new AdSourceBean(errorCode, externalErrorCode);
        // Depends on AdSourceBean equality: the failure is logged only when a bean with the same
        // code and reason is in the configured list.
        if (adSourceFailList.contains(adSourceBean)) {
            AdsUtils.onAdSourceFailedLog(adInfo, errorCode, externalErrorCode);
        }
    }

    private void showAdVerify(Map<String, String> map) {
        // With no risk URL configured, nothing is sent.
        if (TextUtils.isEmpty(ToolsUtil.getRiskUrl())) {
            return;
        }

        try {
            // Runs asynchronously through OkHttp; the result is only logged and never changes the
            // ad flow.
            HttpAdShowManager.getSingleInstance().getApi(map).enqueue(new Callback() {
                @Override
                public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                    if (response.isSuccessful() && response.body() != null) {
                        try {
                            String json = response.body().string();
                            JSONObject jsonRoot = new JSONObject(json);
                            int code = jsonRoot.getInt("code");
                            if (code == 6000) {
                                log(" showAdVerify 验证成功..");
                            }
                        } catch (Exception exception) {
                            log(" showAdVerify异常  ===== " + exception.getMessage());
                        }

                    }
                    // The response is closed whether or not the body was read, which releases the
                    // connection.
                    response.close();
                }

                @Override
                public void onFailure(@NonNull Call call, @NonNull IOException t) {
                    log(" showAdVerify 验证失败" + t.getMessage());
                }

            });
        } catch (Exception exception) {
            log(" showAdVerify异常 ===== " + exception.getMessage());
        }

    }


    /***
     *  播放激励视频时显示红包图片提示
     */
    private void showToast() {
        // Uses the application context, so the picture tip can show without an activity.
        ImageView imageView = new ImageView(ToolsUtil.getApplication());
        imageView.setImageResource(R.drawable.reward_ad_price_tip);
        Toast toast = new Toast(ToolsUtil.getApplication());
        // The gravity is set from the raw value 8 rather than a Gravity constant.
        toast.setGravity(8, 0, 0);
        toast.setDuration(Toast.LENGTH_LONG);
        toast.setView(imageView);
        toast.show();
    }


    @Override
    public void updateExpiredAdList() {
    }

    /**
     * 激励视频广告清除
     */
    @Override
    public void clearRv() {
        // Destroys the SDK ad and drops the reference, so hasRv returns false until the next load;
        // the price is zeroed and the load state set to 1.
        if (mRewardAd != null) {
            mRewardAd.destroy();
            mRewardAd = null;
        }
        mECpm = 0;
        setLoadState(1);
    }

    /**
     * 获取激励视频的缓存状态
     *
     * @return 广告是否已就绪
     */
    @Override
    public boolean hasRv() {
        if (mRewardAd == null) {
            return false;
        }
        // True only when an ad object exists and the SDK reports it is ready to show.
        return mRewardAd.isReady();
    }

    /**
     * 激励视频广告初始化
     *
     * @param rewardAdId
     * @param autoLoad
     */
    @Override
    public void init(@NonNull String rewardAdId, boolean autoLoad) {
        // Must run before loadRv, which returns early when the id is empty.
        this.mRewardAdId = rewardAdId;
        this.mIsAutoLoaded = autoLoad;
        /** 初始化需要采集的广告源失败错误码 */
        try {
            String adSourceFailJson = QQSDKInit.instance().getRemoteValue(SDK_CFG_AD_SOURCE_FAILED);
            // The list is replaced only when the remote value is ready; parse errors are swallowed
            // and leave the default empty list.
            if (QQSDKInit.instance().checkReady(adSourceFailJson)) {
                this.adSourceFailList = new Gson().fromJson(adSourceFailJson, new TypeToken<List<AdSourceBean>>() {
                }.getType());
            }

            log("adSourceFailList = " + this.adSourceFailList.size());
            for (AdSourceBean adSourceBean : this.adSourceFailList) {
                log("AdSourceBean code =  " + adSourceBean.getErrorCode() + " reason = " + adSourceBean.getReason());
            }
        } catch (Exception ignored) {

        }

        //初始化红包提示语ABS
        mRedEnvelopeAB = QQSDKAds.instance().getAdsAB(SDK_RED_ENVELOPE_TIP, CommonConstants.ABNums.a);

        String cfgDns = QQSDKInit.instance().getRemoteValue(SDK_CFG_ADN_DOMAIN_SWITCH);
        if (QQSDKInit.instance().checkReady(cfgDns)) {
            isAdnRewardSwitch = TextUtils.equals(cfgDns, "1");
        }

        log("RewardImpl sdk_cfg_red_envelope = " + mRedEnvelopeAB + " isAdnRewardSwitch = " + isAdnRewardSwitch);

        // Each call registers this object again for lifecycle callbacks.
        ToolsUtil.getApplication().registerActivityLifecycleCallbacks(this);
    }

    @Override
    public void loadRv(Activity activity, boolean formByReward) {
        // Stored before any check, so auto-reload after a close uses whichever activity was passed
        // last.
        mLoadRefAct = new WeakReference<Activity>(activity);
        if (TextUtils.isEmpty(mRewardAdId)) {
            log("激励广告id不能为空....");
            return;
        }

        //回到主线程
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            activity.runOnUiThread(() -> loadRv(activity, false));
            return;
        }
        isReason = false;
        //通知上层，Rewarder处于请求状态
        LtvBean ltvBean = new LtvBean("sigmob", "reward", "CNY");
        // Tells the listener a request has started, before the SDK ad exists, with the same fixed
        // placeholder bean used for failures.
        mListener.onRewardVideoRequest(mScenes, ltvBean,mGroup);
        Map<String, Object> options = new HashMap<>();
        String userId = ToolsUtil.getWXOpenId();
        // The token added to the request options is a random string derived from the user id, and
        // later shows up as token in AdInfo options.
        String randomStr = SHAUtil.getRandomStr(userId);
        options.put("token", randomStr);
        log("" + userId);
        // Each load makes a new WMRewardAd without destroying the old one; only clearRv destroys
        // it.
        mRewardAd = new WMRewardAd(activity, new WMRewardAdRequest(mRewardAdId, userId, options));
        mRewardAd.setAdSourceStatusListener(new WMAdSourceStatusListener() {
            @Override
            public void onAdSourceBiddingStart(AdInfo adInfo) {

            }

            @Override
            public void onAdSourceBiddingFailed(AdInfo adInfo, WMAdapterError error) {
                // Bidding failures and load failures of single sources both go through
                // parseAdSource, so either can set isReason.
                parseAdSource(adInfo, error);
                log("" + adInfo.toString() + " msg = " + error.toString());
            }

            @Override
            public void onAdSourceLoadFailed(AdInfo adInfo, WMAdapterError error) {
                log("onAdSourceLoadFailed... group =" + group() + " adInfo == " + adInfo.toString() + " error = " + error.toString());
                parseAdSource(adInfo, error);
            }

            @Override
            public void onAdSourceBiddingSuccess(AdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadStart(AdInfo adInfo) {
            }

            @Override
            public void onAdSourceLoadSuccess(AdInfo adInfo) {
            }
        });
        mRewardAd.setRewardedAdListener(wmRewardAdListener);
        //开始请求广告
        mRewardAd.loadAd();
    }

    //设置广告分组
    @Override
    public void setAdsGroup(int group) {
        log("" + group);
        mECpm = 0;
        this.mGroup = group;
        Map<String, String> options = new HashMap<>();
        // Sends the group to the SDK as the custom key "S", and zeroes the price since the old
        // price belonged to the old group.
        options.put("S", group + "");
        WindMillAd.sharedAds().initCustomMap(options);
    }


    /**
     * Last platform code passed to setRewardPlatformCode; it is used to tell a clearing call from
     * a call that sets nothing.
     */
    private String mTmpCode = "";

    @Override
    public void setRewardPlatformCode(String code) {
        onPlatformCodeTask(code);
        // An empty code after a non-empty one removes all filters; an empty code when nothing was
        // set returns below without touching filters.
        if (TextUtils.isEmpty(code) && !TextUtils.isEmpty(mTmpCode)) { //表明是清除
            mTmpCode = code;
            WindMillAd.sharedAds().removeFilters();
            return;
        }

        if (TextUtils.isEmpty(code)) {
            return;
        }

        // Filters are removed only when the code changes; sending the same code again adds its
        // filter once more on top of the existing one.
        if (!TextUtils.isEmpty(mTmpCode) && !TextUtils.equals(mTmpCode, code)) {
            WindMillAd.sharedAds().removeFilters();
        }
        mTmpCode = code;

        WMFilter waterfallFilter = new WMWaterfallFilter(mRewardAdId);
        List<String> ids = new ArrayList<>();
        // A code can list several parts joined by '#'; for example "a#b" calls setAdsNetwork once
        // for "a" and once for "b", and each call may add ids.
        if (code.contains("#")) {
            String[] split = code.split("#");
            for (String str : split) {
                SHAUtil.setAdsNetwork(ids, str);
            }
        } else {
            SHAUtil.setAdsNetwork(ids, code);
        }
        // When no ids come out of the code, no filter is added, so all channels remain allowed.
        if (!ids.isEmpty()) {
            WindMillAd.sharedAds().addFilter(waterfallFilter.in("channelId", ids));
        }

    }


    /**
     * Last code and id list passed to setRewardPlatformList, kept so a repeat of the same values
     * does not rebuild the filters.
     */
    private List<String> tmpInstanceList = new ArrayList<>();
    private String tmpCode = "";

    @Override
    public void setRewardPlatformList(String platformCode, List<String> instanceIds) {
        // Copies the ids so later changes by the caller do not change the saved list, and treats
        // null as empty.
        List<String> instanceList = (instanceIds == null ? new ArrayList<>() : new ArrayList<>(instanceIds));
        // Filters are removed unless both the code and the set of ids are the same as last time;
        // ids are compared as sets, so order does not matter.
        if (!(TextUtils.equals(platformCode, tmpCode) && isEqualList(instanceList, tmpInstanceList))) {
            WindMillAd.sharedAds().removeFilters();
        }
        tmpCode = platformCode;
        tmpInstanceList = instanceList;

        //platformCode 与 instanceList 都没有数据时不设置过滤
        if (TextUtils.isEmpty(platformCode) && instanceList.isEmpty()) {
            return;
        }
        WMFilter waterfallFilter = new WMWaterfallFilter(mRewardAdId);
        List<String> ids = new ArrayList<>();
        if (platformCode.contains("#")) {
            String[] split = platformCode.split("#");
            for (String str : split) {
                SHAUtil.setAdsNetwork(ids, str);
            }
        } else {
            SHAUtil.setAdsNetwork(ids, platformCode);
        }

        // With both channel ids and placement ids, the filter matches either one. With only one
        // kind, it matches that kind, and with neither, no filter is added.
        if (!ids.isEmpty()) {
            if (!instanceList.isEmpty()) {
                WindMillAd.sharedAds().addFilter(waterfallFilter.in("channelId", ids).or().in("adnPlacementId", instanceIds));
            } else {
                WindMillAd.sharedAds().addFilter(waterfallFilter.in("channelId", ids));
            }

        } else {
            if (!instanceList.isEmpty()) {
                WindMillAd.sharedAds().addFilter(waterfallFilter.in("adnPlacementId", instanceIds));
            }

        }


    }

    /**
     * Set comparison ignores order and duplicates, so ["a","b","a"] equals ["b","a"].
     */
    private boolean isEqualList(List<String> list1, List<String> list2) {
        // 使用 HashSet 比较两个集合的元素是否相同
        return new HashSet<>(list1).equals(new HashSet<>(list2));
    }


    @Override
    public void showRV(final Activity activity, @NonNull final String scenes) {
        // Clears the last reward payload and the completion status before checking for an ad, so
        // both are reset even when nothing is shown.
        AdsManager.instance().setTransIdInfo("");
        mScenes = scenes;
        mCompleteStatus = RvCompleteStatus.NONE;

        if (mRewardAd == null) {
            return;
        }

        // Clearing the reference means only an activity created after this call, through
        // onActivityCreated, can receive the text tip.
        if (mAdsShowRefAct != null) {
            mAdsShowRefAct.clear();
        }
        //回到主线程
        activity.runOnUiThread(() -> {
            // Readiness is checked again on the UI thread, because the ad may expire between the
            // call and the posted run.
            if (hasRv()) {
                mRewardAd.show(activity, null);
            }
        });
    }

    /**
     * log日志打印
     *
     * @param msg
     */
    private void log(Object msg) {
        Util_Loggers.LogE(msg.toString());
    }


    @Override
    public boolean isOKState() {
        // Ready only when an ad is loaded and ready, the same as hasRv.
        return hasRv();
    }

    @Override
    public String countryCode() {
        return "";
    }

    @Override
    public double ecpm() {
        return mECpm;
    }

    @Override
    public int group() {
        return mGroup;
    }

    @Override
    public double getAdRvMinECpm() {
        return 0;
    }

    @Override
    public double getLoadTime() {
        // The time when the last load succeeded, or 0 before any success.
        return mAdLoadSuccessTime;
    }

    @Override
    public String getAdLoadId() {
        return mLoadId;
    }

    @Override
    public void setFlag(String s) {
        this.mFlag = s;

    }

    @Override
    public String getMaxAdGroup() {
        return "";
    }

    @Override
    public void setIsFlowAd(boolean b) {
        this.mIsFlowAd = b;
    }

    @Override
    public void setRvManagerListener(@NonNull RvManagerListener listener) {
        this.mListener = listener;
    }

    @Override
    public List<LtvBean> getAdInfoList() {
        return null;
    }

    @Override
    public double getMaxAdECpm() {
        return 0;
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        log("startAdPlayTask onActivityCreated ===== " + activity.getLocalClassName());
        // The newest created activity of any kind becomes the target for the text tip shown during
        // playback.
        mAdsShowRefAct = new WeakReference<Activity>(activity);
        // CallDoBack is set up for each activity when it is created, reset when it resumes, and
        // restored when it is destroyed.
        CallDoBack.setCallback(activity);
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        CallDoBack.resetCallback(activity);

    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {
        // Undoes the CallDoBack setup so the destroyed activity is left with its original
        // callback.
        CallDoBack.restoreOriginalCallback(activity);
    }
}
