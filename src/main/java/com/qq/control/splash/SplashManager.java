/*
 * A single shared instance; init must run first, or the other calls log and return, or give 3300.
 * There are two paths. Events whose type is "1" belong to loadAndShowSplash. Other types belong to
 * the separate loadSplash and ShowSplash pair, and each path reports to its own listeners. A
 * timeout posted to a main-thread Handler ends a load-and-show early. The fields mContainer,
 * mTimedOut and mIsLoadAndShow are shared between the current request and the callbacks it
 * triggers. The intervals are measured with the elapsed-realtime clock.
 */
package com.qq.control.splash;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;

import com.qq.control.Interface.ISplashAd;
import com.qq.control.Interface.SplashAdListener;
import com.qq.control.Interface.SplashAdLoadListener;
import com.qq.control.Interface.SplashAdStateListener;
import com.qq.control.Interface.SplashManagerListener;
import com.qq.control.adsmanager.AdParams;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.ToolsUtil;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Process-wide splash manager over one ISplashAd. loadSplash and ShowSplash report to the load and
 * state listeners; loadAndShowSplash reports to the SplashAdListener. The load and show intervals
 * are in seconds and hold back a load or a show that comes sooner after the last one.
 */
public class SplashManager extends AdParams {
    /**
     * Created by reflection in init; if that fails, mInitAdStates stays false.
     */
    private static final String INVOKE_CLASS_NAME = "com.qq.ads.splashad.SplashImpl";
    public static final int SPLASH_SHOWN = 1;
    public static final int SPLASH_NOT_INIT = 3300;//未初始化
    public static final int SPLASH_NOT_READY = 3310;//未加载到广告
    public static final int SPLASH_TIMEOUT = 3320;//加载超时
    public static final int SPLASH_TOO_OFTEN = 3399;//展示间隔内

    private ISplashAd iSplashAd;
    private boolean mInitAdStates;
    private SplashAdListener mSplashAdListener;
    private SplashAdLoadListener mSplashAdLoadListener;
    private SplashAdStateListener mSplashAdStateListener;
    /**
     * Both intervals are in seconds; 0 holds nothing back, because the elapsed time is never below
     * 0 ms.
     */
    private int mSpLoadInterval;
    private int mSpShowInterval;
    /**
     * Elapsed-realtime milliseconds; 0 means never, and isInInterval then lets the call through.
     */
    private long lastLoadTime;
    /**
     * Set at each impression on either path, not when a show is asked for, so a refused or failed
     * show starts no interval.
     */
    private long lastShowTime;
    /**
     * Stored before init so that init can pass the size to the new ad.
     */
    private int mWidth;
    private int mHeight;
    /**
     * True while the current splash came from loadAndShowSplash; its close and click go to
     * mSplashAdListener.
     */
    private boolean mIsLoadAndShow;
    /**
     * Set only by the timeout and cleared at each loadAndShowSplash; while it is true, the late
     * events of that load-and-show are dropped.
     */
    private boolean mTimedOut;
    /**
     * The container of the latest loadAndShowSplash; ShowSplash does not change it.
     */
    private ViewGroup mContainer;
    /**
     * The last container created by the manager; it is compared with mContainer before it is
     * removed.
     */
    private ViewGroup mOwnContainer;
    private final Handler mHandler = new Handler(Looper.getMainLooper());
    /**
     * Runs on the main thread, so the listener gets onFailed(3320) and then onClose there.
     */
    private final Runnable timeoutRunnable = () -> {
        mTimedOut = true;
        log("开屏广告加载超时...");
        endLoadAndShow(SPLASH_TIMEOUT, "splash load timeout");
    };

    /**
     * The holder class builds the instance the first time getInstance is called, and class
     * initialisation makes this thread-safe.
     */
    private static final class OmHolder {
        private static final SplashManager INSTANCE = new SplashManager();
    }

    public static SplashManager getInstance() {
        return OmHolder.INSTANCE;
    }

    public void init() {
        setAdType("splash");
        try {
            iSplashAd = (ISplashAd) Class.forName(INVOKE_CLASS_NAME).newInstance();
        } catch (Exception e) {
            log(" SplashInstance反射异常 Exception = " + e.toString());
            return;
        }
        // The unit id comes from saved preferences, and the stored size is applied after the
        // listener is set.
        iSplashAd.init(Util_CommPrefers.getAdSplashId(), false);
        iSplashAd.setSplashManagerListener(splashManagerListener);
        iSplashAd.setSplashContainerSize(mWidth, mHeight);
        mInitAdStates = true;
    }

    public void setSplashAdListener(SplashAdListener splashAdListener) {
        mSplashAdListener = splashAdListener;
    }

    public void setSplashAdLoadListener(SplashAdLoadListener splashAdLoadListener) {
        mSplashAdLoadListener = splashAdLoadListener;
    }

    public void setSplashAdStateListener(SplashAdStateListener splashAdStateListener) {
        mSplashAdStateListener = splashAdStateListener;
    }

    public void setSpLoadInterval(int loadInterval) {
        mSpLoadInterval = loadInterval;
    }

    public void setSpShowInterval(int showInterval) {
        mSpShowInterval = showInterval;
    }

    /**
     * Kept for the next init when the ad does not exist yet.
     */
    public void setSplashContainerSize(int width, int height) {
        mWidth = width;
        mHeight = height;
        if (iSplashAd != null) {
            iSplashAd.setSplashContainerSize(width, height);
        }
    }

    public boolean isSplashLoadStates() {
        // The init flag is checked first, so a missing ad object is never touched.
        return mInitAdStates && iSplashAd.isReady();
    }

    private boolean isInInterval(long lastTime, int intervalSec) {
        // Example: with a last time of 100000 ms and an interval of 5 s, calls are held back until
        // 105000 ms.
        return lastTime > 0 && ToolsUtil.getElapsedRealtime() - lastTime < intervalSec * 1000L;
    }

    public void loadSplash(Activity activity) {
        if (!mInitAdStates) {
            log("请先初始化广告！！！");
            return;
        }
        if (isInInterval(lastLoadTime, mSpLoadInterval)) {
            log("开屏广告加载间隔内,不加载... interval = " + mSpLoadInterval);
            return;
        }
        // The time is stamped before the load, so a load that fails still starts the interval.
        lastLoadTime = ToolsUtil.getElapsedRealtime();
        iSplashAd.loadSplash(activity);
    }

    /**
     * Returns 1 when the loaded splash is handed to the container, otherwise the refusal code.
     */
    public int ShowSplash(Activity activity, String scenes, ViewGroup container) {
        if (!mInitAdStates) {
            return SPLASH_NOT_INIT;
        }
        if (isInInterval(lastShowTime, mSpShowInterval)) {
            log("开屏广告展示间隔内,不展示... interval = " + mSpShowInterval);
            return SPLASH_TOO_OFTEN;
        }
        // The checks go in order: initialised, then the interval, then ready; the first one that
        // fails gives the code.
        if (!iSplashAd.isReady()) {
            return SPLASH_NOT_READY;
        }
        // Clicks and the close of this splash then go to the state listener.
        mIsLoadAndShow = false;
        iSplashAd.ShowSplash(activity, container, scenes);
        return SPLASH_SHOWN;
    }

    public void loadAndShowSplash(Activity activity, String scenes, int timeout) {
        loadAndShowSplash(activity, scenes, null, timeout);
    }

    /**
     * The timeout is in milliseconds; 0 or less waits for the ad. Without a container the splash
     * gets one of its own over the activity, which goes when the splash ends, so that a late ad
     * after a timeout is dropped as from a given one. Every answer reaches the listener on the
     * main thread.
     */
    public void loadAndShowSplash(Activity activity, String scenes, ViewGroup container, int timeout) {
        if (!mInitAdStates) {
            log("请先初始化广告！！！");
            return;
        }
        if (container == null) {
            FrameLayout own = new FrameLayout(activity);
            // Added on the UI thread and sized to fill the activity's content.
            activity.runOnUiThread(() -> activity.addContentView(own, new ViewGroup.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT)));
            container = mOwnContainer = own;
        }
        mIsLoadAndShow = true;
        mTimedOut = false;
        mContainer = container;
        // A pending timeout from an earlier load-and-show is cancelled before a new one is armed.
        mHandler.removeCallbacks(timeoutRunnable);
        if (isInInterval(lastShowTime, mSpShowInterval)) {
            // Posted, so the refusal reaches the listener on the main thread after this call
            // returns; it still empties and removes the container.
            mHandler.post(() -> endLoadAndShow(SPLASH_TOO_OFTEN, "splash show interval"));
            return;
        }
        if (timeout > 0) {
            // The timeout is in milliseconds.
            mHandler.postDelayed(timeoutRunnable, timeout);
        }
        iSplashAd.loadAdAndShow(activity, container, scenes);
    }

    private void endLoadAndShow(int code, String msg) {
        if (mContainer != null) {
            mContainer.removeAllViews();
        }
        removeOwnContainer();
        if (mSplashAdListener != null) {
            mSplashAdListener.onFailed(code, msg);
            // onClose follows onFailed, so the listener is closed on every failure path.
            mSplashAdListener.onClose();
        }
    }

    private void removeOwnContainer() {
        // Only the manager's own container, still attached, is taken off the screen; a container
        // given by the caller stays where it is.
        if (mOwnContainer != null && mContainer == mOwnContainer && mContainer.getParent() != null) {
            ((ViewGroup) mContainer.getParent()).removeView(mContainer);
        }
    }

    private String thinkingTaskParams(String type) {
        JSONArray jsonArray = new JSONArray();
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put(CallBackParams.AD_TYPE, AdType);
            jsonObject.put("tech", type);
        } catch (Exception e) {
            log("ThinkingTaskArgs == 扩展参数异常");
        }
        jsonArray.put(jsonObject);
        return jsonArray.toString();
    }

    /**
     * After a timeout, the late events of that load-and-show are dropped and a late ad view is
     * taken out of the container.
     */
    private final SplashManagerListener splashManagerListener = new SplashManagerListener() {
        @Override
        public void onSplashRequest(@NonNull String type) {
            AdsManager.instance().baseReport(EventType.TASK, EventAction.REQUEST, true, thinkingTaskParams(type));
        }

        @Override
        public void onAdLoad(@NonNull String type) {
            // Types other than "1" come from loadSplash and go to the load listener.
            if (!"1".equals(type)) {
                if (mSplashAdLoadListener != null) {
                    mSplashAdLoadListener.onLoaded();
                }
                return;
            }
            // A result cancels the pending timeout; after a timeout, onLoaded is not passed on.
            mHandler.removeCallbacks(timeoutRunnable);
            if (!mTimedOut && mSplashAdListener != null) {
                mSplashAdListener.onLoaded();
            }
        }

        @Override
        public void onFailed(int code, @NonNull String msg, @NonNull String type) {
            // The error is reported on both paths, even after a timeout.
            AdsManager.instance().baseReport(EventType.TASK, EventAction.ERROR, false, thinkingTaskParams(type));
            if (!"1".equals(type)) {
                if (mSplashAdLoadListener != null) {
                    mSplashAdLoadListener.onLoadFailed(code, msg);
                }
                return;
            }
            mHandler.removeCallbacks(timeoutRunnable);
            if (!mTimedOut) {
                endLoadAndShow(code, msg);
            }
        }

        @Override
        public void onSplashImpression(@NonNull LtvBean ltvBean, @NonNull String type) {
            // A late impression after a timeout only clears the container; it does not stamp the
            // show time or report anything.
            if ("1".equals(type) && mTimedOut) {
                if (mContainer != null) {
                    mContainer.removeAllViews();
                }
                return;
            }
            // Stamped on both paths, so the show interval applies to ShowSplash and to
            // loadAndShowSplash alike.
            lastShowTime = ToolsUtil.getElapsedRealtime();
            AdsManager.instance().baseReport(EventType.SHOW, EventAction.IMPRESSION, true, thinkingTaskParams(type));
            if ("1".equals(type)) {
                if (mSplashAdListener != null) {
                    mSplashAdListener.onShow();
                }
            } else if (mSplashAdStateListener != null) {
                mSplashAdStateListener.onShow();
            }
        }

        @Override
        public void onAdUserLtv(@NonNull LtvBean ltvBean) {
            // Value data is dropped only for a load-and-show that has timed out.
            if (!(mIsLoadAndShow && mTimedOut)) {
                AdsManager.instance().onUserLtvEvent(ltvBean);
            }
        }

        @Override
        public void onClick() {
            // A click carries no type, so the report uses "1" or "-1" according to the current
            // path.
            AdsManager.instance().baseReport(EventType.CLICK, EventAction.ADCLICK, true, thinkingTaskParams(mIsLoadAndShow ? "1" : "-1"));
            if (mIsLoadAndShow) {
                if (!mTimedOut && mSplashAdListener != null) {
                    mSplashAdListener.onClick();
                }
            } else if (mSplashAdStateListener != null) {
                mSplashAdStateListener.onClick();
            }
        }

        @Override
        public void onClose() {
            if (mIsLoadAndShow) {
                // The manager's own container goes as soon as the load-and-show splash closes.
                removeOwnContainer();
                if (!mTimedOut && mSplashAdListener != null) {
                    mSplashAdListener.onClose();
                }
            } else if (mSplashAdStateListener != null) {
                mSplashAdStateListener.onClose();
            }
        }
    };
}
