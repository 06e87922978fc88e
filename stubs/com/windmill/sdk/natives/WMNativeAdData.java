/*
 * Every text and URL the getters return comes from the inventory source taken from the AdInfo at
 * construction, so they still answer after destroy(), which only drops the listeners, the template
 * view and the AdInfo. Exposure is reported at most once per object, and only if an interaction
 * listener is set when a watched view attaches; an attach with no listener leaves a later attach
 * free to report it. render() reports success only if a listener is set when the posted task runs.
 */
package com.windmill.sdk.natives;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.windmill.sdk.StubInventory;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the WindMill SDK's native ad data: the title, description, icon URL, call-to-action
 * text, pattern and image URL of the inventory source that filled the load, as a template ad
 * (render makes a plain view of the texts) or a self-rendered one (connectAdToView; bindImageViews
 * loads the image into the given views with Glide). The ad is exposed when its view is attached to
 * a window, or meets the placement's show error (StubInventory.failShow) then. The inventory's ads
 * carry no video, logo, ad-choice view or download.
 */
public class WMNativeAdData {
    private final Context context;
    private AdInfo adInfo;
    private final StubInventory.Source source;
    private NativeAdInteractionListener interactionListener;
    private DislikeInteractionCallback dislikeCallback;
    private View expressAdView;
    private boolean exposed;

    public interface NativeAdInteractionListener {
        void onADExposed(AdInfo adInfo);

        void onADClicked(AdInfo adInfo);

        void onADError(AdInfo adInfo, WindMillError error);

        void onADRenderSuccess(AdInfo adInfo, View view, float width, float height);
    }

    public interface NativeADMediaListener {
        void onVideoLoad();

        void onVideoError(WindMillError error);

        void onVideoStart();

        void onVideoCompleted();

        void onVideoResume();

        void onVideoPause();
    }

    public interface AppDownloadListener {
        void onIdle();

        void onDownloadActive(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadPaused(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFailed(long totalBytes, long currBytes, String fileName, String appName);

        void onDownloadFinished(long totalBytes, String fileName, String appName);

        void onInstalled(String fileName, String appName);
    }

    public interface DislikeInteractionCallback {
        void onShow();

        void onSelected(int position, String value, boolean enforce);

        void onCancel();
    }

    WMNativeAdData(Context context, AdInfo adInfo) {
        this.context = context;
        this.adInfo = adInfo;
        this.source = adInfo.getSource();
    }

    AdInfo getAdInfo() {
        return adInfo;
    }

    public String getTitle() {
        return source.title;
    }

    public String getDesc() {
        return source.description;
    }

    public String getIconUrl() {
        return source.iconUrl;
    }

    public String getCTAText() {
        return source.ctaText;
    }

    public Bitmap getAdLogo() {
        return null;
    }

    public View getAdChoice() {
        return null;
    }

    /** 1: icon and text, 2: image, 4: video. */
    public int getAdPatternType() {
        return source.patternType;
    }

    /** 0: no app download (1). */
    public int getInteractionType() {
        return 0;
    }

    public int getNetworkId() {
        return adInfo.getNetworkId();
    }

    public boolean isExpressAd() {
        return source.express;
    }

    public void setInteractionListener(NativeAdInteractionListener listener) {
        interactionListener = listener;
    }

    public void setMediaListener(NativeADMediaListener listener) {
    }

    public void setDownloadListener(AppDownloadListener listener) {
    }

    public void setDislikeInteractionCallback(Activity activity, DislikeInteractionCallback callback) {
        dislikeCallback = callback;
    }

    /** The stand-in binds the views itself (bindViewForInteraction). */
    public void registerViewBidder(WMViewBinder binder) {
    }

    /** Template ads: makes the ad's view and reports it rendered, on the main looper. */
    public void render() {
        LinearLayout view = new LinearLayout(context);
        view.setOrientation(LinearLayout.VERTICAL);
        view.setBackgroundColor(Color.WHITE);
        for (String text : new String[]{source.title, source.description}) {
            TextView textView = new TextView(context);
            textView.setTextColor(Color.BLACK);
            textView.setText(text);
            view.addView(textView);
        }
        bindViewForInteraction(context, view, List.of(view), new ArrayList<>(), null);
        exposeOnAttach(view);
        StubInventory.post(() -> {
            if (interactionListener != null) {
                expressAdView = view;
                interactionListener.onADRenderSuccess(adInfo, view, -1, -2);
            }
        });
    }

    public View getExpressAdView() {
        return expressAdView;
    }

    /** Self-rendered ads: the app's render makes and fills the view, which goes into the container. */
    public void connectAdToView(Activity activity, WMNativeAdContainer container, WMNativeAdRender<WMNativeAdData> render) {
        View view = render.createView(activity, getAdPatternType());
        render.renderAdView(view, this);
        if (view.getParent() != null) {
            ((ViewGroup) view.getParent()).removeView(view);
        }
        container.removeAllViews();
        container.addView(view);
        exposeOnAttach(container);
    }

    public void bindViewForInteraction(Context context, View view, List<View> clickViews, List<View> ctaViews, View dislikeView) {
        List<View> views = new ArrayList<>(clickViews);
        views.addAll(ctaViews);
        for (View clickView : views) {
            clickView.setOnClickListener(v -> {
                if (interactionListener != null) {
                    interactionListener.onADClicked(adInfo);
                }
            });
        }
        if (dislikeView != null) {
            dislikeView.setOnClickListener(v -> {
                if (dislikeCallback != null) {
                    dislikeCallback.onSelected(0, "dislike", false);
                }
            });
        }
    }

    public void bindImageViews(Context context, List<ImageView> imageViews, int defaultImageRes) {
        for (ImageView imageView : imageViews) {
            Glide.with(context.getApplicationContext()).load(source.imageUrl).into(imageView);
        }
    }

    public void bindMediaView(Context context, ViewGroup mediaLayout) {
    }

    public void destroy() {
        interactionListener = null;
        dislikeCallback = null;
        expressAdView = null;
        adInfo = null;
    }

    private void exposeOnAttach(View view) {
        view.addOnAttachStateChangeListener(new View.OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                expose();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    private void expose() {
        if (exposed || interactionListener == null) {
            return;
        }
        exposed = true;
        WindMillError error = StubInventory.showError(adInfo.getPlacementId());
        if (error != null) {
            interactionListener.onADError(adInfo, error);
        } else {
            interactionListener.onADExposed(adInfo);
        }
    }
}
