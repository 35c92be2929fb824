package com.youzan.canyin.core.utils;

import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.youzan.canyin.core.app.BaseApplication;

/**
 * The application's default shared preferences.
 */
public class Prefs {

    private static Prefs sInstance;

    private final SharedPreferences preferences;

    private Prefs(SharedPreferences preferences) {
        this.preferences = preferences;
    }

    /**
     * Created lazily under the class lock. The first call needs BaseApplication.instance() to be
     * set.
     */
    public static synchronized Prefs getInstance() {
        if (sInstance == null) {
            sInstance = new Prefs(PreferenceManager.getDefaultSharedPreferences(BaseApplication.instance()));
        }
        return sInstance;
    }

    public SharedPreferences getPreferences() {
        return preferences;
    }

    /**
     * Booleans, ints, longs and floats keep their type; any other value is stored as its text,
     * null removes the key.
     */
    public Prefs put(String key, Object value) {
        SharedPreferences.Editor editor = preferences.edit();
        if (value == null) {
            editor.remove(key);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A Double, Short or any other object is stored as text: 1.5d becomes "1.5" and must
            // be read with getString.
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background; readers see the new value at once.
        editor.apply();
        return this;
    }

    public String getString(String key) {
        return preferences.getString(key, null);
    }

    public String getString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    /**
     * Read each key with the getter of the type it was put with; a mismatch throws
     * ClassCastException.
     */
    public boolean getBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public long getLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    public boolean contains(String key) {
        return preferences.contains(key);
    }

    public void remove(String key) {
        preferences.edit().remove(key).apply();
    }
}
