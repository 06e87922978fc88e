package com.qq.ads.utils;

import android.content.Context;

import com.nmmedit.protect.NativeUtil;

import java.util.HashMap;
import java.util.Map;

/**
 * Java front for native methods. The Java side only declares them and initialises fields.
 * instance() is native, and the static field instance is never assigned in Java.
 */
public class CallXXLUtils {
    private static CallXXLUtils instance;
    private boolean isFkSwitch = true;
    private Map<String, String> serviceListMap = new HashMap<>();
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

    /**
     * call26 and Call29 take no Context, unlike the other calls.
     */
    private native void call26();

    private native void call27(Context context);

    private native void call28(Context context);

    private native void Call29();
    private native void Call30(Context context);

    public native String getServiceData();

    public native void addServiceList(String SDKName, String action);

    public native void setUploadListData(String SDKList);

    public native void uploadHHData2(Context context);


    public native void uploadHHData1(Context context, boolean isFG);

    public native void uploadCallList();

    public native void init();
    public native static CallXXLUtils instance();
    static {
        NativeUtil.classesInit0(0);
        ww = "";
    }
}
