/*
 * Drives splash ads through the WindMill SDK in two modes. loadAdAndShow shows the ad as soon as
 * it loads, while loadSplash only caches one for a later ShowSplash call. init must supply the
 * placement id first, and setSplashContainerSize can add width and height options to each request.
 * Each load creates a fresh WMSplashAd in mWMSplashAd, whose listener forwards load, impression,
 * click, failure and close events to mSplashListener, tagged "1" for load-and-show and "-1" for
 * load-only. On close the ad is destroyed, and in load-only mode a new one is requested when
 * auto-load is on.
 */
package com.qq.ads.splashad;

import android.app.Activity;
import android.text.TextUtils;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.ads.InitAdsImpl;
import com.qq.ads.utils.AdsUtils;
import com.qq.control.Interface.ISplashAd;
import com.qq.control.Interface.SplashManagerListener;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.splash.IWMSplashEyeAd;
import com.windmill.sdk.splash.WMSplashAd;
import com.windmill.sdk.splash.WMSplashAdListener;
import com.windmill.sdk.splash.WMSplashAdRequest;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class SplashImpl implements ISplashAd {
    /**
     * May be null; every callback checks it before use, so events are dropped when no listener is
     * set.
     */
    public SplashManagerListener mSplashListener;
    /**
     * Scene label handed to InitAdsImpl.onAssembleData at impression time; a cached ad reports
     * whatever scene the latest ShowSplash or loadAdAndShow call stored.
     */
    private String mScenes;
    /**
     * Replaced by each load call and set to null on close, so isReady returns false after a close
     * until the next load creates a new ad.
     */
    private WMSplashAd mWMSplashAd;
    /**
     * Read only by the load-only close handler; the load-and-show path never reloads.
     */
    private boolean mIsAutoLoaded = false;
    private String mSplashId;
    /**
     * Width and height go into a request only when both are greater than zero; a zero in either
     * sends no size at all.
     */
    private int mPhoneWidth;
    private int mPhoneHeight;
    /**
     * Reset to 0 at the start of each load and on a load-only close, and set only when a load-only
     * ad succeeds, so load-and-show ads always report 0.
     */
    private double mAdECpm;
    @Override
    public void ShowSplash(Activity activity, ViewGroup splashContainer,String scenes) {
        // Stored before posting to the UI thread so the impression callback sees this scene.
        mScenes = scenes;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                try {
                    // Runs on the UI thread because showAd adds views to splashContainer; any
                    // exception is only logged and no listener callback is made.
                    mWMSplashAd.showAd(splashContainer);
                } catch (Exception e) {
                    Util_Loggers.LogE("splash缓存失效后add view崩溃...");
                }
            }
        });
    }
    @Override
    public void init(@NonNull String adId, boolean autoLoaded) {
        // Only stores the id and flag; nothing loads until loadSplash or loadAdAndShow is called.
        mSplashId = adId;
        mIsAutoLoaded = autoLoaded;
    }

    @Override
    public boolean isReady() {
        if (mWMSplashAd != null) {
            return mWMSplashAd.isReady();
        }
        return false;
    }

    @Override
    public void loadAdAndShow(@NonNull Activity activity, ViewGroup splashContainer, @NonNull String scenes) {
        if (TextUtils.isEmpty(mSplashId)) {
            Util_Loggers.LogE("开屏广告id不能为空....");
            return;
        }
        mScenes = scenes;
        if (mSplashListener != null) {
            // The request event fires on the caller's thread, before the UI-thread work has built
            // the request.
            mSplashListener.onSplashRequest("1");
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Map<String, Object> options = new HashMap<>();
                mAdECpm = 0d;
                if (mPhoneWidth > 0 && mPhoneHeight > 0) {
                    options.put("ad_key_width", mPhoneWidth);
                    options.put("ad_key_height", mPhoneHeight);
                }
                Util_Loggers.LogE("开屏广告传入大小....mWpx = " + mPhoneWidth + " wHpx = " + mPhoneHeight);
                WMSplashAdRequest splashAdRequest;
                // An empty options map is sent as null rather than as an empty map.
                if (!options.isEmpty()) {
                    splashAdRequest = new WMSplashAdRequest(mSplashId, null, options);
                } else {
                    splashAdRequest = new WMSplashAdRequest(mSplashId, null, null);
                }
                splashAdRequest.setDisableAutoHideAd(true);
                mWMSplashAd = new WMSplashAd(activity, splashAdRequest, new WMSplashAdListener() {
                    @Override
                    public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                        Util_Loggers.LogE("splash loadAdAndShow加载失败..." + windMillError);
                        if (mSplashListener != null) {
                            // SDK codes are mapped through AdsUtils.getSplashCodeKey, e.g. 700000
                            // becomes 3350 and an unlisted code becomes 3390.
                            int errorKey = AdsUtils.getSplashCodeKey(windMillError.getErrorCode());
                            mSplashListener.onFailed(errorKey, windMillError.toString(), "1");
                        }
                    }

                    @Override
                    public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                        Util_Loggers.LogE("splash loadAdAndShow关闭...");
                        Util_Loggers.LogE("splash 关闭 ...");
                        if (mSplashListener != null) {
                            mSplashListener.onClose();
                        }
                        // Destroying and clearing the ad makes isReady false; this path does not
                        // reload whatever mIsAutoLoaded says.
                        if (mWMSplashAd != null) {
                            mWMSplashAd.destroy();
                            mWMSplashAd = null;
                        }
                    }

                    @Override
                    public void onSplashAdSuccessPresent(AdInfo adInfo) {
                        Util_Loggers.LogE("splash loadAdAndShow展示...");
                        // One LtvBean built from adInfo with type "splash" and the current scene
                        // is passed to both the impression and the LTV callbacks.
                        LtvBean ltvBean = InitAdsImpl.onAssembleData(adInfo,"splash",mScenes);
                        if (mSplashListener != null) {
                            mSplashListener.onSplashImpression(ltvBean, "1");
                            mSplashListener.onAdUserLtv(ltvBean);
                        }
                    }

                    @Override
                    public void onSplashAdSuccessLoad(String placementId) {
                        Util_Loggers.LogE("splash loadAdAndShow加载成功....");
                        if (mSplashListener != null) {
                            mSplashListener.onAdLoad("1");
                        }
                    }

                    @Override
                    public void onSplashAdClicked(AdInfo adInfo) {
                        Util_Loggers.LogE("splash loadAdAndShow点击...");
                        if (mSplashListener != null) {
                            mSplashListener.onClick();
                        }
                    }
                });
                // Called inside the same runnable, after the listener is attached, so load and
                // show both start on the UI thread.
                mWMSplashAd.loadAdAndShow(splashContainer);
            }
        });

    }

    @Override
    public void loadSplash(Activity activity) {
        // Unlike loadAdAndShow, this path builds the request and starts loading on the caller's
        // thread.
        if (TextUtils.isEmpty(mSplashId)) {
            Util_Loggers.LogE("开屏广告id不能为空....");
            return;
        }
        if (mSplashListener != null) {
            mSplashListener.onSplashRequest("-1");
        }
        Map<String, Object> options = new HashMap<>();
        mAdECpm = 0d;
        if (mPhoneWidth > 0 && mPhoneHeight > 0) {
            options.put("ad_key_width", mPhoneWidth);
            options.put("ad_key_height", mPhoneHeight);
        }
        Util_Loggers.LogE("开屏广告传入大小....mWpx = " + mPhoneWidth + " wHpx = " + mPhoneHeight);

        WMSplashAdRequest splashAdRequest;
        if (!options.isEmpty()) {
            splashAdRequest = new WMSplashAdRequest(mSplashId, null, options);
        } else {
            splashAdRequest = new WMSplashAdRequest(mSplashId, null, null);
        }
        splashAdRequest.setDisableAutoHideAd(true);
        mWMSplashAd = new WMSplashAd(activity, splashAdRequest, new WMSplashAdListener() {

            @Override
            public void onSplashAdSuccessPresent(AdInfo adInfo) {
                Util_Loggers.LogE("splash 展示...");
                LtvBean ltvBean = InitAdsImpl.onAssembleData(adInfo,"splash",mScenes);
                if (mSplashListener != null) {
                    mSplashListener.onSplashImpression(ltvBean, "-1");
                    mSplashListener.onAdUserLtv(ltvBean);
                }
            }

            @Override
            public void onSplashAdFailToLoad(WindMillError windMillError, String placementId) {
                Util_Loggers.LogE("splash 加载失败..." + windMillError);
                if (mSplashListener != null) {
                    int errorKey = AdsUtils.getSplashCodeKey(windMillError.getErrorCode());
                    mSplashListener.onFailed(errorKey, windMillError.toString(), "-1");
                }
            }

            @Override
            public void onSplashClosed(AdInfo adInfo, IWMSplashEyeAd iwmSplashEyeAd) {
                mAdECpm = 0d;
                Util_Loggers.LogE("splash 关闭 ...");
                if (mSplashListener != null) {
                    mSplashListener.onClose();
                }
                if (mWMSplashAd != null) {
                    mWMSplashAd.destroy();
                    mWMSplashAd = null;
                }
                // Reloads with the activity captured by this listener, so while auto-load stays on
                // each close starts the next load.
                if (mIsAutoLoaded) {
                    loadSplash(activity);
                }
            }

            @Override
            public void onSplashAdSuccessLoad(String placementId) {
                Util_Loggers.LogE("splash 加载成功...");
                // The eCPM comes from the first valid cache entry divided by 100: for example
                // "1250" gives 12.5. With no entries, it stays 0.
                List<AdInfo> adInfos = mWMSplashAd.checkValidAdCaches();
                if (adInfos != null && !adInfos.isEmpty()) {
                    AdInfo adInfo = adInfos.get(0);
                    mAdECpm = Double.parseDouble(adInfo.geteCPM()) / 100;
                }
                if (mSplashListener != null) {
                    mSplashListener.onAdLoad("-1");
                }
            }

            @Override
            public void onSplashAdClicked(AdInfo adInfo) {
                Util_Loggers.LogE("splash 点击...");
                if (mSplashListener != null) {
                    mSplashListener.onClick();
                }
            }

        });
        // Only loads; the ad is displayed later by ShowSplash into a container the caller
        // supplies.
        mWMSplashAd.loadAdOnly();
    }

    @Override
    public void setSplashContainerSize(int w, int h) {
        // Affects only requests built after this call, not an ad already loaded.
        mPhoneWidth = w;
        mPhoneHeight = h;
    }

    @Override
    public double getEcpm() {
        return mAdECpm;
    }
    @Override
    public void setSplashManagerListener(@NonNull SplashManagerListener splashListener) {
        mSplashListener = splashListener;
    }
}
