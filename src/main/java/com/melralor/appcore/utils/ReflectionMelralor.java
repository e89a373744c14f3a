package com.melralor.appcore.utils;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.melralor.appcore.core.FragmentMelralor;

import java.lang.reflect.Method;
import java.util.HashMap;

import org.json.JSONObject;

/**
 * Moves all system reflection under this compilation unit.
 * Simple methods for setting/getting key objects.
 */
public class ReflectionMelralor {

    private static final String TAG = ReflectionMelralor.class.getSimpleName();

    /**
     * Used for starting new activities.
     *
     * @param from      source activity.
     * @param className destination activity.
     * @param map       values for the activity.
     */
    public static void startActivity(Context from, String className,HashMap<String, Object> map) {
        // Starts the activity by class name. The map travels as a Serializable extra under
        // "com.melralor.content". An unknown class is only logged.
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
            Intent intent = new Intent(from, cls);
            intent.putExtra("com.melralor.content", map);
            from.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Cannot start activity " + className + ", " + e.getException());
        }
    }

    /**
     * Same as above, but the given flags replace any intent flags.
     */
    public static void startActivity(Context from, String className,HashMap<String, Object> map, int flag) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
            Intent intent = new Intent(from, cls);
            intent.putExtra("com.melralor.content", map);
            intent.setFlags(flag);
            from.startActivity(intent);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Cannot start activity " + className + ", " + e.getMessage());
        }
    }

    /**
     * Starts through the fragment, so the result comes back to that fragment with the request
     * code.
     */
    public static void startActivityForResult(Context from, FragmentMelralor fragment, String className, HashMap<String, Object> map, int request) {
        Class<?> cls = null;
        try {
            cls = Class.forName(className);
            Intent intent = new Intent(from, cls);
            intent.putExtra("com.melralor.content", map);
            fragment.startActivityForResult(intent, request);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Cannot start activity " + className + ", " + e.getMessage());
        }
    }

    /**
     * Retrieve a String value from a Constants class by variable name
     *
     * @param fullQualifiedName {class}.name. Example: com.melralor.appcore.core.Constants
     * @param fieldName         name of the value to retrieve
     * @return String value of the variable or and empty String if variable not found.
     */
    public static String getConstant(String fullQualifiedName, String fieldName) {
        Class<?> cls;
        String value = "";
        try {
            cls = Class.forName(fullQualifiedName);
            // Works only for static fields declared in that class itself, not inherited ones. The
            // argument to get is ignored for statics. A missing, private or non-String field
            // yields "".
            value = (String) cls.getDeclaredField(fieldName).get(String.class);
        } catch (Exception e) {
            Log.e(TAG, "Cannot get constant: " + fieldName + " for class: " + fullQualifiedName + ". Error: " + e.getMessage());
        }
        return value;
    }

    /**
     * Retrieve a boolean value from a Constants class by variable name
     *
     * @param fullQualifiedName {class}.name. Example: com.melralor.appcore.core.Constants
     * @param fieldName         name of the value to retrieve
     * @return boolean value of the variable or false if variable not found.
     */
    public static boolean getBooleanConstant(String fullQualifiedName, String fieldName) {
        Class<?> cls;
        boolean value = false;
        try {
            cls = Class.forName(fullQualifiedName);
            // Field.get boxes a primitive boolean. A missing field, a null value or a non-Boolean
            // yields false.
            value = (Boolean) cls.getDeclaredField(fieldName).get(Boolean.class);
        } catch (Exception e) {
            Log.e(TAG, "Cannot get boolean: " + fieldName + " for class: " + fullQualifiedName + ". Error: " + e.getMessage());
        }
        return value;
    }
    
    /**
     * Calls a public no-argument method named field on c. It returns "" on any failure, but null
     * if the method itself returns null.
     */
    public static String getStringField(String fullQualifiedName, Object c,
                                        String field) {
        String res = "";
        Class<?> cls;
        try {
            cls = Class.forName(fullQualifiedName);
            Method method = cls.getMethod(field);
            res = (String) method.invoke(c);
        } catch (Exception e) {
            Log.e(TAG, "Cannot get field from " + fullQualifiedName + " class with method " + field + ". Error: " + e.getMessage());
        }

        return res;
    }

    public static JSONObject getJsonObjectField(String fullQualifiedName, Object c, String field) {
        JSONObject res = new JSONObject();
        Class<?> cls;
        try {
            cls = Class.forName(fullQualifiedName);
            Method method = cls.getMethod(field);
            // A null result becomes the text "null", which fails to parse and leaves an empty
            // object.
            res = new JSONObject(String.valueOf(method.invoke(c)));
        } catch (Exception e) {
            Log.e(TAG, "Cannot get field from " + fullQualifiedName + " class with method " + field + ". Error " + e.getMessage());
        }
        return res;
    }

    /**
     * Returns null when the class cannot be found.
     */
    public static Class getClass(String fullQualifiedName){
        Class cls = null;
        try {
             cls = Class.forName(fullQualifiedName);
        } catch (ClassNotFoundException e) {
            Log.e(TAG, "Cannot get class" + fullQualifiedName + ". Error " + e.getMessage());
        }
        return cls;
    }
}
