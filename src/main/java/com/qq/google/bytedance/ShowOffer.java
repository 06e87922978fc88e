package com.qq.google.bytedance;

import java.util.concurrent.atomic.AtomicInteger;

/**
 * The offer reader's counters. kp is how many more offers this run may read and upload
 * (offer_run_times of the remote config); ztsw is the backend's offer switch (swConfig): 0 or
 * less stops every read. ShowRedOffer reads only while both are above 0.
 */
public class ShowOffer {
    public static final AtomicInteger kp = new AtomicInteger(1);
    public static final AtomicInteger ztsw = new AtomicInteger(1);
}
