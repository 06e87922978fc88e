package com.qq.ads;

import android.content.Context;

import androidx.annotation.NonNull;

import com.qq.ads.utils.AdsUtils;
import com.qq.control.Interface.IInitAd;
import com.qq.control.Interface.InitResult;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.LtvBean;
import com.windmill.sdk.WindMillAd;
import com.windmill.sdk.WindMillError;
import com.windmill.sdk.models.AdInfo;

import java.util.Map;

/**
 * The ad init that InitManager creates: it starts the WindMill mediation SDK with the app key,
 * and builds the impression data (LtvBean) of each WindMill ad.
 */
public class InitAdsImpl implements IInitAd {
    private static final String MEDIATION = "sigmob";
    private static final String CURRENCY = "CNY";
    private static final int NETWORK_INIT_SUCCESS = 1;
    private InitResult mInitResult;

    @Override
    public void setInitResult(InitResult initResult) {
        mInitResult = initResult;
    }

    @Override
    public void initAds(@NonNull Context activity, @NonNull String appKey) {
        WindMillAd.sharedAds().init(activity, appKey, new WindMillAd.WMInitListener() {
            @Override
            public void onInitSuccess() {
                Util_Loggers.LogE("WindMill 初始化成功");
                if (mInitResult != null) {
                    mInitResult.initSuccess();
                    mInitResult.onNetworkInitSuccess(NETWORK_INIT_SUCCESS);
                }
            }

            @Override
            public void onInitFailed(WindMillError error) {
                Util_Loggers.LogE("WindMill 初始化失败 " + error);
            }
        });
    }

    /**
     * eCPM comes in cents: dkECpm is it in yuan (CNY), ecpm is that through ToolsUtil.div (as
     * InterImpl sets it), and revenue is ecpm for one impression.
     */
    public static LtvBean onAssembleData(AdInfo adInfo, String adType, String scenes) {
        LtvBean bean = new LtvBean(MEDIATION, adType, CURRENCY);
        double dkECpm = Double.parseDouble(adInfo.geteCPM()) / 100;
        double ecpm = ToolsUtil.div(dkECpm);
        bean.setNetworkName(adInfo.getNetworkName());
        bean.setAdUnitId(adInfo.getNetworkPlacementId());
        bean.setPlacementId(adInfo.getPlacementId());
        bean.setAbFlag(ToolsUtil.getAbFlag(adInfo.getAbStrategy()));
        bean.setIsBid(adInfo.isHeaderBidding() ? "1" : "0");
        bean.setLoadId(adInfo.getLoadId());
        bean.setAdNetworkType(AdsUtils.getNetworkNameByType(adInfo.getNetwork_adType()));
        Map<String, Object> options = adInfo.getOptions();
        if (options != null && options.get("token") != null) {
            bean.setToken(String.valueOf(options.get("token")));
        }
        bean.setScene(scenes);
        bean.setDkECpm(dkECpm);
        bean.setEcpm(ecpm);
        bean.setRevenue(ecpm / 1000);
        return bean;
    }
}
