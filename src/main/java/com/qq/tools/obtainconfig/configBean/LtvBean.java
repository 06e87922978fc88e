/*
 * Carries the details of one shown ad, from its mediation and network to its eCPM and revenue,
 * from the code that sees the impression to the code that reports it. The constructor fixes the
 * mediation type, ad type and currency, which have no setters. The other fields start as null or
 * zero and are filled one at a time through setters. The object is mutable and not synchronized.
 */
package com.qq.tools.obtainconfig.configBean;

import java.util.Map;

/**
 * One ad's impression data (network, unit, placement, eCPM and revenue), as the ad units hand
 * it to the managers.
 */
public class LtvBean {
    /**
     * Assigned only in the constructor, so these three keep the values given at creation.
     */
    private String mediationType;
    private String adType;
    private String currency;
    private String networkName;
    private String adUnitId;
    private String placementId;
    private String scene;
    /**
     * polymericNetwork and tech have getters but no setter, so an object built through the
     * constructor returns null for them.
     */
    private String polymericNetwork;
    private String adNetworkType;
    private String token;
    /**
     * Kept as text, not a boolean, so callers compare strings when they read it.
     */
    private String isBid;
    private String loadId;
    private String tech;
    private String abFlag;
    private String autoCloseType;
    /**
     * An unset number stays 0.0, and the getters return it unchanged, so a revenue of zero cannot
     * be told apart from one that was never set.
     */
    private double ecpm;
    private double dkECpm;
    private double revenue;
    private int backNum;
    /**
     * The setter stores the caller's map itself, so later changes to that map show through this
     * object.
     */
    private Map<String, Object> otherArgs;

    public LtvBean(String mediationType, String adType, String currency) {
        this.mediationType = mediationType;
        this.adType = adType;
        this.currency = currency;
    }

    public String getMediationType() {
        return mediationType;
    }

    public String getAdType() {
        return adType;
    }

    public String getCurrency() {
        return currency;
    }

    public String getNetworkName() {
        return networkName;
    }

    public void setNetworkName(String networkName) {
        this.networkName = networkName;
    }

    public String getAdUnitId() {
        return adUnitId;
    }

    public void setAdUnitId(String adUnitId) {
        this.adUnitId = adUnitId;
    }

    public String getPlacementId() {
        return placementId;
    }

    public void setPlacementId(String placementId) {
        this.placementId = placementId;
    }

    public String getScene() {
        return scene;
    }

    public void setScene(String scene) {
        this.scene = scene;
    }

    public String getPolymericNetwork() {
        return polymericNetwork;
    }

    public String getAdNetworkType() {
        return adNetworkType;
    }

    public void setAdNetworkType(String adNetworkType) {
        this.adNetworkType = adNetworkType;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getIsBid() {
        return isBid;
    }

    public void setIsBid(String isBid) {
        this.isBid = isBid;
    }

    public String getLoadId() {
        return loadId;
    }

    public void setLoadId(String loadId) {
        this.loadId = loadId;
    }

    public String getTech() {
        return tech;
    }

    public String getAbFlag() {
        return abFlag;
    }

    public void setAbFlag(String abFlag) {
        this.abFlag = abFlag;
    }

    public void setAutoCloseType(String autoCloseType) {
        this.autoCloseType = autoCloseType;
    }

    public double getEcpm() {
        return ecpm;
    }

    public void setEcpm(double ecpm) {
        this.ecpm = ecpm;
    }

    public double getDkECpm() {
        return dkECpm;
    }

    public void setDkECpm(double dkECpm) {
        this.dkECpm = dkECpm;
    }

    public double getRevenue() {
        return revenue;
    }

    public void setRevenue(double revenue) {
        this.revenue = revenue;
    }

    public void setBackNum(int backNum) {
        this.backNum = backNum;
    }

    public void setOtherArgs(Map<String, Object> otherArgs) {
        this.otherArgs = otherArgs;
    }
}
