/*
 * Wraps a single interstitial InterWrapper behind IInterCommon. init builds the wrapper from the
 * stored interstitial unit id, using the auto-load flag and load scene held at that moment. Later
 * load, show and platform-code calls are forwarded to that wrapper. Load results arrive at the
 * inner interAdLoadListener, which hands them to whatever game callback is current. Every show
 * attempt is reported to AdsManager as a trigger, and any attempt that does not return 1 is
 * reported again as a ready event carrying its code.
 */
package com.qq.control.interstitial;

import android.app.Activity;

import androidx.annotation.NonNull;

import com.qq.control.Interface.IInterCommon;
import com.qq.control.Interface.InterAdLoadListener;
import com.qq.control.Interface.InterAdStateListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide singleton driving one InterWrapper (load models 2 and 3); every call before init()
 * finds interWrapper null and mInitAdStates false.
 */
public class SingleInterManager extends AdParams implements IInterCommon {
    /**
     * Elapsed-realtime stamp of the last accepted show; starting at 0, the first show passes once
     * the clock reads 1000 or more.
     */
    private long lastShowTime = 0L;
    private boolean mAdAutoLoaded = true;
    private int mInterLoadScene = 1;
    /**
     * Copied from the wrapper once in init; loads and shows read only this copy.
     */
    private boolean mInitAdStates;
    /**
     * The last listener set wins: setInterAdLoadListener always replaces it, while
     * loadInterstitial replaces it only with a non-null listener.
     */
    private InterAdLoadListener mLoadCallBack;
    private InterWrapper interWrapper;

    /**
     * JVM class initialization builds INSTANCE once, on the first getInstance call.
     */
    private static final class OmHolder {
        private static final SingleInterManager INSTANCE = new SingleInterManager();
    }

    public static SingleInterManager getInstance() {
        return OmHolder.INSTANCE;
    }

    /**
     * Wrapper load events go to whichever mLoadCallBack is set when they arrive.
     */
    InterAdLoadListener interAdLoadListener = new InterAdLoadListener() {
        @Override
        public void onLoaded(LtvBean ltvBean) {
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoaded(ltvBean);
            }
        }

        @Override
        public void onLoadFailed(@NonNull String failedReason, int codeSdk) {
            if (mLoadCallBack != null) {
                mLoadCallBack.onLoadFailed(failedReason, codeSdk);
            }
        }
    };

    /**
     * The auto-load flag and the load scene are read only here, so their setters must run before
     * init() to take effect.
     */
    @Override
    public void init() {
        setAdType("inter");
        interWrapper = new InterWrapper(Util_CommPrefers.getAdInterId(), mAdAutoLoaded, mInterLoadScene);
        // Flag "1" marks this lone wrapper; the waterfall manager numbers its four slots "1" to
        // "4" the same way.
        interWrapper.setFlag("1");
        mInitAdStates = interWrapper.mInitAdStates;
    }

    public void setInterAdLoadScene(int interLoadScene) {
        mInterLoadScene = interLoadScene;
    }

    @Override
    public void setAdAutoLoaded(boolean isAutoLoaded) {
        mAdAutoLoaded = isAutoLoaded;
    }

    @Override
    public boolean isInterLoadStates() {
        return interWrapper != null && interWrapper.isOKState();
    }

    @Override
    public double getAdInterMaxECpm() {
        // Reports 0 instead of the wrapper's eCPM whenever no ad is ready, including before init.
        return isInterLoadStates() ? interWrapper.ecpm() : 0;
    }

    @Override
    public void setInterAdLoadListener(InterAdLoadListener interAdLoadListener) {
        mLoadCallBack = interAdLoadListener;
    }

    @Override
    public void loadInterstitial(@NonNull Activity activity, InterAdLoadListener loadListener) {
        if (loadListener != null) {
            mLoadCallBack = loadListener;
        }
        if (mInitAdStates) {
            // The wrapper gets the inner relay, not the game's listener, so a callback swapped in
            // while this load runs still receives its result.
            interWrapper.loadInter(activity, interAdLoadListener);
        } else {
            Util_Loggers.LogE("请先初始化广告！！！");
        }
    }

    @Override
    public void setInterPlatformCode(String platformCode) {
        // Before init the code is dropped rather than kept for later.
        if (interWrapper != null) {
            interWrapper.setInterPlatformCode(platformCode);
        }
    }

    @Override
    public int showInterstitial(@NonNull Activity activity, @NonNull String scenes, InterAdStateListener stateListener) {
        Util_Loggers.LogE("插屏广告触发...");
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
            long currentTime = ToolsUtil.getElapsedRealtime();
            // Shows less than a second apart are refused, and a refused call keeps lastShowTime.
            if (currentTime - lastShowTime < 1000) {
                Util_Loggers.LogE("请求频繁...3299");
                code = 3299;
            } else {
                lastShowTime = currentTime;
                // 1 means the ad is shown; that path returns here and skips the ready report
                // below.
                code = interWrapper.showInter(activity, scenes, stateListener);
                if (code == 1) {
                    return code;
                }
            }
        } else {
            code = 3200;//未初始化
        }
        // Reached with 3299, 3200 or any wrapper code other than 1; for example, a show 400 ms
        // after the last accepted one reports code 3299 both as a number and as the string "3299".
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
        } catch (Exception e) {
            Util_Loggers.LogE("ads msg ===== " + e.getMessage());
        }
        return code;
    }
}
