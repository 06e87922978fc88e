/*
 * Passes the ad object to a BoundedSpScanner built with 5 together with a MethodFinder and returns
 * the scan result unchanged.
 */
package com.qq.google.bytedance;

import org.json.JSONObject;

public class CsjReflector implements SpObjectSource {
    public final SpScanner<JSONObject> scanner = new BoundedSpScanner(5);
    public final SpFinder<JSONObject> finder = new MethodFinder();

    @Override
    public Object getSpObject(Object obj) {
        return scanner.scan(obj, finder);
    }
}
