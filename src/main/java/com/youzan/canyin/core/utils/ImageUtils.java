package com.youzan.canyin.core.utils;

import android.content.Context;
import android.net.Uri;

import java.io.File;

public class ImageUtils {

    /**
     * A content uri of a saved image for other apps, through the app's FileProvider
     * (authority: package name + ".provider").
     */
    public static Uri getImageUri(Context context, String path) {
        // The authority must match the provider declared in the manifest. The path must lie under
        // one of its configured paths, or FileProvider throws IllegalArgumentException.
        return android.support.v4.content.FileProvider.getUriForFile(context, context.getPackageName() + ".provider", new File(path));
    }
}
