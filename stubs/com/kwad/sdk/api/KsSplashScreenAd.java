// Stand-in for Kuaishou's splash ad object: it holds the served ad's template in mAdTemplate.
package com.kwad.sdk.api;

import com.kwad.sdk.core.response.model.AdTemplate;

public class KsSplashScreenAd {
    private final AdTemplate mAdTemplate;

    public KsSplashScreenAd(AdTemplate adTemplate) {
        mAdTemplate = adTemplate;
    }
}
