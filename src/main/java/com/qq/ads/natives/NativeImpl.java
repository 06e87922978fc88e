/*
 * Wraps a WindMill native ad placement behind INativeAd. init stores the placement id; loadNative
 * requests a self-rendered ad and loadNativeTemplate a template (express) ad, and both pass the
 * first returned ad to bindListener. bindListener wires interaction, video, download and dislike
 * callbacks. It then either renders the express ad or connects the self-rendered ad to a
 * WMNativeAdContainer, and reports the resulting view through onAdLoad. The show methods attach
 * the prepared view to a caller's container, while loadAndShowNative sets a flag so the view is
 * added as soon as it is ready; hideNative reports close and tears the ad down on the UI thread.
 */
package com.qq.ads.natives;

import android.app.Activity;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.NonNull;

import com.qq.ads.InitAdsImpl;
import com.qq.ads.utils.AdsUtils;
import com.qq.control.Interface.INativeAd;
import com.qq.control.Interface.NativeManagerListener;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;
import com.windmill.sdk.natives.WMNativeAd;
import com.windmill.sdk.natives.WMNativeAdContainer;
import com.windmill.sdk.natives.WMNativeAdData;
import com.windmill.sdk.natives.WMNativeAdRequest;

import java.lang.ref.WeakReference;
import java.util.List;

/**
 * Loads and shows one WindMill native ad at a time. In self-render mode, layoutResId is the layout
 * resource id. In template mode, 0 is passed instead.
 */
public class NativeImpl implements INativeAd {

    /**
     * Set by each load; hideNative needs the activity to reach the UI thread, and once the
     * activity is gone it does no more than the close callback and the eCPM reset.
     */
    private WeakReference<Activity> mAdsRefAct;
    /**
     * Scene name from the last show call, passed into impression data and into play-failure
     * reports.
     */
    private String mScenes;
    private String mNativeId;
    private WMNativeAdData mWMNativeAdData;
    private WMNativeAdContainer mWMNativeAdContainer;
    private WMNativeAd mWMNativeAd;
    /**
     * Caller's container; while load-and-show mode is on, a completed load adds its view here, and
     * hideNative clears and drops it.
     */
    private ViewGroup mNativeContainer;
    /**
     * eCPM parsed from the SDK's string and divided by 100, so "1250" gives 12.5; reset to 0 at
     * each load and on hide.
     */
    private double mAdECpm;
    /**
     * Layout id from the last loadNative that passed its checks, reused by loadAndShowNative to
     * reload a self-rendered ad; it stays 0 until then.
     */
    private int mAdResId;
    /**
     * Once set, stays true until resetLoadAndShowStatus; while true, every completed load adds its
     * view to mNativeContainer.
     */
    private boolean mIsLoadAndShow = false;
    /**
     * Set only once by setNativeManagerListener; every callback is skipped while it is null.
     */
    public NativeManagerListener mNativeListener;

    /**
     * layoutResId 0 marks a template request; any other value is the layout for the self-rendered
     * view.
     */
    private void bindListener(Activity activity, WMNativeAdData nativeAdData, int layoutResId) {

        // Stored first so that onADRenderSuccess and isReady see this ad.
        mWMNativeAdData = nativeAdData;
        nativeAdData.setInteractionListener(new WMNativeAdData.NativeAdInteractionListener() {
            @Override
            public void onADExposed(AdInfo adInfo) {
                log("native 广告曝光 loadId === " + adInfo.toString());
                // Builds one LtvBean with the current scene and gives the same bean to both the
                // impression and the LTV callbacks.
                LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "native", mScenes);
                if (mNativeListener != null) {
                    mNativeListener.onNativeImpression(bean);
                    mNativeListener.onAdUserLtv(bean);
                }

            }


            @Override
            public void onADClicked(AdInfo adInfo) {
                if (mNativeListener != null) {
                    mNativeListener.onClick();
                }
            }

            @Override
            public void onADError(AdInfo adInfo, WindMillError windMillError) {
                if (mNativeListener != null) {
                    mNativeListener.onPlayFailed(windMillError.toString(), mScenes);
                }
            }

            @Override
            public void onADRenderSuccess(AdInfo adInfo, View view, float v, float v1) {
                log("native 渲染成功 onADRenderSuccess");
                // For express ads the eCPM is taken here, when rendering finishes, rather than at
                // load time.
                mAdECpm = Double.parseDouble(adInfo.geteCPM()) / 100;
                // Only express ads report onAdLoad from this callback; self-rendered ads report it
                // at the end of bindListener.
                if (mWMNativeAdData.isExpressAd()) {
                    View expressAdView = mWMNativeAdData.getExpressAdView();
                    if (mNativeListener != null) {
                        mNativeListener.onAdLoad(expressAdView);
                    }
                    // Added only in load-and-show mode; otherwise the caller attaches the view
                    // through showNativeTemplate.
                    if (mIsLoadAndShow && mNativeContainer != null) {
                        mNativeContainer.addView(expressAdView);
                    }
                }
            }

        });
        // pattern type 4: video ad
        if (nativeAdData.getAdPatternType() == 4) {
            // The video and download listeners below only log, and each is attached only for the
            // matching ad type.
            nativeAdData.setMediaListener(new WMNativeAdData.NativeADMediaListener() {
                @Override
                public void onVideoLoad() {
                    log("native 视频加载成功...");
                }

                @Override
                public void onVideoError(WindMillError error) {
                    log("native 视频播放失败 msg =  " + error.toString());

                }

                @Override
                public void onVideoStart() {
                    log("native 视频开始播放");
                }

                @Override
                public void onVideoCompleted() {
                    log("native 视频播放完成");
                }

                @Override
                public void onVideoResume() {
                    log("native 视频恢复播放");
                }

                @Override
                public void onVideoPause() {
                    log("native 视频暂停播放");
                }
            });
        }
        // interaction type 1: app download
        if (nativeAdData.getInteractionType() == 1) {
            nativeAdData.setDownloadListener(new WMNativeAdData.AppDownloadListener() {
                @Override
                public void onIdle() {
                    log("native 下载静止状态");
                }

                @Override
                public void onDownloadActive(long l, long l1, String s, String s1) {
                    log("native 下载活动状态");
                }

                @Override
                public void onDownloadPaused(long l, long l1, String s, String s1) {
                    log("native 下载暂停状态");
                }

                @Override
                public void onDownloadFailed(long l, long l1, String s, String s1) {
                    log("native 下载失败");
                }

                @Override
                public void onDownloadFinished(long l, String s, String s1) {
                    log("native 下载结束");
                }

                @Override
                public void onInstalled(String s, String s1) {
                    log("native 安装完成");
                }
            });
        }
        // Picking a dislike item hides the ad through hideNative, which also reports onClose to
        // the listener.
        nativeAdData.setDislikeInteractionCallback(activity, new WMNativeAdData.DislikeInteractionCallback() {
            @Override
            public void onShow() {
                log("native Dislike弹窗显示");
            }

            @Override
            public void onSelected(int position, String value, boolean enforce) {
                log("native Dislike弹窗Item点击删除");
                hideNative();
            }

            @Override
            public void onCancel() {
                log("native Dislike弹窗取消");
            }
        });

        if (nativeAdData.isExpressAd()) {
            log("native加载成功模板广告,开始渲染...");
            // The express view is reported from onADRenderSuccess, not here.
            nativeAdData.render();
        } else {
            // A self-rendered ad from a template request is dropped and reported as a load
            // failure. mWMNativeAdData stays set, but isReady() returns false because no
            // container was created.
            if (layoutResId == 0) {
                log("native广告,调用接口和广告类型不一致...");
                if (mNativeListener != null) {
                    mNativeListener.onLoadFailed(3490, "native广告,调用接口和广告类型不一致");
                }
                return;
            }
            log("native加载成功,是自渲染广告...");
            WMNativeAdContainer adContainer = new WMNativeAdContainer(activity);
            NativeAdRender render = new NativeAdRender(activity, layoutResId);
            // connectAdToView receives a NativeAdRender, which supplies the inflated layout and
            // fills it from the ad data.
            nativeAdData.connectAdToView(activity, adContainer, render);
            mWMNativeAdContainer = adContainer;
            // This is reached only with a non-zero layoutResId, which only loadNative passes, and
            // loadNative sets mWMNativeAd.
            List<AdInfo> list = mWMNativeAd.checkValidAdCaches();
            // Takes the eCPM from the first valid cached ad; with no valid cache it stays at the 0
            // set at load.
            if (list != null && !list.isEmpty()) {
                mAdECpm = Double.parseDouble(list.get(0).geteCPM()) / 100;
            }
            if (mNativeListener != null) {
                mNativeListener.onAdLoad(mWMNativeAdContainer);
            }
            if (mIsLoadAndShow && mNativeContainer != null) {
                mNativeContainer.addView(mWMNativeAdContainer);
            }
        }
    }


    @Override
    public void hideNative() {
        if (mNativeListener != null) {
            mNativeListener.onClose();
        }
        mAdECpm = 0;
        if (mAdsRefAct == null || mAdsRefAct.get() == null) {
            return;
        }
        mAdsRefAct.get().runOnUiThread(() -> {
            if (mNativeContainer != null) {
                mNativeContainer.removeAllViews();
                mNativeContainer = null;
            }
            if (mWMNativeAdContainer != null) {
                mWMNativeAdContainer.removeAllViews();
                mWMNativeAdContainer = null;
            }
            if (mWMNativeAdData != null) {
                mWMNativeAdData.destroy();
                mWMNativeAdData = null;
            }
        });
    }

    @Override
    public boolean isReady() {
        boolean isReady = false;
        if (mWMNativeAdData != null) {
            if (mWMNativeAdData.isExpressAd()) {
                isReady = mWMNativeAdData.getExpressAdView() != null;
            } else {
                isReady = mWMNativeAdContainer != null;
            }
        }
        return isReady;
    }

    @Override
    public void loadAndShowNative(Activity activity, ViewGroup container, boolean isTemplate) {
        // The flag and container are set before loading so the load callbacks find them. The
        // self-render path reuses mAdResId, which is 0 before any accepted loadNative, and
        // loadNative then refuses it.
        mIsLoadAndShow = true;
        mNativeContainer = container;
        if (isTemplate) {
            log("native 模板广告过期...");
            loadNativeTemplate(activity);
        } else {
            log("native 自渲染广告过期...");
            loadNative(activity, mAdResId);
        }
    }

    @Override
    public void loadNative(Activity activity, int layoutResId) {
        if (TextUtils.isEmpty(mNativeId)) {
            log("原生广告id不能为空....");
            return;
        }
        if (layoutResId == 0) {
            log("native广告类型配置错误");
            return;
        }
        mAdsRefAct = new WeakReference<>(activity);
        mAdResId = layoutResId;
        mAdECpm = 0;
        if (mNativeListener != null) {
            mNativeListener.onNativeRequest();
        }
        WMNativeAdRequest mNativeAdRequest = new WMNativeAdRequest(mNativeId, "", 1, null);
        // Kept in a field because bindListener reads its valid ad caches for the eCPM of
        // self-rendered ads.
        mWMNativeAd = new WMNativeAd(activity, mNativeAdRequest);
        mWMNativeAd.loadAd(new WMNativeAd.NativeAdLoadListener() {
            @Override
            public void onError(WindMillError windMillError, String s) {
                if (mNativeListener != null) {
                    int winLoadCodeKey = AdsUtils.getNativeCodeKey(windMillError.getErrorCode());
                    mNativeListener.onLoadFailed(winLoadCodeKey, windMillError.toString());
                }
            }

            @Override
            public void onFeedAdLoad(String s) {
                // Only the first ad is used; a null or empty list returns without any listener
                // callback.
                List<WMNativeAdData> adDataList = mWMNativeAd.getNativeADDataList();
                if (adDataList == null || adDataList.size() <= 0) {
                    return;
                }
                WMNativeAdData nativeAdData = adDataList.get(0);
                bindListener(activity, nativeAdData, layoutResId);
            }
        });

    }

    @Override
    public void loadNativeForGame(Activity activity, String configIds) {
    }

    @Override
    public void loadNativeTemplate(Activity activity) {
        if (TextUtils.isEmpty(mNativeId)) {
            log("原生广告id不能为空....");
            return;
        }
        mAdsRefAct = new WeakReference<>(activity);
        mAdECpm = 0;
        if (mNativeListener != null) {
            mNativeListener.onNativeRequest();
        }

        WMNativeAdRequest mNativeAdRequest = new WMNativeAdRequest(mNativeId, "", 1, null);
        // Held only in a local, so mWMNativeAd keeps any earlier self-render request; the listener
        // below reads from this local.
        WMNativeAd mWMNativeAdTmp = new WMNativeAd(activity, mNativeAdRequest);
        mWMNativeAdTmp.loadAd(new WMNativeAd.NativeAdLoadListener() {
            @Override
            public void onError(WindMillError windMillError, String s) {
                if (mNativeListener != null) {
                    int winLoadCodeKey = AdsUtils.getNativeCodeKey(windMillError.getErrorCode());
                    mNativeListener.onLoadFailed(winLoadCodeKey, windMillError.toString());
                }

            }

            @Override
            public void onFeedAdLoad(String s) {
                List<WMNativeAdData> adDataList = mWMNativeAdTmp.getNativeADDataList();
                if (adDataList == null || adDataList.size() <= 0) return;
                WMNativeAdData nativeAdData = adDataList.get(0);
                // Passing 0 tells bindListener this was a template request, so a self-rendered
                // result is reported as a load failure.
                bindListener(activity, nativeAdData, 0);

            }
        });


    }

    @Override
    public void resetLoadAndShowStatus() {
        mIsLoadAndShow = false;
    }

    @Override
    public void setNativeManagerListener(@NonNull NativeManagerListener mNativeManagerListener) {
        // Only the first listener is kept; later calls are ignored.
        if (mNativeListener == null) {
            mNativeListener = mNativeManagerListener;
        }
    }

    @Override
    public void showNative(Activity activity, String scenes, ViewGroup mContainer) {
        // A null container returns before the scene is stored, whereas showNativeTemplate stores
        // the scene and container first.
        if (mContainer == null) return;
        mScenes = scenes;
        mNativeContainer = mContainer;
        activity.runOnUiThread(() -> {
            // isReady is checked when the runnable runs on the UI thread; if the ad is not ready,
            // nothing is added and nothing is reported.
            if (isReady()) {
                mContainer.addView(mWMNativeAdContainer);
            }
        });
    }

    @Override
    public void showNativeTemplate(Activity activity, String scenes, ViewGroup mContainer) {
        mScenes = scenes;
        mNativeContainer = mContainer;
        if (mContainer == null) return;
        activity.runOnUiThread(() -> {
            if (isReady())
                mContainer.addView(mWMNativeAdData.getExpressAdView());
        });
    }

    /**
     * Every message goes to the error-level logger as its toString().
     */
    private void log(Object s) {
        Util_Loggers.LogE(s.toString());
    }

    @Override
    public double getEcpm() {
        return mAdECpm;
    }

    @Override
    public void init(@NonNull String mNativeId) {
        this.mNativeId = mNativeId;
    }
}
