package com.qq.google.bytedance;

/** Walks an ad object, asking a finder, and gives the first data found or null. */
public interface SpScanner<T> {
    T scan(Object obj, SpFinder<T> finder);
}
