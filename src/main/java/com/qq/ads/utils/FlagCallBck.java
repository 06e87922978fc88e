/*
 * OkHttp callback that only logs: on a successful response it parses the body as JSON and logs a
 * confirmation when the integer "code" is 6000, and it logs the message of any parse error or
 * transport failure.
 */
package com.qq.ads.utils;

import androidx.annotation.NonNull;

import com.qq.tools.Util_Loggers;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.Response;

import org.json.JSONObject;

public class FlagCallBck implements Callback {


    @Override
    public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
        if (!response.isSuccessful() || response.body() == null) {
            response.close();
            return;
        }
        try {
            // string() reads and closes the body, so this path needs no explicit close; a body
            // that is not JSON or has no integer "code" makes the parse throw, and the catch only
            // logs it.
            String result = response.body().string();

            JSONObject jsonObject = new JSONObject(result);
            int code = jsonObject.getInt("code");

            if (code == 6000) {
                Util_Loggers.LogE("uploadHHData callManager验证成功..");
            }

        } catch (Exception ex) {
            Util_Loggers.LogE("uploadHHData callManager异常  ===== " + ex.getMessage());
        }
    }

    @Override
    public void onFailure(@NonNull Call call, @NonNull IOException e) {
        Util_Loggers.LogE("uploadHHData callManager 上报失败" + e.getMessage());
    }
}
