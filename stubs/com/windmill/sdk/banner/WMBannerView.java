package com.windmill.sdk.banner;

import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.windmill.sdk.StubInventory;
import com.windmill.sdk.models.AdInfo;

/**
 * Stand-in for the WindMill SDK's banner view: a load answers on the main looper from
 * StubInventory (ad type 7) and shows the filled source's title in a plain bar with a close mark.
 * The ad is shown once it is loaded and the view is attached to a window; a tap on the bar is a
 * click, a tap on the mark closes it.
 */
public class WMBannerView extends FrameLayout {
    private WMBannerAdListener listener;
    private AdInfo adInfo;
    private boolean shown;

    public WMBannerView(Context context) {
        super(context);
        addOnAttachStateChangeListener(new OnAttachStateChangeListener() {
            @Override
            public void onViewAttachedToWindow(View v) {
                show();
            }

            @Override
            public void onViewDetachedFromWindow(View v) {
            }
        });
    }

    public void setAdListener(WMBannerAdListener listener) {
        this.listener = listener;
    }

    public void loadAd(WMBannerAdRequest request) {
        String placementId = request.getPlacementId();
        StubInventory.post(() -> {
            if (listener == null) {
                return;
            }
            StubInventory.Answer answer = StubInventory.load(placementId, request.getUserId(), request.getOptions(), 7);
            if (answer.error != null) {
                listener.onAdLoadError(answer.error, placementId);
                return;
            }
            adInfo = answer.adInfo;
            TextView bar = new TextView(getContext());
            bar.setBackgroundColor(Color.rgb(255, 193, 7));
            bar.setTextColor(Color.BLACK);
            bar.setText(adInfo.getSource().title);
            bar.setOnClickListener(v -> listener.onAdClicked(adInfo));
            TextView close = new TextView(getContext());
            close.setTextColor(Color.DKGRAY);
            close.setText("×");
            close.setOnClickListener(v -> {
                removeAllViews();
                listener.onAdClosed(adInfo);
            });
            addView(bar);
            addView(close, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, Gravity.END));
            listener.onAdLoadSuccess(placementId);
            show();
        });
    }

    public void destroy() {
        listener = null;
        adInfo = null;
        removeAllViews();
    }

    private void show() {
        if (shown || adInfo == null || listener == null || !isAttachedToWindow()) {
            return;
        }
        shown = true;
        listener.onAdShown(adInfo);
    }
}
