/*
 * Copies a raw resource into memory in 4 KB chunks and decodes the collected bytes once at the
 * end, so a multi-byte UTF-8 character split across two chunks still decodes.
 */
package com.youzan.benedict.util;

import android.content.Context;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamUtils {

    /**
     * Reads a raw resource as UTF-8 text; null when it can't be read.
     */
    public static String readRaw(Context context, int resId) {
        // Try-with-resources closes the stream on both the normal and the error path.
        try (InputStream in = context.getResources().openRawResource(resId)) {
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = in.read(buffer)) != -1) {
                out.write(buffer, 0, read);
            }
            return out.toString("UTF-8");
        } catch (IOException e) {
            return null;
        }
    }
}
