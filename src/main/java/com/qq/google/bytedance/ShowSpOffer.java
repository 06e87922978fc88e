/*
 * Builds a reduced JSON summary of a splash ad's data for one of three networks chosen by a
 * numeric id, and puts the ad object under "object" and a boolean under "la" in the caller's map.
 * The id 16 path gets its payload from AdObjectReflector and copies selected keys. The id 19 and
 * id 21 paths read private fields of the ad object by name and copy selected values. Each path
 * returns null when the object has the wrong type or nothing could be read, and caught exceptions
 * are printed rather than rethrown.
 */
package com.qq.google.bytedance;

import android.text.TextUtils;

import com.baidu.mobads.sdk.api.SplashAd;
import com.baidu.mobads.sdk.internal.a_2;
import com.baidu.mobads.sdk.internal.dj;
import com.kwad.sdk.api.KsSplashScreenAd;
import com.kwad.sdk.core.response.model.AdInfo;
import com.kwad.sdk.core.response.model.AdTemplate;
import com.qq.e.ads.splash.SplashAD;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ShowSpOffer {

    /**
     * Returns null unless ad is a SplashAD and AdObjectReflector finds a payload. Keys are copied
     * only when present, so a payload with none of them gives {} rather than null.
     */
    private static JSONObject offerGetGDTSpObject(Object ad, Map<String, Object> message) {//offer returns spObject
        JSONObject result = null;
        try {

            if (ad == null || !(ad instanceof SplashAD)) {
                return result;
            }

            SplashAD splashAD = (SplashAD) ad;
            // Read before the payload lookup because the "la" test below needs it.
            String apkInfoUrl = splashAD.getApkInfoUrl();
            // "object" is stored as soon as the type check passes, even if no payload is found
            // afterwards.
            message.put("object", splashAD);
            JSONObject object = null;
            Object info = AdObjectReflector.getOfferObject("GDT", splashAD);
            if (info != null) {
                object = (JSONObject) info;
            }

            if (object != null) {
                try {
                    // 取出关注的字段
                    JSONObject choosen = new JSONObject();
                    String actType = "";
                    String landingPage = "";
                    String customizedUrl = "";

                    if (object.has("desc")) {
                        choosen.put("desc", object.optString("desc", ""));
                    }

                    if (object.has("appcategoryname")) {
                        choosen.put("appcategoryname", object.optString("appcategoryname", ""));
                    }

                    // "ext" is added only when it holds an object; a non-object value makes
                    // optJSONObject return null and the key is dropped. Inside it,
                    // "app_channel_info" is added whenever the key exists, even as {} when it is
                    // not an object or lacks "author_name".
                    if (object.has("ext")) {
                        JSONObject ext = object.optJSONObject("ext");
                        JSONObject ext_choosen = new JSONObject();
                        if (ext != null) {
                            if (ext.has("applogo")) {
                                ext_choosen.put("applogo", ext.optString("applogo"));
                            }
                            if (ext.has("appname")) {
                                ext_choosen.put("appname", ext.optString("appname"));
                            }
                            if (ext.has("packagename")) {
                                ext_choosen.put("packagename", ext.optString("packagename"));
                            }
                            if (ext.has("app_channel_info")) {
                                JSONObject app_channel_info_object = ext.optJSONObject("app_channel_info");
                                JSONObject app_channel_info_choosen = new JSONObject();
                                if (app_channel_info_object != null) {
                                    if (app_channel_info_object.has("author_name")) {
                                        app_channel_info_choosen.put("author_name", app_channel_info_object.optString("author_name"));
                                    }
                                }
                                ext_choosen.put("app_channel_info", app_channel_info_choosen);
                            }

                            choosen.put("ext", ext_choosen);
                        }
                    }

                    // optString turns non-string values into text, so a numeric productid 123 is
                    // copied as "123".
                    if (object.has("productid")) {
                        choosen.put("productid", object.optString("productid"));
                    }

                    if (object.has("txt")) {
                        choosen.put("txt", object.optString("txt"));
                    }

                    if (object.has("video")) {
                        // An array or object under "video" or "img" is copied as its JSON text,
                        // because optString converts it to a string.
                        choosen.put("video", object.optString("video"));
                    }

                    if (object.has("img")) {
                        choosen.put("img", object.optString("img"));
                    }

                    if (object.has("rl")) {
                        choosen.put("rl", object.optString("rl"));
                    }

                    // optInt converts numeric strings, and a non-numeric value gives 0, which
                    // makes actType "0".
                    if (object.has("acttype")) {
                        choosen.put("acttype", object.optInt("acttype"));
                        actType = String.valueOf(object.optInt("acttype"));
                    }

                    if (object.has("landing_page")) {
                        choosen.put("landing_page", object.optString("landing_page"));
                        landingPage = object.optString("landing_page");
                    }

                    if (object.has("customized_invoke_url")) {
                        choosen.put("customized_invoke_url", object.optString("customized_invoke_url"));
                        customizedUrl = object.optString("customized_invoke_url");
                    }


                    // "la" is true only when acttype is 0, the apk info url and landing page are
                    // empty and a customized invoke url is present. For example, acttype 0 with
                    // landing_page "" and a customized_invoke_url gives true, but any non-empty
                    // landing page gives false. Without "acttype", actType stays "" and "la" is
                    // not written at all.
                    if (!TextUtils.isEmpty(actType)) {
                        if (actType.equals("0") && TextUtils.isEmpty(apkInfoUrl) && TextUtils.isEmpty(landingPage) && !TextUtils.isEmpty(customizedUrl)) {
                            message.put("la", true);
                        }else{
                            message.put("la", false);

                        }
                    }



                    // Reached only after every put succeeded; a JSONException above skips it and
                    // leaves the result null.
                    result = choosen;

                } catch (JSONException | ConcurrentModificationException e) {
                    System.out.println(e.getMessage());
                }

            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return result;


    }

    /**
     * Returns null unless the object is a KsSplashScreenAd whose mAdTemplate field holds an
     * AdTemplate with at least one AdInfo, and only the first AdInfo is used. The output has the
     * shape {"adInfo":[{"adBaseInfo":…,"adConversionInfo":…,"adMaterialInfo":…}]}.
     */
    private static JSONObject offerGetKsSp(Object ksSplashScreenAd, Map<String, Object> message) {
        JSONObject result = null;
        try {

            if (ksSplashScreenAd != null) {
                AdInfo ksAdInfo = null;
                if (ksSplashScreenAd instanceof KsSplashScreenAd) {
                    KsSplashScreenAd tempSplashScreenAd;
                    tempSplashScreenAd = (KsSplashScreenAd) ksSplashScreenAd;
                    // "object" is stored before the reflective read, so it is present even when
                    // that read fails.
                    message.put("object", tempSplashScreenAd);
                    AdTemplate ksAdTemplate = null;
                    Object obj = null;
                    try {
                        Class<?> cls = tempSplashScreenAd.getClass();
                        // The field is looked up on the runtime class, so it must be declared
                        // there, not inherited. A miss prints the message and leaves obj null,
                        // which ends in a null result.
                        Field field_mAdTemplate = cls.getDeclaredField("mAdTemplate");
                        field_mAdTemplate.setAccessible(true);
                        obj = field_mAdTemplate.get(tempSplashScreenAd);
                    } catch (NoSuchFieldException | IllegalAccessException e) {
                        System.out.println(e.getMessage());


                    }
                    if (obj != null && obj instanceof AdTemplate) {
                        ksAdTemplate = (AdTemplate) obj;
                        // A null adInfoList throws NullPointerException, which only the outer
                        // handler catches, so the method returns null.
                        if (ksAdTemplate.adInfoList.size() > 0) {
                            ksAdInfo = ksAdTemplate.adInfoList.get(0);
                        }
                    }

                }

                if (ksAdInfo != null) {
                    JSONObject adInfo = new JSONObject();
                    JSONObject adMaterialInfo = new JSONObject();

                    JSONArray materialFeatureArray = new JSONArray();
                    // Each material feature becomes one array entry in list order. put with a null
                    // value removes the key, so null urls and ids are simply absent from that
                    // entry.
                    List<AdInfo.AdMaterialInfo.MaterialFeature> materialFeatureList = ksAdInfo.adMaterialInfo.materialFeatureList;
                    for (int i = 0; i < materialFeatureList.size(); i++) {
                        AdInfo.AdMaterialInfo.MaterialFeature materialFeature = materialFeatureList.get(i);
                        JSONObject materialFeatureKv = new JSONObject(); //创建成员属性k-v对象
                        try {
                            materialFeatureKv.put("materialUrl", materialFeature.materialUrl);
                            materialFeatureKv.put("coverUrl", materialFeature.coverUrl);
                            materialFeatureKv.put("photoId", materialFeature.photoId);
                        } catch (JSONException | ConcurrentModificationException e) {
                            System.out.println(e.getMessage());

                        }

                        // The entry is appended even if a put above failed, so array positions
                        // still match list positions.
                        materialFeatureArray.put(materialFeatureKv);
                    }
                    try {
                        adMaterialInfo.put("materialFeature", materialFeatureArray);

                    } catch (JSONException | ConcurrentModificationException e) {
                        System.out.println(e.getMessage());
                    }

                    JSONObject adConversionInfo = new JSONObject();
                    try {
                        // The inner handlers catch only JSONException and
                        // ConcurrentModificationException. A null adConversionInfo or adBaseInfo
                        // throws NullPointerException, and the outer handler then returns null for
                        // the whole ad.
                        adConversionInfo.put("h5Url", ksAdInfo.adConversionInfo.h5Url);
                    } catch (JSONException | ConcurrentModificationException e) {
                        System.out.println(e.getMessage());

                    }

                    JSONObject adBaseInfo = new JSONObject();
                    try {
                        adBaseInfo.put("appIconUrl", ksAdInfo.adBaseInfo.appIconUrl);
                        adBaseInfo.put("adDescription", ksAdInfo.adBaseInfo.adDescription);
                        adBaseInfo.put("corporationName", ksAdInfo.adBaseInfo.corporationName);
                        adBaseInfo.put("productName", ksAdInfo.adBaseInfo.productName);
                        adBaseInfo.put("appName", ksAdInfo.adBaseInfo.appName);
                        adBaseInfo.put("appPackageName", ksAdInfo.adBaseInfo.appPackageName);
                        adBaseInfo.put("adOperationType", ksAdInfo.adBaseInfo.adOperationType);

                        // "la" is true only for operation type 2 with a non-empty package name;
                        // type 2 with an empty package gives false. If a put above throws first,
                        // "la" is not written.
                        if (ksAdInfo.adBaseInfo.adOperationType == 2 && !TextUtils.isEmpty(ksAdInfo.adBaseInfo.appPackageName)) {
                            message.put("la", true);
                        }else{
                            message.put("la", false);
                        }
                    } catch (JSONException | ConcurrentModificationException e) {
                        System.out.println(e.getMessage());

                    }


                    // The three parts are attached only here, so a failure in an earlier block
                    // still yields an adInfo that may be missing keys inside those parts.
                    try {
                        adInfo.put("adBaseInfo", adBaseInfo);
                        adInfo.put("adConversionInfo", adConversionInfo);
                        adInfo.put("adMaterialInfo", adMaterialInfo);
                    } catch (JSONException | ConcurrentModificationException e) {
                        System.out.println(e.getMessage());

                    }

                    JSONArray adInfoArr = new JSONArray();

                    adInfoArr.put(adInfo);

                    JSONObject spMsg = new JSONObject();
                    try {
                        spMsg.put("adInfo", adInfoArr);
                    } catch (JSONException | ConcurrentModificationException e) {
                        System.out.println(e.getMessage());

                    }

                    // Set whenever an AdInfo was found, even if some inner puts failed, because
                    // those failures were caught.
                    result = spMsg;
                }

            }
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return result;


    }

    /**
     * Ids 16, 19 and 21 select the three extractors. Any other id returns null without touching
     * the map.
     */
    public static Object offerGetSpData(int adnId, Object adObject, Map<String, Object> map) {
        if (adnId == 16) {
            return offerGetGDTSpObject(adObject, map);
        } else if (adnId == 19) {
            return offerGetKsSp(adObject, map);
        } else if (adnId == 21) {
            return offerSpBBRe(adObject, map);
        }


        return null;

    }

    /**
     * Returns selected keys from the JSONObject in field ai of the object in field Q of mAdProd,
     * or null. The map gets "object" first, and gets "la" once the w and C fields have been read.
     */
    private static Object offerSpBBRe(Object splashObject, Map<String, Object> map) {
        JSONObject result = null;
        try {

            if (splashObject == null || !(splashObject instanceof SplashAd)) {
                return result;
            }

            SplashAd sdk = (SplashAd) splashObject;
            map.put("object", splashObject);
            // Looked up on SplashAd itself rather than the runtime class, so mAdProd must be
            // declared on SplashAd.
            Field adProdField = SplashAd.class.getDeclaredField("mAdProd");
            adProdField.setAccessible(true);
            Object obj = adProdField.get(sdk);

            // Q, w, C and ai are looked up on the runtime classes of the held objects, so they
            // must be declared on those exact classes. A missing field throws
            // NoSuchFieldException, which is caught below and gives null.
            if (obj != null && obj instanceof dj && null != obj) {
                Class<?> cls = obj.getClass();
                Field dataField = cls.getDeclaredField("Q");
                dataField.setAccessible(true);
                Object objt = dataField.get(obj);
                if (objt != null && objt instanceof a_2) {
                    a_2 getData = (a_2) objt;
                    if (null != getData) {
                        Class<?> aux = getData.getClass();
                        Field auxWLg = aux.getDeclaredField("w");
                        Field auxCLg = aux.getDeclaredField("C");
                        Field auxaiLg = aux.getDeclaredField("ai");
                        auxWLg.setAccessible(true);
                        auxCLg.setAccessible(true);
                        auxaiLg.setAccessible(true);
                        Object auxWObj = auxWLg.get(getData);
                        Object auxCObj = auxCLg.get(getData);
                        Object auxaiObj = auxaiLg.get(getData);
                        String SpAuxW = null;
                        String SpAuxC = null;
                        JSONObject SpAuxAi;
                        // A non-string value leaves these null, which TextUtils.isEmpty treats as
                        // empty.
                        if (auxWObj instanceof String) {
                            SpAuxW = (String) auxWObj;
                        }
                        if (auxCObj instanceof String) {
                            SpAuxC = (String) auxCObj;
                        }
                        // "la" is true only when w holds a non-empty string and C is null, not a
                        // string or empty. For example, w "x" with C "" gives true, and w "x" with
                        // C "y" gives false. It is written before ai is examined, so it is set
                        // even when the result ends up null.
                        if (!TextUtils.isEmpty(SpAuxW) && TextUtils.isEmpty(SpAuxC)) {
                            map.put("la", true);
                        }else{
                            map.put("la", false);
                        }


                        System.out.println("HTTPLOG1");
                        try {
                            // If ai is not a JSONObject, the result stays null.
                            if (auxaiObj instanceof JSONObject) {
                                SpAuxAi = (JSONObject) auxaiObj;
                                JSONObject choosen = new JSONObject();
                                if (SpAuxAi.has("id")) {
                                    // optLong converts numeric strings, so "42" becomes 42, and a
                                    // non-numeric value becomes 0.
                                    choosen.put("id", SpAuxAi.optLong("id"));
                                }
                                if (SpAuxAi.has("icon")) {
                                    choosen.put("icon", SpAuxAi.optString("icon"));
                                }
                                if (SpAuxAi.has("desc")) {
                                    choosen.put("desc", SpAuxAi.optString("desc"));
                                }
                                if (SpAuxAi.has("tit")) {
                                    choosen.put("tit", SpAuxAi.optString("tit"));
                                }
                                if (SpAuxAi.has("appname")) {
                                    choosen.put("appname", SpAuxAi.optString("appname"));
                                }
                                if (SpAuxAi.has("pk")) {
                                    choosen.put("pk", SpAuxAi.optString("pk"));
                                }
                                if (SpAuxAi.has("publisher")) {
                                    choosen.put("publisher", SpAuxAi.optString("publisher", ""));
                                }
                                if (SpAuxAi.has("vurl")) {
                                    choosen.put("vurl", SpAuxAi.optString("vurl", ""));
                                }
                                if (SpAuxAi.has("w_picurl")) {
                                    choosen.put("w_picurl", SpAuxAi.optString("w_picurl"));
                                }
                                if (SpAuxAi.has("function_link")) {
                                    choosen.put("function_link", SpAuxAi.optString("function_link"));
                                }
                                if (SpAuxAi.has("surl")) {
                                    choosen.put("surl", SpAuxAi.optString("surl"));
                                }
                                // A payload with none of these keys gives null rather than {}.
                                if (choosen.length() > 0) {
                                    System.out.println("HTTPLOG2");
                                    result = choosen;
                                }

                            }
                        } catch (JSONException | ConcurrentModificationException e) {
                            System.out.println(e.getMessage());
                        }

                    }

                }
            }


        } catch (NoSuchFieldException | IllegalAccessException | ConcurrentModificationException e) {
            // Both handlers only print the message, so every failure here ends with the null
            // result.
            System.out.println(e.getMessage());
        } catch (Exception e) {
            System.out.println(e.getMessage());
        }

        return result;

    }

}
