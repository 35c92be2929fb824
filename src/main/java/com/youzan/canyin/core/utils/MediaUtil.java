package com.youzan.canyin.core.utils;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileNotFoundException;

public class MediaUtil {

    /**
     * Adds the saved image to the system gallery under that name and tells the media scanner.
     */
    public static void insertImageToGallery(Context context, String path, String name) {
        try {
            // Copies the image into the media store; a missing file is only printed.
            MediaStore.Images.Media.insertImage(context.getContentResolver(), path, name, null);
        } catch (FileNotFoundException e) {
            e.printStackTrace();
        }
        // The scanner is told even when the insert failed.
        context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, Uri.fromFile(new File(path))));
    }
}
