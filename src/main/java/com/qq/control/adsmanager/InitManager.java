/*
 * Starts the ad platform and then reacts to the app moving between foreground and background.
 * initAds creates the InitAdsImpl bridge, reports a start event with the channel, hands the saved
 * app key to the bridge and registers a process lifecycle observer. On success the banner, native,
 * splash, interstitial and rewarded managers are initialised, the SDK is flagged ready, and the
 * caller and a broadcast callback are told. Lifecycle events go to refresh methods chosen by the
 * AdsManager model.
 */
package com.qq.control.adsmanager;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.lifecycle.DefaultLifecycleObserver;
import androidx.lifecycle.LifecycleOwner;
import androidx.lifecycle.ProcessLifecycleOwner;

import com.qq.ads.InitAdsImpl;
import com.qq.control.Interface.IInitAd;
import com.qq.control.Interface.InitAdsResult;
import com.qq.control.Interface.InitResult;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKAnalytics;
import com.qq.control.banner.SingleBannerManager;
import com.qq.control.natives.NativeManager;
import com.qq.control.splash.SplashManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class InitManager extends AdParams {
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.InitAdsImpl";
    private IInitAd iInitAd;
    /**
     * Becomes true only at the end of a successful platform init and is never reset in this class;
     * getAdStatus returns it.
     */
    private boolean mIsInitAds;
    private InitAdsResult mInitAdsResult;
    private double startInitAdsTime; // 开始
    private Class classzz = null;

    /**
     * Sends one task event named inter_expire whose content is a one-element JSON array of ad
     * type, expire type and flag; any exception is swallowed, so the call does not throw to the
     * caller.
     */
    private void logInterAdExpire(String expire_flag, String expire_type) {
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put(CallBackParams.AD_TYPE, "inter");
            obj.put("expire_type", expire_type);
            obj.put("expire_flag", expire_flag);
            array.put(obj);
            QQSDKAnalytics.instance().logTaskEvent("inter_expire", array.toString());
        } catch (Exception e) {

        }

    }
    private void logRewardAdExpire(String expire_flag, String expire_type) {
        try {
            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            obj.put(CallBackParams.AD_TYPE, "reward");
            obj.put("expire_type", expire_type);
            obj.put("expire_flag", expire_flag);
            array.put(obj);
            QQSDKAnalytics.instance().logTaskEvent("reward_expire", array.toString());
        } catch (Exception e) {

        }

    }

    /*********初始化广告平台相关******/
    private void onInitAdsEvent(Context activity) {
        // The app key comes from saved preferences; when it is empty the method returns before any
        // listener is set, so neither initAdResult nor INIT_FAIL is delivered and the caller's
        // callback gets no answer.
        String appKey = Util_CommPrefers.getStringByKey(Util_CommPrefers.ADS_APP_KEY);
        Util_Loggers.LogE("广告聚合/平台初始化开始");

        if (TextUtils.isEmpty(appKey)) {
            Util_Loggers.LogE("app key 不能为空");
            return;
        }
        try {
            // The result listener is installed before initAds so that a success reported during or
            // after that call reaches it.
            iInitAd.setInitResult(new InitResult() {
                @Override
                public void initSuccess() {
                    // Elapsed seconds since initAds began, for example a start at 10000 ms and
                    // success at 12500 ms gives 2.5.
                    double timeSpentS = (ToolsUtil.getCurrentTimeMillis() - startInitAdsTime) / 1000.0;
                    //上报
                    JSONArray array = new JSONArray();
                    JSONObject obj = new JSONObject();
                    try {
                        obj.put(ReportParams.DURATION, timeSpentS);
                        array.put(obj);
                    } catch (JSONException e) {
                    }
                    QQSDKAnalytics.instance().logTaskEventWithPage(EventPage.AD, EventContainer.CONTENT, EventAction.ADRESULT, true, array.toString());
                    //初始化管理类
                    SingleBannerManager.getInstance().init();
                    NativeManager.getInstance().init();
                    SplashManager.getInstance().init();
                    AdsManager.instance().LoadInterAdModel().init();
                    AdsManager.instance().LoadRewardAdModel().init();
                    //初始化状态
                    QQSDKAds.instance().setInitAds(true);
                    //通知初始化是否成功
                    if (mInitAdsResult != null)
                        mInitAdsResult.initAdResult(true);
                    AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_SUCCEED");

                    mIsInitAds = true;
                }

                @Override
                public void onNetworkInitSuccess(int status) {
                        if (mInitAdsResult != null)
                            mInitAdsResult.onNetworkInitSuccess(status);
                }
            });
            iInitAd.initAds(activity, appKey);
        } catch (Exception e) {
            if (mInitAdsResult != null)
                mInitAdsResult.initAdResult(false);
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "INIT_FAIL");
        }
    }

    public void initAds(Context activity, InitAdsResult adsResult) {
        mInitAdsResult = adsResult;


        try {
            classzz = InitAdsImpl.class;
            // If the bridge cannot be instantiated, the method logs and returns without calling
            // adsResult or registering the lifecycle observer.
            iInitAd = (IInitAd) classzz.newInstance();
        } catch (Exception e) {
            Util_Loggers.LogE(" InitAdsImpl反射异常 Exception = " + e.toString());
            return;
        }

        String channel = ToolsUtil.getChannelName();
        startInitAdsTime = ToolsUtil.getCurrentTimeMillis();// 开始初始化时间
        Util_Loggers.LogE("当前模式=" + (ToolsUtil.debug?"测试模式":"发布模式") + " channel = " + channel);
        //上报
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put(ReportParams.CHANNEL, channel);
        } catch (Exception e) {
        }
        array.put(obj);
        QQSDKAnalytics.instance().logTaskEventWithPage(EventPage.AD,
                EventContainer.CONTENT, EventAction.ADSTART, true, array.toString());
        //初始化广告聚合
        onInitAdsEvent(activity);
        // Runs even when onInitAdsEvent returned early for a missing app key, and each call to
        // initAds adds another observer.
        registerLifeCycle();

    }


    /**
     * Dispatches on the interstitial model from AdsManager: 1 goes to the waterfall refresh, 3 to
     * the single refresh, and any other value does nothing. curScene is 1 on pause and 2 on start.
     */
    public void onCheckInterAd(String curScene) {
        int interAdModel = AdsManager.instance().getInterAdModel();
        if (interAdModel == 1) {
            refreshInterWaterfallsAds(curScene);
        } else if (interAdModel == 3) {
            refreshInterSingleAds(curScene);
        }
    }

    private void refreshInterWaterfallsAds(String curScene) {


    }

    private void refreshInterSingleAds(String curScene) {


    }

    /**
     * Dispatches on the rewarded model: 1 waterfall, 3 waterfall plus, 4 single, 5 max; models 2
     * and 6 ask the A/B split for the configured ab name, with a as default. For example model 6
     * with group b goes to max, else plus, and model 2 with b goes to plus, else waterfall. Values
     * outside 1 to 6 do nothing.
     */
    public void onCheckRewardAd(String current) {
        int rewardAdModel = AdsManager.instance().getRewardAdModel();
        if (rewardAdModel == 1) {
            refreshRvWaterfallsAds(current);
        } else if (rewardAdModel == 2) {
            String abName = ConfigurationList.getJsonRootBean().getAds().getAbName();
            if (QQSDKAds.instance().getAdsAB(abName, CommonConstants.ABNums.a) == CommonConstants.ABNums.b) {
                refreshRvWaterfallsPlusAds(current);
            } else {
                refreshRvWaterfallsAds(current);
            }
        } else if (rewardAdModel == 3) {
            refreshRvWaterfallsPlusAds(current);
        } else if (rewardAdModel == 4) {
            refreshRvSingleAds(current);
        } else if (rewardAdModel == 5) {
            refreshRvWaterfallsMaxAds(current);
        } else if (rewardAdModel == 6) {
            String abName = ConfigurationList.getJsonRootBean().getAds().getAbName();
            if (QQSDKAds.instance().getAdsAB(abName, CommonConstants.ABNums.a) == CommonConstants.ABNums.b) {
                refreshRvWaterfallsMaxAds(current);
            } else {
                refreshRvWaterfallsPlusAds(current);
            }
        }
    }

    private void refreshRvWaterfallsMaxAds(String current) {


    }

    private void refreshRvSingleAds(String current) {


    }

    private void refreshRvWaterfallsPlusAds(String current) {


    }

    private void refreshRvWaterfallsAds(String current) {


    }

    private void registerLifeCycle() {

        // Posted to the main looper because lifecycle observers must be added on the main thread.
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                // ProcessLifecycleOwner reports on the app as a whole, so onStart fires when it
                // comes to the foreground and onPause when it leaves it, not per activity.
                ProcessLifecycleOwner.get().getLifecycle().addObserver(new DefaultLifecycleObserver() {
                    @Override
                    public void onStart(@NonNull LifecycleOwner owner) {
                        Util_Loggers.LogE("app InitManager onStart...");
                        onCheckInterAd("2");
                        onCheckRewardAd("2");
                    }

                    @Override
                    public void onPause(@NonNull LifecycleOwner owner) {
                        Util_Loggers.LogE("app InitManager onPause...");
                        onCheckInterAd("1");
                        onCheckRewardAd("1");
                    }


                });

            }
        });


    }


    /**
     * The holder class defers creating the singleton until getInstance is first called, and class
     * loading makes that creation happen once.
     */
    private static final class OmHolder {
        private static final InitManager INSTANCE = new InitManager();
    }

    public static InitManager getInstance() {
        return OmHolder.INSTANCE;
    }


    public boolean getAdStatus() {
        return mIsInitAds;
    }

}
