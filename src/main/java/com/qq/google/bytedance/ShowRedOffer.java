package com.qq.google.bytedance;

import android.app.Activity;

import com.qq.ads.utils.KSAdExposureFailed;
import com.qq.google.bytedance.inteface.SpListener;
import com.qq.google.bytedance.util.HttpUtils;
import com.qq.tools.Util_Loggers;

import java.lang.ref.WeakReference;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * After an ad is shown, reads the offer it carries from the ad object, hands it to
 * KSAdExposureFailed and uploads it to the offer backend, while ShowOffer's counters allow.
 */
public class ShowRedOffer {
    public static final String UPLOAD_URL = "http://config.example/at/of/data/offer";

    public interface StrCallBack {
        void strOK(String resData);
    }

    /**
     * adnId is the network id (13 CSJ, 16 GDT, 19 Kuaishou, 21 Baidu), adType the format the
     * network served (1 reward, 2 splash, 4 interstitial). map receives "object" and "la". An
     * ad object without offer data sends nothing and spends no run.
     */
    public static void upShowOffer(String rewardId, int adnId, int adType, double price, Object adObject,
                                   WeakReference<Activity> activity, HashMap<String, Object> map, StrCallBack callBack) {
        if (ShowOffer.ztsw.get() <= 0 || ShowOffer.kp.get() <= 0) {
            return;
        }
        Object data = ShowSpOffer.offerGetSpData(adnId, adObject, map);
        if (data == null && adnId == 13) {
            data = AdObjectReflector.getOfferObject("CSJ", adObject);
        } else if (data == null && adnId == 16) {
            data = AdObjectReflector.getOfferObject("GDT", adObject);
        }
        if (data == null) {
            Util_Loggers.LogE("offer = no offer data, adnId = " + adnId);
            return;
        }
        ShowOffer.kp.decrementAndGet();
        try {
            JSONObject print = new JSONObject().put("ad_data", data);
            KSAdExposureFailed.getInstance().parsingOfferData(rewardId, adType, adnId, price, print.toString());
            JSONObject body = new JSONObject(print.toString());
            body.put("rewardId", rewardId).put("adnId", adnId).put("adType", adType).put("price", price);
            body.put("la", Boolean.TRUE.equals(map.get("la")));
            Activity act = activity == null ? null : activity.get();
            if (act != null) {
                body.put("packageName", act.getPackageName());
            }
            HttpUtils.doPost(UPLOAD_URL, body.toString().getBytes(StandardCharsets.UTF_8), new SpListener() {
                @Override
                public void onFinish(byte[] bytes) {
                    callBack.strOK(new String(bytes, StandardCharsets.UTF_8));
                }

                @Override
                public void onError(Exception e) {
                    Util_Loggers.LogE("offer upload failed: " + e.getMessage());
                }
            });
        } catch (Exception e) {
            Util_Loggers.LogE("offer = " + e.getMessage());
        }
    }
}
