// Stand-in for Baidu's internal ad product: the served ad's data object in Q.
package com.baidu.mobads.sdk.internal;

public class dj {
    private final a_2 Q;

    public dj(a_2 data) {
        Q = data;
    }
}
