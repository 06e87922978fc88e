// Stand-in for Baidu's splash ad object: the served ad's product object sits in mAdProd.
package com.baidu.mobads.sdk.api;

import com.baidu.mobads.sdk.internal.dj;

public class SplashAd {
    private final dj mAdProd;

    public SplashAd(dj adProd) {
        mAdProd = adProd;
    }
}
