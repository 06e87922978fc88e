/*
 * Shows a WindMill banner in a host container and turns the SDK's banner callbacks into
 * BannerAdListener events. loadBanner stores the scene, then on the UI thread replaces any earlier
 * view with a new WMBannerView, wires its listener, puts the view in the container and starts the
 * request. hideBanner destroys the current view. The listener and the scene are read when each
 * callback fires, so the latest values set are the ones used.
 */
package com.qq.ads.bannerad;

import android.app.Activity;
import android.view.ViewGroup;

import androidx.annotation.Nullable;

import com.qq.ads.InitAdsImpl;
import com.qq.control.Interface.BannerAdListener;
import com.qq.control.Interface.IBannerAd;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.banner.WMBannerAdListener;
import com.windmill.sdk.banner.WMBannerAdRequest;
import com.windmill.sdk.banner.WMBannerView;
import com.windmill.sdk.models.AdInfo;

/**
 * One WindMill banner: the banner view goes into the given container, and its events go to the
 * BannerAdListener with the LtvBean of the shown ad. The collapsible argument carries the scene.
 */
public class BannerImpl implements IBannerAd {
    private BannerAdListener mBannerListener;
    private WMBannerView mBannerView;
    private String mScenes;

    @Override
    public void setBannerListener(BannerAdListener listener) {
        mBannerListener = listener;
    }

    @Override
    public void loadBanner(Activity activity, String bannerId, ViewGroup container, @Nullable String collapsible, String color) {
        // Stored before the UI-thread task runs and read in onAdShown, so a later loadBanner call
        // changes the scene reported for an impression still pending.
        mScenes = collapsible;
        // View creation and loading run on the UI thread, so loadBanner returns before the banner
        // view exists.
        activity.runOnUiThread(() -> {
            // Only one banner view is kept: the old one is destroyed before the field is
            // overwritten.
            if (mBannerView != null) {
                mBannerView.destroy();
            }
            mBannerView = new WMBannerView(activity);
            mBannerView.setAdListener(new WMBannerAdListener() {
                @Override
                public void onAdLoadSuccess(String placementId) {
                    Util_Loggers.LogE("banner 加载成功 " + placementId);
                    if (mBannerListener != null) {
                        mBannerListener.onLoaded();
                    }
                }

                @Override
                public void onAdLoadError(WindMillError error, String placementId) {
                    Util_Loggers.LogE("banner 加载失败 " + error.toString());
                    if (mBannerListener != null) {
                        // A load error is reported twice: once as a code and message pair, then as
                        // a plain failure, both carrying error.toString().
                        mBannerListener.onError(String.valueOf(error.getErrorCode()), error.toString());
                        mBannerListener.onFailed(error.toString());
                    }
                }

                @Override
                public void onAdShown(AdInfo adInfo) {
                    // The same LtvBean object goes to both the impression callback and the LTV
                    // callback.
                    LtvBean bean = InitAdsImpl.onAssembleData(adInfo, "banner", mScenes);
                    if (mBannerListener != null) {
                        mBannerListener.onImpression(bean);
                        mBannerListener.onAdUserLtv(bean);
                    }
                }

                @Override
                public void onAdClicked(AdInfo adInfo) {
                    if (mBannerListener != null) {
                        mBannerListener.onClick();
                    }
                }

                @Override
                public void onAdClosed(AdInfo adInfo) {
                    if (mBannerListener != null) {
                        mBannerListener.onClose();
                    }
                }
            });
            // Clearing the container first keeps the new banner its only child.
            container.removeAllViews();
            container.addView(mBannerView);
            mBannerView.loadAd(new WMBannerAdRequest(bannerId, "", null));
        });
    }

    @Override
    public void hideBanner() {
        // Runs on the caller's thread; a second call finds the field null and does nothing.
        if (mBannerView != null) {
            mBannerView.destroy();
            mBannerView = null;
        }
    }
}
