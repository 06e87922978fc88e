package com.qq.tools.gruoptest;

import android.net.Uri;

import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;
import com.qq.tools.obtainconfig.configBean.ConfigurationList;
import com.qq.tools.request.network.AdRequest;
import com.qq.tools.request.network.Request;
import com.qq.tools.request.network.Response;
import com.qq.tools.savedata.Util_CommPrefers;

import org.json.JSONObject;

/**
 * Fetches the remote A/B config from the config's domain ({domain}/tools/config/ab) and keeps
 * its data object (key to value) with Util_CommPrefers.saveAbNetworkData, where the SDK reads
 * its remote values.
 */
public class HttpConfigManager {
    static final String AB_CONFIG_PATH = "/tools/config/ab";
    private static HttpConfigManager instance;
    private long requestTime;

    public static synchronized HttpConfigManager getSingleInstance() {
        if (instance == null) {
            instance = new HttpConfigManager();
        }
        return instance;
    }

    /** The time of the request, sent with it. */
    public void setRequestTime(long requestTime) {
        this.requestTime = requestTime;
    }

    /** Only an answer with code 6000 and a data object replaces the stored config. */
    public void getApi() {
        String url = Uri.parse(ConfigurationList.getJsonRootBean().getDomain() + AB_CONFIG_PATH).buildUpon()
                .appendQueryParameter("packageName", ToolsUtil.getPackageName())
                .appendQueryParameter("distinctId", ToolsUtil.getDistinctid())
                .appendQueryParameter("time", String.valueOf(requestTime))
                .build().toString();
        AdRequest.get()
                .url(url)
                .callback(new Request.OnRequestCallback() {
                    @Override
                    public void onRequestSuccess(Response response) {
                        try {
                            JSONObject answer = new JSONObject(response.body().string());
                            if (answer.optInt("code") != 6000) {
                                Util_Loggers.LogE("A/B config refused " + answer.optString("msg"));
                                return;
                            }
                            String data = answer.getJSONObject("data").toString();
                            Util_CommPrefers.saveAbNetworkData(data);
                            Util_Loggers.LogE("A/B config fetched " + data);
                        } catch (Exception e) {
                            Util_Loggers.LogE("A/B config error " + e.getMessage());
                        }
                    }

                    @Override
                    public void onRequestFailed(String cause) {
                        Util_Loggers.LogE("A/B config request failed " + cause);
                    }
                })
                .performRequest(ToolsUtil.getApplication());
    }
}
