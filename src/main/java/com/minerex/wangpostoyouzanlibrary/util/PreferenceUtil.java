package com.minerex.wangpostoyouzanlibrary.util;

import android.content.Context;
import android.preference.PreferenceManager;

import java.util.Map;

/** The terminal's settings, in the app's default preferences. */
public class PreferenceUtil {
    /** The setting of the key, or the default when it is not set. */
    public static Object get(Context context, String key, Object defaultValue) {
        Map<String, ?> all = PreferenceManager.getDefaultSharedPreferences(context).getAll();
        Object value = all.get(key);
        // An absent key gives the default; a stored value comes back as its own type, whatever the
        // default's type.
        return value != null ? value : defaultValue;
    }
}
