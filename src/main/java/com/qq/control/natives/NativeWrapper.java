/*
 * Wraps one native ad unit for one activity. The constructor binds the unit id and a listener that
 * only logs, except for user-value events, which go on to AdsManager. showNative asks the unit to
 * load and then show in the given container. hideNative resets and hides the unit, then empties
 * the container that showNative last used.
 */
package com.qq.control.natives;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;

import com.qq.ads.natives.NativeImpl;
import com.qq.control.Interface.INativeAd;
import com.qq.control.Interface.INativeCreater;
import com.qq.control.Interface.NativeManagerListener;
import com.qq.control.adsmanager.AdsManager;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;

import java.lang.ref.WeakReference;

/**
 * A native ad of the game's own (QQSDKAds.createNative), over its own NativeImpl for the given
 * native unit id: showNative loads a template ad and shows it in the container once rendered.
 */
public class NativeWrapper implements INativeCreater {
    private final INativeAd mNativeAd = new NativeImpl();
    /**
     * The activity is held weakly so that the wrapper does not keep a destroyed activity alive;
     * showNative does nothing once it is gone.
     */
    private final WeakReference<Activity> mActivityRef;
    private ViewGroup mContainer;

    /**
     * Every callback here only logs, except onAdUserLtv.
     */
    private final NativeManagerListener listener = new NativeManagerListener() {
        @Override
        public void onNativeRequest() {
            Util_Loggers.LogE("NativeWrapper 请求中...");
        }

        @Override
        public void onAdLoad(View adView) {
            Util_Loggers.LogE("NativeWrapper 加载成功");
        }

        @Override
        public void onLoadFailed(int code, String error) {
            Util_Loggers.LogE("NativeWrapper 加载失败 code = " + code + " " + error);
        }

        @Override
        public void onNativeImpression(LtvBean ltvBean) {
            Util_Loggers.LogE("NativeWrapper 展示");
        }

        @Override
        public void onAdUserLtv(LtvBean ltvBean) {
            // This is the only event that has an effect beyond the log: the ad's value data goes
            // to AdsManager.
            AdsManager.instance().onUserLtvEvent(ltvBean);
        }

        @Override
        public void onClick() {
            Util_Loggers.LogE("NativeWrapper 点击");
        }

        @Override
        public void onPlayFailed(String error, String scenes) {
            Util_Loggers.LogE("NativeWrapper 展示失败 " + error);
        }

        @Override
        public void onClose() {
            Util_Loggers.LogE("NativeWrapper 关闭");
        }
    };

    public NativeWrapper(Activity activity, String placeId) {
        mActivityRef = new WeakReference<>(activity);
        mNativeAd.init(placeId);
        mNativeAd.setNativeManagerListener(listener);
    }

    @Override
    public void showNative(ViewGroup container) {
        Activity activity = mActivityRef.get();
        if (activity == null) {
            Util_Loggers.LogE("NativeWrapper activity 已销毁");
            return;
        }
        // The container is kept so that hideNative can empty it later; it stays null if showNative
        // returned early or was never called.
        mContainer = container;
        mNativeAd.loadAndShowNative(activity, container, true);
    }

    @Override
    public void hideNative() {
        mNativeAd.resetLoadAndShowStatus();
        mNativeAd.hideNative();
        if (mContainer != null) {
            // The removal is posted to the view's queue, so it runs on the UI thread after the
            // work already queued there.
            mContainer.post(mContainer::removeAllViews);
        }
    }
}
