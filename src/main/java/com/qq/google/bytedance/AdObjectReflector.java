/*
 * Returns a JSON payload pulled out of an ad object by reflection, with the path chosen by the
 * network label passed in. For "CSJ" and "GDT" it first replays the class, loader and member name
 * that an earlier successful search stored in the static reflectInfo map of MethodFinder or
 * FieldFinder. Only if that replay yields nothing does it run the full scan through the matching
 * reflector, which refills the map when it finds something. "Sigmob" goes straight to its
 * reflector with no replay, and any other label returns null.
 */
package com.qq.google.bytedance;

import android.text.TextUtils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import org.json.JSONObject;

public class AdObjectReflector {

    public static final String TAG = "Ad_Reflect";
    /**
     * The three reflectors are shared static instances, so every call for a given label reuses the
     * same scanner and finder objects.
     */
    public static final SpObjectSource csjReflector = new CsjReflector();
    public static final SpObjectSource gdtReflector = new GdtReflector();
    public static final SpObjectSource sigmobReflector = new SigmobReflector();


    /**
     * A failed or mismatched replay never returns null by itself; it leaves obj2 null so the full
     * scan below still runs.
     */
    public static Object getOfferObject(String sdkName, Object obj) {

        Object obj2 = null;

        if ("CSJ".equals(sdkName)) {
            // reuse the class and method remembered by an earlier search
            if (!MethodFinder.reflectInfo.isEmpty() && MethodFinder.reflectInfo.containsKey("classloader") && MethodFinder.reflectInfo.containsKey("name") && MethodFinder.reflectInfo.containsKey("method")) {
                Object classLoaderObj = MethodFinder.reflectInfo.get("classloader");
                Object nameObj = MethodFinder.reflectInfo.get("name");
                Object methodObj = MethodFinder.reflectInfo.get("method");

                // Loading through the stored loader resolves the name in the same loader where the
                // earlier search found the class.
                if (classLoaderObj instanceof ClassLoader) {
                    ClassLoader classLoader = (ClassLoader) classLoaderObj;

                    try {

                        String name = null;
                        String method = null;

                        // Both entries must be strings; otherwise name and method stay null and
                        // the empty checks below skip the replay.
                        if (nameObj instanceof String && methodObj instanceof String) {
                            name = (String) nameObj;
                            method = (String) methodObj;
                        }

                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(method)) {
                            Class<?> aClass = classLoader.loadClass(name);
                            // getDeclaredMethod with no parameter types only finds a no-argument
                            // method declared on that class itself, and the checks below repeat
                            // MethodFinder's filter of JSONObject return type and no parameters.
                            Method declaredMethod = aClass.getDeclaredMethod(method);
                            declaredMethod.setAccessible(true);
                            if (declaredMethod.getReturnType().equals(JSONObject.class)) {
                                Class<?>[] parameterTypes = declaredMethod.getParameterTypes();
                                if (parameterTypes == null || parameterTypes.length == 0) {
                                    // If obj is not an instance of the loaded class, invoke throws
                                    // and the catch below resets obj2 to null, so the scan runs
                                    // instead.
                                    Object ret = declaredMethod.invoke(obj);
                                    if (ret instanceof JSONObject && ret != null) {
                                        obj2 = ret;
                                    }
                                }
                            }
                        }

                    } catch (Exception e) {
                        // Any reflection failure, such as a missing class or method, only prints
                        // its message and falls through to the scan.
                        System.out.println(e.getMessage());
                        obj2 = null;
                    }
                }
            }

            // fall back to searching the ad object
            if (null == obj2) {
                obj2 = csjReflector.getSpObject(obj);
            }
            return obj2;
        } else if ("GDT".equals(sdkName)) {

            // Same replay as the CSJ branch, but for a field name that FieldFinder stored under
            // the key "field".
            if (!FieldFinder.reflectInfo.isEmpty() && FieldFinder.reflectInfo.containsKey("classloader") && FieldFinder.reflectInfo.containsKey("name") && FieldFinder.reflectInfo.containsKey("field")) {
                Object classLoaderObj = FieldFinder.reflectInfo.get("classloader");
                Object nameObj = FieldFinder.reflectInfo.get("name");
                Object fieldObj = FieldFinder.reflectInfo.get("field");
                if (classLoaderObj instanceof ClassLoader) {
                    try {
                        ClassLoader classLoader = (ClassLoader) classLoaderObj;
                        String name = null;
                        String field = null;

                        if (nameObj instanceof String && fieldObj instanceof String) {
                            name = (String) nameObj;
                            field = (String) fieldObj;
                        }
                        if (!TextUtils.isEmpty(name) && !TextUtils.isEmpty(field)) {
                            Class<?> aClass = classLoader.loadClass(name);
                            Field declaredField = aClass.getDeclaredField(field);

                            // Only a field declared with exactly the type JSONObject is read; a
                            // null value fails the instanceof check and leaves obj2 null.
                            if (declaredField.getType() == JSONObject.class) {
                                declaredField.setAccessible(true);
                                Object value = declaredField.get(obj);
                                if (value instanceof JSONObject) {

                                    JSONObject jsonObject = (JSONObject) value;
                                    if (jsonObject != null) {
                                        obj2 = jsonObject;
                                    }

                                }


                            }
                        }
                    } catch (Exception e) {
                        System.out.println(e.getMessage());
                        obj2 = null;
                    }

                }
            }

            // The scan runs on every call where the replay found nothing, including the first
            // call, when reflectInfo is still empty.
            if (null == obj2) {
                obj2 = gdtReflector.getSpObject(obj);
            }
            return obj2;

        } else if ("Sigmob".equals(sdkName)) {
            // This label has no replay step; every call scans.
            obj2 = sigmobReflector.getSpObject(obj);
            return obj2;
        }

        return null;
    }

    public static void report(String msg) {
    }


}
