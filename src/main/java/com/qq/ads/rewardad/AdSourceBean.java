package com.qq.ads.rewardad;

import android.text.TextUtils;

/**
 * One ad source failure to collect: the SDK error code and the network's own reason code, read
 * by gson from the remote value sdk_cfg_ad_source_failed.
 */
public class AdSourceBean {

    private int errorCode;
    private String reason;

    public AdSourceBean(int errorCode, String reason) {
        this.errorCode = errorCode;
        this.reason = reason;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getReason() {
        return reason;
    }

    @Override
    public boolean equals(Object o) {
        if (!(o instanceof AdSourceBean)) {
            return false;
        }
        AdSourceBean other = (AdSourceBean) o;
        return errorCode == other.errorCode && TextUtils.equals(reason, other.reason);
    }

    @Override
    public int hashCode() {
        return 31 * errorCode + (reason == null ? 0 : reason.hashCode());
    }
}
