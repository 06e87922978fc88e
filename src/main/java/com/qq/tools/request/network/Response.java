package com.qq.tools.request.network;

import okhttp3.ResponseBody;

/**
 * A finished request's answer, its body already read in full.
 */
public class Response {
    private final ResponseBody body;

    Response(ResponseBody body) {
        this.body = body;
    }

    public ResponseBody body() {
        return body;
    }
}
