/*
 * Builds an unstarted POST call to open/transfer under ToolsUtil.getRiskUrl() whose body is the
 * AES-encrypted JSON form of the caller's parameters. createHttpApi sorts the parameters into a
 * JSON object and logs it before and after encryption. It then sends the ciphertext under an
 * application/json media type, using a fresh OkHttpClient per call with 30-second timeouts and no
 * proxy. getApi always routes through the lazily created singleton.
 */
package com.qq.ads.utils;

import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;

import java.net.Proxy;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.TimeUnit;

import okhttp3.Call;
import okhttp3.MediaType;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;

import org.json.JSONObject;

public class HttpGHKManager {

    /**
     * Key string passed to AESUtils.encrypt for every request body this class builds.
     */
    private static final String adnKey = "YOUR_ADN_AES_KEY";

    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    private static HttpGHKManager instance = null;

    public static HttpGHKManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpGHKManager();
        }
        return instance;
    }

    private HttpGHKManager() {

    }

    private Call createHttpApi(Map<String, String> params) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        builder.proxy(Proxy.NO_PROXY);

        Request request = null;
        try {
            JSONObject object = new JSONObject();
            String path = ToolsUtil.getRiskUrl() + "open/transfer";
            Util_Loggers.LogE("上报基础参数 ==" + path);

            Map<String, String> stringStringSortedMap = new TreeMap<>(params);
            for (Map.Entry<String, String> entry : stringStringSortedMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            Util_Loggers.LogE("adnIP 加密前字符串 json == " + object.toString());
            // Any exception from the sorted copy (such as a null key) or from encryption is
            // wrapped in IllegalArgumentException, so the caller gets no Call at all.
            String encrypt = AESUtils.encrypt(object.toString(), adnKey);
            Util_Loggers.LogE("adnIP 加密后字符串 json == " + encrypt);

            RequestBody body = RequestBody.create(JSON, encrypt);
            request = new Request.Builder().url(path).post(body).build();
            OkHttpClient okHttpClient = builder.build();
            return okHttpClient.newCall(request);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Call getApi(Map<String, String> map) {
        return HttpGHKManager.getSingleInstance().createHttpApi(map);
    }


}
