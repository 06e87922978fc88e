/*
 * The unit's callbacks drive mStatus. A request sets loading. A result sets loaded and adds the ad
 * to mAdInfoList, and a failure sets no ad. A show sets playing, and a close or a failed play ends
 * it. Each event is reported through AdsManager.baseReport with a JSON array built by taskParams.
 * Load results go to mLoadListener, and the show lifecycle goes to the mStateListener given at
 * showRewardVideo. Subclasses hook in through failedCode and onLoadDone. Nothing loads or shows
 * unless the constructor found the unit class and got a non-empty unit id.
 */
package com.qq.control.reward;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.ads.utils.RvCompleteStatus;
import com.qq.control.Interface.INativeRv;
import com.qq.control.Interface.IRvAd;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.Interface.RvManagerListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.LtvBean;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * One rewarded video slot of SingleRvManager and WaterfallsFlowRvManager. It wraps one IRvAd
 * (RewardImpl, created by class name), listens to it, keeps the slot status the managers read,
 * reports the unit's events and hands them to the manager's load and state listeners.
 * Status: 2 loading, 3 loaded (expired once the unit is no longer ready), 4 no ad (none loaded
 * yet, load failed, or used), 5 playing.
 */
public class RvWrapper extends AdParams implements INativeRv {
    /**
     * Loaded by reflection in the constructor; if this fails, iRvAd stays null and the slot never
     * initialises.
     */
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.rewardad.RewardImpl";
    static final int STATUS_LOADING = 2;
    static final int STATUS_LOADED = 3;
    static final int STATUS_NO_AD = 4;
    static final int STATUS_PLAYING = 5;

    /**
     * True only after the unit class was created and init was called with a non-empty id; every
     * load and show checks it first.
     */
    public boolean mInitAdStates;
    /**
     * Null when reflection failed, so every getter and setter below guards against null.
     */
    protected IRvAd iRvAd;
    /**
     * Starts as no ad until the unit reports its first request.
     */
    protected int mStatus = STATUS_NO_AD;
    /**
     * The ads loaded and not yet shown, as the unit reported them.
     */
    protected final List<LtvBean> mAdInfoList = new ArrayList<>();
    private final boolean mAdAutoLoaded;
    /**
     * Goes into every report built by taskParams; it stays empty until setFlag is called.
     */
    private String mFlag = "";
    /**
     * Start of the latest request; duration() measures from here.
     */
    private long mRequestTime;
    /**
     * Set by an interrupt and cleared at each successful show; it decides whether the reward
     * counts.
     */
    private boolean mInterrupted;
    /**
     * Replaced by setRewardAdLoadListener, or by a non-null listener passed to a load.
     */
    private RewardAdLoadListener mLoadListener;
    /**
     * Replaced at each successful show, even when the new one is null.
     */
    private RewardVideoStateListener mStateListener;

    private final RvManagerListener listener = new RvManagerListener() {
        @Override
        public void onRewardVideoRequest(@NonNull String scenes, @Nullable LtvBean ltvBean, int group) {
            // Any request sets loading, even while a loaded ad exists, so in this class
            // showRewardVideo returns 3110 until the result arrives.
            mStatus = STATUS_LOADING;
            mRequestTime = ToolsUtil.getCurrentTimeMillis();
            AdsManager.instance().baseReport(EventType.TASK, EventAction.REQUEST, true, taskParams("group", group));
        }

        @Override
        public void onRewardVideoLoaded(@Nullable String flag, @Nullable LtvBean adInfo, @NonNull String scenes, int group) {
            mStatus = STATUS_LOADED;
            if (adInfo != null) {
                // Dropping any entry with the same load id first keeps one entry per loaded ad if
                // the unit reports it twice.
                removeAd(adInfo.getLoadId());
                mAdInfoList.add(adInfo);
            }
            // ecpm is read from the unit now, and duration is the time in seconds since the
            // request: a request at 10000 ms and a result at 12500 ms give 2.5.
            AdsManager.instance().baseReport(EventType.TASK, EventAction.RESULT, true,
                    taskParams("group", group, CallBackParams.ECPM, ecpm(), ReportParams.DURATION, duration()));
            if (mLoadListener != null) {
                mLoadListener.onLoaded(adInfo, group);
            }
            // The hook runs after the listener has been told, so a subclass acts on a result the
            // manager already has.
            onLoadDone();
        }

        @Override
        public void onRewardVideoLoadedFailed(@Nullable String flag, @NonNull LtvBean adInfo, int code, @NonNull String msg, @NonNull String scenes, int group) {
            mStatus = STATUS_NO_AD;
            AdsManager.instance().baseReport(EventType.TASK, EventAction.RESULT, false,
                    taskParams("group", group, ReportParams.CODE_SDK, code, ReportParams.MSG, msg, ReportParams.DURATION, duration()));
            if (mLoadListener != null) {
                // failedCode lets a subclass pass on a different code than the unit's one.
                mLoadListener.onLoadFailed(msg, failedCode(code, group));
            }
            onLoadDone();
        }

        @Override
        public void onRewardVideoShow(@Nullable String flag, @Nullable LtvBean adInfo, @NonNull String scenes, int group) {
            mStatus = STATUS_PLAYING;
            if (adInfo != null) {
                // Once shown, an ad leaves the pool, so the eCPM getters cover only the ads still
                // unshown.
                removeAd(adInfo.getLoadId());
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_IMPRESSION");
            AdsManager.instance().baseReport(EventType.SHOW, EventAction.IMPRESSION, true, taskParams(CallBackParams.SCENES, scenes));
            if (mStateListener != null) {
                mStateListener.onOpen();
            }
        }

        @Override
        public void onAdUserLtv(@Nullable LtvBean adInfo, int group) {
            if (adInfo != null) {
                AdsManager.instance().onUserLtvEvent(adInfo);
            }
        }

        @Override
        public void onRewardVideoPlayFailed(@Nullable String flag, @Nullable LtvBean adInfo, int code, @NonNull String msg, @NonNull String scenes, int group) {
            // showEnded is used rather than a plain reset, so a load started during play keeps its
            // loading status.
            showEnded();
            AdsManager.instance().baseReport(EventType.TASK, EventAction.ERROR, false,
                    taskParams(ReportParams.CODE_SDK, code, ReportParams.MSG, msg, CallBackParams.SCENES, scenes));
            if (mStateListener != null) {
                mStateListener.onPlayFailed(msg);
            }
        }

        @Override
        public void onRewardVideoClick(@Nullable String flag, @NonNull LtvBean adInfo, @NonNull String scenes, int group) {
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLICK");
            AdsManager.instance().baseReport(EventType.CLICK, EventAction.ADCLICK, true, taskParams(CallBackParams.SCENES, scenes));
            if (mStateListener != null) {
                mStateListener.onClick();
            }
        }

        @Override
        public void onRewardVideoInterrupt(String flag, @Nullable LtvBean adInfo, @NonNull String scenes, int group) {
            mInterrupted = true;
            AdsManager.instance().baseReport(EventType.TASK, EventAction.ADINTERRUPT, true, taskParams(CallBackParams.SCENES, scenes));
        }

        @Override
        public void onUserRewarded(@NonNull String flag, @Nullable LtvBean adInfo, @NonNull String scenes, int group) {
            String transIdInfo = AdsManager.instance().getTransIdInfo();
            // The report counts as a success only if no interrupt came since the show began.
            AdsManager.instance().baseReport(EventType.TASK, EventAction.REWARDCPLETE, !mInterrupted,
                    taskParams(CallBackParams.SCENES, scenes, AdInfoParams.transIdInfo, transIdInfo));
            if (mStateListener != null) {
                // After an interrupt the listener gets REWARD_FAIL and no onUserRewarded call.
                mStateListener.onComplete(mInterrupted ? RvCompleteStatus.REWARD_FAIL : RvCompleteStatus.REWARD_SUCCESS);
                if (!mInterrupted) {
                    mStateListener.onUserRewarded(transIdInfo);
                }
            }
        }

        @Override
        public void onRewardVideoClose(@Nullable String flag, @NonNull LtvBean adInfo, @NonNull String scenes, int group) {
            showEnded();
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "REWARD_CLOSE");
            AdsManager.instance().baseReport(EventType.TASK, EventAction.ADCLOSE, true, taskParams(CallBackParams.SCENES, scenes));
            if (mStateListener != null) {
                mStateListener.onClose();
            }
        }
    };

    /**
     * @param isFlowAd   true for a waterfall slot
     * @param autoLoaded the unit reloads itself after each close or failed play
     */
    public RvWrapper(String adUnitId, boolean isFlowAd, boolean autoLoaded) {
        mAdAutoLoaded = autoLoaded;
        setAdType("reward");
        // If the class cannot be created, the constructor returns before any listener is set, and
        // mInitAdStates stays false.
        try {
            iRvAd = (IRvAd) Class.forName(INVOKE_CLASS_NAME).newInstance();
        } catch (Exception e) {
            log(" RewardInstance反射异常 Exception = " + e);
            return;
        }
        iRvAd.setRvManagerListener(listener);
        iRvAd.setIsFlowAd(isFlowAd);
        // With an empty id, the unit keeps its listener and flow flag but is never initialised.
        if (TextUtils.isEmpty(adUnitId)) {
            log("激励广告id不能为空....");
            return;
        }
        iRvAd.init(adUnitId, autoLoaded);
        mInitAdStates = true;
    }

    /**
     * The code handed to the load listener with a failure.
     */
    protected int failedCode(int code, int group) {
        return code;
    }

    /**
     * Runs after a load result has been handed on.
     */
    protected void onLoadDone() {
    }

    /**
     * A load started while the ad played keeps its loading status.
     */
    private void showEnded() {
        if (mStatus == STATUS_PLAYING) {
            mStatus = STATUS_NO_AD;
        }
    }

    private void removeAd(String loadId) {
        // Walking backwards keeps the indexes right while entries are removed; every entry that
        // matches is dropped.
        for (int i = mAdInfoList.size() - 1; i >= 0; i--) {
            if (TextUtils.equals(mAdInfoList.get(i).getLoadId(), loadId)) {
                mAdInfoList.remove(i);
            }
        }
    }

    private double duration() {
        return (ToolsUtil.getCurrentTimeMillis() - mRequestTime) / 1000.0;
    }

    /**
     * A JSON array of one object: ad_type, the slot flag and the given key/value pairs.
     */
    private String taskParams(Object... keyValues) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(ReportParams.AD_TYPE, AdType);
            jsonObject.put("flag", mFlag);
            // Pairs are read as key then value, and a trailing key with no value is ignored. A key
            // that is not a String throws, and the catch below keeps the pairs already put.
            for (int i = 0; i + 1 < keyValues.length; i += 2) {
                jsonObject.put((String) keyValues[i], keyValues[i + 1]);
            }
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    public int getCurrentRvStatus() {
        return mStatus;
    }

    @Override
    public int status() {
        return mStatus;
    }

    public boolean ismAdAutoLoaded() {
        return mAdAutoLoaded;
    }

    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener rewardAdLoadListener) {
        mLoadListener = rewardAdLoadListener;
    }

    @Override
    public void loadRewardVideo(@NonNull Activity mActivity, boolean status) {
        loadRewardVideo(mActivity, status, null);
    }

    @Override
    public void loadRewardVideo(@NonNull Activity mActivity, boolean status, @Nullable RewardAdLoadListener rewardAdLoadListener) {
        // A null listener keeps the one set before.
        if (rewardAdLoadListener != null) {
            mLoadListener = rewardAdLoadListener;
        }
        // Before initialisation a load is ignored without any callback.
        if (mInitAdStates) {
            iRvAd.loadRv(mActivity, status);
        }
    }

    @Override
    public int showRewardVideo(@NonNull Activity mActivity, @NonNull String current) {
        return showRewardVideo(mActivity, current, null);
    }

    /**
     * Returns 1 when the ad starts, else the slot's error code: 3110 loading, 3140 expired, 3120
     * playing, 3150 no ad, 3100 not initialised.
     */
    @Override
    public int showRewardVideo(@NonNull Activity mActivity, @NonNull String current, @Nullable RewardVideoStateListener rewardVideoStateListener) {
        if (!mInitAdStates) {
            return 3100;
        }
        // The listener, the interrupt flag and the status are all set before showRV, so callbacks
        // fired during the call see a playing slot.
        if (isOKState()) {
            mStateListener = rewardVideoStateListener;
            mInterrupted = false;
            mStatus = STATUS_PLAYING;
            iRvAd.showRV(mActivity, current);
            return 1;
        }
        // A loaded status reaching this point means the unit is no longer ready, which is why it
        // maps to 3140, expired.
        switch (mStatus) {
            case STATUS_LOADING:
                return 3110;
            case STATUS_LOADED:
                return 3140;
            case STATUS_PLAYING:
                return 3120;
            default:
                return 3150;
        }
    }

    @Override
    public boolean isOKState() {
        return mInitAdStates && mStatus == STATUS_LOADED && iRvAd.isOKState();
    }

    @Override
    public void setAdsGroup(int group) {
        if (iRvAd != null) {
            iRvAd.setAdsGroup(group);
        }
    }

    @Override
    public int group() {
        return iRvAd == null ? 0 : iRvAd.group();
    }

    @Override
    public String countryCode() {
        return iRvAd == null ? "" : iRvAd.countryCode();
    }

    @Override
    public double ecpm() {
        return iRvAd == null ? 0 : iRvAd.ecpm();
    }

    @Override
    public double getLoadTime() {
        return iRvAd == null ? 0 : iRvAd.getLoadTime();
    }

    @Override
    public double getMaxAdECpm() {
        // An empty pool gives 0.
        double max = 0;
        for (LtvBean bean : mAdInfoList) {
            max = Math.max(max, bean.getDkECpm());
        }
        return max;
    }

    @Override
    public double getAdRvMinECpm() {
        double min = 0;
        for (LtvBean bean : mAdInfoList) {
            // Here 0 means no value yet, so the first eCPM is taken as the start; for 5 then 3,
            // min goes 0, 5, 3 and the result is 3.
            min = min == 0 ? bean.getDkECpm() : Math.min(min, bean.getDkECpm());
        }
        return min;
    }

    /**
     * The unit's cache is all that can still be shown: once it is no longer ready, the list is
     * emptied.
     */
    @Override
    public void updateExpiredAdList() {
        if (iRvAd != null) {
            iRvAd.updateExpiredAdList();
            if (!iRvAd.isOKState()) {
                mAdInfoList.clear();
            }
        }
    }

    @Override
    public List<LtvBean> getAdInfoList() {
        // A copy, so callers cannot change the pool.
        return new ArrayList<>(mAdInfoList);
    }

    @Override
    public void clearRv() {
        if (iRvAd != null) {
            iRvAd.clearRv();
        }
        mAdInfoList.clear();
        // The status becomes no ad even while a load is running.
        mStatus = STATUS_NO_AD;
    }

    @Override
    public boolean isCompleteAdLoad() {
        // True in every status but loading, including before the first load.
        return mStatus != STATUS_LOADING;
    }

    @Override
    public void setFlag(@NonNull String flag) {
        // Kept even without a unit, since taskParams reads it.
        mFlag = flag;
        if (iRvAd != null) {
            iRvAd.setFlag(flag);
        }
    }

    @Override
    public String getFlag() {
        return mFlag;
    }

    @Override
    public void setRewardPlatformCode(String s) {
        if (iRvAd != null) {
            iRvAd.setRewardPlatformCode(s);
        }
    }

    @Override
    public void setRewardPlatformList(String country, List<String> rw) {
        if (iRvAd != null) {
            iRvAd.setRewardPlatformList(country, rw);
        }
    }
}
