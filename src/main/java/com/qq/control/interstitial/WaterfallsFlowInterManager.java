/*
 * Runs an interstitial price search over four InterWrapper slots that never load on their own.
 * Each loadInterstitial fills one free slot, taking the request group from the stage in
 * iRunInWhere and the last loaded eCPM. The inner load listener then moves the stage on: a DIP
 * probe in group 0, a real request in the group matching the probed price, then, with looping on,
 * up to TIMER_MAX timed advance requests one group above the best cached price. The timer is a
 * main-looper Handler whose message just calls loadInterstitial again with the stored activity.
 * showInterstitial stops the timer and plays the highest-eCPM slot through the inner state
 * listener, and a close or play failure restarts the search from DIP.
 */
package com.qq.control.interstitial;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import androidx.annotation.NonNull;

import com.qq.control.Interface.IInterCommon;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.adsmanager.AdLastStatus;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Interstitial manager that keeps four InterWrapper slots and moves between dip and advance stages
 * (RunInWhere), as the rewarded waterfall does; a show takes the loaded slot with the highest eCPM.
 */
public class WaterfallsFlowInterManager extends AdParams implements IInterCommon {

    /**
     * Empty until init, so isInterLoadStates is false and getAdInterMaxECpm gives 0 before it;
     * init fills it with exactly four slots flagged "1" to "4".
     */
    private List<InterWrapper> mInterWrapperList = new ArrayList<>(); //一直保持四个实例的状态

    /**
     * Activity from the latest loadInterstitial; timer-driven loads, load-callback chains and
     * reloadAfterPlay all reuse it.
     */
    private WeakReference<Activity> mRefAct;

    private InterAdLoadListener mLoadCallBack;

    /**
     * Set by every showInterstitial call, including refused ones, and fed by the inner
     * interAdStateListener.
     */
    private InterAdStateListener mInterStateCallBack;

    /**
     * Stage values for iRunInWhere; ClcWhichGroup maps them to a request group and the load
     * listener moves between them.
     */
    static class RunInWhere {
        private static final int RunInWhere_STOP = 0;//停止
        private static final int RunInWhere_DIP = 1;//探底(假组)
        private static final int RunInWhere_DIP_REAL = 2;//探底(真组)
        private static final int RunInWhere_LOOP = 3;//进阶(假组)
        private static final int RunInWhere_LOOP_REAL = 4;//进阶(真组)
        private static final int RunInWhere_LOOP_PRO = 5;//连续进阶所有请求均失败
        private static final int RunInWhere_PLAYING = 100;//播放中
        private static final int RunInWhere_NO_ADS = 101; //播放时，自身也在加载中，继续加载
    }

    public static WaterfallsFlowInterManager getInstance() {
        return OmHolder.INSTANCE;
    }

    private static final class OmHolder {
        private static final WaterfallsFlowInterManager INSTANCE = new WaterfallsFlowInterManager();
    }

    /**
     * Group handed to the slot on the latest load; stages without their own rule in ClcWhichGroup,
     * such as PLAYING, reuse it.
     */
    private int iRunWhichGroup = 0;
    private int iRunInWhere = RunInWhere.RunInWhere_STOP; //现在正在运行哪个层级
    /**
     * Off unless init runs in debug mode or setIsRvLoop(true) is called; while it is off,
     * TimerStart returns at once and no advance request is ever timed.
     */
    private boolean bLoop = false; //是否跟进eCpm跳跃循环类型
    private long lastShowTime = 0; //上次展示时间
    /**
     * eCPM of the slot that loaded most recently; DIP_REAL and LOOP_REAL requests take their group
     * from it.
     */
    private double adDIPECpm = 0;// 本次探底值

    private int TIMER_MAX = 5;//循环最大次数
    /**
     * Counts down in TimerStart; reset to TIMER_MAX by init, on leaving DIP_REAL and by TimerStop,
     * and set to -1 once the top group is reached.
     */
    private int iTimerRunWhere = -1; //循环逻辑还能执行次数

    /**
     * Set before the already-loading check in loadInterstitial and cleared by either load
     * callback; showInterstitial reads it to choose NO_ADS over DIP.
     */
    private boolean mAdIsLoading = false; //判断广告是否在加载中
    private boolean mAdAutoLoaded = true; //播放结束后是否继续加载广告
    /**
     * Set to LAST_NO_FILL by a failed load, and nothing here resets it, so getErrorCode's loading
     * code switches from 3210 to 3213 after the first failure.
     */
    private AdLastStatus mAdLastStatus = AdLastStatus.LAST_DEFAULT; //最后一次广告加载状态
    private boolean mInitAdStates = false; //初始化广告状态

    //聚合组配置值
    private int group_S6 = 80;
    /**
     * Together with group_S6, these are the floors for getValueRange: at least 1800 is group 1,
     * 900 group 2, 400 group 3, 200 group 4, 80 group 5, and any other non-negative price group 6.
     */
    private int group_S5 = 200;
    private int group_S4 = 400;
    private int group_S3 = 900;
    private int group_S2 = 1800;

    /**
     * TimerStart multiplies this by 1000 for the Handler delay in milliseconds; 0 turns the timer
     * off.
     */
    private long loopInterval = 10; //循环间隔(秒)

    private Handler mHandler;

    /**
     * 当前加载的插屏实例
     */
    private InterWrapper nowLoadInter;

    /**
     * Kept only for the ready report; slot 0 receives the code itself.
     */
    private String filterCode = "0"; //平台Code过滤

    @Override
    public double getAdInterMaxECpm() {
        // Price of the slot showInterstitial would pick; 0 when no slot is loaded.
        int iMaxEcpmID = ClcWhoIsMaxEcpm();
        if (iMaxEcpmID > -1) {
            return mInterWrapperList.get(iMaxEcpmID).ecpm();
        }
        return 0;
    }

    /**
     * A repeated init replaces all four slots. It only resets the stage to DIP; it starts no load.
     */
    @Override
    public void init() {
        if (ToolsUtil.debug) {
            setIsRvLoop(true);
        }
        setAdType("inter");
        String interId = Util_CommPrefers.getAdInterId();
        mInterWrapperList = new ArrayList<>();
        for (int i = 1; i <= 4; i++) {
            // The slots never reload on their own: this manager decides every load.
            InterWrapper interWrapper = new InterWrapper(interId, false, 1);
            interWrapper.setFlag(String.valueOf(i));
            mInterWrapperList.add(interWrapper);
        }
        iRunInWhere = RunInWhere.RunInWhere_DIP;
        adDIPECpm = 0;
        iTimerRunWhere = TIMER_MAX;
        // A repeated init keeps the first Handler; its callback ignores the message contents and
        // just starts the next load with the stored activity.
        if (mHandler == null) {
            mHandler = new Handler(Looper.getMainLooper(), message -> {
                loadInterstitial(mRefAct.get(), null);
                return false;
            });
        }
        // Only slot 0's state is copied, and only once; later calls read this copy.
        mInitAdStates = mInterWrapperList.get(0).mInitAdStates;
    }

    @Override
    public boolean isInterLoadStates() {
        for (InterWrapper interWrapper : mInterWrapperList) {
            if (interWrapper.isOKState()) {
                return true;
            }
        }
        return false;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, InterAdLoadListener loadListener) {
        if (loadListener != null) {
            mLoadCallBack = loadListener;
        }
        if (!mInitAdStates) {
            log("请先初始化广告..mInitAdStates == false");
            return;
        }
        mRefAct = new WeakReference<>(activity);
        // Picks the first slot that is neither loaded nor loading; failing that, the cheapest
        // loaded slot; and when no slot is loaded either, slot 0.
        nowLoadInter = getEmptyInterInstance();
        // With all four slots holding ready ads, none is regrouped (that drops its eCPM) or reloaded.
        if (nowLoadInter.isOKState()) {
            return;
        }
        mAdIsLoading = true;
        // A second request is not issued on a slot that is already loading.
        if (nowLoadInter.status() == 2) {
            // Only reached when all four slots are loading, since the fallback is then slot 0;
            // mAdIsLoading stays true.
            return;
        }
        // The group comes from the stage: 0 for the DIP probe, or the probed price's group for
        // DIP_REAL, e.g. a price of 450 gives group 3.
        iRunWhichGroup = ClcWhichGroup(adDIPECpm);
        nowLoadInter.setAdsGroup(iRunWhichGroup);
        nowLoadInter.loadInter(activity, interAdLoadListener);
    }

    /**
     * Drives the stage machine; each callback first clears mAdIsLoading and forwards to the game's
     * load callback, and in the STOP or PLAYING stages nothing more happens.
     */
    InterAdLoadListener interAdLoadListener = new InterAdLoadListener() {
        @Override
        public void onLoadFailed(@NonNull String msg, int code) {
            mAdLastStatus = AdLastStatus.LAST_NO_FILL;
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(msg, code);
            }
            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP: {
                    iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;//去当前真组加载
                    loadInterstitial(mRefAct.get(), null);
                }
                break;
                case RunInWhere.RunInWhere_DIP_REAL: {//探底真实请求失败，去进阶真实
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    // Gives the advance loop a fresh TIMER_MAX budget.
                    iTimerRunWhere = TIMER_MAX;
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_LOOP:
                case RunInWhere.RunInWhere_LOOP_REAL:
                case RunInWhere.RunInWhere_LOOP_PRO:
                    // Failures in the advance stages just wait for the next timed attempt.
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_NO_ADS: {
                    iRunInWhere = RunInWhere.RunInWhere_DIP;
                    loadInterstitial(mRefAct.get(), null);
                }
                break;
            }
        }

        @Override
        public void onLoaded(LtvBean ltvBean) {
            mAdIsLoading = false;
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvBean);
            }
            // Read from nowLoadInter, the slot chosen by the latest loadInterstitial call.
            adDIPECpm = nowLoadInter.ecpm();// 当前真实值
            switch (iRunInWhere) {
                case RunInWhere.RunInWhere_DIP: {//探底值不低于已缓存的最低单价，进入探底真实组加载
                    // With a false flag an equal price is enough; if no loaded slot qualifies, the
                    // stage stays DIP and no further load starts.
                    if (ClcDipEcpmWinWhich(adDIPECpm, false) > -1) {
                        iRunInWhere = RunInWhere.RunInWhere_DIP_REAL;
                        loadInterstitial(mRefAct.get(), null);
                    }
                }
                break;
                case RunInWhere.RunInWhere_DIP_REAL: {//探底真实请求成功，去进阶真实
                    iRunInWhere = RunInWhere.RunInWhere_LOOP_PRO;
                    iTimerRunWhere = TIMER_MAX;
                    TimerStart();
                }
                break;
                case RunInWhere.RunInWhere_LOOP: {//进阶假组成功，单价高于已缓存的最低单价则进入进阶真实组
                    if (ClcDipEcpmWinWhich(adDIPECpm, true) > -1) {
                        iRunInWhere = RunInWhere.RunInWhere_LOOP_REAL;
                        loadInterstitial(mRefAct.get(), null);
                    } else {
                        TimerStart();
                    }
                }
                break;
                case RunInWhere.RunInWhere_LOOP_REAL:
                case RunInWhere.RunInWhere_LOOP_PRO:
                    TimerStart();
                    break;
                case RunInWhere.RunInWhere_NO_ADS: {
                    iRunInWhere = RunInWhere.RunInWhere_DIP;
                    loadInterstitial(mRefAct.get(), null);
                }
                break;
            }
        }
    };

    // 搜索当前已加载的ECPM最低的; -1 when none loaded or the value does not beat it
    private int ClcDipEcpmWinWhich(double _adDIPECpm, boolean bCurr) {
        double ecpmSave = Double.MAX_VALUE;
        int iWhere = -1;
        double iWhereLoadTime = 0;
        for (int i = 0; i < mInterWrapperList.size(); i++) {
            InterWrapper interWrapper = mInterWrapperList.get(i);
            if (interWrapper.isOKState()) {
                double ecpm = interWrapper.ecpm();
                double loadTime = interWrapper.getLoadTime();
                if (ecpm < ecpmSave) {
                    iWhere = i;
                    iWhereLoadTime = loadTime;
                    ecpmSave = ecpm;
                } else if (ecpm == ecpmSave && loadTime < iWhereLoadTime) {
                    iWhere = i;
                    iWhereLoadTime = loadTime;
                }
            }
        }
        // The advance stage needs a strictly higher price than the cheapest cached ad, while the
        // dip stage accepts an equal one.
        if (bCurr ? _adDIPECpm > ecpmSave : _adDIPECpm >= ecpmSave) {
            // Example: with 120 and 60 cached, a probe at 60 returns the 60 slot for the dip check
            // but -1 for the advance check.
            return iWhere;
        }
        return -1;
    }

    //判断这次真实请求，进阶组别
    private int ClcWhichGroup(double _adDIPECpm) {
        // Stages without a rule here, such as STOP or PLAYING, keep the previous group.
        int res = iRunWhichGroup;
        switch (iRunInWhere) {
            case RunInWhere.RunInWhere_NO_ADS:
            case RunInWhere.RunInWhere_DIP:
            case RunInWhere.RunInWhere_LOOP:
                res = iRunWhichGroup = 0;
                break;
            case RunInWhere.RunInWhere_DIP_REAL:
            case RunInWhere.RunInWhere_LOOP_REAL:
                res = iRunWhichGroup = getValueRange(_adDIPECpm);
                break;
            case RunInWhere.RunInWhere_LOOP_PRO: {  //进阶真实组，按当前缓存最高eCpm选组，再高一组请求
                // getAdInterMaxECpm gives 0 when nothing is loaded, which maps to group 6 and so
                // to a group 5 request.
                iRunWhichGroup = getValueRange(getAdInterMaxECpm());
                res = iRunWhichGroup;
                if (iRunWhichGroup == 1) { //是最高组，不进行下次请求
                    // The request still goes out in group 1; the -1 makes the following TimerStart
                    // drop below zero and set STOP.
                    iTimerRunWhere = -1;
                } else if (iRunWhichGroup > 1 && iRunWhichGroup <= 6) {
                    // Example: a best cached price of 450 is group 3, so the advance request asks
                    // for group 2.
                    res = iRunWhichGroup = iRunWhichGroup - 1;
                }
            }
            break;
        }
        return res;
    }

    //确定真实请求在哪个区间
    private int getValueRange(double ecpmGet) {
        if (ecpmGet >= group_S2) {
            return 1;
        } else if (ecpmGet >= group_S3) {
            return 2;
        } else if (ecpmGet >= group_S4) {
            return 3;
        } else if (ecpmGet >= group_S5) {
            return 4;
        } else if (ecpmGet >= group_S6) {
            return 5;
        } else if (ecpmGet >= 0.0) {
            return 6;
        }
        // Only negative or NaN prices fall through to 0.
        return 0;
    }

    // return >-1 最高价格是第多少个位置; -1 nothing loaded
    private int ClcWhoIsMaxEcpm() {
        // Starting below any price means the first loaded slot is always taken.
        double dMaxEcpm = -Double.MAX_VALUE;
        int iMaxEcpmID = -1;
        int iPriority = 3;
        for (int i = 0; i < mInterWrapperList.size(); i++) {
            InterWrapper interWrapper = mInterWrapperList.get(i);
            if (interWrapper.isOKState()) {
                int loadedPri = getPriority(interWrapper.group());
                double loadedEcpm = interWrapper.ecpm();
                if (loadedEcpm > dMaxEcpm) {
                    dMaxEcpm = loadedEcpm;
                    iMaxEcpmID = i;
                    iPriority = loadedPri;
                } else if (loadedEcpm == dMaxEcpm && loadedPri < iPriority) { // ecpm相等，比较优先级
                    // On equal eCPM a lower priority number wins; e.g. 100 in group 0 (priority 3)
                    // loses to 100 in group 4 (priority 1), while equal priorities keep the
                    // earlier slot.
                    iMaxEcpmID = i;
                    iPriority = loadedPri;
                }
            }
        }
        return iMaxEcpmID;
    }

    //获取本次优先级
    private int getPriority(int group) {
        if (group >= 1 && group <= 5) {
            return 1;
        } else if (group == 6) {
            return 2;
        }
        return 3;
    }

    // 开始循环
    private void TimerStart() {
        if ((!bLoop) || loopInterval == 0) {
            return;
        }
        // With nothing cached, the count is set to 0 and no timer starts, so the next TimerStart
        // call goes negative and sets STOP.
        if (getAdInterMaxECpm() <= 0) {
            iTimerRunWhere = 0;
            return;
        }
        // After a reset to 5 this schedules five timed loads, at counts 4 down to 0; the sixth
        // call reaches -1 and stops.
        iTimerRunWhere--;
        if (iTimerRunWhere < 0) {
            iRunInWhere = RunInWhere.RunInWhere_STOP;
            return;
        }
        log("插屏进阶逻辑次数  = " + iTimerRunWhere + " 当前缓存最大eCpm = " + adDIPECpm);
        // Only one pending timer message exists at a time.
        mHandler.removeMessages(0);
        mHandler.sendEmptyMessageDelayed(0, loopInterval * 1000L);
    }

    // 停止循环
    private void TimerStop() {
        // Called when a show starts, so the next advance loop begins with the full budget.
        iTimerRunWhere = TIMER_MAX;
        if (mHandler != null) {
            mHandler.removeMessages(0);
        }
    }

    // 获取可以使用的广告实例: a slot that holds no ad and is not loading, else the cheapest loaded one
    private InterWrapper getEmptyInterInstance() {
        for (InterWrapper interWrapper : mInterWrapperList) {
            if (!interWrapper.isOKState() && interWrapper.status() != 2) {
                return interWrapper;
            }
        }
        // Passing Double.MAX_VALUE with the strict check returns the cheapest loaded slot, or -1
        // when none is loaded.
        int index = ClcDipEcpmWinWhich(Double.MAX_VALUE, true);
        return mInterWrapperList.get(index == -1 ? 0 : index);
    }

    /**
     * 根据4个InterWrapper的状态返回错误码: loading first, then expired, then failed.
     */
    private int getErrorCode() {
        boolean loading = false, expired = false, failed = false;
        for (InterWrapper interWrapper : mInterWrapperList) {
            loading |= interWrapper.status() == 2;
            expired |= interWrapper.status() == 3;
            failed |= interWrapper.status() == 4;
        }
        if (loading) {
            // 3210 until any load has failed, 3213 after.
            return mAdLastStatus == AdLastStatus.LAST_DEFAULT ? 3210 : 3213;
        } else if (expired) {
            return 3240;
        } else if (failed) {
            return 3250;
        }
        // 3290 when no slot is loading, expired or failed.
        return 3290;
    }

    @Override
    public void setAdAutoLoaded(boolean isAutoLoaded) {
        mAdAutoLoaded = isAutoLoaded;
        Util_Loggers.LogE("setAdAutoLoaded 插屏设置自动加载...status = " + isAutoLoaded);
    }

    /**
     * The WindMill filter is shared by every slot, so it is set through slot 0.
     */
    @Override
    public void setInterPlatformCode(String code) {
        filterCode = code;
        // Before init the list is empty and only filterCode is stored.
        if (mInterWrapperList.size() > 0) {
            mInterWrapperList.get(0).setInterPlatformCode(code);
        }
    }

    @Override
    public int showInterstitial(@NonNull Activity act, @NonNull String scenes, InterAdStateListener stateListener) {
        Util_Loggers.LogE("插屏广告触发...");
        // Replaced on every call, even refused ones, so callbacks from an earlier show go to the
        // newest listener.
        mInterStateCallBack = stateListener;
        int code;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", AdType);
            jsonObject.put("scenes", scenes);
            jsonArray.put(jsonObject);
            AdsManager.instance().baseReport("task", "trigger", true, jsonArray.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads msg ===== " + e.getMessage());
        }
        if (mInitAdStates) {
            TimerStop(); //停止多次循环次数
            // PLAYING has no case in the load listener, so a load started below makes no stage
            // change when it ends.
            iRunInWhere = RunInWhere.RunInWhere_PLAYING;
            long nowTime = ToolsUtil.getElapsedRealtime();
            // A refused show keeps lastShowTime and still falls through to the load below.
            if ((nowTime - lastShowTime) < 1000) {
                log("请求频繁...3299");
                code = 3299;//请求频繁
            } else {
                lastShowTime = nowTime;
                int iMaxEcpmID = ClcWhoIsMaxEcpm();
                if (iMaxEcpmID > -1) {
                    int status = mInterWrapperList.get(iMaxEcpmID).showInter(act, scenes, interAdStateListener);
                    if (status == 1) {//广告展示成功，返回
                        // Returns before loadInterstitial and the ready report; the slot refills
                        // after close through reloadAfterPlay.
                        return status;
                    }
                    code = 3292;//广告展示失败
                } else { //没有广告，发起探底; a load in flight restarts the dip when it ends
                    code = getErrorCode();
                    iRunInWhere = mAdIsLoading ? RunInWhere.RunInWhere_NO_ADS : RunInWhere.RunInWhere_DIP;
                }
            }
            // Runs for every initialized outcome except a successful show, to refill the emptied
            // or missing slot.
            loadInterstitial(act, null);
        } else {
            code = 3200; //未初始化
        }
        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("ad_type", AdType);
            // Unlike the single manager, this report sends an empty tech and adds filter_code.
            jsonObject2.put("tech", "");
            jsonObject2.put("code", code);
            jsonObject2.put("scenes", scenes);
            jsonObject2.put("filter_code", filterCode);
            jsonObject2.put("code_sdk", String.valueOf(code));
            jsonArray2.put(jsonObject2);
            AdsManager.instance().baseReport("task", "ready", false, jsonArray2.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads msg ===== " + e.getMessage());
        }
        return code;
    }

    /**
     * Only toggles bLoop; it takes effect at the next TimerStart.
     */
    public void setIsRvLoop(boolean isLoop) {
        this.bLoop = isLoop;
    }

    @Override
    public void setInterAdLoadListener(InterAdLoadListener loadListener) {
        mLoadCallBack = loadListener;
    }

    /**
     * With auto-load on (the default), a close or a failed play restarts the search from the dip
     * stage.
     */
    private void reloadAfterPlay() {
        // The stage is reset even with auto-load off, so the next load the game calls begins a
        // fresh dip.
        iRunInWhere = RunInWhere.RunInWhere_DIP;
        if (mAdAutoLoaded) {
            loadInterstitial(mRefAct.get(), null);
        }
    }

    /**
     * 插屏广告播放监听
     */
    InterAdStateListener interAdStateListener = new InterAdStateListener() {
        // Open and click are only relayed; close and play failure also call reloadAfterPlay.
        @Override
        public void onOpen() {
            if (mInterStateCallBack != null) {
                mInterStateCallBack.onOpen();
            }
        }

        @Override
        public void onClick() {
            if (mInterStateCallBack != null) {
                mInterStateCallBack.onClick();
            }
        }

        @Override
        public void onClose() {
            if (mInterStateCallBack != null) {
                mInterStateCallBack.onClose();
            }
            reloadAfterPlay();
        }

        @Override
        public void onPlayFailed(@NonNull String msg) {
            if (mInterStateCallBack != null) {
                mInterStateCallBack.onPlayFailed(msg);
            }
            reloadAfterPlay();
        }
    };
}
