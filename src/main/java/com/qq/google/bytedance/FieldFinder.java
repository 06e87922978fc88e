/*
 * Finds a JSONObject held in a declared field of an ad object and remembers where it was found.
 * isExcludedClass and fetchSp are its SpFinder calls: the first decides by class name whether a
 * class may be searched, the second searches the declared fields of one class. A field counts when
 * its value has one of the SIG_KEYS keys. Its name, the class's canonical name and the class
 * loader then go into the static reflectInfo map, which AdObjectReflector's "GDT" path reads to go
 * straight to that field next time.
 */
package com.qq.google.bytedance;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONObject;

public class FieldFinder implements SpFinder<JSONObject> {

    //GDT
    public static final Class<?> TARGET_TYPE = JSONObject.class;
    //黑名单类名
    public static final String[] EXCLUDED_NAMES = new String[]{
            "Application",
            "ClassLoader",
            "Plugin",
            "Enum"
    };
    //白名单包名
    public static final String[] ALLOWED_PREFIXES = new String[]{
            "com.qq.e.ads",
            "com.qq.e.comm.plugin"
    };
    public static final String[] SIG_KEYS = {
            "sdk_proto_type",
            "adCachedTime"
    };
    /**
     * Shared by every FieldFinder and read by AdObjectReflector under the keys "field", "name" and
     * "classloader". "field" is written in findSpField and the other two in fetchSpFromClass, so
     * all three are present only after a hit.
     */
    public static HashMap<String, Object> reflectInfo = new HashMap<>();

    /**
     * Checks fields in the order the array gives them and returns the first match. A field whose
     * value is null is skipped, because hasSignature rejects null.
     */
    public final JSONObject findSpField(Field[] fields, Object obj) throws Exception {
        if (null == fields || fields.length <= 0) {
            return null;
        }

        for (Field field : fields) {
            // The comparison uses ==, so fields declared as Object or as a subclass of JSONObject
            // are never read.
            if (field.getType() == TARGET_TYPE) {
                field.setAccessible(true);
                JSONObject json = (JSONObject) field.get(obj);
                if (hasSignature(json)) {
                    reflectInfo.put("field", field.getName());
                    return json;
                }
            }
        }

        return null;
    }

    public JSONObject fetchSpFromClass(Object ad, Class<?> adClass) throws Exception {
        Field[] fields = adClass.getDeclaredFields();
        JSONObject found = findSpField(fields, ad);
        if (found != null) {
            reflectInfo.put("name", adClass.getCanonicalName());
            reflectInfo.put("classloader", adClass.getClassLoader());
            return found;
        }
        return null;
    }

    /**
     * True as soon as either key maps to a non-null value; opt returns null for a missing key, so
     * {"adCachedTime":0} is a hit and {} is not.
     */
    public final boolean hasSignature(JSONObject json) {
        if (json == null) {
            return false;
        }
        boolean hit = false;
        for (String key : SIG_KEYS) {
            try {
                hit |= json.opt(key) != null;
                if (hit) {
                    break;
                }
            } catch (ConcurrentModificationException e) {
                System.out.println(e.getMessage());
            }
        }
        return hit;
    }


    @Override
    public boolean isExcludedClass(Class<?> cls) {
        // getCanonicalName is null for anonymous and local classes, so the empty check excludes
        // them.
        String name = cls.getCanonicalName();
        if (TextUtils.isEmpty(name)) {
            return true;
        }
        // The blocklist wins over the prefixes, and contains is case-sensitive:
        // "com.qq.e.comm.plugin.X" is not blocked by "Plugin", but a class under "com.qq.e.ads"
        // with "Plugin" in its name is.
        for (String blocked : EXCLUDED_NAMES) {
            if (name.contains(blocked)) {
                return true;
            }
        }
        for (String allowed : ALLOWED_PREFIXES) {
            if (name.startsWith(allowed)) {
                return false;
            }
        }
        // Names under neither prefix are excluded.
        return true;
    }

    @Override
    public JSONObject fetchSp(Object obj, Class clazz) throws Exception {
        return this.fetchSpFromClass(obj, clazz);
    }

    public final void reportFailure(String message) {
        AdObjectReflector.report(message);
    }
}
