/*
 * Holds the string keys and values used to build ad analytics events, grouped into nested
 * interfaces by role, plus a small base state that subclasses share: ad type, aggregation group,
 * eCPM and a default error code. InitManager extends it to use the keys without prefixes.
 */
package com.qq.control.adsmanager;

import com.qq.tools.Util_Loggers;

public class AdParams {

    public interface EventContainer {
        String CONTENT = "content";
    }

    /**
     * ADTYPE and AD_TYPE are different strings, adtype and ad_type, so use the one the receiving
     * report expects; REVENUE maps to ad_revenue.
     */
    public interface CallBackParams {
        String ADTYPE = "adtype";
        String AD_TYPE = "ad_type";
        String NETWORKNAME = "networkName";
        String INSTANCEID = "instanceID";
        String ADDURATION = "ad_duration";
        String REVENUE = "ad_revenue";
        String ECPM = "ecpm";
        String SCENES = "scenes";
    }

    public interface EventType {
        String CLICK = "click";
        String SHOW = "show";
        String AD_LOAD = "ad_load";
        String AD_EXCEPTION = "ad_exception";
        String AD_REQUEST = "ad_request";
        String TASK = "task";
    }

    public interface EventAction {
        /********打点行为***********/
        String IMUSERDATA = "imuserdata";
        String ADSTART = "adstart";
        String INTER_INTERCEPT = "inter_intercept";
        String ADRESULT = "adresult";
        String TRIGGER = "trigger";
        String REQUEST = "request";
        String READY = "ready";
        String ERROR = "error"; //加载失败
        String IMPRESSION = "impression";//广告展示
        String ADINTERRUPT = "adinterrupt";//中断
        String ADCLICK = "adclick"; //广告点击
        String ADCLOSE = "adclose";//广告关闭
        String REWARDCPLETE = "rewardcplete";//广告奖励
        String RESULT = "result";
    }

    public interface EventPage {
        String AD = "ad";
    }

    /**
     * Keys for task reports; InitManager puts DURATION in seconds on the init result event and
     * CHANNEL on the start event.
     */
    public interface ReportParams {
        String CODE = "code";
        String CHANNEL = "channel";
        String MSG = "msg";//结果描述
        String ERRORCODE = "errorcode";
        String DURATION = "duration";//耗时 s
        String ADDURATION = "ad_duration";
        String AD_TYPE = "ad_type";
        String LOAD_ID = "load_id";
        String CODE_SDK = "code_sdk";

    }

    public interface AdInfoParams {
        String transIdInfo = "transid_info";
        String adLoadType = "load_type";
    }

    public String AdType = "";
    //广告聚合类型
    public int mGroup = 0;
    public double mECpm = -1;
    public int defaultCode = -9999;

    /**
     * Logs through Util_Loggers.LogE; message must not be null, since toString is called on it
     * directly.
     */
    public void log(Object message) {
        Util_Loggers.LogE(message.toString());
    }

    public void setAdType(String adType) {
        AdType = adType;
    }
}
