/*
 * Routes splash, interstitial, rewarded, native and banner requests from one shared instance to
 * the matching manager singletons. It also turns each impression's revenue record into listener,
 * analytics and attribution reports. Interstitial and rewarded calls first go through
 * LoadInterAdModel or LoadRewardAdModel, which read the load mode once from the local config, let
 * a ready remote value override it, and cache it. They then pick a waterfall, plus, max or
 * single-load manager, and some modes are split by an A/B bucket. Splash, native and banner calls
 * go straight to their managers, and a listener is only replaced when a non-null one is passed.
 * onUserLtvEvent fans one revenue record out to several reporters, while baseReport drops ad
 * events for devices whose id end number reaches a remote cutoff.
 */
package com.qq.control.adsmanager;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.control.Interface.AdImpressionListener;
import com.qq.control.Interface.BannerAdStateListener;
import com.qq.control.Interface.IAd;
import com.qq.control.Interface.IInterCommon;
import com.qq.control.Interface.INativeBanner;
import com.qq.control.Interface.INativeCreater;
import com.qq.control.Interface.IRvCommon;
import com.qq.control.Interface.InitAdsResult;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.Interface.NativeAdLoadListener;
import com.qq.control.Interface.NativeAdStateListener;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashAdLoadListener;
import com.qq.control.Interface.SplashAdStateListener;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.QQSDKAttribution;
import com.qq.control.QQSDKInit;
import com.qq.control.banner.BannerWrapper;
import com.qq.control.banner.SingleBannerManager;
import com.qq.control.interstitial.SingleInterManager;
import com.qq.control.interstitial.WaterfallsFlowInterManager;
import com.qq.control.natives.NativeManager;
import com.qq.control.reward.SingleRvManager;
import com.qq.control.reward.WaterfallsFlowRvManager;
import com.qq.control.reward.WaterfallsFlowRvMaxManager;
import com.qq.control.reward.WaterfallsFlowRvPlusManager;
import com.qq.control.splash.SplashManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.encrypt.Util_GrayRule;
import com.qq.tools.obtainconfig.configBean.Ads;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import java.util.List;
import java.util.Locale;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Besides routing, the class holds plain settable state (tip flags, the reward text view, the
 * rotation angle, the trans id) that other code reads back, plus the cached results of the two
 * load-mode methods.
 */
public class AdsManager extends AdParams implements IAd{
    public static final String SDK_WATERFALL_INTER = "sdk_waterfall_inter";
    public static final String SDK_WATERFALL_REWARD = "sdk_waterfall_reward";
    private static AdsManager instance;
    private INativeCreater mINativeCreater;
    /**
     * Lazily creates the shared instance on the first call and returns the same object afterwards,
     * so every field below acts as a process-wide setting seen by all callers.
     */
    public static AdsManager instance(){
        if(instance == null)
            instance = new AdsManager();
        return instance;
    }

    /**
     * Defaults to enabled; this class only stores the value and returns it through
     * isIsPermissionEnable and setIsPermissionEnable.
     */
    private boolean mIsPermissionEnable = true;
    /**
     * Both reward tip flags start true. The set methods overwrite them, the hide methods force
     * them to false, and only a later setter call turns them back on.
     */
    private boolean mIsRewardPicTip = true;
    private boolean mIsRewardTextTip = true;
    private TextView mRewardTextView;
    /**
     * Receives the per-impression JSON built in sendUnityAdImpressionData; while it is null that
     * step is skipped.
     */
    public AdImpressionListener mAdImpressionListener;
    /**
     * Written into reward revenue reports as rotation_angle only when it is greater than zero and
     * a token is present, so the default 0 never appears.
     */
    private int rotationAngle;
    /**
     * Stored and returned unchanged; it starts as an empty string, and getTransIdInfo logs it on
     * every read.
     */
    private String mTransIdInfo = "";

    //-1:未知状态
    private int currentInterModel = -1;
    /**
     * Uses the same -1 sentinel as the interstitial mode. It stays -1 until LoadRewardAdModel
     * runs, and it is resolved again on every call if both the config and the remote value leave
     * it at -1.
     */
    private int currentRewardModel = -1;
    /**
     * A/B test key read from the ads config during the first reward mode resolution; modes 2 and 6
     * use it to ask for the bucket.
     */
    private String adABName = "";

    /**
     * 展示Splash广告
     * @param activity
     * @param placementid
     * @param container
     * @param onSplashListener
     */
    @Override
    public int ShowSplash(Activity activity , String placementid , ViewGroup container , SplashAdStateListener onSplashListener){
        // A null listener keeps whatever listener SplashManager already holds instead of clearing
        // it.
        if (onSplashListener != null) {
            SplashManager.getInstance().setSplashAdStateListener(onSplashListener);
        }
        // The int result comes straight from SplashManager without any change here.
        return SplashManager.getInstance().ShowSplash(activity, placementid,container);
    }

    /**
     * 插屏加载方式
     * 1:瀑布流 2:AB SDK_WATERFALL_INTER（瀑布流/单次加载） 3:单次加载
     */
    public IInterCommon LoadInterAdModel() {
        // Resolution runs only while the mode is -1. After the first valid read, neither the
        // config nor the remote value is consulted again, even if the remote value changes later.
        if(currentInterModel == -1){
            currentInterModel = ConfigurationList.getJsonRootBean().getAds().getAdInterLoadType();

            String reAdModel = QQSDKInit.instance().getRemoteValue("sdk_cfg_ad_inter_load_type");
            Util_Loggers.LogE("sdk_cfg_ad_inter_load_type...reAdModel===" + reAdModel);
            // The remote value wins only when checkReady accepts it and it parses as an int. For
            // example, a remote "3" selects single loading, while a non-numeric value is logged
            // and the config value is kept.
            if(QQSDKInit.instance().checkReady(reAdModel))
                try {
                    currentInterModel = Integer.parseInt(reAdModel);
                }catch (Exception e){
                    Util_Loggers.LogE("sdk_cfg_ad_inter_load_type...转换异常");
                }
        }
        // Any value outside 1 to 3, including a leftover -1, falls to the default branch and
        // behaves like mode 1.
        switch (currentInterModel) {
            case 1:
                WaterfallsFlowInterManager interManager1 = WaterfallsFlowInterManager.getInstance();
                // The loop flag is set again on every call that returns the waterfall manager, not
                // just when that manager is first chosen.
                interManager1.setIsRvLoop(true);
                return interManager1;
            case 2:
                // The bucket lookup defaults to a. Only bucket b gets the waterfall, so bucket a
                // or any other result ends on single loading.
                CommonConstants.ABNums abInterSingleTest = QQSDKAds.instance().getAdsAB(SDK_WATERFALL_INTER,
                        CommonConstants.ABNums.a);
                if (abInterSingleTest == CommonConstants.ABNums.b) {
                    //瀑布流
                    WaterfallsFlowInterManager interManager = WaterfallsFlowInterManager.getInstance();
                    interManager.setIsRvLoop(true);
                    return interManager;
                } else {
                    return SingleInterManager.getInstance();
                }
            case 3:
                return SingleInterManager.getInstance();
            default:
                WaterfallsFlowInterManager interManager = WaterfallsFlowInterManager.getInstance();
                interManager.setIsRvLoop(true);
                return interManager;
        }
    }

    /**
     * 激励广告加载方式
     * 1:瀑布流
     * 2:AB（瀑布流Plus/瀑布流）
     * 3:瀑布流Plus
     * 4:单次加载
     * 5:瀑布流Max
     * 6:AB（瀑布流Max/瀑布流Plus）
     */
    public IRvCommon LoadRewardAdModel() {
        // Uses the same lazy resolution as the interstitial mode, but it also captures adABName,
        // which fixes the A/B key at the first call.
        if(currentRewardModel == -1){
            Ads mAds = ConfigurationList.getJsonRootBean().getAds();

            currentRewardModel = mAds.getAdLoadType();
            adABName = mAds.getAbName();
            String reAdModel = QQSDKInit.instance().getRemoteValue("sdk_cfg_ad_load_type");
            Util_Loggers.LogE("LoadRewardAdModel 线上 adLoadType ===" + reAdModel);
            // A ready remote value overrides the config value. For example, a remote "5" selects
            // the max waterfall, while a value that fails to parse is logged and the config mode
            // stays.
            if(QQSDKInit.instance().checkReady(reAdModel))
                try {
                    currentRewardModel = Integer.parseInt(reAdModel);
                }catch (Exception e){
                    Util_Loggers.LogE("adLoadType...转换异常");
                }
        }

        Util_Loggers.LogE("LoadRewardAdModel 本次加载adLoadType ===" + currentRewardModel);
        // Any value outside 1 to 6, including -1, uses the plain waterfall. Every manager except
        // SingleRvManager has its loop flag set to true before being returned.
        switch (currentRewardModel) {
            case 1:
                WaterfallsFlowRvManager rvManager3 = WaterfallsFlowRvManager.getInstance();
                rvManager3.setIsRvLoop(true);
                return rvManager3;
            case 2:
                 // The test key is the configured adABName, not SDK_WATERFALL_REWARD. Bucket b
                 // gets the plus manager, and any other bucket falls through to the plain
                 // waterfall below.
                 CommonConstants.ABNums abWaterFallsRvTest = QQSDKAds.instance().getAdsAB(adABName,
                        CommonConstants.ABNums.a);
                if (abWaterFallsRvTest == CommonConstants.ABNums.b) {
                    WaterfallsFlowRvPlusManager rvManager4 = WaterfallsFlowRvPlusManager.getInstance();
                    rvManager4.setIsRvLoop(true);
                    return rvManager4;
                }
                //瀑布流
                WaterfallsFlowRvManager rvManager2 = WaterfallsFlowRvManager.getInstance();
                rvManager2.setIsRvLoop(true);
                return rvManager2;
            case 3:
                WaterfallsFlowRvPlusManager rvManager5 = WaterfallsFlowRvPlusManager.getInstance();
                rvManager5.setIsRvLoop(true);
                return rvManager5;
            case 4:
                return SingleRvManager.getInstance();
            case 5:
                WaterfallsFlowRvMaxManager rvManager7 = WaterfallsFlowRvMaxManager.getInstance();
                rvManager7.setIsRvLoop(true);
                return rvManager7;
            case 6:
                 // Bucket b gets the max manager; anything else, including the default a, gets the
                 // plus manager.
                 CommonConstants.ABNums abWaterFallsRvMaxTest = QQSDKAds.instance().getAdsAB(adABName,
                        CommonConstants.ABNums.a);

                if(abWaterFallsRvMaxTest == CommonConstants.ABNums.b){
                    WaterfallsFlowRvMaxManager rvMaxManager = WaterfallsFlowRvMaxManager.getInstance();
                    rvMaxManager.setIsRvLoop(true);
                    return rvMaxManager;
                }
                WaterfallsFlowRvPlusManager rvManager0 = WaterfallsFlowRvPlusManager.getInstance();
                rvManager0.setIsRvLoop(true);
                return rvManager0;
            default:
                WaterfallsFlowRvManager rvManager = WaterfallsFlowRvManager.getInstance();
                rvManager.setIsRvLoop(true);
                return rvManager;
        }
    }

    /**
     * 加载并展示Splash广告
     * @param timeout
     */
    @Override
    public void loadAndShowSplash(Activity activity, String placementID, int timeout) {
        SplashManager.getInstance().loadAndShowSplash(activity,placementID, timeout);
    }

    @Override
    public void hideBanner() {
        // Does nothing when SingleBannerManager has no wrapper.
        if (SingleBannerManager.getInstance().getBannerWrapper() != null) {
            SingleBannerManager.getInstance().getBannerWrapper().hideBanner();
        }
    }

    @Override
    public void setAdsDefaultLoaded(@NonNull Map<String, Object> loadMap) {
        // Each key is optional and handled on its own. Values are cast and unboxed directly, so
        // the two auto-load keys must map to Boolean and interLoadScene must map to Integer.
        if (loadMap.containsKey("isRvAutoLoaded")) {
            boolean isAutoLoaded = (boolean) loadMap.get("isRvAutoLoaded");
            // This call resolves and caches the reward mode if that has not happened yet, so the
            // config and remote values must already be available.
            LoadRewardAdModel().setAdAutoLoaded(isAutoLoaded);
        }

        if (loadMap.containsKey("isInAutoLoaded")) {
            boolean isInAutoLoaded = (boolean) loadMap.get("isInAutoLoaded");
            LoadInterAdModel().setAdAutoLoaded(isInAutoLoaded);
        }

        if (loadMap.containsKey("interLoadScene")) {
            int interLoadScene = (int)loadMap.get("interLoadScene");
            // Applied to SingleInterManager directly, whichever interstitial manager the current
            // mode selects.
            SingleInterManager.getInstance().setInterAdLoadScene(interLoadScene);
        }
    }

    @Override
    public void setInterAdLoadListener(InterAdLoadListener mInterAdLoadListener) {
        // Every interstitial entry point calls LoadInterAdModel again. Once the mode is cached,
        // the listener, load, show and state calls therefore all reach the same manager.
        LoadInterAdModel().setInterAdLoadListener(mInterAdLoadListener);
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity , @Nullable InterAdLoadListener loadListener) {
        LoadInterAdModel().loadInterstitial(activity, loadListener);
    }

    @Override
    public int showInterstitial(@NonNull Activity activity, @NonNull String placementID, @Nullable InterAdStateListener stateListener) {
        return LoadInterAdModel().showInterstitial(activity, placementID, stateListener);
    }

    @Override
    public boolean getInterLoadStates() {
        return LoadInterAdModel().isInterLoadStates();
    }

    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener mRewardAdLoadListener) {
        LoadRewardAdModel().setRewardAdLoadListener(mRewardAdLoadListener);
    }

    @Override
    public void loadRewardVideo(@NonNull Activity activity , @Nullable RewardAdLoadListener loadListener) {
        // This entry point always passes false as the second argument of loadReward.
        LoadRewardAdModel().loadReward(activity, false, loadListener);
    }

    @Override
    public int showRewardVideo(@NonNull Activity activity, @NonNull String placementID, @Nullable RewardVideoStateListener videoStateListener) {
        return LoadRewardAdModel().showRv(activity, placementID, videoStateListener);
    }

    @Override
    public boolean getRvLoadStates() {
        return LoadRewardAdModel().ismRvLoadStates();
    }

    @Override
    public int showNative(Activity activity, String placementID, ViewGroup adViewGroup, NativeAdStateListener stateListener) {
        // As with splash, a null listener leaves the previously set native listener in place.
        if (stateListener != null) {
            NativeManager.getInstance().setNativeAdStateListener(stateListener);
        }

        return NativeManager.getInstance().showNative(activity, placementID, adViewGroup);
    }

    @Override
    public int showNativeTemplate(Activity activity, String placementID, ViewGroup adViewGroup, int layoutId, NativeAdStateListener stateListener) {
        if (stateListener != null) {
            NativeManager.getInstance().setNativeAdStateListener(stateListener);
        }

        return NativeManager.getInstance().showNativeTemplate(activity, placementID, adViewGroup, layoutId);
    }

    @Override
    public void loadNative(Activity activity, int layoutId, NativeAdLoadListener loadListener) {
        if (loadListener != null) {
            NativeManager.getInstance().setNativeAdLoadListener(loadListener);
        }

        NativeManager.getInstance().loadNative(activity, layoutId);
    }

    @Override
    public void loadNativeTemplate(Activity activity, NativeAdLoadListener loadListener) {
        if (loadListener != null) {
            NativeManager.getInstance().setNativeAdLoadListener(loadListener);
        }

        NativeManager.getInstance().loadNativeTemplate(activity);
    }

    @Override
    public void loadNativeForGame(Activity activity, String placementID) {
        // Forwards to NativeManager.loadNativeForUnity, so the game-facing name maps onto that
        // method.
        NativeManager.getInstance().loadNativeForUnity( activity,  placementID);
    }

    @Override
    public void showNativeForGame(Activity activity, String placementID) {
        NativeManager.getInstance().showNativeForGame( activity,  placementID);
    }

    /**
     * 展示Banner广告
     * @param activity
     * @param placementID
     */
    @Override
    public void showBanner(@NonNull Activity activity , boolean isDisChanges ,@Nullable  String placementID,String pageName) {
        if (SingleBannerManager.getInstance().getBannerWrapper() != null) {
            // All three showBanner overloads reset the wrapper's request count to zero before
            // showing, so each explicit show starts counting from zero.
            SingleBannerManager.getInstance().getBannerWrapper().setmCurrentRequestCount(0);
            SingleBannerManager.getInstance().getBannerWrapper().showBanner(activity,isDisChanges, placementID,pageName);
        }
    }

    @Override
    public void showBanner(@NonNull Activity activity, @NonNull ViewGroup container, @Nullable BannerAdStateListener onBannerListener, @Nullable String placementID, String pageName) {
        if (SingleBannerManager.getInstance().getBannerWrapper() != null) {
            SingleBannerManager.getInstance().getBannerWrapper().setmCurrentRequestCount(0);
            // The listener decides which wrapper overload is called; without a listener, the
            // overload that takes none is used.
            if (onBannerListener != null) {
                SingleBannerManager.getInstance().getBannerWrapper().showBanner(activity, container, onBannerListener, placementID,pageName);
            } else {
                SingleBannerManager.getInstance().getBannerWrapper().showBanner(activity, container,placementID,pageName);
            }
        }
    }

    @Override
    public void showBanner(Activity activity, boolean isDisChanges, @Nullable String placementID) {
        if (SingleBannerManager.getInstance().getBannerWrapper() != null) {
            SingleBannerManager.getInstance().getBannerWrapper().setmCurrentRequestCount(0);
            // This overload has no page name parameter and passes an empty page name.
            SingleBannerManager.getInstance().getBannerWrapper().showBanner(activity,isDisChanges, placementID, "");
        }
    }

    @Override
    public INativeBanner createBanner(String bannerId) {
        // Each call builds a new BannerWrapper for the given id, and this class keeps no reference
        // to it.
        return new BannerWrapper(bannerId);
    }

    public void setRewardPlatformList(String platformCode, List<String> instanceIds) {
        // Like the other reward setters, this resolves the reward mode first and applies the list
        // to whichever manager that mode selects.
        LoadRewardAdModel().setRewardPlatformList(platformCode, instanceIds);
    }

    /**
     * 初始化广告SDK
     * @param context
     * @param resultListener
     */
    @Override
    public void init(@NonNull Context context, InitAdsResult resultListener) {
        InitManager.getInstance().initAds(context, resultListener);
    }

    /**
     * 上报广告展示收益数据
     * @param ltvBean
     */
    public void onUserLtvEvent(LtvBean ltvBean) {
        // Builds a one-element JSON array for the analytics event. Optional fields are added only
        // when non-empty, and the reward-only block adds bid details only when a token exists.
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_network_name", ltvBean.getNetworkName());
            jsonObject.put("instance_id", ltvBean.getAdUnitId());
            jsonObject.put("ad_type", ltvBean.getAdType());
            jsonObject.put("placement_id", ltvBean.getPlacementId());
            jsonObject.put("revenue", ltvBean.getRevenue());

            if(!TextUtils.isEmpty(ltvBean.getScene())) {
                jsonObject.put("scenes", ltvBean.getScene());
            }
            if (!TextUtils.isEmpty(ltvBean.getPolymericNetwork())) {
                jsonObject.put("polymeric_network", ltvBean.getPolymericNetwork());
            }
            // mtype is written only when the mediation type is exactly "admob"; other types omit
            // the key.
            if (ltvBean.getMediationType().equals("admob")){
                jsonObject.put("mtype", "admob");
            }

            if (ltvBean.getAdType().equals("reward")){
                if (!TextUtils.isEmpty(ltvBean.getAdNetworkType())){
                    jsonObject.put("mix_inser_type", ltvBean.getAdNetworkType());
                }
                if (!TextUtils.isEmpty(ltvBean.getToken())){
                    jsonObject.put("is_bid", ltvBean.getIsBid());
                    jsonObject.put("load_id", ltvBean.getLoadId());
                    jsonObject.put("token", ltvBean.getToken());

                    // For example, a reward impression with a token and an angle of 90 gets
                    // rotation_angle 90, while an angle of 0 adds nothing.
                    if (rotationAngle > 0){
                        jsonObject.put("rotation_angle", rotationAngle);
                    }
                }
            }
            jsonObject.put("ecpm",  ltvBean.getEcpm());
            if (!TextUtils.isEmpty(ltvBean.getTech())){
                jsonObject.put("tech", ltvBean.getTech());
            }
            jsonObject.put("dk_currency", ltvBean.getCurrency());
            jsonObject.put("dk_ecpm",  ltvBean.getDkECpm());

            jsonArray.put(jsonObject);
            // Order of reporting: the impression listener and callback center first, then
            // analytics, then the three attribution calls, then the A/B property. An exception in
            // any step skips the remaining steps and is only logged.
            sendUnityAdImpressionData(ltvBean);
            QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", "imuserdata",true, jsonArray.toString());
            logAppFlyerRevenue(ltvBean.getRevenue());
            logAppFirebaseRevenue(ltvBean);
            logAppFacebookRevenue(ltvBean);
            logSigMobAb(ltvBean);
            Util_Loggers.LogE(" ThinkingTaskEvent LTV  ad  data = " + jsonArray.toString());

        } catch (Exception e) {
            Util_Loggers.LogE(" ThinkingTaskEvent Exception = " + e.getMessage());
        }

    }

    public void sendUnityAdImpressionData(LtvBean ltvBean){
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("adtype", ltvBean.getAdType());
            jsonObject.put("networkName", ltvBean.getNetworkName());
            jsonObject.put("instanceID", ltvBean.getAdUnitId());
            jsonObject.put("ecpm", String.valueOf(ltvBean.getDkECpm()));
            // ad_revenue is dkECpm divided by a thousand, so a dkECpm of 2.5 gives 0.0025, while
            // ecpm carries the same dkECpm as a string.
            jsonObject.put("ad_revenue", ltvBean.getDkECpm()/1000.0);
            String scene = ltvBean.getScene();
            if(!TextUtils.isEmpty(scene)) {
                jsonObject.put("scenes", scene);
            }
            if (mAdImpressionListener != null) {
                mAdImpressionListener.onAdLtvData(jsonObject.toString());
            }
            // The callback center message is sent whether or not a listener is set.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.ImpressionCallback.toString(),jsonObject.toString());
            Util_Loggers.LogE(" sendUnityAdImpressionData  ad  data = " + jsonObject.toString());
        } catch (Exception e) {
            Util_Loggers.LogE(" sendUnityAdImpressionData Exception = " + e.getMessage());
        }
    }

    @Override
    public boolean getSplashLoadStates() {
        return SplashManager.getInstance().isSplashLoadStates();
    }

    @Override
    public void loadAndShowSplash(Activity activity, String placementID, @NonNull ViewGroup container, int timeout, @Nullable SplashAdListener splashActionListener) {
        if (splashActionListener != null) {
            SplashManager.getInstance().setSplashAdListener(splashActionListener);
        }

        SplashManager.getInstance().loadAndShowSplash(activity, placementID, container, timeout);
    }

    @Override
    public void loadSplash(Activity activity, SplashAdLoadListener loadListener) {
        if (loadListener != null) {
            SplashManager.getInstance().setSplashAdLoadListener(loadListener);
        }
        SplashManager.getInstance().loadSplash(activity);
    }

    @Override
    public void hideNative() {
        NativeManager.getInstance().hideNative();
    }

    @Override
    public void setSplashContainerSize(int width, int height) {
        SplashManager.getInstance().setSplashContainerSize(width, height);
    }

    @Override
    public void setSpLoadInterval(int loadInterval) {
        SplashManager.getInstance().setSpLoadInterval(loadInterval);
    }

    @Override
    public void setSpShowInterval(int showInterval) {
        SplashManager.getInstance().setSpShowInterval(showInterval);
    }

    public void setInterPlatformCode(String platformCode) {
        LoadInterAdModel().setInterPlatformCode(platformCode);
    }

    public void setRewardPlatformCode(String platformCode) {
        LoadRewardAdModel().setRewardPlatformCode(platformCode);
    }

    public void setRewardPicTip(boolean isRewardPicTip) {
        this.mIsRewardPicTip = isRewardPicTip;
    }

    public void setRewardTextTip(boolean isRewardTextTip){
        this.mIsRewardTextTip = isRewardTextTip;
    }

    public void hideRewardPicTip(){
         this.mIsRewardPicTip = false;
    }

    public void hideRewardTextTip(){
        this.mIsRewardTextTip = false;
    }

    public boolean isRewardPicTip() {
        return mIsRewardPicTip;
    }

    public boolean isRewardTextTip() {
        return mIsRewardTextTip;
    }

    public void setRewardTextTipStyle(TextView rewardTextView) {
        this.mRewardTextView = rewardTextView;
    }

    public TextView getRewardTextTipStyle() {
        return mRewardTextView;
    }

    public boolean isIsPermissionEnable() {
        return mIsPermissionEnable;
    }

    public void setIsPermissionEnable(boolean isPermissionEnable) {
        this.mIsPermissionEnable = isPermissionEnable;
    }

    public void setRotationAngle(int rotationAngle) {
        this.rotationAngle = rotationAngle;
    }

    @Override
    public String getInMaxEcpm() {
        return String.valueOf(LoadInterAdModel().getAdInterMaxECpm());
    }

    @Override
    public String getRvMaxEcpm() {
        return String.valueOf(LoadRewardAdModel().getAdRvMaxECpm());
    }

    private void logAppFlyerRevenue(double revenue) {
        // The three attribution reports run only when isCn() is false; logSigMobAb handles the
        // case where it is true.
        boolean isCN = ConfigurationList.getJsonRootBean().isCn();
        if (!isCN) {
            QQSDKAttribution.instance().logAdsAfRevenue(revenue);
        }
    }

    private void logAppFirebaseRevenue(LtvBean ltvBean) {
        boolean isCN = ConfigurationList.getJsonRootBean().isCn();
        if (!isCN) {
            double revenue = ltvBean.getRevenue();
            // The mediation type is lowercased with the ROOT locale so the platform string does
            // not change with the device language.
            String platform = ltvBean.getMediationType().toLowerCase(Locale.ROOT);
            String type = ltvBean.getNetworkName();
            String placementId = ltvBean.getAdUnitId();
            String adsType = ltvBean.getAdType();
            QQSDKAttribution.instance().logAdsFireBaseRevenue(revenue, platform, type, adsType, placementId);
        }
    }

    private void logAppFacebookRevenue(LtvBean ltvBean) {
        boolean isCN = ConfigurationList.getJsonRootBean().isCn();
        if (!isCN) {
            double revenue = ltvBean.getRevenue();
            String adsType = ltvBean.getAdType();
            QQSDKAttribution.instance().logAdsFaceBookRevenue(revenue, adsType);
        }
    }

    /**
     * Reports each placement's A/B flag as a user property once per distinct value. The last
     * reported flag is kept in prefs under the placement id, and a report happens only when the
     * new flag differs. For example, for placement p1 with flag b and stored value a, it stores b
     * and sets ab_tobid_p1 = b; a later impression with flag b is skipped.
     */
    private void logSigMobAb(LtvBean ltvBean) {
        boolean isCn = ConfigurationList.getJsonRootBean().isCn();
        // When isCn() is true the ab_tobid_ prefix is used, otherwise isGp() selects ab_topon_,
        // and when neither holds nothing is reported. Both branches use the same prefs key, the
        // placement id.
        if(isCn) {
            //sigmob
           String abKey = "ab_tobid_" + ltvBean.getPlacementId();
            if (Util_CommPrefers.getString(ltvBean.getPlacementId()
                    , "").equals(ltvBean.getAbFlag())) {
                Util_Loggers.LogE("已上报或未配置AB无需重复上报" + ltvBean.getAbFlag());
            } else {
                Util_Loggers.LogE("首次存值,上报属性... " + abKey + " = " + ltvBean.getAbFlag());
                // The flag is saved before the property is sent, so a failed send is not retried
                // on the next impression with the same flag.
                Util_CommPrefers.putString(ltvBean.getPlacementId(), ltvBean.getAbFlag());
                try {
                    JSONObject json = new JSONObject();
                    json.put(abKey, ltvBean.getAbFlag());
                    QQSDKAnalytics.instance().setUserProperty(json, false);
                } catch (Exception e) {
                }
            }
        } else if(ConfigurationList.getJsonRootBean().isGp()) {
            //Topon
            String abKey = "ab_topon_" + ltvBean.getPlacementId();
            if (Util_CommPrefers.getString(ltvBean.getPlacementId()
                    , "").equals(ltvBean.getAbFlag())) {
                Util_Loggers.LogE("已上报或未配置AB无需重复上报" + ltvBean.getAbFlag());
            } else {
                Util_Loggers.LogE("首次存值,上报属性... " + abKey + " = " + ltvBean.getAbFlag());
                Util_CommPrefers.putString(ltvBean.getPlacementId(), ltvBean.getAbFlag());
                try {
                    JSONObject json = new JSONObject();
                    json.put(abKey, ltvBean.getAbFlag());
                    QQSDKAnalytics.instance().setUserProperty(json, false);
                } catch (Exception e) {
                }
            }
        }
    }

    /**
     * 上报广告事件 adEventType: show：展示; click：点击; task：任务
     *
     * @param adEventType
     * @param action
     * @param isSuccess
     */
    public void baseReport(String adEventType, String action, boolean isSuccess,String properties) {
        // Sampling cutoff: events are reported only when the id end number is below endMax, which
        // defaults to 100. For example, with a remote value of "30", an end number of 37 is
        // dropped and 12 is reported. A remote value that is not an int leaves filter at 1, so
        // events are reported.
        String remoteValue = QQSDKInit.instance().getRemoteValue("sdk_ads_report");
        int idEndNumber = Util_GrayRule.getEndNumber(ToolsUtil.getDistinctid());
        int filter = 1; //1:上报  0:不上报
        try {
            int endMax = 100;
            if (QQSDKInit.instance().checkReady(remoteValue)) {
                endMax = Integer.valueOf(remoteValue);
            }
            filter = (idEndNumber >= endMax) ? 0 : 1;
        } catch (Exception e) {
            Util_Loggers.LogE("getVaule转int异常" + e.toString());
        }
        if (filter == 0) return;
        // Only show, click and task are logged; any other type is ignored. Only task passes
        // isSuccess on to analytics.
        switch (adEventType) {
            case "show":
                QQSDKAnalytics.instance().logShowEventWithPage("ad", "content", action,properties);
                break;
            case "click":
                QQSDKAnalytics.instance().logClickEventWithPage("ad", "content", action,properties);
                break;
            case "task":
                QQSDKAnalytics.instance().logTaskEventWithPage("ad", "content", action, isSuccess,properties);
                break;
            default:
                break;
        }
    }

    @Override
    public void setAdImpressionListener(AdImpressionListener mAdImpressionListener) {
        this.mAdImpressionListener = mAdImpressionListener;
    }

    public String getTransIdInfo() {
        // Every read is logged before the stored value is returned.
        log("激励 getTransIdInfo = " + mTransIdInfo);
        return mTransIdInfo;
    }

    public void setTransIdInfo(String mTransIdInfo) {
        this.mTransIdInfo = mTransIdInfo;
    }

    public int getInterAdModel() {
        // Returns -1 until LoadInterAdModel has resolved a mode.
        return currentInterModel;
    }

    public int getRewardAdModel() {
        // Returns -1 until LoadRewardAdModel has resolved a mode.
        return currentRewardModel;
    }
}
