// Stand-in for Kuaishou's rewarded video ad object: it keeps each exposure-failure report it is
// given (the reason a Kuaishou ad was not shown), in order.
package com.kwad.sdk.api;

import com.kwad.sdk.api.model.AdExposureFailedReason;

import java.util.ArrayList;
import java.util.List;

public class KsRewardVideoAd {
    public final List<Integer> failedStatuses = new ArrayList<>();
    public final List<AdExposureFailedReason> failedReasons = new ArrayList<>();

    public void reportAdExposureFailed(int status, AdExposureFailedReason reason) {
        failedStatuses.add(status);
        failedReasons.add(reason);
    }
}
