package com.qq.control.splash;

import android.app.Activity;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qq.control.Interface.ISplashAd;
import com.qq.control.Interface.ISplashCreater;
import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashManagerListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * A splash made by QQSDKAds.createSplash. It owns its ISplashAd and its container, and loads and
 * shows at once: full covers the whole window, otherwise the activity's content area. The
 * container is taken away when the splash fails or closes.
 */
public class SplashWrapper extends AdParams implements ISplashCreater {
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.splashad.SplashImpl";
    private ISplashAd iSplashAd;
    private FrameLayout mContainer;
    private SplashAdListener mSplashAdListener;

    public SplashWrapper(@NonNull Activity activity, String placeId, boolean full) {
        setAdType("splash");
        try {
            iSplashAd = (ISplashAd) Class.forName(INVOKE_CLASS_NAME).newInstance();
        } catch (Exception e) {
            log(" SplashInstance反射异常 Exception = " + e.toString());
            return;
        }
        iSplashAd.init(Util_CommPrefers.getAdSplashId(), false);
        iSplashAd.setSplashManagerListener(splashManagerListener);
        activity.runOnUiThread(() -> {
            mContainer = new FrameLayout(activity);
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                    FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT);
            if (full) {
                ((ViewGroup) activity.getWindow().getDecorView()).addView(mContainer, params);
            } else {
                activity.addContentView(mContainer, params);
            }
            iSplashAd.loadAdAndShow(activity, mContainer, placeId);
        });
    }

    @Override
    public void setSplashAdListener(SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
    }

    private void removeContainer() {
        if (mContainer != null && mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
    }

    private String thinkingTaskParams() {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CallBackParams.AD_TYPE, AdType);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    private final SplashManagerListener splashManagerListener = new SplashManagerListener() {
        @Override
        public void onSplashRequest(@NonNull String type) {
        }

        @Override
        public void onAdLoad(@NonNull String type) {
            if (mSplashAdListener != null) {
                mSplashAdListener.onLoaded();
            }
        }

        @Override
        public void onFailed(int code, @NonNull String msg, @NonNull String type) {
            removeContainer();
            if (mSplashAdListener != null) {
                mSplashAdListener.onFailed(code, msg);
                mSplashAdListener.onClose();
            }
        }

        @Override
        public void onSplashImpression(@NonNull LtvBean ltvBean, @NonNull String type) {
            AdsManager.instance().baseReport(EventType.SHOW, EventAction.IMPRESSION, true, thinkingTaskParams());
            if (mSplashAdListener != null) {
                mSplashAdListener.onShow();
            }
        }

        @Override
        public void onAdUserLtv(@NonNull LtvBean ltvBean) {
            AdsManager.instance().onUserLtvEvent(ltvBean);
        }

        @Override
        public void onClick() {
            AdsManager.instance().baseReport(EventType.CLICK, EventAction.ADCLICK, true, thinkingTaskParams());
            if (mSplashAdListener != null) {
                mSplashAdListener.onClick();
            }
        }

        @Override
        public void onClose() {
            removeContainer();
            if (mSplashAdListener != null) {
                mSplashAdListener.onClose();
            }
        }
    };
}
