/*
 * Keeps a lazily created singleton that collects a map of SDK names to actions. It posts that map,
 * or a short hh1 or hh2 record, as string maps through HttpCallManager. Posts go out only while
 * isFkSwitch is true and ToolsUtil.getRiskUrl is non-empty; otherwise they are silently dropped.
 * init clears the collected list and the last-upload string. The static block calls
 * NativeUtil.classesInit0 when the class loads.
 */
package com.qq.ads.utils;

import android.content.Context;
import android.text.TextUtils;

import com.nmmedit.protect.NativeUtil;
import com.qq.tools.ToolsUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * Java front for native methods. The methods Java calls have Java bodies: they keep the SDK
 * call list and post the uploads to the risk URL through HttpCallManager.
 */
public class CallXXLUtils {
    private static CallXXLUtils instance;
    /**
     * Starts true, and this class never changes it, so posting depends only on the risk URL.
     */
    private boolean isFkSwitch = true;
    /**
     * Keyed by SDK name, so a second addServiceList call for the same name replaces the earlier
     * action.
     */
    private Map<String, String> serviceListMap = new HashMap<>();
    /**
     * Sent as the "last" field of the call-list upload.
     */
    private String uploadListData = "";
    private static String ww;
    private native void call1(Context context);

    private native void call2(Context context);

    private native void call3(Context context);

    private native void call4(Context context);

    private native void call5(Context context);

    private native void call6(Context context);

    private native void call7(Context context);

    private native void call8(Context context);

    private native void call9(Context context);

    private native void call10(Context context);

    public native void call11(Context context);

    private native void call12(Context context);

    private native void call13(Context context);

    private native void call14(Context context);

    private native void call15(Context context);

    private native void call16(Context context);

    private native void call17(Context context);

    private native void call18(Context context);

    private native void call19(Context context);

    private native void call20(Context context);

    private native void call21(Context context);

    private native void call22(Context context);

    private native void call23(Context context);

    private native void call24(Context context);

    private native void call25(Context context);

    private native void call26();

    private native void call27(Context context);

    private native void call28(Context context);

    private native void Call29();
    private native void Call30(Context context);

    public String getServiceData() {
        // Serialises the map as a JSON object such as {"sdk":"action"}; key order follows the
        // HashMap.
        return new JSONObject(serviceListMap).toString();
    }

    public void addServiceList(String SDKName, String action) {
        serviceListMap.put(SDKName, action);
    }

    public void setUploadListData(String SDKList) {
        uploadListData = SDKList;
    }

    public void uploadHHData2(Context context) {
        uploadHHData(context, "hh2", false);
    }


    public void uploadHHData1(Context context, boolean isFG) {
        uploadHHData(context, "hh1", isFG);
    }

    private void uploadHHData(Context context, String type, boolean isFG) {
        Map<String, String> map = new HashMap<>();
        map.put("type", type);
        map.put("package", context.getPackageName());
        // fg is "1" or "0"; uploadHHData2 always sends "0".
        map.put("fg", isFG ? "1" : "0");
        map.put("distinct_id", ToolsUtil.getDistinctid());
        post(map);
    }

    public void uploadCallList() {
        // With nothing collected, no request is made.
        if (serviceListMap.isEmpty()) {
            return;
        }
        Map<String, String> map = new HashMap<>();
        map.put("type", "call_list");
        map.put("list", getServiceData());
        map.put("last", uploadListData);
        post(map);
    }

    private void post(Map<String, String> map) {
        if (!isFkSwitch || TextUtils.isEmpty(ToolsUtil.getRiskUrl())) {
            return;
        }
        // Enqueued asynchronously; the response goes to FlagCallBck and this method returns at
        // once.
        HttpCallManager.getSingleInstance().getApi(map).enqueue(new FlagCallBck());
    }

    public void init() {
        serviceListMap.clear();
        uploadListData = "";
    }

    /**
     * Synchronized so concurrent first calls cannot create two instances.
     */
    public static synchronized CallXXLUtils instance() {
        if (instance == null) {
            instance = new CallXXLUtils();
        }
        return instance;
    }
    static {
        NativeUtil.classesInit0(0);
        ww = "";
    }
}
