/*
 * Converts between relative image paths and full image URLs by adding or removing an image host.
 * The host is kept in the application's default shared preferences under a key built from the
 * package name, and a built-in default is used until setImageHost stores one. The static fields
 * are computed when the class loads, so the application instance must exist by then.
 */
package com.youzan.canyin.common.qiniu;

import android.content.SharedPreferences;
import android.text.TextUtils;

import com.youzan.canyin.core.app.BaseApplication;

public class QiNiuImageUtils {
    private static final String packageName = BaseApplication.instance().getPackageName();
    private static final String imageHostKey = packageName + ".QI_NIU_IMAGE_HOST_KEY";

    public static void setImageHost(String host) {
        // Null or empty hosts are ignored, so a stored host can be replaced but not cleared
        // through this method.
        if (!TextUtils.isEmpty(host)) getPrefsEditor().putString(imageHostKey, host).apply();
    }

    private static String getImageHost() {
        return getDefaultPrefs().getString(imageHostKey, "https://img.imagecdn.example");
    }

    public static String toImageUrl(String imagePath) {
        // Empty paths and any string containing a scheme marker pass through unchanged; otherwise
        // "a/b.png" becomes "<host>/a/b.png".
        if (TextUtils.isEmpty(imagePath) || imagePath.contains("http://") || imagePath.contains("https://") || imagePath.contains("file:")) {
            return imagePath;
        }
        return String.format("%s/%s", getImageHost(), imagePath);
    }

    public static String stripImageHost(String imageUrl) {
        // Reverses toImageUrl: with host H, "H/a/b.png" becomes "a/b.png", and URLs that do not
        // start with H are returned as given.
        return imageUrl.startsWith(getImageHost()) ? imageUrl.replaceFirst(getImageHost() + "/", "") : imageUrl;
    }

    private static SharedPreferences getDefaultPrefs() {
        return BaseApplication.instance().defaultPrefs();
    }

    private static SharedPreferences.Editor getPrefsEditor() {
        return getDefaultPrefs().edit();
    }
}
