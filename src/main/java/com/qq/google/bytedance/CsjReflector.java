package com.qq.google.bytedance;

import org.json.JSONObject;

public class CsjReflector implements SpObjectSource {
    public final SpScanner<JSONObject> cache = new BoundedSpScanner(5);
    public final SpFinder<JSONObject> finder = new MethodFinder();

    @Override
    public Object getSpObject(Object obj) {
        return cache.scan(obj, finder);
    }
}
