/*
 * Hands an ad object to a BoundedSpScanner built with 8 and a FieldFinder, and returns whatever
 * the scan yields.
 */
package com.qq.google.bytedance;

import org.json.JSONObject;

public class GdtReflector implements SpObjectSource {
    public final SpScanner<JSONObject> scanner = new BoundedSpScanner(8);
    public final SpFinder<JSONObject> finder = new FieldFinder();

    @Override
    public Object getSpObject(Object ad) {
        return scanner.scan(ad, finder);
    }

}
