/*
 * Wraps one reflectively created banner ad implementation and manages its container, its load gate
 * and its retries. A load starts in showBanner: the position overload builds or reuses a
 * FrameLayout, attaches it on the UI thread when AdsCallbackCenter.isGame() holds, and passes it
 * to the container overload, which calls loadBanner. The shared listener forwards events to an
 * optional BannerAdStateListener and sends reports. On failure it reopens the gate and, if the
 * config allows, schedules a delayed reload. mIsLoadAd, mCurrentRequestCount and the weakly held
 * activity are shared by these paths. init must succeed first, or iBannerAd stays null.
 */
package com.qq.control.banner;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Looper;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.qq.ads.bannerad.BannerImpl;
import com.qq.control.Interface.BannerAdListener;
import com.qq.control.Interface.BannerAdStateListener;
import com.qq.control.Interface.IBannerAd;
import com.qq.control.Interface.INativeBanner;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.AdsCallbackCenter;
import com.qq.tools.Util_WorkExecutor;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.obtainconfig.configBean.LtvBean;

import java.lang.ref.WeakReference;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import org.json.JSONArray;
import org.json.JSONObject;

public class BannerWrapper extends AdParams implements INativeBanner {
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.bannerad.BannerImpl";
    private Class classzz = null;
    private IBannerAd iBannerAd;
    private String mBannerId;
    private  WeakReference<Activity> mLoadRefAct;
    private BannerAdStateListener mBannerAdStateListener;
    private boolean mIsTop;
    private String mCollapsible;
    private String mColorString;
    private int mCurrentRequestCount;

    /**
     * Load gate: true lets the position overload of showBanner start a load; that overload sets it
     * false, and failure, close or hideBanner set it true again.
     */
    private AtomicBoolean mIsLoadAd = new AtomicBoolean(true);
    private ViewGroup bannerContainer;

    private final BannerAdListener listener = new BannerAdListener() {
        @Override
        public void onLoaded() {
            if (mBannerAdStateListener != null) {
                mBannerAdStateListener.onLoaded();
            }
            // A successful load clears the retry budget, so later failures get ten retries again.
            mCurrentRequestCount = 0;
        }

        @Override
        public void onImpression(LtvBean ltv) {
            if (mBannerAdStateListener != null) {
                mBannerAdStateListener.onImpression();
            }
            // Each impression both notifies the callback center and sends a "show"/"impression"
            // base report.
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_IMPRESSION");
            AdsManager.instance().baseReport("show",
                "impression",
                true, thinkingTaskParams(""));
        }

        @Override
        public void onClick() {
            if (mBannerAdStateListener != null) {
                mBannerAdStateListener.onClick();
            }
            AdsCallbackCenter.sendMessageComm(AdsCallbackCenter.MethodName.Callback.toString(), "BANNER_CLICK");
            AdsManager.instance().baseReport("click",
                "adclick",
                true, thinkingTaskParams(""));
        }

        @Override
        public void onError(@NonNull String code, @NonNull String message) {

        }

        @Override
        public void onFailed(String error) {
            if (mBannerAdStateListener != null) {
                mBannerAdStateListener.onFailed(error);
            }
            mIsLoadAd.set(true);
            // Retries happen only when the remote config's banner retry switch is on; the gate is
            // reopened first so the delayed showBanner is not skipped.
            if (ConfigurationList.getJsonRootBean().isBannerRetry()) {
                onTimeLoadBanner();
                log("banner 广告加载失败, 重试开关开启状态");
            } else {
                log("banner 广告加载失败, 重试开关是关闭状态");
            }
        }

        @Override
        public void onAdUserLtv(@NonNull LtvBean ltv) {
            AdsManager.instance().onUserLtvEvent(ltv);
        }

        @Override
        public void onClose() {
            mIsLoadAd.set(true);
        }
    };

    public BannerWrapper(String bannerId) {
        init(bannerId);
    }

    /**
     * Builds the extra report parameters as a JSON array holding one object: "errorcode" is added
     * only for a non-empty code, and "ad_type" comes from the inherited AdType. With "" the object
     * holds ad_type alone. A JSON error is logged, and the array is still returned.
     */
    private String thinkingTaskParams(String errorCode) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            if (!TextUtils.isEmpty(errorCode))
                jsonObject.put("errorcode", errorCode);
            jsonObject.put("ad_type", AdType);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    @Override
    public void hideBanner() {
        // Off the main thread, re-dispatch onto the UI thread of the last loading activity
        if (Thread.currentThread() != Looper.getMainLooper().getThread()) {
            // With no living activity, the hide runs on the calling thread.
            if (mLoadRefAct != null && mLoadRefAct.get() != null) {
                mLoadRefAct.get().runOnUiThread(this::hideBanner);
                return;
            }
        }

        // Reopening the gate here lets the next position showBanner call start a fresh load.
        mIsLoadAd.set(true);
        if (bannerContainer != null) {
            bannerContainer.removeAllViews();
        }
        iBannerAd.hideBanner();
    }



    public void init(String bannerId) {
        classzz = BannerImpl.class;
        try {
            // On a reflection failure iBannerAd stays null and no listener is set.
            iBannerAd = (IBannerAd) classzz.newInstance();
        } catch (Exception e) {
            log(" BannerInstance反射异常 Exception = " + e.toString());
            return;
        }
        iBannerAd.setBannerListener(listener);
        setAdType("banner");
        mBannerId = bannerId;
        // An empty id is only logged here; the container overload of showBanner refuses to load on
        // it.
        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }

        log("bannerid=====" + mBannerId);
    }

    /**
     * Schedules one reload after five seconds, up to ten in a row. The count rises only inside the
     * task: at 9 the check passes and the task makes it 10, so the next failure stops.
     */
    void onTimeLoadBanner() {

        log("延迟5秒加载banner广告中..." + mCurrentRequestCount);
        if (mCurrentRequestCount >= 10) {
            log("延迟5秒加载banner广告达到十次，不再加载..." + mCurrentRequestCount);
            return;
        }

        Util_WorkExecutor.execute(new Runnable() {
            @Override
            public void run() {
                // An activity that is gone by now gets no retry.
                Activity act = mLoadRefAct.get();
                if (act == null) {
                    return;
                }
                mCurrentRequestCount++;
                // Clears the old banner and reopens the gate before the reload with the saved
                // position, collapsible and colour.
                hideBanner();
                showBanner(act, mIsTop, mCollapsible, mColorString);
            }
        }, 5, TimeUnit.SECONDS);
    }

    public void showBanner(Activity act, boolean isTop, @Nullable String collapsible, String color) {
        // The position and style are stored even when the gate is closed, so a later retry uses
        // the latest values.
        mIsTop = isTop;
        mCollapsible = collapsible;
        mColorString = color;
        if (mIsLoadAd.get()) {
            mIsLoadAd.set(false);
            // The container is made once, with the first activity, and reused on later calls.
            if (bannerContainer == null) {
                FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
                bannerContainer = new FrameLayout(act);
                bannerContainer.setLayoutParams(containerParams);
            }

            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.WRAP_CONTENT, FrameLayout.LayoutParams.WRAP_CONTENT);

            if (mIsTop) {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.TOP;
            } else {
                params.gravity = Gravity.CENTER_HORIZONTAL | Gravity.BOTTOM;
            }

            act.runOnUiThread(() -> {
                if (AdsCallbackCenter.isGame()) {
                    // The container is detached from any earlier parent first, because a view with
                    // a parent cannot be added again.
                    if (bannerContainer.getParent() != null) {
                        ((ViewGroup) bannerContainer.getParent()).removeView(bannerContainer);
                    }
                    act.addContentView(bannerContainer, params);
                }

                showBanner(act, bannerContainer, mCollapsible, color);
            });
        }
    }

    @SuppressLint("ResourceType")
    @Override
    public void showBanner(Activity act, ViewGroup parent, @Nullable String collapsible, String color) {

        if (TextUtils.isEmpty(mBannerId)) {
            log("banner id 不能为空");
            return;
        }
        // Only a weak reference is kept, so the retry task does not hold the activity alive.
        mLoadRefAct = new WeakReference<>(act);
        // The given parent replaces the stored container, and hideBanner clears this one.
        bannerContainer = parent;

        log("banner " + " 加载中...");
        iBannerAd.loadBanner(act, mBannerId, bannerContainer, collapsible, color);
    }

    @Override
    public void showBanner(Activity act,
                           ViewGroup container,
                           BannerAdStateListener listener,
                           @Nullable String collapsible,
                           String color) {
        // The listener stays set for every later load, including retries.
        mBannerAdStateListener = listener;
        this.showBanner(act, container, collapsible, color);
    }

    public void setmCurrentRequestCount(int mCurrentRequestCount) {
        this.mCurrentRequestCount = mCurrentRequestCount;
    }
}
