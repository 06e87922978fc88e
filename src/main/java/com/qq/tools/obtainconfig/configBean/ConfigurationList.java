/*
 * Parses the bundled SDK settings into one JsonRootBean, kept in a static field for the rest of
 * the SDK to read through getJsonRootBean.
 */
package com.qq.tools.obtainconfig.configBean;

import com.google.gson.Gson;
import com.qq.tools.ToolsUtil;
import com.qq.tools.Util_Loggers;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;

/**
 * Reads the shipped SDK config (assets/sdk_config.json) once; getJsonRootBean() is null until
 * it is read.
 */
public class ConfigurationList {
    private static final String CONFIG_FILE = "sdk_config.json";
    private static JsonRootBean jsonRootBean;

    public static void readConfigJsonAssets() {
        try (InputStream in = ToolsUtil.getApplication().getAssets().open(CONFIG_FILE)) {
            // Each successful read replaces the held bean; a missing asset or bad JSON is logged
            // and leaves the previous value. try-with-resources closes the stream either way.
            jsonRootBean = new Gson().fromJson(new InputStreamReader(in, StandardCharsets.UTF_8), JsonRootBean.class);
        } catch (Exception e) {
            Util_Loggers.LogE("readConfigJsonAssets error " + e.getMessage());
        }
    }

    public static JsonRootBean getJsonRootBean() {
        return jsonRootBean;
    }
}
