/*
 * Holds one competing offer's details, filled by setters during parsing and read back to build an
 * exposure-failure reason. toString renders all seven fields as a JSON object, and that text is
 * what the analytics event carries.
 */
package com.qq.ads.utils;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import org.json.JSONObject;

public class KSOfferBean {

    /**
     * Request id, advertiser name and material URL start as empty strings, title and network name
     * start as null, and both ints start at 0.
     */
    private String adRequestId = "";
    private String adTitle;//显示广告标题
    private String adUserName = "";
    private int adnMaterialType;
    private int lossECpm;
    private String adnName;

    private String adnMaterialUrl = "";

    @NonNull
    @Override
    public String toString() {
        // org.json drops a key whose value is null, so an unset title or network name is left out
        // of the output instead of being written as null; any JSON error yields an empty string.
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("adTitle", adTitle);
            jsonObject.put("adUserName", adUserName);
            jsonObject.put("adnMaterialType", adnMaterialType);
            jsonObject.put("adnName", adnName);
            jsonObject.put("adnMaterialUrl", adnMaterialUrl);
            jsonObject.put("adRequestId", adRequestId);
            jsonObject.put("lossECpm", lossECpm);
            return jsonObject.toString();
        } catch (Exception ignored) {
            return "";
        }
    }

    public String getAdRequestId() {
        return adRequestId;
    }

    public String getAdTitle() {
        // A null or empty title comes back as "", unlike getAdnName and getAdnMaterialUrl, which
        // return whatever was set, null included.
        return TextUtils.isEmpty(adTitle) ? "" : adTitle;
    }

    public String getAdUserName() {
        return TextUtils.isEmpty(adUserName) ? "" : adUserName;
    }

    public int getAdnMaterialType() {
        return adnMaterialType;
    }

    public String getAdnMaterialUrl() {
        return adnMaterialUrl;
    }

    public String getAdnName() {
        return adnName;
    }

    public int getLossECpm() {
        return lossECpm;
    }

    public void setAdRequestId(String adRequestId) {
        this.adRequestId = adRequestId;
    }

    public void setAdTitle(String adTitle) {
        this.adTitle = adTitle;
    }

    public void setAdUserName(String adUserName) {
        this.adUserName = adUserName;
    }

    public void setAdnMaterialType(int adnMaterialType) {
        this.adnMaterialType = adnMaterialType;
    }

    public void setAdnMaterialUrl(String adnMaterialUrl) {
        this.adnMaterialUrl = adnMaterialUrl;
    }

    public void setAdnName(String adnName) {
        this.adnName = adnName;
    }

    public void setLossECpm(int lossECpm) {
        this.lossECpm = lossECpm;
    }
}
