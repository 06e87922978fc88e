/*
 * Runs reward-video loading as a waterfall over four wrapper slots and plays the best one on
 * request. init() must run first: it builds the slots, reads the remote eCPM group thresholds and
 * AB values, and creates a main-looper Handler. Each load goes through loadReward(), which picks a
 * free slot, chooses an eCPM group from iRunInWhere and adDIPECpm, and loads with the internal
 * rewardAdLoadListener. That listener moves iRunInWhere through probe ("dip") and advance ("loop")
 * stages and either reloads at once or schedules a delayed reload with TimerStart(). showRv()
 * plays the highest-eCPM ready slot, sends trigger and ready reports, and restarts loading.
 */
package com.qq.control.reward;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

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

/**
 * Extends AdParams for the ad type, log() and reporting fields, and implements IRvCommon. All load
 * state lives in this object's fields, shared by the two anonymous listeners and the Handler
 * callback.
 */
public class WaterfallsFlowRvManager extends AdParams implements IRvCommon {

    public static final String SDK_CFG_ADN_REPORT_FREQUENCY = "sdk_cfg_adn_report_frequency";
    public static final String SDK_WATERFALL_MAX_LOOP = "sdk_waterfall_loop_count";
    /**
     * 广告轮询时长
     */
    public static final String SDK_REWARD_LOOP_INTERVAL = "sdk_reward_loop_interval";
    public static final String SDK_CFG_REWARD_GROUP_INFO = "sdk_cfg_reward_group_info";

    /**
     * Holds slots 1 to 4 in that order once init() has run; list indexes 0 to 3 are what the
     * selection methods return.
     */
    private List<RvWrapper> mRvWrapperList = new ArrayList<>(); //一直保持四个实例的状态

    private RvWrapper rvWrapper1, rvWrapper2, rvWrapper3, rvWrapper4;

    private WeakReference<Activity> mRefAct;

    private RewardAdLoadListener mLoadCallBack;

    private RewardVideoStateListener mRewardVideoStateCallBack;

    private CommonConstants.ABNums mAdsMaxLoopAB;

    private CommonConstants.ABNums mAdsLoopIntervalAB;

    //记录奖励次数
    private int mRewardVerInitCount = 0;

    //奖励上报频率配置值
    private int mRewardConfigCount = 5;

    //是否首次奖励上报
    private boolean isFirstReport = true;

    /**
     * Stage codes stored in iRunInWhere. The load callbacks act on every code except STOP and
     * PLAYING, so a load that finishes in either of those stages moves the state nowhere and
     * schedules nothing.
     */
    static class RunInWhere {
        private static final int RunInWhere_STOP = 0;//停止
        private static final int RunInWhere_DIP = 1;//探底(假组)
        private static final int RunInWhere_DIP_REAL = 2;//探底(真组)
        private static final int RunInWhere_LOOP = 3;//进阶(假组)
        private static final int RunInWhere_LOOP_REAL = 4;//进阶(真组)
        private static final int RunInWhere_LOOP_PRO = 5;//连续进阶所有请求均失败
        private static final int RunInWhere_PLAYING = 100;//播放中
        private static final int RunInWhere_NO_ADS=101; //播放时，自身也在加载中，继续加载
    }

    /**
     * Uses the holder idiom: the JVM builds INSTANCE when OmHolder is first initialized, on the
     * first call here, and class initialization makes that creation happen once.
     */
    public static WaterfallsFlowRvManager getInstance() {
        return WaterfallsFlowRvManager.OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final WaterfallsFlowRvManager INSTANCE = new WaterfallsFlowRvManager();
    }

    /**
     * Group index from 0 to 6 given to the slot being loaded. 1 is the highest eCPM band, 6 the
     * lowest, and 0 is used for probe loads.
     */
    private int iRunWhichGroup = 0;
    private int iRunInWhere = RunInWhere.RunInWhere_STOP; //现在正在运行哪个层级
    /**
     * False by default; only setIsRvLoop() or a debug build in init() sets it. While it is false,
     * TimerStart() returns at once and no delayed reload is ever scheduled.
     */
    private boolean bLoop = false; //是否跟进eCpm跳跃循环类型

    private boolean b2Waterfall = true; // 是否进入二跳瀑布流
    private long lastShowTime = 0; //上次展示时间
    /**
     * Set from the slot that just loaded in onLoaded(). ClcWhichGroup() places it in a band for
     * the real dip and loop stages.
     */
    private double adDIPECpm = 0;// 本次探底值(探底值不代表最终真实值)
    private double adRvMaxECpm = 0;// 现在聚合Rv广告最高单价

    private int TIMER_MAX = 5;//循环最大次数
    /**
     * Counts down in TimerStart(). Once it goes below zero the stage becomes STOP, and
     * ClcWhichGroup() sets it to -1 when the best cached ad is already in group 1.
     */
    private int iTimerRunWhere = -1; //循环逻辑还能执行次数

    private boolean mAdIsLoading = false; //判断广告是否在加载中
    /**
     * Stored for callers to read through ismAdAutoLoaded(); no logic in this class reads it.
     */
    private boolean mAdAutoLoaded = true; //通知到上层界面是否需要在播放成功的回调里继续加载广告，False：不加载( 默认是True,每次播放成功，继续加载广告 )
    private AdLastStatus mAdLastRvStatus = AdLastStatus.LAST_DEFAULT; //最后一次广告加载状态（仅限激励广告）

    /**
     * Set only at the end of handler setup in init(). loadReward() and showRv() do nothing useful
     * until it is true.
     */
    private boolean mInitAdStates = false; //初始化广告状态

    //激励聚合组配置值
    private int group_S6 = 80;
    /**
     * Lower bounds of the eCPM bands in descending order, S2 > S3 > S4 > S5 > S6. getValueRange()
     * depends on this order, and a remote config that breaks it makes some bands unreachable.
     */
    private int group_S5 = 200;
    private int group_S4 = 400;
    private int group_S3 = 900;
    private int group_S2 = 1800;

    /**
     * Delay between timer-driven reloads, in seconds. A value of 0 turns the timer off in
     * TimerStart().
     */
    private long loopInterval = 5; //循环间隔(秒)

    @Override
    public double getAdRvMaxECpm() {
        // This is the index of the best loaded slot, or -1 when none is loaded.
        int iMaxEcpmID = getInstance().ClcWhoIsMaxEcpm();
        if (iMaxEcpmID > -1) {
            // Reads the eCPM of the slot that ClcWhoIsMaxEcpm() chose. That method breaks eCPM
            // ties by group priority, so the value matches the slot showRv() would play.
            return mRvWrapperList.get(iMaxEcpmID).ecpm();
        } else {
            return 0;
        }
    }

    @Override
    public void init() {
        if (ToolsUtil.debug) {
            // A debug build turns the advance loop on, which no other path in init() does.
            setIsRvLoop(true);
        }
        setAdType("reward");
        String adUnitId = Util_CommPrefers.getAdRewardId();
        // Replaces the list and all four slots each time init() runs, so any loaded ads and any
        // platform codes set earlier are lost. mHandler is kept if it already exists.
        mRvWrapperList = new ArrayList<>();
        rvWrapper1 = new RvWrapper(adUnitId, true, false);
        rvWrapper1.setFlag("1");
        rvWrapper2 = new RvWrapper(adUnitId, true, false);
        rvWrapper2.setFlag("2");
        rvWrapper3 = new RvWrapper(adUnitId, true, false);
        rvWrapper3.setFlag("3");
        rvWrapper4 = new RvWrapper(adUnitId, true, false);
        rvWrapper4.setFlag("4");

        mRvWrapperList.add(rvWrapper1);
        mRvWrapperList.add(rvWrapper2);
        mRvWrapperList.add(rvWrapper3);
        mRvWrapperList.add(rvWrapper4);

        iRunInWhere = RunInWhere.RunInWhere_DIP;
        adDIPECpm = 0;
        iTimerRunWhere = TIMER_MAX;
        if (mHandler == null) {
            // Each message on this main-looper handler starts one more loadReward() with the last
            // Activity saved. TimerStart() posts what = 0 and TimerStop() removes it.
            mHandler = new Handler(Looper.getMainLooper(), new Handler.Callback() {
                public boolean handleMessage(@NonNull Message message) {
                    loadReward(mRefAct.get(), false, null);
                    return false;
                }
            });
        }
        mInitAdStates = true;

        /**
         *激励广告聚合组配置
         */
        String str = QQSDKInit.instance().getRemoteValue(SDK_CFG_REWARD_GROUP_INFO);
        // On any JSON error the thresholds keep the values already set, the defaults
        // 80/200/400/900/1800 on a first call. A key missing from the JSON falls back to its own
        // default through optInt.
        if (QQSDKInit.instance().checkReady(str)) {
            try {
                JSONObject json = new JSONObject(str);
                group_S6 = json.optInt("S6", 80);
                group_S5 = json.optInt("S5", 200);
                group_S4 = json.optInt("S4", 400);
                group_S3 = json.optInt("S3", 900);
                group_S2 = json.optInt("S2", 1800);
                log("WaterfallsFlowRvManager 激励广告config配置 " +
                        " group_S6 = " + group_S6 +
                        " group_S5 = " + group_S5 +
                        " group_S4 = " + group_S4 +
                        " group_S3 = " + group_S3 +
                        " group_S2 = " + group_S2
                );

            } catch (Exception e) {

            }
        }
        log("WaterfallsFlowRvManager 激励广告config配置  = " + str);

        // 配置默认值
        mAdsMaxLoopAB = QQSDKAds.instance().getAdsAB(SDK_WATERFALL_MAX_LOOP, CommonConstants.ABNums.a);
        log(SDK_WATERFALL_MAX_LOOP + " ...." + mAdsMaxLoopAB);
        // Sets both the running counter and its reset value. Example: AB value b gives 3, so after
        // a real dip the loop can schedule at most three delayed reloads. Value d gives 0, so the
        // first TimerStart() call stops at once.
        switch (mAdsMaxLoopAB) { //进阶逻辑循环次数
            case a: {
                iTimerRunWhere = 5;
                TIMER_MAX = 5;
            }
            break;
            case b: {
                iTimerRunWhere = 3;
                TIMER_MAX = 3;
            }
            break;
            case c: {
                iTimerRunWhere = 1;
                TIMER_MAX = 1;
            }
            break;
            case d: {
                iTimerRunWhere = 0;
                TIMER_MAX = 0;
            }
            break;
        }

        mAdsLoopIntervalAB = QQSDKAds.instance().getAdsAB(SDK_REWARD_LOOP_INTERVAL, CommonConstants.ABNums.a);
        // Values other than a, b and c leave loopInterval as it was, 5 seconds unless changed
        // earlier. Value c gives 0, which disables the timer completely.
        if (mAdsLoopIntervalAB == CommonConstants.ABNums.a) {
            loopInterval = 10;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.b) {
            loopInterval = 5;
        } else if (mAdsLoopIntervalAB == CommonConstants.ABNums.c) {
            loopInterval = 0;
        }

        log(SDK_REWARD_LOOP_INTERVAL + " ab结果 == " + mAdsLoopIntervalAB + " 间隔时间 = " + loopInterval + "秒");

        // 奖励上报频率配置值
        String adnReportStr = QQSDKInit.instance().getRemoteValue(SDK_CFG_ADN_REPORT_FREQUENCY);
        if (QQSDKInit.instance().checkReady(adnReportStr)) {
            // The remote string must parse as an integer. Zero or a negative number turns off the
            // periodic reward upload in onUserRewarded().
            mRewardConfigCount = Integer.parseInt(adnReportStr);
        }
    }

    @Override
    public boolean ismRvLoadStates() {
        // Returns true as soon as any one slot passes isOKState(). An empty list, as before
        // init(), gives false.
        if (mRvWrapperList.size() == 0) {
            return false;
        }
        boolean needLoad = false;
        for (RvWrapper rModel : mRvWrapperList) {
            if (rModel.isOKState()) {
                needLoad = true;
                break;
            }
        }
        return needLoad;
    }

    @Override
    public void loadReward(Activity activity, boolean isCallBack, RewardAdLoadListener mAdLoadCallBack) {
        // A null listener keeps the previous one. This lets internal reloads pass null without
        // losing the caller's listener.
        if (mAdLoadCallBack != null) {
            mLoadCallBack = mAdLoadCallBack;
        }
        // This is set before the checks below. Before init no load starts, so it is cleared
        // again; after the later early returns it stays true until a load callback clears it.
        mAdIsLoading = true;
        if (!mInitAdStates) {
            log("不应该进入这个判断..mInitAdStates == false");
            mAdIsLoading = false;
            return;
        }
        mRefAct = new WeakReference<>(activity);

        // getEmptyRvInstance() prefers an idle slot. It falls back to the cheapest ready slot,
        // which is then reloaded and replaced, and finally to slot 0.
        nowLoadRV = getEmptyRvInstance();
        if (nowLoadRV == null) {
            log("不应该进入这个判断..");
            return;
        }
        // The wrapper already has a request in flight, so no second one starts. No callback will
        // follow from this call.
        if (nowLoadRV.getCurrentRvStatus() == RvWrapper.STATUS_LOADING) { //正在加载中
            return;
        }
        // Uses the group that the current stage gives for adDIPECpm. In PLAYING or STOP no case
        // matches, so the previous group is reused.
        iRunWhichGroup = ClcWhichGroup(adDIPECpm);
        nowLoadRV.setAdsGroup(iRunWhichGroup);
        // Passes the internal listener instead of the caller's. Each result must go through the
        // stage machine below, which then forwards it to mLoadCallBack.
        nowLoadRV.loadRewardVideo(activity, isCallBack, rewardAdLoadListener);
    }

    /**
     * 当前加载的RV实例
     */
    private RvWrapper nowLoadRV;

    /**
     * Stage machine run on every load result of the slot in nowLoadRV. It forwards the result
     * first, then either calls loadReward() again right away or hands off to TimerStart().
     */
    RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
        @Override
        public void onLoadFailed(@NonNull String msg, int code) {
            mAdLastRvStatus = AdLastStatus.LAST_NO_FILL;
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(msg, code);
            }
            // Failure path: a failed fake dip retries as a real dip. A failed real dip enters
            // LOOP_PRO with a full counter. A failed loop stage waits for the timer, and NO_ADS
            // restarts at the dip stage.
            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP: {
                    // The real dip keeps the old adDIPECpm after a failure, so ClcWhichGroup()
                    // picks the band of the last value that loaded.
                    iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;//去当前真组加载
                    loadReward(mRefAct.get(), false, null);
                    log("探底失败,去探底真实组  group =======" + iRunWhichGroup);
                }
                break;
                case RunInWhere.RunInWhere_DIP_REAL://探底真实请求失败，去进阶真实,
                {
                    log("探底真实组失败,去进阶轮询  group =======" + iRunWhichGroup);
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    iTimerRunWhere = TIMER_MAX;//给最大值，会全部都必须挨个请求
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_LOOP://进阶假组失败...继续当前假组做循环
                {
                    TimerStart();
                }
                break;

                case RunInWhere.RunInWhere_LOOP_REAL://进阶真实组失败,继续当前真实组的循环
                {
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_LOOP_PRO: {
                    log("进阶轮询失败,继续尝试进阶  group =======" + iRunWhichGroup);
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_NO_ADS:{
                    iRunInWhere = RunInWhere.RunInWhere_DIP;
                    loadReward(mRefAct.get(), false, null);
                }
              break;
            }
        }

        @Override
        public void onLoaded(LtvBean ltvBean, int type) {
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvBean, type);
            }
            // Taken from the slot just loaded. It feeds the comparisons below and the group picked
            // by the next real request.
            adDIPECpm = nowLoadRV.ecpm();// 当前真实值
            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP: {//探底值不低于已缓存的最低单价，进入探底真实组加载
                    // Non-strict comparison against the cheapest ready slot. Example: cheapest
                    // ready 100 and new 100 means a real dip follows. If no slot is ready, -1
                    // results and nothing more happens in this stage.
                    int iDipWinWhich = ClcDipEcpmWinWhich(adDIPECpm, false);
                    log("rvOld和自己对比" + iDipWinWhich + "iDipWinWhich");
                    if (iDipWinWhich > -1) {
                        iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;
                        loadReward(mRefAct.get(), false, null);
                    }
                }
                break;
                case RunInWhere.RunInWhere_DIP_REAL://探底真实请求成功，去进阶真实,
                {
                    // From here on, ClcWhichGroup() picks groups from the best cached eCPM rather
                    // than from adDIPECpm.
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    iTimerRunWhere = TIMER_MAX;//给最大值，会全部都必须挨个请求
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_LOOP://进阶假组成功，单价高于已缓存的最低单价则进入进阶真实组
                {
                    // Strict comparison. A fake loop load equal to the cheapest ready price, for
                    // example 100 against 100, does not lead to a real request, and the loop just
                    // waits for the next tick.
                    int iDipWinWhich = ClcDipEcpmWinWhich(adDIPECpm, true);
                    log("rvOld和自己对比" + iDipWinWhich + "iDipWinWhich");
                    if (iDipWinWhich > -1) {
                        iRunInWhere = RunInWhere.RunInWhere_LOOP_REAL;
                        loadReward(mRefAct.get(), false, null);
                    } else {
                        log("探底值太低,不做处理=====TimerStart");
                        TimerStart();
                    }
                }
                break;

                case RunInWhere.RunInWhere_LOOP_REAL://进阶真实组成功...
                {
                    TimerStart();//允许执行
                }
                break;
                case RunInWhere.RunInWhere_LOOP_PRO: {
                    TimerStart(); //去处理真实请求的进阶
                }
                break;
                case RunInWhere.RunInWhere_NO_ADS:{
                    iRunInWhere = RunInWhere.RunInWhere_DIP;
                    loadReward(mRefAct.get(), false, null);
                }
                    break;
            }
        }

    };

    // 搜索当前已加载的ECPM最低的
    // return >-1 当前配置组内
    // return -1   当前配置组外
    private int ClcDipEcpmWinWhich(double _adDIPECpm, boolean bCurr) {
        // Finds the ready slot with the lowest eCPM, breaking ties by the smaller getLoadTime().
        // If no slot is ready, ecpmSave stays at Double.MAX_VALUE and almost any input returns -1.
        double ecpmSave = Double.MAX_VALUE;
        int iWhere = -1;//那个序号胜出
        double iWhereLoadTime = 0;
        for (int i = 0; i < mRvWrapperList.size(); i++) {
            if (mRvWrapperList.get(i).isOKState()) { //获取成功
                double ecpm = mRvWrapperList.get(i).ecpm();
                double loadTime = mRvWrapperList.get(i).getLoadTime();
                if (ecpm < ecpmSave) { //判断单价大小
                    iWhere = i;
                    iWhereLoadTime = loadTime;
                    ecpmSave = mRvWrapperList.get(i).ecpm();
                } else if (ecpm == ecpmSave) { //ecpm相等 比较请求时间
                    if (loadTime < iWhereLoadTime) {
                        iWhere = i;
                        iWhereLoadTime = loadTime;
                        log("eCpm相等 iWhereLoadTime = " + iWhere + " iWhereLoadTime = " + loadTime);
                    }
                }
            }
        }
        // bCurr chooses strict (>) or non-strict (>=) comparison. Called with Double.MAX_VALUE and
        // true, it simply returns the cheapest ready slot, or -1 when none is ready.
        if (bCurr) {  //如果是真实当前值，单价必须大于最低单价才成功，否则不成功
            if (_adDIPECpm > ecpmSave) {
                return iWhere;
            }
        } else {
            if (_adDIPECpm >= ecpmSave) {
                return iWhere;
            }
        }
        return -1;
    }

    //判断这次真实请求，进阶组别
    private int ClcWhichGroup(double _adDIPECpm) {
        // Stages that don't appear below, PLAYING and STOP, return the current group unchanged.
        int res = iRunWhichGroup;
        switch (iRunInWhere) {
            case RunInWhere.RunInWhere_NO_ADS: {        //播放时仍在加载，从0组开始
                res = iRunWhichGroup = 0;
            }
            break;
            case RunInWhere.RunInWhere_DIP: {   //探底假组，用当前组别
                res = iRunWhichGroup = 0;
            }
            break;
            case RunInWhere.RunInWhere_DIP_REAL: { //探底真实组，判断真实值处在哪个位置 1-6  如果找不到就放默认值0
                iRunWhichGroup = getValueRange(_adDIPECpm);
                res = iRunWhichGroup;
            }
            break;
            case RunInWhere.RunInWhere_LOOP: {   //进阶假组，用当前组别
                res = iRunWhichGroup = 0;
            }
            break;
            case RunInWhere.RunInWhere_LOOP_REAL: {  //进阶真实组，判断真实值处在哪个位置 1-6
                iRunWhichGroup = getValueRange(_adDIPECpm);
                res = iRunWhichGroup;
            }
            break;
            case RunInWhere.RunInWhere_LOOP_PRO: {  //进阶真实组，按当前缓存最高eCpm选组
                // getAdRvMaxECpm() returns 0 when nothing is ready, and 0 falls in band 6, so this
                // stage never yields 0. Example with default thresholds: best cached 1000 gives
                // band 2, so the request goes to group 1. A best cached 2000 gives group 1 and
                // ends the loop.
                int iGroupGet = getValueRange(getAdRvMaxECpm());
                iRunWhichGroup = iGroupGet;
                res = iRunWhichGroup;
                if (iRunWhichGroup == 1) { //是最高组，不进行下次请求
                    // Forces the counter below zero, so the next TimerStart() decrement sets the
                    // stage to STOP.
                    iTimerRunWhere = -1;
                } else if (iRunWhichGroup > 1 && iRunWhichGroup <= 6) { // 给一个小于等于当前组的请求
                    res = iRunWhichGroup = iRunWhichGroup - 1;
                }
            }
            break;
        }
        return res;
    }

    //确定真实请求在哪个区间
    private int getValueRange(double ecpmGet) {
        // With the default thresholds: 2000 gives 1, 500 gives 3 (at least 400, below 900), 50
        // gives 6, and any negative value or NaN gives 0.
        int iRange = 0;
        if (ecpmGet >= group_S2) {
            iRange = 1;
        } else if (ecpmGet < group_S2 && ecpmGet >= group_S3) {
            iRange = 2;
        } else if (ecpmGet < group_S3 && ecpmGet >= group_S4) {
            iRange = 3;
        } else if (ecpmGet < group_S4 && ecpmGet >= group_S5) {
            iRange = 4;
        } else if (ecpmGet < group_S5 && ecpmGet >= group_S6) {
            iRange = 5;
        } else if (ecpmGet < group_S6 && ecpmGet >= 0.0) {
            iRange = 6;
        } else {
            iRange = 0;
        }
        return iRange;
    }

    // 获取
    // return >-1  最高价格是第多少个位置
    // return = -1 应该去做探底处理
    private int ClcWhoIsMaxEcpm() {
        // Starts at -1 so a ready slot with eCPM 0 can still win. On equal eCPM the slot whose
        // group has the smaller getPriority() value wins. Example: two slots at 300 in groups 6
        // and 4, and the group 4 slot wins.
        double dMaxEcpm = -1;
        int iMaxEcpmID = -1;
        int iPriority = 3;
        for (int i = 0; i < mRvWrapperList.size(); i++) {
            if (mRvWrapperList.get(i).isOKState()) { //已经加载好广告
                int loadedPri = getPriority(mRvWrapperList.get(i).group());
                double loadedEcpm = mRvWrapperList.get(i).ecpm();
                if (loadedEcpm > dMaxEcpm) {
                    dMaxEcpm = mRvWrapperList.get(i).ecpm();
                    iMaxEcpmID = i;
                    iPriority = loadedPri;
                } else if (loadedEcpm == dMaxEcpm) {   // ecpm相等，比较优先级
                    if (loadedPri < iPriority) {
                        iMaxEcpmID = i;
                        iPriority = loadedPri;
                        log("eCpm相等 iWhere = " + iMaxEcpmID + " priority = " + iPriority + " ecpm = " + dMaxEcpm);
                    }
                }
            }
        }
        return iMaxEcpmID;
    }

    /**
     * 定时器
     */
    private Handler mHandler;

    // 开始循环
    private void TimerStart() {
        // The check order matters: a zero or negative best cached eCPM also resets the counter to
        // 0 before returning. The next call then decrements it to -1 and stops the loop.
        if ((!bLoop) || loopInterval == 0) { //循环已经停止  || 跳过循环
            return;
        }
        double curCpm = getAdRvMaxECpm();
        if (curCpm <= 0) {
            iTimerRunWhere = 0;
            log("Flood washed away the Dragon King Temple come back come go TimerStop...");
            return;
        }
        // Decrements before scheduling. Example: from 3 the delayed reloads run at counts 2, 1 and
        // 0, and the fourth call reaches -1 and sets STOP.
        iTimerRunWhere--;
        if (iTimerRunWhere < 0) {
            iRunInWhere = RunInWhere.RunInWhere_STOP;
            log("Flood washed away the Dragon King Temple come back come go结束...");
            return;
        }
        log("Flood washed away the Dragon King Temple come back come go进阶逻辑次数  = " + iTimerRunWhere + " 当前缓存最大eCpm = " + adDIPECpm);
        // Removing pending messages first leaves at most one delayed reload queued, even when
        // several callbacks call TimerStart() close together.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, loopInterval * 1000L);
    }

    // 停止循环
    private void TimerStop() {
        // Restores the full count so a later dip-to-loop cycle starts with every iteration.
        // mHandler is null until init() has run.
        iTimerRunWhere = TIMER_MAX;
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    // 获取可以使用的广告实例
    private RvWrapper getEmptyRvInstance() {
        int index = -1; //可使用的广告实例位置
        if (!b2Waterfall) { //关闭二跳
            // With the second waterfall off, every load reuses slot 0 whatever its state.
            return mRvWrapperList.get(0);
        } else {
            for (int i = 0; i < mRvWrapperList.size(); i++) {//轮询所有 rvWrapper 实例
                int currentRvStatus = mRvWrapperList.get(i).getCurrentRvStatus();

                // A slot counts as in use if it is ready, loading or playing. The first slot that
                // is none of these is taken.
                if ((mRvWrapperList.get(i).isOKState() ||
                        currentRvStatus == RvWrapper.STATUS_LOADING || currentRvStatus == RvWrapper.STATUS_PLAYING)) {
                    continue;
                } else {
                    index = i;
                    break;
                }
            }

            if (index == -1) { //未查询到可用的广告实例
                // All slots are in use. The cheapest ready slot is reloaded, so the set keeps the
                // higher-priced ads.
                index = ClcDipEcpmWinWhich(Double.MAX_VALUE, true);
            }
            if (index == -1) {
                log("iDipWinWhich" + index + "size======" + mRvWrapperList.size());
                return mRvWrapperList.get(0);
            }
            return mRvWrapperList.get(index);
        }
    }

    /**
     * 根据4个RvWrapper的状态返回错误码
     */
    private int getErrorCode() {
        // Collects every slot's status() and then maps the set to one code. Priority order is
        // playing (3120), loading (3110/3113), loaded (3140) and no-ad (3150); anything else gives
        // 3190.
        int size = mRvWrapperList.size();
        int[] statusList = new int[size];
        for (int i = 0; i < mRvWrapperList.size(); i++) {
            statusList[i] = mRvWrapperList.get(i).status();
        }

        int failedLazy = 0;
        int failedExpired = 0;
        int failedLoading = 0;
        int failedSkip = 0;

        for (int status : statusList) {
            if (status == RvWrapper.STATUS_LOADED) {
                failedExpired = 1;
            }
            if (status == RvWrapper.STATUS_LOADING) {
                failedLoading = 1;
            }
            if (status == RvWrapper.STATUS_PLAYING) {
                failedSkip = 1;
            }
            if (status == RvWrapper.STATUS_NO_AD) {
                failedLazy = 1;
            }
        }
        if (failedSkip != 0) { //跳过
            return 3120;
        } else if (failedLoading != 0) { //广告加载中
            // mAdLastRvStatus leaves LAST_DEFAULT only in onLoadFailed(). A slot still loading
            // before any failure reports 3110, and one still loading after a failure reports 3113.
            if (mAdLastRvStatus == AdLastStatus.LAST_DEFAULT) { // 第一次未加载 || 停留状态
                return 3110;
            }
            return 3113; // 未加载到广告
        } else if (failedExpired != 0) { //没有广告
            return 3140;
        } else if (failedLazy != 0) { //未加载广告
            return 3150;
        }
        return 3190;
    }

    /**
     * 判断此类的广告是否已过期
     */
    public boolean rewardAdIsExpire() {
        // An empty list means no expired ad. The loop returns false at the first slot that is
        // loaded and still ready.
        if (mRvWrapperList != null && mRvWrapperList.isEmpty()) {
            return false;
        }

        boolean isExpire = false;
        for (RvWrapper rModel : mRvWrapperList) {

            int currentRvStatus = rModel.getCurrentRvStatus();

            if (currentRvStatus == RvWrapper.STATUS_LOADED && rModel.isOKState()) {
                return false;
            } else if (currentRvStatus == RvWrapper.STATUS_LOADED && !rModel.isOKState()) {
                // Loaded but not ready marks expiry. The loop keeps going, though, because a later
                // ready slot still makes the result false.
                isExpire = true;
            }
        }
        return isExpire;
    }

    //获取本次优先级
    private int getPriority(int group) {
        // A lower number wins ties in ClcWhoIsMaxEcpm(): groups 1 to 5 rank 1, group 6 ranks 2,
        // and group 0 or any other value ranks 3.
        if (group >= 1 && group <= 5)
            return 1;
        else if (group == 6)
            return 2;
        else
            return 3;
    }

    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    @Override
    public void setAdAutoLoaded(boolean mAdAutoLoaded) {
        this.mAdAutoLoaded = mAdAutoLoaded;
        Util_Loggers.LogE("setAdAutoLoaded 激励设置自动加载...status = " + mAdAutoLoaded);
    }

    /**
     * Sent as filter_code in every ready report from showRv().
     */
    private String filterCode = "0"; //平台Code过滤

    @Override
    public void setRewardPlatformCode(String code) {
        filterCode = code;
        // Only slot 0 gets the code. Before init() the list is empty, so only filterCode changes,
        // and init() then builds new slots without it.
        if (mRvWrapperList.size() > 0) {
            mRvWrapperList.get(0).setRewardPlatformCode(code);
        }
    }

    @Override
    public void setRewardPlatformList(String platformCode, List<String> list) {
        // Applies only to slot 0, and does nothing while the list is empty before init().
        if (mRvWrapperList.size() > 0) {
            mRvWrapperList.get(0).setRewardPlatformList(platformCode, list);
        }
    }

    /**
     * 播放激励广告
     */
    @Override
    public int showRv(Activity act, String scene, RewardVideoStateListener vListener) {
        // Sends the trigger report before any state check, so every call is reported, including
        // calls before init() and throttled ones.
        Util_Loggers.LogE("激励广告触发...");
        mRewardVideoStateCallBack = vListener;
        int code = 0;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", AdType);   //广告类型
            jsonObject.put("scenes", scene);   //场景
            jsonArray.put(jsonObject);
            AdsManager.instance().baseReport("task", "trigger", true, jsonArray.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg ===== " + e.getMessage());
        }
        if (mInitAdStates) { //需要初始化设置成功才能正常运行
            // Cancels any pending advance reload and refills the counter. PLAYING then makes the
            // load callbacks do nothing, and ClcWhichGroup() keeps the current group.
            TimerStop(); //停止多次循环次数
            iRunInWhere = RunInWhere.RunInWhere_PLAYING;
            long nowTime = ToolsUtil.getElapsedRealtime();
            // Calls less than 1000 ms apart on the elapsed-realtime clock get 3199. lastShowTime
            // is not updated in that case, so the window counts from the last accepted call.
            if ((nowTime - lastShowTime) < 1000) {
                log("请求频繁...3199");
                code = 3199;//请求频繁
            } else {
                lastShowTime = nowTime;
                int iMaxEcpmID = ClcWhoIsMaxEcpm();
                log("iMaxEcpmID=========" + iMaxEcpmID);
                if (iMaxEcpmID > -1) {
                    int status = mRvWrapperList.get(iMaxEcpmID).showRewardVideo(act, scene, rewardVideoStateListener);
                    if (status == 1) {//广告展示成功，返回
                        // A successful show returns 1 at once. It skips the ready report and the
                        // reload below, and the close or play-failure callback restarts loading
                        // later.
                        return status;
                    }
                    code = 3192;//广告展示失败
                } else { //没有广告，发起探底
                    //  因为rv有四个实例...所以这里要单独做处理,有一个实例正在加载中就避免其他实例进入探底
                    code = getErrorCode();
                    // If a load is already in flight, NO_ADS lets its callback restart a fresh
                    // dip. Otherwise the reload below starts the dip directly.
                    if (!mAdIsLoading) {
                        iRunInWhere = RunInWhere.RunInWhere_DIP;
                    } else {
                        iRunInWhere = RunInWhere.RunInWhere_NO_ADS;
                    }

                }
            }
            // Runs for throttled calls, failed shows and empty caches. After a failed or throttled
            // show the stage is still PLAYING, so the new load reuses the current group and its
            // result triggers no follow-up.
            loadReward(act, false, null);
        } else {
            code = 3100; //未初始化
        }
        // Sends the ready report with the result code, both as a number and as a string. The code
        // is 0 only if init() succeeded and nothing above set another value.
        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("ad_type", AdType);   //广告类型
            jsonObject2.put("tech", "");
            jsonObject2.put("code", code);   //结果码
            jsonObject2.put("scenes", scene);   //场景
            jsonObject2.put("filter_code", filterCode);   //平台过滤代码
            jsonObject2.put("code_sdk", String.valueOf(code));    //错误码
            jsonArray2.put(jsonObject2);
            AdsManager.instance().baseReport("task", "ready", false, jsonArray2.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }
        return code;
    }

    /**
     * Cancels the pending timer reload and makes the next loadReward() start a fresh fake dip at
     * group 0.
     */
    public void resetRewardRunInWhere() {
        TimerStop();
        iRunInWhere = RunInWhere.RunInWhere_DIP;
    }

    public void setIsRvLoop(boolean isLoop) {
        this.bLoop = isLoop;
    }

    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener loadListener) {
        mLoadCallBack = loadListener;
    }

    /**
     * 激励广告播放监听
     */
    RewardVideoStateListener rewardVideoStateListener = new RewardVideoStateListener() {

        @Override
        public void onOpen() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onOpen();
            }
        }

        @Override
        public void onClose() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClose();
            }
            log("广告关闭");
            // After playback the cache has one ad fewer, so loading restarts from the dip stage
            // with group 0.
            iRunInWhere = RunInWhere.RunInWhere_DIP;
            loadReward(mRefAct.get(), false, null);
        }

        @Override
        public void onComplete(String rewardInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onComplete(rewardInfo);
            }
        }

        @Override
        public void onUserRewarded(String rewardInfo) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onUserRewarded(rewardInfo);
            }
            // The first reward always uploads. After that, uploads happen every mRewardConfigCount
            // rewards; with 5, rewards 1, 5, 10 and so on upload, and with 0 only the first.
            if (isFirstReport) {
                isFirstReport = false;
                HGKUtil.uploadGHKData();
                log("adnIP 首次奖励上报...");
            }
            // The counter includes the first reward, so the periodic upload falls on multiples of
            // mRewardConfigCount over all rewards.
            mRewardVerInitCount++;
            if (mRewardConfigCount > 0 && mRewardVerInitCount % mRewardConfigCount == 0) { // sdk_cfg_adn_report_frequency配置值
                HGKUtil.uploadGHKData();
                log("adnIP 每隔5次奖励上报...");
            }
        }

        @Override
        public void onClick() {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onClick();
            }
        }

        @Override
        public void onPlayFailed(@NonNull String msg) {
            if (mRewardVideoStateCallBack != null) {
                mRewardVideoStateCallBack.onPlayFailed(msg);
            }
            // Same restart as onClose(): a play failure makes a new probe load run right away.
            iRunInWhere = RunInWhere.RunInWhere_DIP;
            loadReward(mRefAct.get(), false, null);
        }
    };
}
