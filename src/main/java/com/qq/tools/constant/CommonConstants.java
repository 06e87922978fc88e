package com.qq.tools.constant;

public class CommonConstants {

    /** A/B buckets; noset until a bucket is drawn. */
    public enum ABNums {
        noset, a, b, c, d
    }
}
