/*
 * Pairs a WindMill reward ad with the LtvBean that describes it, so both travel together and
 * either can be replaced later through the plain getters and setters.
 */
package com.qq.ads.rewardad;

import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.reward.WMRewardAd;

public class RewardAdInfoBean {

    private LtvBean ltvBean;
    private WMRewardAd wMRewardAd;


    public RewardAdInfoBean(LtvBean ltvBean, WMRewardAd wMRewardAd) {
        this.ltvBean = ltvBean;
        this.wMRewardAd = wMRewardAd;
    }

    public LtvBean getLtvBean() {
        return ltvBean;
    }

    public WMRewardAd getWMRewardAd() {
        return wMRewardAd;
    }

    public void setLtvBean(LtvBean ltvBean) {
        this.ltvBean = ltvBean;
    }

    public void setWMRewardAd(WMRewardAd wMRewardAd) {
        this.wMRewardAd = wMRewardAd;
    }

}
