/*
 * Reads and writes simple values in one private SharedPreferences file, choosing the typed call
 * from the runtime class of the value passed in. put stores String, Integer, Boolean, Float and
 * Long natively and anything else as its toString text. It then saves through
 * SharedPreferencesCompat, which uses apply when reflection finds it and commit otherwise.
 */
package com.youzan.hotpatch.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class SPUtils {
    public static SharedPreferences getPreferences(Context context) {
        SharedPreferences preferences;
        preferences = context.getSharedPreferences("patchsdk", Context.MODE_PRIVATE);
        return preferences;
    }

    /**
     * 存储
     */
    public static void put(Context context, String key, Object object) {
        SharedPreferences sp = getPreferences(context);

        SharedPreferences.Editor editor = sp.edit();

        if (object instanceof String) {
            editor.putString(key, (String) object);
        } else if (object instanceof Integer) {
            editor.putInt(key, (Integer) object);
        } else if (object instanceof Boolean) {
            editor.putBoolean(key, (Boolean) object);
        } else if (object instanceof Float) {
            editor.putFloat(key, (Float) object);
        } else if (object instanceof Long) {
            editor.putLong(key, (Long) object);
        } else {
            // object must be non-null: a null value lands here and its toString call throws.
            editor.putString(key, object.toString());
        }
        SharedPreferencesCompat.apply(editor);
    }

    /**
     * 获取保存的数据
     */
    public static <T> T get(Context context, String key, T defaultObject) {
        SharedPreferences sp = getPreferences(context);
        T res = null;
        // The default's type, not the stored value, picks the getter, so a key stored under
        // another type makes SharedPreferences throw ClassCastException. A null or unsupported
        // default is returned without reading.
        if (defaultObject instanceof String) {
            res = (T) sp.getString(key, (String) defaultObject);
        } else if (defaultObject instanceof Boolean) {
            res = (T) Boolean.valueOf(sp.getBoolean(key, (Boolean) defaultObject));
        } else if (defaultObject instanceof Integer) {
            res = (T) Integer.valueOf(sp.getInt(key, (Integer) defaultObject));
        } else if (defaultObject instanceof Float) {
            res = (T) Float.valueOf(sp.getFloat(key, (Float) defaultObject));
        } else if (defaultObject instanceof Long) {
            res = (T) Long.valueOf(sp.getLong(key, (Long) defaultObject));
        } else {
            res = defaultObject;
        }

        return res;
    }

    private static class SharedPreferencesCompat {
        /**
         * Looked up once when the nested class is first used; stays null if Editor has no apply
         * method.
         */
        private static final Method applyMethod = findApplyMethod();

        private static Method findApplyMethod() {
            Method method = null;
            try {
                method = SharedPreferences.Editor.class.getMethod("apply");
            } catch (NoSuchMethodException e) {
            }

            return method;
        }

        public static void apply(SharedPreferences.Editor editor) {
            try {
                if (applyMethod != null) {
                    applyMethod.invoke(editor);
                    return;
                }
            } catch (IllegalArgumentException ignored) {
            } catch (IllegalAccessException ignored) {
            } catch (InvocationTargetException ignored) {
            }
            // Reached when apply is missing or its reflective call fails, so the edits are still
            // saved, synchronously, by commit.
            editor.commit();
        }
    }
}
