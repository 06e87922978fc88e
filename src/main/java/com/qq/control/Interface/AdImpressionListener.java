package com.qq.control.Interface;

/**
 * Receives each ad impression's data as JSON text.
 */
public interface AdImpressionListener {
    void onAdLtvData(String data);
}
