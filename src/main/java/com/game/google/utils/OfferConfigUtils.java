/*
 * Stores two switch values on ShowOffer. applySwConfig copies a numeric "offer_run_times" entry
 * from a given map into ShowOffer.kp. fetchSwConfig requests a config for a package and version,
 * then writes the response's integer "data" into ShowOffer.ztsw. The two methods share no state
 * apart from ShowOffer's fields.
 */
package com.game.google.utils;

import android.text.TextUtils;
import android.util.Log;

import com.qq.google.bytedance.ShowOffer;
import com.qq.google.bytedance.inteface.SpListener;
import com.qq.google.bytedance.util.HttpUtils;
import com.qq.google.bytedance.util.UnUtil;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class OfferConfigUtils {

    /**
     * Leaves kp unchanged on a null map, a missing key, empty text, the literal "null" or any
     * non-digit character. For example, "3" sets kp to 3, while "-3" or "3.0" changes nothing.
     */
    public static void applySwConfig(Map<String,String> configMap){
        if (configMap==null)return;

        if (configMap.containsKey("offer_run_times")){
            String offerRunTimesConfig = configMap.get("offer_run_times");
            if (!TextUtils.isEmpty(offerRunTimesConfig) && !offerRunTimesConfig.equals("null") && TextUtils.isDigitsOnly(offerRunTimesConfig)){
                int offerRunTimes = Integer.parseInt(offerRunTimesConfig);
                if (offerRunTimes>=0){
                    ShowOffer.kp.set(offerRunTimes);
                    Log.d("OfferSwConfig",String.valueOf(offerRunTimes));
                    Log.d("OfferSwConfig",String.valueOf(ShowOffer.kp.get()));
                }
            }

        }

    }


    /**
     * Sends no request unless both versionCode and packageName are non-empty; the query carries
     * type=offer_sw plus those two values.
     */
    public void fetchSwConfig(String versionCode, String packageName) {
        Log.i("ReDeK", "callbackMsg 1");
        final String swConfigUrl="http://config.example/at/of/data/swConfig";
        Log.i("ReDeK", swConfigUrl + "抽取测试");
        Map<String, String> parameters = new HashMap<>();
        parameters.put("type", "offer_sw");
        if (!TextUtils.isEmpty(versionCode) && !TextUtils.isEmpty(packageName)) {
            parameters.put("packageName", packageName);
            parameters.put("versionCode", versionCode);
            HttpUtils.doGet(UnUtil.url(swConfigUrl, parameters), new SpListener() {
                @Override
                public void onFinish(byte[] bytes) {
                    // The response bytes are read as UTF-8 and must be a JSON object with a "data"
                    // field; a missing field throws JSONException, which is caught and printed.
                    String body = new String(bytes, StandardCharsets.UTF_8);
                    Log.i("ReDeK", body + "抽取测试");
                    if (!TextUtils.isEmpty(body) && !TextUtils.isEmpty(versionCode)) {
                        String data;
                        try {
                            JSONObject jsonObject = new JSONObject(body);
                            data = jsonObject.getString("data");
                            if (!TextUtils.isEmpty(data) && !data.equals("null")) {
                                // "data" must be integer text; for example, "2" sets the value to
                                // 2. Other text is only printed, like a missing field.
                                int num = Integer.parseInt(data);
                                ShowOffer.ztsw.set(num);
                            }
                        } catch (JSONException | NumberFormatException e) {
                            System.out.println("ReDeK" + e.getMessage());
                        }
                    }
                }

                @Override
                public void onError(Exception e) {
                    // Request failures are only printed, so ztsw keeps its previous value.
                    System.out.println("post" + e.getMessage());
                }
            });
        }
    }




}
