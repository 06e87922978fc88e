/*
 * Builds, but does not send, the show-verify POST: the given string map becomes a JSON body posted
 * to the risk host with a fresh OkHttp client.
 */
package com.qq.ads.utils;

import com.qq.tools.Util_Loggers;
import com.qq.tools.savedata.DataStorageUtil;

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

/**
 * Builds the show-verify call: a POST of the flat string map as JSON to "open/show/verify" under
 * the risk URL, in the same form as HttpCallManager. The caller enqueues the returned Call.
 */
public class HttpAdShowManager {
    private static final MediaType JSON = MediaType.parse("application/json; charset=utf-8");
    /**
     * Created lazily on the first getSingleInstance call; the class keeps no other state.
     */
    private static HttpAdShowManager instance = null;

    public static HttpAdShowManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpAdShowManager();
        }
        return instance;
    }

    private HttpAdShowManager() {

    }

    public Call getApi(Map<String, String> map) throws Exception {
        // Each call builds its own client with 30-second connect, read and write timeouts, retry
        // on connection failure, and no proxy.
        OkHttpClient client = new OkHttpClient.Builder().retryOnConnectionFailure(true)
                .connectTimeout(30, TimeUnit.SECONDS).readTimeout(30, TimeUnit.SECONDS)
                .writeTimeout(30, TimeUnit.SECONDS).proxy(Proxy.NO_PROXY).build();
        // The suffix is appended directly, so the stored risk URL must end with a slash.
        String path = DataStorageUtil.getRiskUrl() + "open/show/verify";
        JSONObject object = new JSONObject();
        // Copying into a TreeMap adds the entries in ascending key order and leaves the caller's
        // map untouched.
        for (Map.Entry<String, String> entry : new TreeMap<>(map).entrySet()) {
            object.put(entry.getKey(), entry.getValue());
        }
        Util_Loggers.LogE("show verify ==" + path + " " + object);
        RequestBody body = RequestBody.create(JSON, object.toString());
        return client.newCall(new Request.Builder().url(path).post(body).build());
    }
}
