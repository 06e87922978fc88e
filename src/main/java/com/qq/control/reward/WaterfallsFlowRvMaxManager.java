/*
 * Runs one shared rewarded-video loader that climbs eCPM price groups, where 1 is the highest
 * group and 6 the lowest. A first load at group 0 reports an eCPM, and getValueRange maps that
 * eCPM to groups 1 to 6. Later timed loads then ask for one group above the best cached eCPM,
 * until group 1 is cached or the loop budget runs out. init must run first: it builds the
 * RvMaxWrapper that every query and load delegates to, and the main-thread Handler that fires the
 * delayed loop and S6-wait tasks. Load results arrive in rewardAdLoadListener, which moves the
 * iRunInWhere state and calls TimerStart, whose message calls loadReward again. showRv plays from
 * the wrapper, reports trigger and ready events, and restarts at group 0 on failure or on the ad's
 * open or close.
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

public class WaterfallsFlowRvMaxManager extends AdParams implements IRvCommon {

    public static final String SDK_WATERFALL_MAX_LOOP = "sdk_waterfall_loop_count";
    public static final String SDK_REWARD_LOOP_INTERVAL = "sdk_reward_loop_interval";
    public static final String SDK_CFG_REWARD_SHOW_CLOSE = "sdk_cfg_reward_show_close";
    public static final String SDK_CFG_REWARD_GROUP_INFO = "sdk_cfg_reward_group_info";
    /**
     * Handler message codes: 1111 runs the next loop load and 1112 checks again whether the S6
     * result has arrived.
     */
    public static final int SDK_REWARD_LOOP_PRO_CODE = 1111;
    public static final int SDK_REWARD_WAIT_S6_CODE = 1112;
    /**
     * Group asked for by the last loadReward; ClcWhichGroup keeps it for states that it does not
     * map.
     */
    private int iRunWhichGroup = 0;

    /**
     * Set by each initialized loadReward; handler tasks and loadNextAd reuse it, so loadReward
     * must have run before them.
     */
    private WeakReference<Activity> mRefAct;
    private RewardAdLoadListener mLoadCallBack;
    /**
     * Current step of the climb; see RunInWhere.
     */
    private int iRunInWhere = RunInWhere.RunInWhere_STOP;
    /**
     * Looping happens only when this is true; it starts false and init sets it only when
     * ToolsUtil.debug is on.
     */
    private boolean bLoop = false;
    /**
     * Elapsed-realtime milliseconds of the last accepted showRv, used for its one-second throttle.
     */
    private long lastShowTime = 0;

    //此时预加载接口最大eCPM
    private double adDIPECpm = 0;
    //轮询中最大eCPM
    private double adLoopProECpm = 0;
    /**
     * Loop budget that each restart copies into iTimerRunWhere; the A/B value read in init
     * overwrites it.
     */
    private int TIMER_MAX = 5;
    /**
     * Loop loads left; TimerStart decrements it and ends the loop once it drops below zero.
     */
    private int iTimerRunWhere = -1;
    private boolean mAdIsLoading = false; //广告是否请求中
    /**
     * Starts as LAST_DEFAULT and becomes LAST_NO_FILL on any load failure; showRv uses it to
     * choose between 3110 and 3113.
     */
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT;
    private boolean mAdAutoLoaded = true;//广告自动加载
    /**
     * Lower eCPM bounds: at least group_S2 is group 1, at least S3 is group 2, and so on down to
     * S6 for group 5; anything from 0 up to below S6 is group 6.
     */
    private int group_S6 = 80;
    private int group_S5 = 200;
    private int group_S4 = 400;
    private int group_S3 = 900;
    private int group_S2 = 1800;
    private Handler mHandler;
    /**
     * Seconds between loop loads; 0 turns looping off in TimerStart.
     */
    private long loopInterval = 5;
    /**
     * True loads the next ad when an ad opens; false loads it when the ad closes.
     */
    private boolean isAdShowLoad = true;
    /**
     * S6 result flags, cleared by resetS6Status before each fresh group-0 run.
     */
    private boolean mS6HasAd = false;
    private boolean mS6AdIsLoadComplete = false;
    private RewardVideoStateListener mRewardVideoStateCallBack;
    /**
     * Set by init; before it, loadReward does nothing and showRv returns 3100.
     */
    private boolean mInitAdStates;
    private RvMaxWrapper nowLoadRV;
    private CommonConstants.ABNums mAdsMaxLoopAB;
    private CommonConstants.ABNums mAdsLoopIntervalAB;

    /**
     * The holder class is initialized on first access, which creates the single instance once.
     */
    public static WaterfallsFlowRvMaxManager getInstance() {
        return WaterfallsFlowRvMaxManager.OmHolder.INSTANCE;
    }

    public void setIsRvLoop(boolean isLoop) {
        bLoop = isLoop;

    }

    @Override
    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    @Override
    public void setAdAutoLoaded(boolean adAutoLoaded) {
        mAdAutoLoaded = adAutoLoaded;
        Util_Loggers.LogE("setAdAutoLoaded " + "激励Plus设置自动加载...status = " + mAdAutoLoaded);
    }

    /**
     * Climb states: DIP is the group-0 preload, DIP_REAL is one load at the preload's own group,
     * LOOP_PRO is the timed climb and STOP ends it.
     */
    static class RunInWhere {
        private static final int RunInWhere_STOP = 0;
        private static final int RunInWhere_DIP = 1;
        private static final int RunInWhere_DIP_REAL = 2;
        private static final int RunInWhere_LOOP = 3;
        private static final int RunInWhere_PLAYING = 100;
        private static final int RunInWhere_NO_ADS = 101;
        private static final int RunInWhere_LOOP_PRO = 5;
    }

    private static final class OmHolder {
        private static final WaterfallsFlowRvMaxManager INSTANCE = new WaterfallsFlowRvMaxManager();
    }

    @Override
    public boolean ismRvLoadStates() {
        // Before init there is no wrapper, so this reports not ready.
        if (nowLoadRV != null) {
            return nowLoadRV.isOKState();
        }
        return false;
    }

    @Override
    public double getAdRvMaxECpm() {
        if (nowLoadRV != null) {
            return nowLoadRV.getMaxAdECpm();
        }
        return 0;
    }

    public double getAdRvMinECpm() {
        if (nowLoadRV != null) {
            return nowLoadRV.getAdRvMinECpm();
        }
        return 0;
    }

    public void updateExpiredAdList() {
        if (nowLoadRV != null) {
            nowLoadRV.updateExpiredAdList();
        }
    }

    /**
     * True when the wrapper still lists ad info but reports no ready ad; an empty list gives
     * false.
     */
    public boolean rewardAdIsExpire() {
        if (getAdInfoList().size() > 0 && !this.ismRvLoadStates()) {
            return true;
        }
        return false;
    }

    public List<LtvBean> getAdInfoList() {
        if (nowLoadRV != null) {
            return nowLoadRV.getAdInfoList();
        }
        return new ArrayList<>();
    }

    @Override
    public void init() {
        if (ToolsUtil.debug) {
            // 设置激励轮询 true=轮询 false=只缓存最高的一个
            setIsRvLoop(true);
        }
        setAdType("reward");
        String adUnitId = Util_CommPrefers.getAdRewardId();
        // 初始化一个激励对象
        nowLoadRV = new RvMaxWrapper(adUnitId, true, false);
        nowLoadRV.setFlag("1");

        // A fresh run starts at the group-0 preload with no known eCPM and a full loop budget.
        iRunInWhere = RunInWhere.RunInWhere_DIP;
        adDIPECpm = 0;
        iTimerRunWhere = TIMER_MAX;

        // The handler is created once, so calling init again keeps it and any messages already
        // queued.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                @Override
                public boolean handleMessage(@NonNull Message msg) {
                    switch (msg.what) {
                        case SDK_REWARD_LOOP_PRO_CODE: {
                            log("激励进阶轮询任务进行中...");
                            // Reloads with the activity held by the weak reference from the last
                            // loadReward.
                            loadReward(mRefAct.get(), false, null);
                            break;
                        }
                        case SDK_REWARD_WAIT_S6_CODE: {
                            log("激励S0无广告,等待S6结果任务进行中...");
                            S0NoAdTask();
                            break;
                        }
                    }
                    // Returning false lets Handler.handleMessage run as well.
                    return false;
                }
            });
        }

        mInitAdStates = true;

        String rewardGroupCfg = QQSDKInit.instance().getRemoteValue(SDK_CFG_REWARD_GROUP_INFO);
        // Keys missing from the JSON keep their defaults, and a malformed string is caught and
        // leaves every default in place.
        if (QQSDKInit.instance().checkReady(rewardGroupCfg)) {
            try {
                JSONObject rewardGroupObject = new JSONObject(rewardGroupCfg);
                group_S6 = rewardGroupObject.optInt("S6", 80);
                group_S5 = rewardGroupObject.optInt("S5", 200);
                group_S4 = rewardGroupObject.optInt("S4", 400);
                group_S3 = rewardGroupObject.optInt("S3", 900);
                group_S2 = rewardGroupObject.optInt("S2", 1800);

                log("WaterfallsFlowRvManager 激励广告config配置  group_S6 = " + group_S6 + " group_S5 = " + group_S5
                        + " group_S4 = " + group_S4 + " group_S3 = " + group_S3
                        + " group_S2 = " + group_S2);
            } catch (Exception e) {

            }
        }

        log("WaterfallsFlowRvManager 激励广告config配置  = " + rewardGroupCfg);

        // a, b, c and d allow 5, 3, 1 and 0 loop loads; any other value keeps 5. With 0, the first
        // TimerStart drops the count to -1 and stops at once.
        mAdsMaxLoopAB = QQSDKAds.instance().getAdsAB(SDK_WATERFALL_MAX_LOOP, CommonConstants.ABNums.a);
        switch (mAdsMaxLoopAB) {
            case a:
                iTimerRunWhere = 5;
                TIMER_MAX = 5;
                break;
            case b:
                iTimerRunWhere = 3;
                TIMER_MAX = 3;
                break;
            case c:
                iTimerRunWhere = 1;
                TIMER_MAX = 1;
                break;
            case d:
                iTimerRunWhere = 0;
                TIMER_MAX = 0;
                break;
            default:
                break;

        }

        log("激励" + SDK_WATERFALL_MAX_LOOP + " ...." + mAdsMaxLoopAB + " 轮询次数 = " + TIMER_MAX);

        // 激励轮询广告时间间隔
        mAdsLoopIntervalAB = QQSDKAds.instance().getAdsAB(SDK_REWARD_LOOP_INTERVAL, CommonConstants.ABNums.a);
        // a gives 10 s and b gives 5 s; c gives 0, which disables looping; any other value keeps 5
        // s.
        if (mAdsLoopIntervalAB == CommonConstants.ABNums.a) {
            loopInterval = 10;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.b) {
            loopInterval = 5;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.c) {
            loopInterval = 0;
        }

        log(SDK_REWARD_LOOP_INTERVAL + " ab结果 == " + mAdsLoopIntervalAB + " 间隔时间 = " + loopInterval + "秒");

        String rewardShowCloseRate = QQSDKInit.instance().getRemoteValue(SDK_CFG_REWARD_SHOW_CLOSE);
        if (QQSDKInit.instance().checkReady(rewardShowCloseRate)) {
            // Only the exact value "1" keeps loading on open; any other ready value moves it to
            // close.
            isAdShowLoad = TextUtils.equals(rewardShowCloseRate, "1");
        }

        log(SDK_CFG_REWARD_SHOW_CLOSE + " 广告预加载时机 == " + (isAdShowLoad ? "open时机" : "close时机"));
    }

    @Override
    public void setRewardPlatformCode(String code) {
        if (nowLoadRV != null) {
            nowLoadRV.setRewardPlatformCode(code);
        }
    }

    @Override
    public void setRewardPlatformList(String adPlatform, List<String> list) {
        if (nowLoadRV != null) {
            nowLoadRV.setRewardPlatformList(adPlatform, list);
        }
    }

    @Override
    public void loadReward(Activity mAct, boolean autoLoad, RewardAdLoadListener callBack) {
        // A null callback keeps the listener given earlier.
        if (callBack != null) {
            mLoadCallBack = callBack;
        }
        // Cleared by either listener callback, by onPlayFailed or by the uninitialized branch;
        // showRv reads it to decide whether to start a request.
        mAdIsLoading = true;
        if (mInitAdStates) {
            mRefAct = new WeakReference<>(mAct);
            if (nowLoadRV != null) {
                // In DIP_REAL this uses adDIPECpm, so a preload of 1000 with default thresholds
                // asks for group 2.
                iRunWhichGroup = ClcWhichGroup(adDIPECpm); //轮询程度
                nowLoadRV.setAdsGroup(iRunWhichGroup);
                // The preload always asks for group 0 with autoLoad true, whatever the caller
                // passed.
                if (iRunInWhere == RunInWhere.RunInWhere_DIP) {
                    nowLoadRV.setAdsGroup(0);
                    nowLoadRV.loadRewardVideo(mAct, true, rewardAdLoadListener);
                } else {
                    nowLoadRV.loadRewardVideo(mAct, autoLoad, rewardAdLoadListener);
                }
            } else {
                log("不应该进入这个判断..");
            }
        } else {
            log("不应该进入这个判断..mInitAdStates == false");
            mAdIsLoading = false;
        }

    }

    //激励视频加载监听回调
    RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
        // A failure marks S6 as done if it came from group 6. A group-0 failure starts the S6
        // wait, and a failure during the climb moves it forward.
        @Override
        public void onLoadFailed(@NonNull String msg, int group) {
            //load failed
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;
            mAdIsLoading = false;

            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(msg, group);
            }
            // The state is read before S0NoAdTask can switch it to LOOP_PRO, so a failed preload
            // starts the timer only once.
            int currentRunWhere = iRunInWhere;

            if (group == 6) {
                mS6AdIsLoadComplete = true;
                mS6HasAd = false;
            }

            if (group == 0) {
                // If S6 has already answered the climb starts now; otherwise it checks again every
                // 300 ms.
                if (mS6AdIsLoadComplete) {
                    S0NoAdTask();
                } else {
                    TimerWaitS6Start();
                }
            }
            // A failed DIP_REAL load still enters the loop, seeded with the preload's eCPM.
            if (currentRunWhere == RunInWhere.RunInWhere_DIP_REAL) {
                iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                iTimerRunWhere = TIMER_MAX;
                adLoopProECpm = adDIPECpm;
                TimerStart();
            } else if (currentRunWhere == RunInWhere.RunInWhere_LOOP_PRO) {
                // A failed loop load uses up one count and schedules the next try.
                TimerStart();
            }
        }

        // Group-6 results only record S6 flags. Other results update adDIPECpm and move the climb
        // on from the current state.
        @Override
        public void onLoaded(LtvBean ltvEntity, int group) {
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvEntity, group);
            }
            //load OK
            if (group == 6) {
                // Returns early so the S6 result does not change the state or adDIPECpm.
                mS6AdIsLoadComplete = true;
                mS6HasAd = true;
                return;
            }
            // Every non-S6 result updates this value, which DIP_REAL uses to pick its group and
            // which seeds adLoopProECpm.
            adDIPECpm = ltvEntity.getDkECpm();
            int currentRunWhere = iRunInWhere;
            if (currentRunWhere == RunInWhere.RunInWhere_DIP) {
                if (group == 0) {
                    double nowECpm = ltvEntity.getDkECpm();
                    int groNow = getValueRange(nowECpm);
                    // Groups 2 to 5 get one load at their own group, for example 1000 becomes
                    // group 2. Group 1 (at or above S2) stays in DIP with no further loads. A
                    // negative eCPM gives 0 and does nothing.
                    if ((groNow > 0) && (groNow < 6)) {
                        iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;
                        loadReward(mRefAct.get(), false, null);
                    }
                    // A preload below S6 goes straight to the loop, whose first load asks for
                    // group 5.
                    if (groNow == 6) {
                        iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                        adLoopProECpm = ltvEntity.getDkECpm();
                        iTimerRunWhere = TIMER_MAX;
                        TimerStart();
                    }
                }
            } else if (currentRunWhere == RunInWhere.RunInWhere_DIP_REAL) {
                // Any result of the DIP_REAL load starts the loop from the preload's eCPM.
                iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                adLoopProECpm = adDIPECpm;
                iTimerRunWhere = TIMER_MAX;
                TimerStart();
            } else if (currentRunWhere == RunInWhere.RunInWhere_LOOP_PRO) {
                // The climb follows the wrapper's best cached eCPM, so a load that fails to
                // improve it asks for the same group again.
                adLoopProECpm = getAdRvMaxECpm();
                // Reaching group 1 ends the climb and resets the budget.
                if (getValueRange(adLoopProECpm) == 1) {
                    TimerStop();
                } else {
                    TimerStart();
                }
            }
        }
    };

    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener callBack) {
        mLoadCallBack = callBack;
    }

    //激励视频seen监听
    RewardVideoStateListener rewardVideoStateListener = new RewardVideoStateListener() {

        @Override
        public void onOpen() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onOpen();
            }
            // Starts a fresh group-0 run as soon as the shown ad opens, when load-on-open is set.
            if (isAdShowLoad) {
                loadNextAd();
            }
        }

        @Override
        public void onClick() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClick();
            }
        }

        @Override
        public void onPlayFailed(@NonNull String errMes) {
            // Clearing the loading flag makes the next showRv start a new request instead of
            // reporting 3110 or 3113.
            mAdIsLoading = false;
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onPlayFailed(errMes);
            }
        }

        @Override
        public void onComplete(String adInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onComplete(adInfo);
            }
        }

        @Override
        public void onUserRewarded(String adInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onUserRewarded(adInfo);
            }
        }

        @Override
        public void onClose() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClose();
            }
            log("广告关闭");
            // With load-on-close set, the fresh group-0 run starts here instead of at open.
            if (!isAdShowLoad) {
                loadNextAd();
            }
        }
    };

    /**
     * Returns 1 when an ad is shown and -1 when throttled. Otherwise it returns 3110 or 3113 while
     * a load is in flight, 3140 or 3150 when it has to start a new load, and 3100 before init.
     */
    @Override
    public int showRv(Activity act, String scene, RewardVideoStateListener rewardVideoStateCallBack) {
        Util_Loggers.LogE("激励广告触发...");
        mRewardVideoStateCallBack = rewardVideoStateCallBack;
        int infoCode;
        if (mInitAdStates) {
            long tempTime = ToolsUtil.getElapsedRealtime();
            // Calls less than 1000 ms after the last accepted one return -1 with no report and
            // leave lastShowTime unchanged.
            if (tempTime - lastShowTime < 1000) {
                return -1;
            }

            JSONArray array = new JSONArray();
            JSONObject obj = new JSONObject();
            try {
                obj.put("ad_type", AdType);
                obj.put("scenes", scene);
                array.put(obj);
                AdsManager.instance().baseReport("task", "trigger", true, array.toString());
            } catch (Exception e) {
                Util_Loggers.LogE("ads", " msg ===== " + e.getMessage());
            }

            lastShowTime = tempTime;
            //真正拉取广告
            int iRet = nowLoadRV.showRewardVideo(act, scene, rewardVideoStateListener);
            // A shown ad returns early and sends no ready report.
            if (iRet == 1) {     //广告获取成功
                return 1;
            } else if (mAdIsLoading) {//广告正在请求中(不发起请求)
                log("激励 广告池无广告且广告正在请求中,不发起广告请求...");
                // 3110 while no load has failed yet, 3113 after a failure.
                if (mAdLastRvStatus == AdLastStatus.LAST_DEFAULT) {
                    infoCode = 3110;
                } else {
                    infoCode = 3113;
                }
            } else {
                log("激励广告池无广告且广告加载失败了,发起广告请求...");
                infoCode = getErrorCode();
                // Nothing is cached and nothing is loading, so the climb restarts from the group-0
                // preload.
                iRunInWhere = RunInWhere.RunInWhere_DIP;
                loadReward(act, true, null);
            }
        } else {
            infoCode = 3100;
        }

        // Every code except 1 and -1 is reported here as a failed ready event.
        JSONArray array = new JSONArray();
        JSONObject obj = new JSONObject();
        try {
            obj.put("ad_type", AdType);
            obj.put("tech", "");
            obj.put("code", infoCode);
            obj.put("scenes", scene);
            obj.put("code_sdk", String.valueOf(infoCode));
            array.put(obj);
            AdsManager.instance().baseReport("task", "ready", false, array.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }
        return infoCode;
    }


    /**
     * Returns 3140 when the wrapper knows a positive eCPM but has no ready ad, for example an eCPM
     * of 500 with an unusable cache; otherwise it returns 3150. Only called after init.
     */
    private int getErrorCode() {
        int infoCode = 3150;
        double eCpm = nowLoadRV.getMaxAdECpm();

        boolean adReady = nowLoadRV.isOKState();

        // 有eCpm但当前缓存不可用
        if (eCpm > 0 && !adReady) {
            infoCode = 3140;
        }

        return infoCode;
    }

    /**
     * Clears both timers and the S6 flags without loading, so the next loadReward starts at group
     * 0.
     */
    public void resetRewardRunInWhere() {
        TimerStop();
        TimerWaitS6Stop();
        resetS6Status();
        iRunInWhere = RunInWhere.RunInWhere_DIP;
    }

    //////////////////////////////////私有方法/////////////////////////////////

    /**
     * 当前取值时刻,是在哪个位置请求的广告
     *
     * @param nowECpm 预加载得到的最大eCPM
     */
    private int ClcWhichGroup(double nowECpm) {
        int retValue = iRunWhichGroup;//其他状态沿用上次的分组
        int currentRunWhere = iRunInWhere;
        if (currentRunWhere == RunInWhere.RunInWhere_DIP) {
            retValue = 0;
        } else if (currentRunWhere == RunInWhere.RunInWhere_DIP_REAL) {
            retValue = getValueRange(nowECpm);
        } else if (currentRunWhere == RunInWhere.RunInWhere_LOOP_PRO) {
            // -1 marks that nothing was cached, so the loop asks for group 6. Otherwise it asks
            // one group higher: 500 is group 3 and asks for group 2, and 79 is group 6 and asks
            // for group 5. Group 1 stays 1, and a negative eCPM gives 0.
            if (adLoopProECpm == -1) retValue = 6;
            else {
                retValue = getValueRange(adLoopProECpm);
                if ((1 < retValue) && (retValue <= 6)) {
                    retValue--;
                }
            }
        } else if (currentRunWhere == RunInWhere.RunInWhere_NO_ADS) {
            retValue = 0;
        }

        return retValue;
    }

    private int getValueRange(double ecpm) {
        int ret = 0;
        // Default thresholds: 2000 gives 1, 900 gives 2, 400 gives 3, 150 gives 5 and 10 gives 6;
        // any negative value gives 0.
        if (ecpm >= group_S2) ret = 1;
        else if (group_S3 <= ecpm) ret = 2;
        else if (group_S4 <= ecpm) ret = 3;
        else if (group_S5 <= ecpm) ret = 4;
        else if (group_S6 <= ecpm) ret = 5;
        else if (0 <= ecpm) ret = 6;

        return ret;
    }

    private void TimerStart() {
        // With looping off, no load is scheduled and the state is left unchanged.
        if (!bLoop || loopInterval == 0) {
            //不轮询任务
        } else {
            // With a budget of 3 the count goes 2, 1, 0, scheduling three loads, and the fourth
            // call stops the climb.
            iTimerRunWhere--;
            if (iTimerRunWhere < 0) {
                iRunInWhere = RunInWhere.RunInWhere_STOP;
                log("激励轮询结束...");
            } else {
                log("激励当前轮询次数  = " + iTimerRunWhere + " 当前缓存最大eCpm = " + adDIPECpm);
                // Removing the pending message first keeps at most one loop load queued.
                mHandler.removeMessages(SDK_REWARD_LOOP_PRO_CODE);
                mHandler.sendEmptyMessageDelayed(SDK_REWARD_LOOP_PRO_CODE, loopInterval * 1000);
            }
        }
    }

    private void TimerStop() {
        // Resets the budget and drops any queued loop load, but leaves the state as it is.
        iTimerRunWhere = TIMER_MAX;
        if (mHandler != null) {
            mHandler.removeMessages(SDK_REWARD_LOOP_PRO_CODE);
        }
    }

    private void TimerWaitS6Start() {
        // Uses mHandler without a null check, so init must have run first.
        mHandler.removeMessages(SDK_REWARD_WAIT_S6_CODE);
        mHandler.sendEmptyMessageDelayed(SDK_REWARD_WAIT_S6_CODE, 300);
    }

    private void TimerWaitS6Stop() {
        if (mHandler != null) {
            mHandler.removeMessages(SDK_REWARD_WAIT_S6_CODE);
        }
    }

    /**
     * Once S6 has answered, this seeds the loop and starts it; until then it checks again every
     * 300 ms.
     */
    private void S0NoAdTask() {
        if (mS6AdIsLoadComplete) {
            iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
            iTimerRunWhere = TIMER_MAX;
            TimerWaitS6Stop();
            if (mS6HasAd) {
                // 79 with the default S6 of 80 is group 6, so the first loop load asks for group
                // 5.
                adLoopProECpm = group_S6 - 1;//默认设置成为S6-1
                TimerStart();
            } else {
                // -1 makes ClcWhichGroup ask for group 6 first.
                adLoopProECpm = -1;//默认设置成为-1
                TimerStart();
            }
        } else {
            TimerWaitS6Start();
        }
    }

    /**
     * Starts a fresh climb from the group-0 preload with the activity from the last loadReward,
     * after clearing both timers and the S6 flags.
     */
    private void loadNextAd() {
        TimerStop();
        TimerWaitS6Stop();
        resetS6Status();
        iRunInWhere = RunInWhere.RunInWhere_DIP;
        loadReward(mRefAct.get(), false, null);
    }

    private void resetS6Status() {
        mS6HasAd = false;
        mS6AdIsLoadComplete = false;
    }
}
