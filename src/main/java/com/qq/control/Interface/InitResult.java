package com.qq.control.Interface;

/**
 * The ad init implementation's report to InitManager.
 */
public interface InitResult {
    void initSuccess();

    void onNetworkInitSuccess(int status);
}
