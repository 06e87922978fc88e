package com.qq.control.Interface;

import android.view.View;

import com.qq.tools.obtainconfig.configBean.LtvBean;

/**
 * Events of one native ad unit (INativeAd), heard by the manager or wrapper that drives it.
 */
public interface NativeManagerListener {
    void onNativeRequest();

    void onAdLoad(View adView);

    void onLoadFailed(int code, String error);

    void onNativeImpression(LtvBean ltvBean);

    void onAdUserLtv(LtvBean ltvBean);

    void onClick();

    void onPlayFailed(String error, String scenes);

    void onClose();
}
