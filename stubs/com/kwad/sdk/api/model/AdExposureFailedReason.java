// Stand-in for Kuaishou's exposure-failure reason: what won instead of the Kuaishou ad.
package com.kwad.sdk.api.model;

public class AdExposureFailedReason {
    public int adnType;
    public String adnName;
    public int winEcpm;
    public String adUserName;
    public String adTitle;
    public int adnMaterialType;
    public int isShow;
    public int isClick;
    public String adnMaterialUrl;

    public void setAdnType(int adnType) {
        this.adnType = adnType;
    }

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    public void setWinEcpm(int winEcpm) {
        this.winEcpm = winEcpm;
    }

    public void setAdUserName(String adUserName) {
        this.adUserName = adUserName;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdnMaterialType(int adnMaterialType) {
        this.adnMaterialType = adnMaterialType;
    }

    public void setIsShow(int isShow) {
        this.isShow = isShow;
    }

    public void setIsClick(int isClick) {
        this.isClick = isClick;
    }

    public void setAdnMaterialUrl(String adnMaterialUrl) {
        this.adnMaterialUrl = adnMaterialUrl;
    }
}
