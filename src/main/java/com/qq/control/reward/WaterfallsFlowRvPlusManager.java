/*
 * Controls one reward-video ad source (RvPlusWrapper) as a single shared instance and steps it
 * through a price-tier waterfall. init must run first: it builds the wrapper and a main-looper
 * Handler, then reads the remote tier thresholds, the loop count, the loop interval and whether
 * preloading starts on open or on close. loadReward picks a price group from the current stage and
 * the last eCpm. The internal load listener then moves the stage from probe to real group to
 * advanced loop, where TimerStart schedules further loads through the Handler. showRv reports a
 * trigger, throttles repeated calls and shows a cached ad, or returns a status code and may start
 * a new load; show callbacks go to the caller and then to loadNextAd.
 */
package com.qq.control.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.qq.control.Interface.IRvCommon;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.QQSDKAds;
import com.qq.control.QQSDKInit;
import com.qq.control.adsmanager.AdLastStatus;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.constant.CommonConstants;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WaterfallsFlowRvPlusManager extends AdParams implements IRvCommon {

    /**
     * Held weakly so the singleton does not keep an Activity alive; it is replaced on every
     * loadReward and reused by Handler-driven and callback-driven reloads.
     */
    private WeakReference<Activity> mRefAct;//激励广告展示，必须用上一次的Acivitiy
    private boolean mAdAutoLoaded = true;//激励广告是否自动加载
    /**
     * Stays false until init sets it; while false, showRv returns 3100 and loadReward only clears
     * the loading flag.
     */
    private boolean mInitAdStates;
    /**
     * Price group handed to the wrapper: 0 is the probe group, 1 is the highest tier (at least S2)
     * and 6 the lowest (at least 0).
     */
    private int iRunWhichGroup = 0;//激励广告命中第几组
    /**
     * Holds a RunInWhere stage; it decides both the group chosen in ClcWhichGroup and the next
     * step taken in the load callbacks.
     */
    private int iRunInWhere = RunInWhere.RunInWhere_STOP;//激励广告现在进行到那一步
    /**
     * TimerStart does nothing unless this is true; init sets it only when ToolsUtil.debug is on,
     * otherwise setIsRvLoop must be called.
     */
    private boolean bLoop = false;//是否启用进阶轮询
    /**
     * Elapsed-realtime milliseconds of the last accepted showRv call, used for the one-second
     * throttle.
     */
    private long lastShowTime = 0;//防止多次请求
    /**
     * Overwritten with the wrapper's ecpm after every successful load and used to pick the group
     * for the real-group stages.
     */
    private double adDIPECpm = 0.0;//真实组价格
    /**
     * Basis for the LOOP_PRO group; it comes from a successful real-group load or from the cache's
     * highest eCpm in loadNextAd.
     */
    private double adLoopProECpm = 0.0;//进阶轮询组 eCpm
    /**
     * Replaced in init by the loop-count A/B result: a gives 5, b gives 3, c gives 1, d gives 0.
     */
    private int TIMER_MAX = 5;//轮询次数默认5次
    /**
     * Countdown of scheduled loads left; TimerStart decrements it and stops the loop once it drops
     * below zero, and TimerStop refills it to TIMER_MAX.
     */
    private int iTimerRunWhere = -1;//轮询结束点
    /**
     * True from loadReward until a load result or a play failure arrives; showRv uses it to avoid
     * starting a second request.
     */
    private boolean mAdIsLoading = false;// 广告请求加载中
    /**
     * Set to LAST_NO_FILL on a load failure; showRv returns 3110 while it is still LAST_DEFAULT
     * and 3113 afterwards.
     */
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT;
    private RvPlusWrapper nowLoadRV;          //激励广告平台

    //轮询次数与轮询间隔的 ab 结果
    private CommonConstants.ABNums mAdsMaxLoopAB;
    private CommonConstants.ABNums mAdsLoopIntervalAB;

    /**
     * Descending eCpm thresholds for the tiers, S2 highest; init may replace them from the remote
     * JSON keys S2 to S6.
     */
    private int group_S6 = 80;//动态配置价格5段区间
    private int group_S5 = 200;
    private int group_S4 = 400;
    private int group_S3 = 900;
    private int group_S2 = 1800;

    /**
     * Seconds between scheduled loads; a value of 0 turns TimerStart into a no-op.
     */
    private long loopInterval = 5;

    //激励广告展示是否优先加载
    private boolean isAdShowLoad = true;

    /**
     * Stage codes stored in iRunInWhere and switched on by the load callbacks and ClcWhichGroup.
     */
    static class RunInWhere {

        private static final int RunInWhere_STOP = 0;
        private static final int RunInWhere_DIP = 1;
        private static final int RunInWhere_DIP_REAL = 2;
        private static final int RunInWhere_LOOP = 3;
        private static final int RunInWhere_LOOP_REAL = 4;
        private static final int RunInWhere_LOOP_PRO = 5;
        private static final int RunInWhere_PLAYING = 100;
        private static final int RunInWhere_NO_ADS = 101;//各个平台均没广告,再去尝试 发起请求 _...
    }

    /**
     * Remote-config and A/B keys read in init.
     */
    public static final String SDK_CFG_REWARD_GROUP_INFO = "sdk_cfg_reward_group_info";
    public static final String SDK_WATERFALL_MAX_LOOP = "sdk_waterfall_loop_count";
    public static final String SDK_REWARD_LOOP_INTERVAL = "sdk_reward_loop_interval";
    public static final String SDK_CFG_REWARD_SHOW_CLOSE = "sdk_cfg_reward_show_close";

    /**
     * Holder idiom: INSTANCE is created when getInstance first touches this class, and the JVM
     * runs that class initialisation once.
     */
    private static final class OmHolder {

        private static final WaterfallsFlowRvPlusManager INSTANCE = new WaterfallsFlowRvPlusManager();
    }

    public static WaterfallsFlowRvPlusManager getInstance() {
        return OmHolder.INSTANCE;
    }

    private RewardAdLoadListener mLoadCallBack;
    private RewardVideoStateListener mRewardVideoStateCallBack;
    private Handler mHandler;

    /**
     * External listener that receives every load result forwarded by the internal listener; a
     * non-null listener passed to loadReward replaces it.
     */
    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener listener) {
        mLoadCallBack = listener;
    }

    //分组回调
    RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
        @Override
        public void onLoadFailed(@NonNull String msg, int code) {
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;
            mAdIsLoading = false;

            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(msg, code);
            }

            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP:
                    //探底未填充
                    iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;
                    // Probe failed: retry at the real group, which ClcWhichGroup computes from
                    // adDIPECpm, unchanged by the failure.
                    loadReward(mRefAct.get(), false, null);
                    log("探底失败,去探底真实组  group =======" + iRunWhichGroup);
                    break;
                case RunInWhere.RunInWhere_DIP_REAL:
                    log("探底真实组失败,去进阶轮询  group =======" + iRunWhichGroup);
                    //进阶轮询
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    // Refill the countdown before TimerStart consumes the first step.
                    iTimerRunWhere = TIMER_MAX;
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_LOOP_PRO:
                    //判断自己是否能自己进行下一次组的轮询
                    log("激励 进阶轮询失败,继续尝试进阶  group =======" + iRunWhichGroup);
                    // Each further failure uses one more countdown step; once it goes below zero
                    // the stage becomes STOP and no more loads are scheduled.
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_LOOP_REAL:
                    //不强制轮询
                    break;
                case RunInWhere.RunInWhere_STOP:
                case RunInWhere.RunInWhere_PLAYING:
                case RunInWhere.RunInWhere_NO_ADS:
                    break;
            }
        }

        @Override
        public void onLoaded(LtvBean ltvBean, int group) {
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvBean, group);
            }
            // Read before the switch so the real-group load started below uses the price just
            // obtained.
            adDIPECpm = nowLoadRV.ecpm();
            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP:
                    //探底成功,去探底真实组
                    iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;
                    loadReward(mRefAct.get(), false, null);
                    break;
                case RunInWhere.RunInWhere_DIP_REAL:
                    //真实组成功 进入循环
                    adLoopProECpm = adDIPECpm;
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    iTimerRunWhere = TIMER_MAX;
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_LOOP_PRO:
                    //判断自己是否能自己进行下一次组的轮询
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_LOOP_REAL:
                    //不强制轮询
                    break;
                case RunInWhere.RunInWhere_STOP:
                case RunInWhere.RunInWhere_PLAYING:
                case RunInWhere.RunInWhere_NO_ADS:
                    break;
            }
        }
    };

    /**
     * Returns 1 when an ad is shown, 3199 when throttled, 3110 or 3113 while loading, 3140 or 3150
     * from getErrorCode, and 3100 before init; the success path returns before the ready report is
     * sent.
     */
    @Override
    public int showRv(Activity aty, String adScene, RewardVideoStateListener listener) {
        Util_Loggers.LogE("激励广告触发...");
        int code;
        mRewardVideoStateCallBack = listener;

        JSONArray array = new JSONArray();
        JSONObject json = new JSONObject();
        try {
            json.put("ad_type", AdType);
            json.put("scenes", adScene);
            array.put(json);
            AdsManager.instance().baseReport("task", "trigger", true, array.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg ===== " + e.getMessage());
        }

        if (mInitAdStates) {
            long ct = ToolsUtil.getElapsedRealtime();
            // Example: a call 600 ms after the last accepted one gets 3199 and lastShowTime is not
            // moved.
            if (ct - lastShowTime < 1000) {
                code = 3199;
                log("请求频繁...3199");
            } else {
                lastShowTime = ct;
                // The internal listener is passed so show events can trigger loadNextAd before
                // reaching the caller.
                code = nowLoadRV.showRewardVideo(aty, adScene, rewardVideoStateListener);
                if (code == 1) {
                    return code;
                } else {
                    if (mAdIsLoading) {
                        //广告正在加载
                        log("激励 广告池无广告且广告正在请求中,不发起广告请求...");
                        if (mAdLastRvStatus.equals(AdLastStatus.LAST_DEFAULT)) {
                            code = 3110;
                        } else {
                            code = 3113;
                        }
                    } else {
                        log("激励广告池无广告且广告加载失败了,发起广告请求...");
                        // The code is taken before the new load starts, so it reflects the cache
                        // as it is now.
                        code = getErrorCode();
                        // Restart the waterfall from the probe group.
                        iRunInWhere = RunInWhere.RunInWhere_DIP;
                        loadReward(aty, false, null);
                    }
                }
            }
        } else {
            code = 3100;
        }

        JSONArray array2 = new JSONArray();
        JSONObject json2 = new JSONObject();
        try {
            json2.put("ad_type", AdType);
            json2.put("tech", "");
            json2.put("code", code);
            json2.put("scenes", adScene);
            json2.put("code_sdk", String.valueOf(code));
            array2.put(json2);
            AdsManager.instance().baseReport("task", "ready", false, array2.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }

        return code;
    }

    /**
     * Delegates to the wrapper; does nothing before init has created it.
     */
    @Override
    public void setRewardPlatformCode(String adsPlatform) {
        if (nowLoadRV != null) {
            nowLoadRV.setRewardPlatformCode(adsPlatform);
        }
    }

    @Override
    public void setRewardPlatformList(String code, List<String> list) {
        if (nowLoadRV != null) {
            nowLoadRV.setRewardPlatformList(code, list);
        }
    }

    //internal
    RewardVideoStateListener rewardVideoStateListener = new RewardVideoStateListener() {
        @Override
        public void onClick() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClick();
            }
        }

        @Override
        public void onClose() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClose();
            }
            log("广告关闭");
            if (!isAdShowLoad) {
                loadNextAd();//尝试 多种逻辑 去加载下一个激励广告
            }
        }

        @Override
        public void onComplete(String rewardInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onComplete(rewardInfo);
            }
        }

        @Override
        public void onOpen() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onOpen();
            }
            if (isAdShowLoad) {
                loadNextAd();//尝试 多种逻辑 去加载下一个激励广告
            }
        }

        @Override
        public void onPlayFailed(@NonNull String msg) {
            // Clearing the flag lets the next showRv that finds no ad start a new load.
            mAdIsLoading = false;
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onPlayFailed(msg);
            }
        }

        @Override
        public void onUserRewarded(String rewardInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onUserRewarded(rewardInfo);
            }
        }
    };


    /**
     * Must run before showRv or loadReward; it resets the stage to probe and the countdown to
     * TIMER_MAX.
     */
    @Override
    public void init() {
        if (ToolsUtil.debug) {
            setIsRvLoop(true);
        }
        setAdType("reward");
        String adUnitId = Util_CommPrefers.getAdRewardId();
        nowLoadRV = new RvPlusWrapper(adUnitId, true, false);
        nowLoadRV.setFlag("1");

        iRunInWhere = RunInWhere.RunInWhere_DIP;
        adDIPECpm = 0;
        iTimerRunWhere = TIMER_MAX;

        if (mHandler == null) {
            // Created once on the main looper; any message loads again with the last stored
            // Activity, and TimerStart posts only what 0.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    //时间到了,开始发起广告请求
                    loadReward(mRefAct.get(), false, null);
                    return false;
                }
            });
        }

        // Set before the remote config is parsed, so a parse error, which is caught, leaves the
        // default thresholds in place.
        mInitAdStates = true;

        String clcConfig = QQSDKInit.instance().getRemoteValue(SDK_CFG_REWARD_GROUP_INFO);
        if (QQSDKInit.instance().checkReady(clcConfig)) {
            //根据 配置更改 组信息
            try {
                JSONObject jsonObject = new JSONObject(clcConfig);
                // Example: config {"S2":2000} changes only S2, and the other tiers keep their
                // defaults through optInt.
                group_S6 = jsonObject.optInt("S6", 80);
                group_S5 = jsonObject.optInt("S5", 200);
                group_S4 = jsonObject.optInt("S4", 400);
                group_S3 = jsonObject.optInt("S3", 900);
                group_S2 = jsonObject.optInt("S2", 1800);
                log("WaterfallsFlowRvManager 激励广告config配置 " + " group_S6 = " + group_S6 + " group_S5 = " + group_S5 + " group_S4 = " + group_S4 + " group_S3 = " + group_S3 + " group_S2 = " + group_S2);
            } catch (Exception ignored) {
            }
        }
        log("WaterfallsFlowRvManager 激励广告config配置  = " + clcConfig);

        //进阶轮询来找广告
        mAdsMaxLoopAB = QQSDKAds.instance().getAdsAB(SDK_WATERFALL_MAX_LOOP, CommonConstants.ABNums.a);
        switch (mAdsMaxLoopAB) {
            case a:
                TIMER_MAX = 5;
                iTimerRunWhere = TIMER_MAX;
                break;
            case b:
                TIMER_MAX = 3;
                iTimerRunWhere = TIMER_MAX;
                break;
            case c:
                TIMER_MAX = 1;
                iTimerRunWhere = TIMER_MAX;
                break;
            // Both zero: the first TimerStart decrement gives -1 and the stage becomes STOP
            // without scheduling.
            case d:
                iTimerRunWhere = 0;
                TIMER_MAX = 0;
                break;
        }
        log("激励" + SDK_WATERFALL_MAX_LOOP + " ...." + mAdsMaxLoopAB + " 轮询次数 = " + TIMER_MAX);

        //激励广告轮询间隔时间 ab测试
        mAdsLoopIntervalAB = QQSDKAds.instance().getAdsAB(SDK_REWARD_LOOP_INTERVAL, CommonConstants.ABNums.a);
        // Any other A/B value leaves loopInterval at its default of 5 seconds.
        if (mAdsLoopIntervalAB == CommonConstants.ABNums.a) {
            loopInterval = 10;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.b) {
            loopInterval = 5;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.c) {
            loopInterval = 0;
        }
        log(SDK_REWARD_LOOP_INTERVAL + " ab结果 == " + mAdsLoopIntervalAB + " 间隔时间 = " + loopInterval + "秒");

        String adsShowLoad = QQSDKInit.instance().getRemoteValue(SDK_CFG_REWARD_SHOW_CLOSE);
        if (QQSDKInit.instance().checkReady(adsShowLoad)) {
            // Only "1" means preload on open; any other ready value means preload on close, and an
            // unready value keeps open.
            isAdShowLoad = TextUtils.equals(adsShowLoad, "1");
        }
        log(SDK_CFG_REWARD_SHOW_CLOSE + " 广告预加载时机 == " + (isAdShowLoad ? "open时机" : "close时机"));
    }

    /**
     * False before init has created the wrapper.
     */
    @Override
    public boolean ismRvLoadStates() {
        if (nowLoadRV != null) {
            return nowLoadRV.isOKState();
        } else {
            return false;
        }
    }

    /**
     * 0.0 before init; TimerStart and loadNextAd treat 0 or less as an empty cache.
     */
    @Override
    public double getAdRvMaxECpm() {
        if (nowLoadRV != null) {
            return nowLoadRV.getMaxAdECpm();
        } else {
            return 0.0;
        }
    }

    public double getAdRvMinECpm() {
        if (nowLoadRV != null) {
            return nowLoadRV.getAdRvMinECpm();
        } else {
            return 0.0;
        }
    }

    /**
     * Marks loading, stores the Activity and requests the group matching the current stage;
     * results come back through rewardAdLoadListener.
     */
    @Override
    public void loadReward(Activity aty, boolean forceLoad, RewardAdLoadListener listener) {
        if (listener != null) {
            mLoadCallBack = listener;
        }
        mAdIsLoading = true;
        // Without init there is nothing to load, so the loading flag is cleared again at once.
        if (!mInitAdStates) {
            log("不应该进入这个判断..mInitAdStates == false");
            mAdIsLoading = false;
        } else {
            mRefAct = new WeakReference<>(aty);
            if (nowLoadRV != null) {
                // ClcWhichGroup also writes iRunWhichGroup itself; the assignment here gives the
                // same value.
                iRunWhichGroup = ClcWhichGroup(adDIPECpm);
                nowLoadRV.setAdsGroup(iRunWhichGroup);
                nowLoadRV.loadRewardVideo(aty, forceLoad, rewardAdLoadListener);
            } else {
                log("不应该进入这个判断..");
            }
        }
    }

    @Override
    public void setAdAutoLoaded(boolean autoLoad) {
        mAdAutoLoaded = autoLoad;
        Util_Loggers.LogE("setAdAutoLoaded 激励Plus设置自动加载...status = " + mAdAutoLoaded);
    }

    @Override
    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    public void setIsRvLoop(boolean isLoop) {
        bLoop = isLoop;
    }

    /**
     * Cancels any pending scheduled load and refills the countdown, so the next load requests the
     * probe group.
     */
    public void resetRewardRunInWhere() {
        TimerStop();
        this.iRunInWhere = RunInWhere.RunInWhere_DIP;
    }

    public void updateExpiredAdList() {
        if (nowLoadRV != null) {
            nowLoadRV.updateExpiredAdList();
        }
    }

    /**
     * 获取激励缓存池内容列表
     *
     * @return 广告缓存列表集合
     */
    public List<LtvBean> getAdInfoList() {
        if (nowLoadRV != null) {
            return nowLoadRV.getAdInfoList();
        }
        return new ArrayList<>();
    }


    //根据当前阶段计算请求的价格分组
    private int ClcWhichGroup(double inEcpm) {
        switch (iRunInWhere) {
            case RunInWhere.RunInWhere_DIP:
            case RunInWhere.RunInWhere_LOOP:
            case RunInWhere.RunInWhere_NO_ADS:
                iRunWhichGroup = 0;
                break;
            case RunInWhere.RunInWhere_DIP_REAL:
            case RunInWhere.RunInWhere_LOOP_REAL:
                iRunWhichGroup = getValueRange(inEcpm);
                break;
            case RunInWhere.RunInWhere_LOOP_PRO:
                iRunWhichGroup = getValueRange(adLoopProECpm);
                log("激励轮询");
                // Step one tier higher to look for better prices; group 1 is already the top and
                // stays 1.
                if (1 < iRunWhichGroup && iRunWhichGroup <= 6) {
                    iRunWhichGroup = iRunWhichGroup - 1;
                }
                break;
            case RunInWhere.RunInWhere_STOP:
            case RunInWhere.RunInWhere_PLAYING:
            default:
                break;
        }
        return iRunWhichGroup;
    }

    /**
     * Thresholds are tested from the highest down; with defaults, 250 gives 4, 50 gives 6, and a
     * negative value gives 0.
     */
    private int getValueRange(double x) {
        if (x >= group_S2) {
            return 1;
        } else if (group_S3 <= x) {
            return 2;
        } else if (group_S4 <= x) {
            return 3;
        } else if (group_S5 <= x) {
            return 4;
        } else if (group_S6 <= x) {
            return 5;
        } else if (0.00 <= x) {
            return 6;
        }
        return 0;
    }


    /**
     * Schedules the next load only while looping is enabled, the interval is non-zero, the cache
     * holds a positive eCpm and steps remain.
     */
    private void TimerStart() {
        if (!bLoop || loopInterval == 0) {
            return;
        }

        // An empty cache zeroes the countdown and returns, so no load is scheduled and the stage
        // is left as it is.
        if (getAdRvMaxECpm() <= 0) {
            iTimerRunWhere = 0;
            log("Flood washed away the Dragon King Temple come back come go TimerStop...");
            return;
        }

        iTimerRunWhere -= 1;
        if (iTimerRunWhere < 0) {
            iRunInWhere = RunInWhere.RunInWhere_STOP;
            log("Flood washed away the Dragon King Temple come back come go结束...");
        } else {
            log("Flood washed away the Dragon King Temple come back come go进阶逻辑次数 " + " = " + iTimerRunWhere + " 当前缓存最大eCpm = " + adDIPECpm);
            // Removing pending messages first keeps at most one load scheduled.
            mHandler.removeMessages(0);
            // Converts seconds to milliseconds; an interval of 10 posts the load 10000 ms later.
            mHandler.sendEmptyMessageDelayed(0, loopInterval * 1000);
        }
    }

    /**
     * Cancels a pending load and refills the countdown, so the next loop starts with the full
     * number of steps.
     */
    private void TimerStop() {
        iTimerRunWhere = TIMER_MAX;
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    /**
     * Called after an ad opens or closes to refill the cache: it skips loading, runs the advanced
     * loop from the cache's highest price, or restarts from the probe.
     */
    private void loadNextAd() {
        //激励广告瀑布流播放尝试
        TimerStop();
        if (ismRvLoadStates()) {
            //缓存池有广告,继续获取缓存池广告
            int adCount = getAdInfoList().size();
            int level = getValueRange(getAdRvMinECpm());

            // Example: three cached ads whose cheapest is at least S2 (1800 by default) give tier
            // 1, so no request is made.
            if (adCount >= 3 && level == 1) {
                log("激励当广告池有3个广告，最底价符合S1的价值区间，则不请求广告");
                return;
            } else {
                log("激励缓存池有广告,据广告池里最高eCpm直接发起进阶轮询请求");
                iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                iTimerRunWhere = TIMER_MAX;
                adLoopProECpm = getAdRvMaxECpm();
                loadReward(mRefAct.get(), false, null);
            }
        } else {
            //缓存池无广告, 正常按照探价组，真实组，进阶轮询逻辑进行请求
            log("激励无可用广告 正常按照探价组，真实组，进阶轮询逻辑进行请求");
            iRunInWhere = RunInWhere.RunInWhere_DIP;
            loadReward(mRefAct.get(), false, null);
        }
    }

    /**
     * 3140 when the wrapper reports a positive highest eCpm but has no ready ad, otherwise 3150.
     */
    private int getErrorCode() {
        int code;
        double maxEcpm = nowLoadRV.getMaxAdECpm();
        boolean adReady = nowLoadRV.isOKState();
        if (maxEcpm > 0.0 && !adReady) {
            code = 3140;//子平台广告过期
        } else {
            code = 3150;
        }
        return code;
    }

    /**
     * True when the cache list is not empty but the wrapper reports no ad ready to show.
     */
    public boolean rewardAdIsExpire(){
        boolean rewardExpiredStatus = false;
        List<LtvBean> list = getAdInfoList();
        int adCount = list.size();
        if (adCount > 0 && !ismRvLoadStates()){
            rewardExpiredStatus = true;
        }
        return rewardExpiredStatus;
    }
}
