package com.qq.google.bytedance.inteface;

/** The answer of one HttpUtils request: the body, or the failure. */
public interface SpListener {
    void onFinish(byte[] bytes);

    void onError(Exception e);
}
