// Stand-in for GDT's splash ad object: the served ad's data sits in a plugin object it holds
// (com.qq.e.comm.plugin.AdData), beside the app's download info URL.
package com.qq.e.ads.splash;

import com.qq.e.comm.plugin.AdData;

public class SplashAD {
    private final AdData adData;
    private final String apkInfoUrl;

    public SplashAD(AdData adData, String apkInfoUrl) {
        this.adData = adData;
        this.apkInfoUrl = apkInfoUrl;
    }

    public String getApkInfoUrl() {
        return apkInfoUrl;
    }
}
