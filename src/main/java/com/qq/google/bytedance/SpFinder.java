package com.qq.google.bytedance;

/** Looks for the offer data on one class of an ad object, for an SpScanner. */
public interface SpFinder<T> {
    /** Classes the scanner neither asks about nor walks into. */
    boolean isExcludedClass(Class<?> cls);

    /** The data that obj holds through the members clazz declares, or null. */
    T fetchSp(Object obj, Class clazz) throws Exception;
}
