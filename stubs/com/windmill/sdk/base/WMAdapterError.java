// Stand-in for the WindMill mediation SDK's ad-source error: the SDK's code and the network's own code.
package com.windmill.sdk.base;

public class WMAdapterError {
    private final int errorCode;
    private final String externalErrorCode;

    public WMAdapterError(int errorCode, String externalErrorCode) {
        this.errorCode = errorCode;
        this.externalErrorCode = externalErrorCode;
    }

    public int getErrorCode() {
        return errorCode;
    }

    public String getExternalErrorCode() {
        return externalErrorCode;
    }

    @Override
    public String toString() {
        return "WMAdapterError{code=" + errorCode + ", external=" + externalErrorCode + "}";
    }
}
