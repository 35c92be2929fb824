package com.youzan.canyin.business.asset.common.utils;

import android.content.SharedPreferences;
import android.support.annotation.Nullable;

import com.youzan.canyin.core.app.BaseApplication;
import com.youzan.canyin.core.utils.Prefs;

public class AssetPrefs {

    // --- Preference getters: get an object stored in SharedPreferences ---

    @Nullable
    public static String getLastExportEmail() {
        // Returns null when no address has been saved yet.
        return getPrefs().getString("last_export_email", null);
    }

    // --- Preferences setters: store an object in SharedPreferences ---

    public static void setLastExportEmail(String email) {
        // Written through Prefs but read from the application's default prefs; both must point at
        // the same store for the value to round-trip.
        Prefs.getInstance().put("last_export_email", email);
    }

    private static SharedPreferences getPrefs() {
        return BaseApplication.instance().defaultPrefs();
    }
}
