package com.qq.google.bytedance;

/** Finds the offer data (SDK's ad JSON) inside one network's ad object. */
public interface SpObjectSource {
    Object getSpObject(Object obj);
}
