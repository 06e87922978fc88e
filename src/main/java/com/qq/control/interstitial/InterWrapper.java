/*
 * Sits between the interstitial managers and one reflectively created ad instance. The constructor
 * loads the implementation class by name, registers itself as that instance's InterManagerListener
 * and calls init. loadInter and showInter store the game's listeners before delegating. Each
 * callback from the instance updates mStatus, sends one AdsManager.baseReport, then calls the
 * matching game listener.
 */
package com.qq.control.interstitial;

import android.app.Activity;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.control.Interface.IInterAd;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.Interface.InterManagerListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.LtvBean;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Wraps one IInterAd instance for the interstitial managers: keeps its load status, hands its
 * events to the manager's load and state listeners, and reports them.
 * Status: 1 nothing loaded, 2 loading, 3 loaded, 4 load failed.
 */
public class InterWrapper extends AdParams implements InterManagerListener {
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.interstitialad.InterImpl";
    private IInterAd iInterAd;
    /**
     * Starts at 1 and is written only by the InterManagerListener callbacks, never by the load or
     * show calls.
     */
    private int mStatus = 1;
    /**
     * Set by onInterstitialLoaded from ToolsUtil.getCurrentTimeMillis; it stays 0 until the first
     * successful load.
     */
    private double mLoadTime;
    private InterAdLoadListener mLoadListener;
    private InterAdStateListener mStateListener;
    /**
     * True only when the instance was created and interId was non-empty.
     */
    public boolean mInitAdStates = false;

    public InterWrapper(String interId, boolean isAutoLoaded, int interLoadScene) {
        setAdType("inter");
        try {
            // The class needs a public no-argument constructor; any failure here leaves iInterAd
            // null and skips init.
            iInterAd = (IInterAd) Class.forName(INVOKE_CLASS_NAME).newInstance();
        } catch (Exception e) {
            log(" InterInstance反射异常 Exception = " + e.toString());
            return;
        }
        // Registered before init, so events the instance raises from init onward reach this
        // wrapper.
        iInterAd.setInterManagerListener(this);
        iInterAd.init(interId, isAutoLoaded, interLoadScene);
        mInitAdStates = !TextUtils.isEmpty(interId);
    }

    public void setFlag(String flag) {
        iInterAd.setFlag(flag);
    }

    public void setAdsGroup(int group) {
        iInterAd.setAdsGroup(group);
    }

    public void setInterPlatformCode(String code) {
        iInterAd.setInterPlatformCode(code);
    }

    public void loadInter(Activity activity, InterAdLoadListener loadListener) {
        // Replaces any previous load listener; the result arrives later through
        // onInterstitialLoaded or onInterstitialLoadedFailed.
        mLoadListener = loadListener;
        iInterAd.loadInter(activity);
    }

    /**
     * Returns 1 when the show is handed to the ad, otherwise the code of what stands in its way.
     */
    public int showInter(Activity activity, String scenes, InterAdStateListener stateListener) {
        // The state listener is replaced even when the show is refused below.
        mStateListener = stateListener;
        // Readiness comes from the instance, not from mStatus; mStatus only picks the error code.
        if (!isOKState()) {
            return getErrorCode();
        }
        iInterAd.showInter(activity, scenes);
        return 1;
    }

    public int getErrorCode() {
        // Maps the last reported status to an error code. For example, a last callback of load
        // failure (status 4) gives 3250, while status 1 falls through to the default 3290.
        switch (mStatus) {
            case 2:
                return 3210;//广告加载中
            case 3:
                return 3240;//广告已过期
            case 4:
                return 3250;//广告加载失败
            default:
                return 3290;//未加载广告
        }
    }

    public boolean isOKState() {
        return iInterAd != null && iInterAd.isOKState();
    }

    public int status() {
        return mStatus;
    }

    public double ecpm() {
        return iInterAd.ecpm();
    }

    public int group() {
        return iInterAd.group();
    }

    public double getLoadTime() {
        return mLoadTime;
    }

    /**
     * Returns a one-element JSON array holding the ad type, scenes and group, plus the error code
     * only when it is non-empty; on a JSON failure the object is still added with the fields put
     * so far.
     */
    private String thinkingTaskParams(String scenes, int group, String errorCode) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CallBackParams.AD_TYPE, AdType);
            jsonObject.put(CallBackParams.SCENES, scenes);
            jsonObject.put("group", group);
            if (!TextUtils.isEmpty(errorCode)) {
                jsonObject.put(ReportParams.ERRORCODE, errorCode);
            }
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    @Override
    public void onInterstitialRequest(@NonNull String scenes, @Nullable LtvBean ltvBean, int group) {
        // Status 2 marks a load in flight; the report is a successful TASK REQUEST.
        mStatus = 2;
        AdsManager.instance().baseReport(EventType.TASK, EventAction.REQUEST, true, thinkingTaskParams(scenes, group, ""));
    }

    @Override
    public void onInterstitialLoaded(@Nullable String flag, @Nullable LtvBean ltvBean, @NonNull String scenes, int group) {
        mStatus = 3;
        // The load time is recorded before the listener runs, so getLoadTime is already current
        // inside onLoaded.
        mLoadTime = ToolsUtil.getCurrentTimeMillis();
        AdsManager.instance().baseReport(EventType.TASK, EventAction.RESULT, true, thinkingTaskParams(scenes, group, ""));
        if (mLoadListener != null) {
            mLoadListener.onLoaded(ltvBean);
        }
    }

    @Override
    public void onInterstitialLoadedFailed(@Nullable String flag, @NonNull LtvBean ltvBean, int code, @NonNull String msg, @NonNull String scenes, int group) {
        mStatus = 4;
        AdsManager.instance().baseReport(EventType.TASK, EventAction.RESULT, false, thinkingTaskParams(scenes, group, String.valueOf(code)));
        if (mLoadListener != null) {
            mLoadListener.onLoadFailed(msg, code);
        }
    }

    @Override
    public void onInterstitialShow(@Nullable String flag, @Nullable LtvBean ltvBean, @NonNull String scenes, int group) {
        // An impression leaves mStatus at 3; only a close or a play failure resets it.
        AdsManager.instance().baseReport(EventType.SHOW, EventAction.IMPRESSION, true, thinkingTaskParams(scenes, group, ""));
        if (mStateListener != null) {
            mStateListener.onOpen();
        }
    }

    @Override
    public void onInterstitialPlayFailed(@Nullable String flag, @Nullable LtvBean ltvBean, int code, @NonNull String msg, @NonNull String scenes, int group) {
        // A failed play resets the status to 1, so a later refused show reports 3290 unless a new
        // load has started.
        mStatus = 1;
        AdsManager.instance().baseReport(EventType.TASK, EventAction.ERROR, false, thinkingTaskParams(scenes, group, String.valueOf(code)));
        if (mStateListener != null) {
            mStateListener.onPlayFailed(msg);
        }
    }

    @Override
    public void onInterstitialClick(@Nullable String flag, @NonNull String scenes, int group) {
        AdsManager.instance().baseReport(EventType.CLICK, EventAction.ADCLICK, true, thinkingTaskParams(scenes, group, ""));
        if (mStateListener != null) {
            mStateListener.onClick();
        }
    }

    @Override
    public void onInterstitialClose(@Nullable String flag, @NonNull LtvBean ltvBean, @NonNull String scenes, int group) {
        // Closing consumes the ad, so the status returns to 1.
        mStatus = 1;
        AdsManager.instance().baseReport(EventType.TASK, EventAction.ADCLOSE, true, thinkingTaskParams(scenes, group, ""));
        if (mStateListener != null) {
            mStateListener.onClose();
        }
    }

    @Override
    public void onAdUserLtv(@Nullable LtvBean ltvBean, int group) {
        // Revenue goes only to AdsManager: there is no task report and no game listener call.
        AdsManager.instance().onUserLtvEvent(ltvBean);
    }
}
