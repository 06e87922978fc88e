/*
 * Wraps a WindMill SDK interstitial so the app's ad manager can load it, show it, and get load,
 * show, click, close and error events through an InterManagerListener. init reads remote settings:
 * an optional list of activity class names, a countdown length in seconds, and an AB bucket. It
 * also registers this object for activity lifecycle callbacks, so the most recently created
 * activity is remembered as the ad's screen. Depending on the bucket, that screen is finished
 * either after a click once an activity resumes, or when a one-second main-thread countdown
 * reaches zero. The mInterAdClose flag makes sure the listener hears about each shown ad's close
 * only once. setInterPlatformCode and setInterPlatformList replace the SDK's global waterfall
 * filters.
 */
package com.qq.ads.interstitialad;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.qq.ads.InitAdsImpl;
import com.qq.ads.utils.SHAUtil;
import com.qq.control.Interface.IInterAd;
import com.qq.control.Interface.InterManagerListener;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKInit;
import com.qq.control.adsmanager.AdsInstance;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WMWaterfallFilter;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.interstitial.WMInterstitialAd;
import com.windmill.sdk.interstitial.WMInterstitialAdListener;
import com.windmill.sdk.interstitial.WMInterstitialAdRequest;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.models.WMFilter;

import java.lang.ref.WeakReference;
import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;

public class InterImpl extends AdsInstance implements IInterAd, Application.ActivityLifecycleCallbacks {

    public final static String SDK_CFG_INTER_COUNTDOWN = "sdk_cfg_inter_countdown";//插屏倒计时时长
    public final static String SDK_CFG_INTER_ADN_NAME = "sdk_cfg_activity_adn_name";
    public final static String SDK_INTER_CLICK_AUTO_CLOSE = "sdk_inter_click_auto_close";//插屏广告点击是否自动关闭

    private WMInterstitialAd interstitialAd;
    private WeakReference<Activity> mAdsShowRefAct;//当前播放的ReferenceActivity
    private WeakReference<Activity> mLoadRefAct;//加载广告的ReferenceActivity
    /**
     * When true, both a close and a play error immediately start a new load using the activity
     * saved by the last loadInter call.
     */
    private boolean mIsAutoLoaded = false;
    private String mInterstitialId;
    private int mInterLoadScene = 1;
    private InterManagerListener mListener;
    private String mScenes = "";//插屏广告播放场景
    private double mAdLoadSuccessTime;//加载时间
    private String mLoadId = "";
    private boolean mIsFlowAd = true;

    /**
     * Local class names of ad activities that may be auto-finished; it stays empty unless the
     * remote value parses as a JSON string array, which disables both auto-close paths.
     */
    private List<String> adnNameCloseList = new ArrayList<>();
    /**
     * Live counter decremented by the countdown runnable; interDefaultTime is the value it is
     * reset to at every play start.
     */
    private int interMaxCountdown;//最长插屏倒计时
    private int interDefaultTime = 5;//插屏广告默认播放倒计时5秒
    /**
     * AdInfo from the latest click, used to build the close report when a click triggers
     * auto-close; null falls back to a fixed LtvBean.
     */
    private AdInfo interClickInfo;
    private AdInfo interPlayInfo;
    private boolean mAdisClick = false;//当前广告是否被点击
    /**
     * True means no close has been reported yet for the current show; showInter sets it, and the
     * SDK close callback, click-close and countdown-close each clear it.
     */
    private boolean mInterAdClose = true;//当前插屏广告是否被关闭，防止重复调回去
    /**
     * Bucket b or d enables close-after-click, c or d enables close-after-countdown, and any other
     * bucket such as the default a enables neither.
     */
    private CommonConstants.ABNums mAdsAutoCloseAB;


    @Override
    public void init(@NonNull String pInterID, boolean pIsAutoReload, int pInterLoadScene) {
        mInterstitialId = pInterID;
        mIsAutoLoaded = pIsAutoReload;
        mInterLoadScene = pInterLoadScene;
        try {
            String adnNameJson = QQSDKInit.instance().getRemoteValue(SDK_CFG_INTER_ADN_NAME);
            if (QQSDKInit.instance().checkReady(adnNameJson)) {//安全判空
                Gson gson = new Gson();
                // Any parse failure is swallowed by the empty catch, leaving the previous
                // (initially empty) list in place.
                adnNameCloseList = gson.fromJson(adnNameJson, new TypeToken<List<String>>() {
                }.getType());
            }
        } catch (Exception e) {
        }
        String interCDTime = QQSDKInit.instance().getRemoteValue(SDK_CFG_INTER_COUNTDOWN);
        interMaxCountdown = interDefaultTime;
        if (QQSDKInit.instance().checkReady(interCDTime)) {
            // Assigning both fields makes the remote value the reset value for every later play,
            // not just the first countdown.
            interMaxCountdown = interDefaultTime = Integer.parseInt(interCDTime);
        }
        mAdsAutoCloseAB = QQSDKAds.instance().getAdsAB(SDK_INTER_CLICK_AUTO_CLOSE, CommonConstants.ABNums.a);
        log("插屏自动关闭远程下发配置...." + adnNameCloseList + " interMaxCountdown = "
                + interMaxCountdown + " mAdsAutoCloseAB = " + mAdsAutoCloseAB);
        // Lifecycle callbacks are only received after this runs, so init must come before
        // showInter for the auto-close paths to see the ad activity.
        ToolsUtil.getApplication().registerActivityLifecycleCallbacks(this); //注册获取当前actitviy id
    }

    @Override
    public void setInterManagerListener(@NonNull InterManagerListener pInterManagerListener) {
        mListener = pInterManagerListener;
    }

    @Override
    public void loadInter(@NonNull Activity pActivity) {
        // An empty id means init has not run, so nothing is loaded.
        if (TextUtils.isEmpty(mInterstitialId)) {
            log("插屏广告id不能为空....");
            return;
        }
        // Skipping a ready ad avoids replacing a filled cache with a new request.
        if (interstitialAd != null && interstitialAd.isReady()) {
            log("插屏广告已经准备好不去load....");
            return;
        }
        // Calls from a background thread are re-posted to the UI thread, and the early checks run
        // again there.
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            pActivity.runOnUiThread(() -> loadInter(pActivity));
            return;
        }
        // Saved for the auto-reload calls in the close and play-error callbacks.
        mLoadRefAct = new WeakReference<>(pActivity);
        LtvBean bean = new LtvBean("sigmob", "inter", "CNY");
        // mListener is dereferenced without a check, so setInterManagerListener must be called
        // before the first load.
        mListener.onInterstitialRequest(mScenes, bean, mGroup);
        log("插屏广告加载中...");
        // The SDK object is created once, bound to the first activity and listener, and reused by
        // every later load until clearInter destroys it.
        if (interstitialAd == null) {
            interstitialAd = new WMInterstitialAd(pActivity,
                    new WMInterstitialAdRequest(mInterstitialId, null, null));
            interstitialAd.setInterstitialAdListener(wmInterstitialAdListener);
        }
        interstitialAd.loadAd();
    }

    @Override
    public void showInter(@NonNull Activity pActivity, @NonNull String pScenes) {
        // Scene and flags are reset before the null check, so even a call that shows nothing
        // clears the click state and re-arms the one-time close report.
        mScenes = pScenes;
        mAdisClick = false;//重置插屏是否被点击
        mInterAdClose = true;//Inter广告关闭回调重置
        if (interstitialAd == null) {
            return;
        }
        // Dropping the old reference lets onActivityCreated capture the activity the SDK opens for
        // this show.
        if (mAdsShowRefAct != null) {//释放插屏播放的activity
            mAdsShowRefAct.clear();
        }
        pActivity.runOnUiThread(() -> {
            // Readiness is checked again on the UI thread because it may have changed after the
            // post.
            if (interstitialAd.isReady()) {
                interstitialAd.show(pActivity, null);
            }
        });
    }

    @Override
    public void onActivityCreated(@NonNull Activity activity, @Nullable Bundle savedInstanceState) {
        // Every activity created in the app replaces this reference, so it identifies the ad
        // screen only when the ad's activity was the last one created.
        mAdsShowRefAct = new WeakReference<>(activity);//当前播放广告的acitivity
        log("插屏- onActivityCreated拿到广告activity name == " + activity.getLocalClassName());
    }

    @Override
    public void onActivityPaused(@NonNull Activity activity) {

    }

    @Override
    public void onActivityResumed(@NonNull Activity activity) {
        // The check needs a prior click and a live recorded activity; an example is the user
        // returning from a click-through page to resumed activities.
        if (mAdisClick && mAdsShowRefAct != null && mAdsShowRefAct.get() != null) {
            String acName = mAdsShowRefAct.get().getLocalClassName();
            boolean isClose = isClickClose(acName);//点击是否满足条件
            log("插屏-onActivityResumed 当前播放的是activity准备销毁....是否满足条件 isClose = "
                    + isClose + "  acName路径 = " + acName + " mInterAdClose = " + mInterAdClose);
            if (isClose) {//销毁activity
                // Guarded by mInterAdClose, so the listener gets a click-type close (type "1")
                // only if neither the SDK nor the countdown has reported this show already.
                if (mInterAdClose) {//当前只处理第一次
                    mInterAdClose = false;
                    LtvBean bean;
                    if (interClickInfo != null) {
                        bean = InitAdsImpl.onAssembleData(interClickInfo, "inter", mScenes);
                    } else {
                        bean = new LtvBean("sigmob", "inter", "CNY");
                    }
                    bean.setAutoCloseType("1");
                    mListener.onInterstitialClose(mFlag, bean, mScenes, mGroup);
                }
                // The activity is finished even when the close was already reported, and the
                // pending countdown is cancelled so it cannot close it again.
                mAdsShowRefAct.get().finish();
                mAdsShowRefAct.clear();
                mAdisClick = false;
                handler.removeCallbacks(runnable);
            } else {
                log("插屏-onActivityResumed不满足条件点击不关闭...");
            }
        } else {
            log("插屏- onActivityResumed 当前播放的是activity不满足销毁条件..."
                    + "mAdisClick = " + mAdisClick + " mAdsShowRefAct = " + mAdsShowRefAct);
        }
    }

    @Override
    public void onActivityStopped(@NonNull Activity activity) {

    }

    @Override
    public void onActivitySaveInstanceState(@NonNull Activity activity, @NonNull Bundle outState) {

    }

    @Override
    public void onActivityDestroyed(@NonNull Activity activity) {

    }

    @Override
    public String countryCode() {
        return "";
    }

    /**
     * 设置当前广告所属分组
     */
    @Override
    public void setAdsGroup(@NonNull int pGroup) {
        log("设置广告分组 initCustomMap H ==" + pGroup);
        // Changing group drops the stored eCPM, so ecpm() reads 0 until the next load success.
        mECpm = 0;
        mGroup = pGroup;
        Map<String, String> options = new HashMap<>();
        options.put("H", (pGroup + ""));
        // The group goes to the SDK as the custom value "H".
        WindMillAd.sharedAds().initCustomMap(options);
    }

    private String mTmpCode = "";

    /**
     * 风车版接入空
     *
     * @param pTmpCode #号分割adn name
     */
    @Override
    public void setInterPlatformCode(String pTmpCode) {
        // Clearing a previously set code removes all SDK filters, including any set by
        // setInterPlatformList, since removeFilters acts globally.
        if (TextUtils.isEmpty(pTmpCode) && !TextUtils.isEmpty(mTmpCode)) {
            mTmpCode = pTmpCode;
            WindMillAd.sharedAds().removeFilters();
            return;
        }
        if (TextUtils.isEmpty(pTmpCode)) {
            return;
        }
        // Filters are only removed when the code actually changes; an unchanged code adds its
        // filter on top of the existing ones.
        if (!TextUtils.isEmpty(mTmpCode) && !TextUtils.equals(mTmpCode, pTmpCode)) {
            WindMillAd.sharedAds().removeFilters();
        }
        mTmpCode = pTmpCode;
        WMFilter mFilter = new WMWaterfallFilter(mInterstitialId);
        // 添加指定adn id过滤
        List<String> mChannelIds = new ArrayList<>();
        // For example, "a#b" adds the channel ids SHAUtil maps from both "a" and "b", and a name
        // with no mapping adds nothing.
        if (pTmpCode.contains("#")) {
            String[] tmpCodeList = pTmpCode.split("#");
            for (String adsName : tmpCodeList) {
                SHAUtil.setAdsNetwork(mChannelIds, adsName);
            }
        } else {
            SHAUtil.setAdsNetwork(mChannelIds, pTmpCode);
        }
        // If no name mapped to a channel id, no filter is added, so the waterfall is left
        // unfiltered.
        if (!mChannelIds.isEmpty()) {
            WindMillAd.sharedAds().addFilter(mFilter.in("channelId", mChannelIds));
        }
    }

    private String tmpCode = "";//接入平台
    private List<String> tmpInstanceList = new ArrayList<>();//id列表

    /**
     * 风车版
     *
     * @param pTmpCode     #号分割adn name
     * @param pInstanceIds id列表
     */
    @Override
    public void setInterPlatformList(String pTmpCode, List<String> pInstanceIds) {
        List<String> tmpIds;
        if (pInstanceIds == null) {
            tmpIds = new ArrayList<>();
        } else {
            tmpIds = new ArrayList<>(pInstanceIds);
        }

        // The id lists are compared as sets, so ["x","y"] and ["y","x","x"] count as unchanged and
        // existing filters stay.
        if (!TextUtils.equals(pTmpCode, tmpCode) || !isEqualList(tmpIds, tmpInstanceList)) {
            WindMillAd.sharedAds().removeFilters();
        }

        tmpCode = pTmpCode;
        tmpInstanceList = tmpIds;

        // With neither a code nor ids, the call only clears any previous filters.
        if (TextUtils.isEmpty(pTmpCode) && tmpIds.isEmpty()) {
            return;
        }

        WMFilter mFilter = new WMWaterfallFilter(mInterstitialId);
        List<String> mChannelIds = new ArrayList<>();
        if (!TextUtils.isEmpty(pTmpCode)) {
            if (pTmpCode.contains("#")) {
                String[] tmpCodeList = pTmpCode.split("#");
                for (String adsName : tmpCodeList) {
                    SHAUtil.setAdsNetwork(mChannelIds, adsName);
                }
            } else {
                SHAUtil.setAdsNetwork(mChannelIds, pTmpCode);
            }
        }

        if (!mChannelIds.isEmpty()) {
            if (!tmpIds.isEmpty()) {//同时存在id tmp code
                // With both kinds given, a source passes if its channel matches or its placement
                // id is listed.
                WindMillAd.sharedAds().addFilter(mFilter.in("channelId", mChannelIds).or().in("adnPlacementId", pInstanceIds));
            } else {
                WindMillAd.sharedAds().addFilter(mFilter.in("channelId", mChannelIds));
            }
        } else {
            if (!tmpIds.isEmpty()) {//只存在id tmp code
                WindMillAd.sharedAds().addFilter(mFilter.in("adnPlacementId", pInstanceIds));
            }
        }
    }

    //判断是否需要销毁activity
    private boolean isClickClose(String pActivityClassName) {
        // Click-triggered close requires both a listed activity name and bucket b or d.
        boolean isCloseC = mAdsAutoCloseAB == CommonConstants.ABNums.b || mAdsAutoCloseAB == CommonConstants.ABNums.d;
        return adnNameCloseList.contains(pActivityClassName) && isCloseC;
    }

    /**
     * 播放倒计时是否关闭
     */
    private boolean isTimeClose(String pActivityClassName) {
        // Countdown-triggered close requires a listed activity name and bucket c or d.
        boolean isCloseC = mAdsAutoCloseAB == CommonConstants.ABNums.c || mAdsAutoCloseAB == CommonConstants.ABNums.d;
        return adnNameCloseList.contains(pActivityClassName) && isCloseC;
    }

    Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Ticks once a second on the main looper: starting from 5, it counts 5 to 0 over five reposts
     * and closes at the sixth run, about five seconds after play start.
     */
    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            if (interMaxCountdown > 0) {
                interMaxCountdown -= 1;
                log("插屏倒计时开始 interCountdown = " + interMaxCountdown);
                handler.postDelayed(this, 1000);
            } else {
                log("插屏倒计时结束...");
                // When the countdown ends, the activity recorded at creation must still be
                // reachable; if it has been collected, nothing is closed.
                if (mAdsShowRefAct != null && mAdsShowRefAct.get() != null) {//当前activity播放的满足销毁条件
                    String acName = mAdsShowRefAct.get().getLocalClassName();
                    boolean isClose = isTimeClose(acName);//倒计时结束是否满足条件
                    if (isClose) {//销毁activity
                        log("当前播放的插屏广告倒计时结束满足条件,关闭");
                        LtvBean bean;
                        if (interPlayInfo != null) {
                            bean = InitAdsImpl.onAssembleData(interPlayInfo, "inter", mScenes);
                        } else {
                            bean = new LtvBean("sigmob", "inter", "CNY");
                            bean.setScene(mScenes);
                        }
                        bean.setAutoCloseType("2");
                        // The close is reported (type "2") without checking mInterAdClose;
                        // clearing it stops the SDK's own close callback from reporting again.
                        mInterAdClose = false;
                        mListener.onInterstitialClose(mFlag, bean, mScenes, mGroup);
                        mAdsShowRefAct.get().finish();
                        mAdsShowRefAct.clear();
                        interPlayInfo = null;
                    } else {
                        log("当前播放的插屏广告倒计时结束,isClose是false不满足条件");
                    }
                } else {
                    log("当前播放的插屏广告倒计时结束,mAdsShowRefAct为空不满足条件");
                }
            }
        }
    };


    /**
     * SDK events are turned into listener calls, each tagged with mFlag, the current scene and the
     * group.
     */
    private final WMInterstitialAdListener wmInterstitialAdListener = new WMInterstitialAdListener() {

        @Override
        public void onInterstitialAdClicked(AdInfo adInfo) {
            log("插屏广告点击");
            mListener.onInterstitialClick(mFlag, mScenes, mGroup);
            // The click flag is what lets onActivityResumed attempt the click-close path.
            mAdisClick = true;
            interClickInfo = adInfo;
        }

        @Override
        public void onInterstitialAdClosed(AdInfo adInfo) {
            log("插屏广告关闭mInterAdClose = " + mInterAdClose);
            // Clearing the click flag and cancelling the countdown stops either auto-close path
            // from acting on an ad that has already closed.
            mAdisClick = false;//点击是否关闭
            handler.removeCallbacks(runnable);
            LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "inter", mScenes);
            if (mInterAdClose) {//第一次回调关闭
                mInterAdClose = false;
                mListener.onInterstitialClose(mFlag, bean, mScenes, mGroup);
            }
            if (mIsAutoLoaded) {
                loadInter(mLoadRefAct.get());
            }
        }

        @Override
        public void onInterstitialAdLoadSuccess(String placementId) {
            log("插屏广告加载成功...group = " + group());
            mAdLoadSuccessTime = ToolsUtil.getCurrentTimeMillis();
            LtvBean bean = new LtvBean("sigmob", "inter", "CNY");
            // Only the first valid cached AdInfo is read; if the cache list is null or empty, the
            // loaded event carries a bean with no eCPM.
            List<AdInfo> tmpList = interstitialAd.checkValidAdCaches();
            if (tmpList != null && tmpList.size() > 0) {
                AdInfo info = tmpList.get(0);
                log("onInterstitialAdLoadSuccess =====原始广告数据..." + "mGroup:" + mGroup + info.toString());
                // The eCPM string is divided by 100, so "1250" becomes 12.5; a non-numeric string
                // would throw out of this callback before the listener is told.
                double ecpm = Double.parseDouble(info.geteCPM());
                double ecpmFinal =
                        BigDecimal.valueOf(ecpm).doubleValue() / 100;
                mLoadId = info.getLoadId();
                mECpm = ecpmFinal;
                bean.setEcpm(ToolsUtil.div(ecpmFinal));
            }
            mListener.onInterstitialLoaded(mFlag, bean, mScenes, mGroup);
        }

        @Override
        public void onInterstitialAdPlayError(WindMillError error, String placementId) {
            log("插屏广告播放失败 msg = " + error.getErrorCode() + error.getMessage());
            // A failed play cancels any countdown left running from an earlier start.
            handler.removeCallbacks(runnable);
            LtvBean bean = new LtvBean("sigmob", "inter", "CNY");
            mListener.onInterstitialPlayFailed(mFlag, bean, error.getErrorCode(),
                    error.getMessage(), mScenes, mGroup);
            if (mIsAutoLoaded) {
                loadInter(mLoadRefAct.get());
            }
        }

        @Override
        public void onInterstitialAdPlayStart(AdInfo adInfo) {
            log("插屏广告开始播放... adInfo = " + adInfo);
            interPlayInfo = adInfo;
            LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "inter", mScenes);
            mListener.onInterstitialShow(mFlag, bean, mScenes, mGroup);
            mListener.onAdUserLtv(bean, mGroup);
            // Cancelling first and resetting the counter keeps only one countdown running, each
            // starting from the configured length.
            handler.removeCallbacks(runnable);
            interMaxCountdown = interDefaultTime;
            if (mAdsAutoCloseAB == CommonConstants.ABNums.c || mAdsAutoCloseAB == CommonConstants.ABNums.d) {//播放倒计时关闭
                handler.post(runnable);
            }
        }

        @Override
        public void onInterstitialAdPlayEnd(AdInfo adInfo) {
            log("插屏广告播放完成");
        }

        @Override
        public void onInterstitialAdLoadError(WindMillError error, String placementId) {
            log("插屏广告加载失败 msg = " + error.getErrorCode() + error.getMessage());
            LtvBean bean = new LtvBean("sigmob", "inter", "CNY");
            // Load failures are only reported; no retry is made here, unlike play errors and
            // closes when auto-reload is on.
            mListener.onInterstitialLoadedFailed(mFlag, bean,
                    error.getErrorCode(), error.getMessage(), mScenes, mGroup);
        }
    };

    @Override
    public double getLoadTime() {
        return mAdLoadSuccessTime;
    }

    @Override
    public boolean hasInter() {
        // There is no ad before the first loadInter or after clearInter.
        if (interstitialAd == null) {
            return false;
        }
        return interstitialAd.isReady();
    }

    @Override
    public String getAdLoadId() {
        return mLoadId;
    }

    @Override
    public void setIsFlowAd(@NonNull boolean isFlowAd) {
        mIsFlowAd = isFlowAd;
    }

    @Override
    public void clearInter() {
        // Destroying and dropping the SDK object makes the next loadInter build a fresh one with
        // the activity passed then.
        if (interstitialAd != null) {
            interstitialAd.destroy();
            interstitialAd = null;
        }
        mECpm = 0;
        setLoadState(1);
    }

    private boolean isEqualList(List<String> list1, List<String> list2) {
        // Set comparison ignores order and duplicates.
        HashSet<String> set1 = new HashSet<>(list1);
        HashSet<String> set2 = new HashSet<>(list2);

        return set1.equals(set2); // 如果两个集合元素相同，则两个列表相等
    }

    private void log(Object pObj) {
        // Every message is written through the error-level logger.
        Util_Loggers.LogE(pObj.toString());
    }

    @Override
    public double ecpm() {
        return mECpm;
    }

    @Override
    public int group() {
        return mGroup;
    }

    public void setIsManagerListener(InterManagerListener pInterManagerListener) {
        mListener = pInterManagerListener;
    }

    @Override
    public void onActivityStarted(@NonNull Activity activity) {

    }

    /**
     * 判断当前广告是否已经加载好
     *
     * @return true 已加载好  false未加载好
     */
    @Override
    public boolean isOKState() {
        // Same as hasInter: true only when an SDK object exists and reports ready.
        return hasInter();
    }

    @Override
    public void setFlag(String pFlag) {
        mFlag = pFlag;
    }
}
