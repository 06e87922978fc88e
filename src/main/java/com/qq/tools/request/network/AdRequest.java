package com.qq.tools.request.network;

/**
 * Starts building a request: {@code AdRequest.get().url(...).callback(...).performRequest(context)}.
 */
public class AdRequest {

    public static Request get() {
        return new Request("GET");
    }
}
