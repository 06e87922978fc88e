package com.qq.google.bytedance;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.Collections;
import java.util.IdentityHashMap;
import java.util.Set;

import org.json.JSONObject;

/**
 * Walks an ad object's class chain, then the objects its fields hold, at most depth levels deep
 * (the ad object is level 1). Each class that the finder does not exclude is asked in turn; an
 * object is walked into only when its class is not excluded, and each object once.
 */
public class BoundedSpScanner implements SpScanner<JSONObject> {
    private final int depth;

    public BoundedSpScanner(int depth) {
        this.depth = depth;
    }

    @Override
    public JSONObject scan(Object obj, SpFinder<JSONObject> finder) {
        return scan(obj, finder, 1, Collections.newSetFromMap(new IdentityHashMap<>()));
    }

    private JSONObject scan(Object obj, SpFinder<JSONObject> finder, int level, Set<Object> seen) {
        if (obj == null || level > depth || !seen.add(obj)) {
            return null;
        }
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            if (finder.isExcludedClass(cls)) {
                continue;
            }
            try {
                JSONObject found = finder.fetchSp(obj, cls);
                if (found != null) {
                    return found;
                }
            } catch (Exception e) {
                AdObjectReflector.report(e.getMessage());
            }
        }
        for (Class<?> cls = obj.getClass(); cls != null && cls != Object.class; cls = cls.getSuperclass()) {
            for (Field field : cls.getDeclaredFields()) {
                if (Modifier.isStatic(field.getModifiers()) || field.getType().isPrimitive()) {
                    continue;
                }
                try {
                    field.setAccessible(true);
                    Object value = field.get(obj);
                    if (value != null && !finder.isExcludedClass(value.getClass())) {
                        JSONObject found = scan(value, finder, level + 1, seen);
                        if (found != null) {
                            return found;
                        }
                    }
                } catch (Exception e) {
                    AdObjectReflector.report(e.getMessage());
                }
            }
        }
        return null;
    }
}
