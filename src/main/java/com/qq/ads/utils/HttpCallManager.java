/*
 * Builds a JSON POST call to open/info/v2 under ToolsUtil.getRiskUrl() from caller-supplied string
 * parameters, but does not run it; the caller must execute or enqueue the returned Call. getApi
 * goes through the lazily created singleton to createHttpApi, which makes a fresh OkHttpClient
 * with 30-second connect, read and write timeouts and no proxy for every call. The same JSON
 * string is handed to CallXXLUtils before the request is built.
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

public class HttpCallManager {

    private static HttpCallManager instance = null;
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");

    public static HttpCallManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpCallManager();
        }
        return instance;
    }

    private HttpCallManager() {

    }

    private Call createHttpApi(Map<String, String> params) {

        OkHttpClient.Builder builder = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS);
        builder.proxy(Proxy.NO_PROXY);
        Request request = null;
        try {
            JSONObject object = new JSONObject();

            String path = ToolsUtil.getRiskUrl() + "open/info/v2";

            Util_Loggers.LogE("上报基础参数 ==" + path);

            // Copying into a TreeMap puts the keys in ascending order before they go into the JSON
            // object. A null key makes the copy throw, and the catch rethrows that as
            // IllegalArgumentException. A null value removes that key from the JSON.
            Map<String, String> stringStringSortedMap = new TreeMap<>(params);
            for (Map.Entry<String, String> entry : stringStringSortedMap.entrySet()) {
                object.put(entry.getKey(), entry.getValue());
            }
            CallXXLUtils.instance().setUploadListData(object.toString());

            RequestBody body = RequestBody.create(JSON, object.toString());
            request = new Request.Builder().url(path).post(body).build();
            OkHttpClient okHttpClient = builder.build();
            return okHttpClient.newCall(request);
        } catch (Exception e) {
            throw new IllegalArgumentException(e);
        }
    }

    public Call getApi(Map<String, String> map) {
        return HttpCallManager.getSingleInstance().createHttpApi(map);
    }


}
