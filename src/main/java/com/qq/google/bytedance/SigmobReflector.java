package com.qq.google.bytedance;

/**
 * Sigmob's ad objects: the code holds no finder for them (FieldFinder serves GDT, MethodFinder
 * CSJ), so no offer data is found.
 */
public class SigmobReflector implements SpObjectSource {
    @Override
    public Object getSpObject(Object obj) {
        return null;
    }
}
