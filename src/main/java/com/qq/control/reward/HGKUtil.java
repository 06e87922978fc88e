package com.qq.control.reward;

import android.text.TextUtils;

import com.qq.ads.utils.FlagCallBck;
import com.qq.ads.utils.HttpGHKManager;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Reward-frequency upload: the rewarded user's ids go to the risk URL's open/transfer, AES
 * encrypted by HttpGHKManager; FlagCallBck logs the answer.
 */
public class HGKUtil {

    public static void uploadGHKData() {
        if (TextUtils.isEmpty(ToolsUtil.getRiskUrl())) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("open_id", ToolsUtil.getWXOpenId());
        map.put("distinct_id", ToolsUtil.getDistinctid());
        map.put("time", String.valueOf(ToolsUtil.getCurrentTimeMillis()));
        HttpGHKManager.getSingleInstance().getApi(map).enqueue(new FlagCallBck());
    }
}
