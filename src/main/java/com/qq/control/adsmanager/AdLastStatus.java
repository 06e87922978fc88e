package com.qq.control.adsmanager;

/**
 * The last load result of a rewarded waterfall.
 */
public enum AdLastStatus {
    LAST_DEFAULT, LAST_NO_FILL
}
