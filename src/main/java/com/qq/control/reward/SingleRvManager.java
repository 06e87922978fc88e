/*
 * Wraps a single reward-video loader (RvWrapper) behind the IRvCommon interface as a shared
 * singleton. init must run first: it builds the wrapper from the stored reward unit id and copies
 * the wrapper's init flag, which then gates loading, showing and auto-load queries. Load results
 * pass through an inner listener that forwards them to whichever caller listener was registered
 * last. showRv reports a trigger event, throttles rapid repeats, delegates to the wrapper, and
 * reports a readiness failure for every result code other than 1.
 */
package com.qq.control.reward;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qq.control.Interface.IRvCommon;
import com.qq.control.Interface.RewardAdLoadListener;
import com.qq.control.Interface.RewardVideoStateListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class SingleRvManager extends AdParams implements IRvCommon {
    /**
     * Cached eCPM; stays 0.0 from the constructor until a wrapper exists, then mirrors the
     * wrapper's latest value on each read.
     */
    private double adRvMaxECpm;
    private long lastShowTime;
    private boolean mAdAutoLoaded;
    private boolean mInitAdStates;
    private RewardAdLoadListener mLoadCallBack;
    private RvWrapper rvWrapper;

    @Override
    public double getAdRvMaxECpm() {
        if (this.rvWrapper != null) {
            this.adRvMaxECpm = this.rvWrapper.ecpm();
        }
        return this.adRvMaxECpm;
    }

    /**
     * Handed to the wrapper as its fixed listener so mLoadCallBack can be replaced between loads
     * without re-registering; events are dropped while no caller listener is set.
     */
    RewardAdLoadListener rewardAdLoadListener = new RewardAdLoadListener() {
        @Override
        public void onLoadFailed(@NonNull String failedReason, int codeSdk) {
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(failedReason, codeSdk);
            }
        }

        @Override
        public void onLoaded(LtvBean ltvBean, int group) {
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvBean, group);
            }
        }
    };

    @Override
    public void setRewardPlatformList(String flag, List<String> platformList) {
    }

    /**
     * Holder idiom: INSTANCE is created lazily on the first getInstance call, and JVM class
     * initialization makes that creation thread-safe.
     */
    private static final class OmHolder {
        private static final SingleRvManager INSTANCE = new SingleRvManager();

        private OmHolder() {
        }
    }

    public static SingleRvManager getInstance() {
        return OmHolder.INSTANCE;
    }

    public SingleRvManager() {
        this.adRvMaxECpm = 0.0d;
        // Auto-load defaults to on; setAdAutoLoaded affects the wrapper only if called before
        // init, since init passes the value once.
        this.mAdAutoLoaded = true;
        this.lastShowTime = 0L;
    }

    public boolean ismInitAdStates() {
        return this.mInitAdStates;
    }

    @Override
    public void init() {
        setAdType("reward");
        String adUnitId = Util_CommPrefers.getAdRewardId();
        this.rvWrapper = new RvWrapper(adUnitId, false, this.mAdAutoLoaded);
        this.rvWrapper.setFlag("1");
        // Snapshot of the wrapper's flag at construction time; later changes inside the wrapper
        // are not reflected here.
        this.mInitAdStates = this.rvWrapper.mInitAdStates;
    }

    @Override
    public void setAdAutoLoaded(boolean mAdAutoLoaded) {
        this.mAdAutoLoaded = mAdAutoLoaded;
    }

    @Override
    public boolean ismAdAutoLoaded() {
        // Also protects against a null rvWrapper before init.
        if (!this.mInitAdStates) {
            return false;
        }
        return this.rvWrapper.ismAdAutoLoaded();
    }

    @Override
    public boolean ismRvLoadStates() {
        if (this.rvWrapper == null) {
            return false;
        }
        return this.rvWrapper.isOKState();
    }

    @Override
    public void loadReward(Activity activity, boolean isHighPrice, RewardAdLoadListener rewardInstallListener) {
        // A null listener keeps the previously registered one instead of clearing it.
        if (rewardInstallListener != null) {
            this.mLoadCallBack = rewardInstallListener;
        }
        ConfigurationList.getJsonRootBean().getAds().getAdLoadType();
        if (this.mInitAdStates) {
            this.rvWrapper.loadRewardVideo(activity, isHighPrice, this.rewardAdLoadListener);
        } else {
            Util_Loggers.LogE("请先初始化广告！！！");
        }
    }

    @Override
    public void setRewardAdLoadListener(RewardAdLoadListener mLoadCallBack) {
        this.mLoadCallBack = mLoadCallBack;
    }

    @Override
    public void setRewardPlatformCode(String platformFlagStr) {
        if (this.rvWrapper != null) {
            this.rvWrapper.setRewardPlatformCode(platformFlagStr);
        }
    }

    @Override
    public int showRv(@NonNull Activity activity, @NonNull String scenes, RewardVideoStateListener rewardRequestListener) {
        Util_Loggers.LogE("激励广告触发...");
        int code;
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("ad_type", AdType);
            jsonObject.put("scenes", scenes);
            jsonArray.put(jsonObject);
            AdsManager.instance().baseReport("task", "trigger", true, jsonArray.toString());
        } catch (Exception e) {
            Util_Loggers.LogE("ads", " msg 215 ===== " + e.getMessage());
        }
        if (this.mInitAdStates) {
            // Example: last accepted show at 5000 ms, call at 5600 gives diff 600 and code 3199; a
            // call at 6000 gives diff 1000 and proceeds. Rejected calls leave lastShowTime
            // unchanged, so they do not extend the window; the initial 0 lets the first call
            // through.
            long currentTime = ToolsUtil.getElapsedRealtime();
            long diff = currentTime - this.lastShowTime;
            // Reject show requests made less than a second apart
            if (diff < 1000) {
                Util_Loggers.LogE("请求频繁...3199");
                code = 3199;
            } else {
                this.lastShowTime = currentTime;
                code = this.rvWrapper.showRewardVideo(activity, scenes, rewardRequestListener);
                // Code 1 returns here, skipping the failure report below.
                if (code == 1) {
                    return code;
                }
            }
        } else {
            // 3100 marks a show attempted before a successful init.
            code = 3100;
        }
        // Failure report with success false, reached for throttled, uninitialized and
        // wrapper-refused shows; the code is sent both as a number and as a string.
        JSONArray jsonArray2 = new JSONArray();
        JSONObject jsonObject2 = new JSONObject();
        try {
            jsonObject2.put("ad_type", AdType);
            jsonObject2.put("tech", "1");
            jsonObject2.put("code", code);
            jsonObject2.put("code_sdk", String.valueOf(code));
            jsonObject2.put("scenes", scenes);
            jsonArray2.put(jsonObject2);
            AdsManager.instance().baseReport("task", "ready", false, jsonArray2.toString());
        } catch (Exception e2) {
            Util_Loggers.LogE("ads", " msg 215 ===== " + e2.getMessage());
        }
        return code;
    }

    public boolean rewardAdIsExpire() {
        if (this.rvWrapper == null) {
            return false;
        }
        // Expired means the wrapper still records a loaded ad while isOKState no longer accepts
        // it.
        return this.rvWrapper.getCurrentRvStatus() == RvWrapper.STATUS_LOADED && !this.rvWrapper.isOKState();
    }
}
