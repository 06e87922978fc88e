/*
 * Finds a JSONObject returned by a no-argument method of an ad object and remembers which method
 * produced it. isExcludedClass and fetchSp are its SpFinder calls: the first allows only classes
 * under "com.bytedance" without an excluded word in the name, the second calls the matching
 * methods declared on one class. A result counts when it holds one of the SIG_KEYS keys. The
 * method name, class canonical name and loader then go into the static reflectInfo map, which
 * AdObjectReflector's "CSJ" path uses to call that method directly next time.
 */
package com.qq.google.bytedance;

import android.text.TextUtils;

import java.lang.reflect.Method;
import java.util.ConcurrentModificationException;
import java.util.HashMap;

import org.json.JSONObject;

public class MethodFinder implements SpFinder<JSONObject> {

    //csj
    public static final Class<?> TARGET_TYPE = JSONObject.class;
    public static final String[] ALLOWED_PREFIXES = new String[]{
            "com.bytedance"
    };
    public static final String[] EXCLUDED_NAMES = new String[]{
            "Application",
            "ClassLoader",
            "Plugin",
            "SafeBrowsingResponse"
    };

    public static final String[] SIG_KEYS = {
            "s_sig_ts",
            "ad_rec_stamp"
    };
    /**
     * Shared by every MethodFinder and read by AdObjectReflector under the keys "method", "name"
     * and "classloader". "method" is set in invokeFirstJsonMethod and the other two in
     * fetchSpFromClass, only after a hit.
     */
    public static HashMap<String, Object> reflectInfo = new HashMap<>();

    /**
     * Same rule as FieldFinder.hasSignature with this class's keys: {"ad_rec_stamp":1} is a hit
     * and a null or empty object is not.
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

    /**
     * Only methods declared to return exactly JSONObject with no parameters are called, and the
     * first result that passes hasSignature wins. Exceptions thrown by invoke, including a failure
     * inside the called method, propagate to the caller.
     */
    public final JSONObject invokeFirstJsonMethod(Method[] methods, Object obj) throws Exception {
        if (null == methods || methods.length <= 0) {
            return null;
        }
        for (Method m : methods) {
            if (m.getReturnType().equals(TARGET_TYPE)) {
                Class<?>[] parameterTypes = m.getParameterTypes();
                if (parameterTypes != null && parameterTypes.length != 0) {
                    continue;
                }
                m.setAccessible(true);
                // Each candidate method's body really runs, so the search executes the ad object's
                // own code; a non-matching result is discarded and the loop goes on.
                JSONObject ret = (JSONObject) m.invoke(obj);
                if (hasSignature(ret)) {
                    reflectInfo.put("method", m.getName());
                    return ret;
                }
            }
        }

        return null;
    }

    /**
     * True only when the canonical name is non-empty, contains no excluded word and starts with
     * "com.bytedance". A null name from an anonymous or local class gives false, so
     * isExcludedClass excludes it.
     */
    public final boolean isAllowedClass(Class<?> cls) {
        String name = cls.getCanonicalName();
        if (TextUtils.isEmpty(name)) {
            return false;
        }
        for (String blocked : EXCLUDED_NAMES) {
            if (name.contains(blocked)) {
                return false;
            }
        }
        for (String allowed : ALLOWED_PREFIXES) {
            if (name.startsWith(allowed)) {
                return true;
            }
        }
        return false;
    }

    public JSONObject fetchSpFromClass(Object ad, Class<?> adClass) throws Exception {
        // getDeclaredMethods covers only this class's own methods, not inherited ones.
        Method[] methods = adClass.getDeclaredMethods();
        JSONObject found = invokeFirstJsonMethod(methods, ad);
        if (found != null) {
            ClassLoader loader = adClass.getClassLoader();
            String className = adClass.getCanonicalName();
            reflectInfo.put("classloader", loader);
            reflectInfo.put("name", className);
            return found;
        }
        return null;
    }

    public final void reportFailure(String message) {
        AdObjectReflector.report(message);
    }

    @Override
    public JSONObject fetchSp(Object obj, Class clazz) throws Exception {
        return this.fetchSpFromClass(obj, clazz);
    }

    @Override
    public boolean isExcludedClass(Class<?> cls) {
        return !isAllowedClass(cls);
    }
}
