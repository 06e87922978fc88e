/*
 * Holds one native ad object created in init and routes its events, through the private listener
 * adapter, to the load and state listeners the game last set. Load calls log and return before
 * init. Show calls first ask readyCode and only reach the ad when it returns CODE_SHOWN.
 * showNativeForGame adds its own bottom-aligned container to the activity on the UI thread, and
 * hideNative hides the ad and empties that container.
 */
package com.qq.control.natives;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import com.qq.ads.natives.NativeImpl;
import com.qq.control.Interface.INativeAd;
import com.qq.control.Interface.NativeAdLoadListener;
import com.qq.control.Interface.NativeAdStateListener;
import com.qq.control.Interface.NativeManagerListener;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

/**
 * The game's native ad: one NativeImpl over the native unit id, its events handed on to the load
 * and state listeners the game sets. Show calls return CODE_SHOWN, CODE_NOT_INIT before init, or
 * CODE_NOT_READY when nothing is loaded.
 */
public class NativeManager {
    public static final int CODE_SHOWN = 1;
    public static final int CODE_NOT_INIT = 3400;
    public static final int CODE_NOT_READY = 3413;

    /**
     * Null until init; each load and show path checks it first.
     */
    private INativeAd mNativeAd;
    private NativeAdLoadListener mLoadListener;
    private NativeAdStateListener mStateListener;
    /**
     * Created by the first showNativeForGame and reused afterwards, moving between parents as
     * needed.
     */
    private FrameLayout mGameContainer;

    /**
     * Listeners are read when each event fires, so setting them after init still takes effect;
     * events that arrive with no listener set are dropped.
     */
    private final NativeManagerListener listener = new NativeManagerListener() {
        @Override
        public void onNativeRequest() {
            Util_Loggers.LogE("native 请求中...");
        }

        @Override
        public void onAdLoad(View adView) {
            if (mLoadListener != null) {
                mLoadListener.onLoaded();
            }
        }

        @Override
        public void onLoadFailed(int code, String error) {
            if (mLoadListener != null) {
                // Arguments arrive as code then error and are passed on as error then code.
                mLoadListener.onLoadFailed(error, code);
            }
        }

        @Override
        public void onNativeImpression(LtvBean ltvBean) {
            if (mStateListener != null) {
                mStateListener.onImpression();
            }
        }

        @Override
        public void onAdUserLtv(LtvBean ltvBean) {
            // User value events go to AdsManager whether or not a state listener is set.
            AdsManager.instance().onUserLtvEvent(ltvBean);
        }

        @Override
        public void onClick() {
            if (mStateListener != null) {
                mStateListener.onClick();
            }
        }

        @Override
        public void onPlayFailed(String error, String scenes) {
            if (mStateListener != null) {
                // The scenes argument is not passed on.
                mStateListener.onFailed(error);
            }
        }

        @Override
        public void onClose() {
            if (mStateListener != null) {
                mStateListener.onClose();
            }
        }
    };

    private static final class OmHolder {
        private static final NativeManager INSTANCE = new NativeManager();
    }

    public static NativeManager getInstance() {
        return OmHolder.INSTANCE;
    }

    /**
     * Calling init again swaps in a new NativeImpl; the adapter and the listeners the game set
     * carry over.
     */
    public void init() {
        mNativeAd = new NativeImpl();
        mNativeAd.init(Util_CommPrefers.getAdNativeId());
        mNativeAd.setNativeManagerListener(listener);
    }

    public void setNativeAdLoadListener(NativeAdLoadListener loadListener) {
        mLoadListener = loadListener;
    }

    public void setNativeAdStateListener(NativeAdStateListener stateListener) {
        mStateListener = stateListener;
    }

    public void loadNative(Activity activity, int layoutId) {
        if (mNativeAd == null) {
            Util_Loggers.LogE("loadNative 请先初始化广告！！！");
            return;
        }
        mNativeAd.loadNative(activity, layoutId);
    }

    public void loadNativeTemplate(Activity activity) {
        if (mNativeAd == null) {
            Util_Loggers.LogE("loadNativeTemplate 请先初始化广告！！！");
            return;
        }
        mNativeAd.loadNativeTemplate(activity);
    }

    /**
     * The game has no container or layout of its own: it loads a template ad.
     */
    public void loadNativeForUnity(Activity activity, String placementID) {
        loadNativeTemplate(activity);
    }

    public int showNative(Activity activity, String placementID, ViewGroup container) {
        int code = readyCode();
        if (code == CODE_SHOWN) {
            // Called only after readyCode has seen a non-null, ready ad.
            mNativeAd.showNative(activity, placementID, container);
        }
        return code;
    }

    /**
     * With no container, the template goes into the activity's view with the id layoutId.
     */
    public int showNativeTemplate(Activity activity, String placementID, ViewGroup container, int layoutId) {
        int code = readyCode();
        if (code == CODE_SHOWN) {
            // E.g. a null container with layoutId pointing at a FrameLayout in the activity shows
            // the template inside that FrameLayout.
            mNativeAd.showNativeTemplate(activity, placementID, container != null ? container : activity.findViewById(layoutId));
        }
        return code;
    }

    /**
     * Shows the template at the bottom of the activity's content, in a container added once.
     */
    public void showNativeForGame(Activity activity, String placementID) {
        // The ready check runs on the caller's thread; the view work below runs on the UI thread.
        if (readyCode() != CODE_SHOWN) {
            Util_Loggers.LogE("showNativeForGame 广告未加载...");
            return;
        }
        activity.runOnUiThread(() -> {
            if (mGameContainer == null) {
                mGameContainer = new FrameLayout(activity);
            }
            // An Android view can have only one parent, so the reused container is detached before
            // addContentView adds it again.
            if (mGameContainer.getParent() != null) {
                ((ViewGroup) mGameContainer.getParent()).removeView(mGameContainer);
            }
            // Full width, only as tall as its content, pinned to the bottom.
            FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT, Gravity.BOTTOM);
            activity.addContentView(mGameContainer, params);
            mNativeAd.showNativeTemplate(activity, placementID, mGameContainer);
        });
    }

    public void hideNative() {
        if (mNativeAd == null) {
            return;
        }
        mNativeAd.hideNative();
        if (mGameContainer != null) {
            // Clearing is posted to the container's UI queue; the empty container stays attached
            // for reuse.
            mGameContainer.post(mGameContainer::removeAllViews);
        }
    }

    private int readyCode() {
        if (mNativeAd == null) {
            return CODE_NOT_INIT;
        }
        // 3400 before init, 1 when isReady is true, 3413 otherwise.
        return mNativeAd.isReady() ? CODE_SHOWN : CODE_NOT_READY;
    }
}
