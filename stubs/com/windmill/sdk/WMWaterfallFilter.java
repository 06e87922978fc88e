// Stand-in for the WindMill mediation SDK's filter of a placement's waterfall (see models.WMFilter).
package com.windmill.sdk;

import com.windmill.sdk.models.WMFilter;

public class WMWaterfallFilter extends WMFilter {
    public WMWaterfallFilter(String placementId) {
        super(placementId);
    }
}
