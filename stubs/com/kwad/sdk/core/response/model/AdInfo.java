// Stand-in for Kuaishou's description of one served ad: base info, conversion (landing page) and
// materials.
package com.kwad.sdk.core.response.model;

import java.util.ArrayList;
import java.util.List;

public class AdInfo {
    public AdBaseInfo adBaseInfo = new AdBaseInfo();
    public AdConversionInfo adConversionInfo = new AdConversionInfo();
    public AdMaterialInfo adMaterialInfo = new AdMaterialInfo();

    public static class AdBaseInfo {
        public String appIconUrl;
        public String adDescription;
        public String corporationName;
        public String productName;
        public String appName;
        public String appPackageName;
        /** 1 web page, 2 app download. */
        public int adOperationType;
    }

    public static class AdConversionInfo {
        public String h5Url;
    }

    public static class AdMaterialInfo {
        public List<MaterialFeature> materialFeatureList = new ArrayList<>();

        public static class MaterialFeature {
            public String materialUrl;
            public String coverUrl;
            public long photoId;
        }
    }
}
