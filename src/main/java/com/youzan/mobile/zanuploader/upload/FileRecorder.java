/*
 * Stores small byte records as files in one directory, one file per key, named by the key in
 * URL-safe Base64. create makes the directory if needed. load reads a record back, but first
 * deletes and ignores any record past its age limit. discard deletes a record.
 */
package com.youzan.mobile.zanuploader.upload;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;

final class FileRecorder implements Recorder {

    public String directory;

    /**
     * Returns null rather than throwing when the path cannot be created or is not a directory, so
     * callers have to check the result.
     */
    public static FileRecorder create(String directory) {
        FileRecorder recorder = new FileRecorder();
        recorder.directory = directory;
        File dir = new File(directory);
        if (!dir.exists() && !dir.mkdirs()) {
            return null;
        }
        if (dir.isDirectory()) {
            return recorder;
        } else {
            return null;
        }
    }

    @Override
    public byte[] load(String key) {
        File file = new File(directory, UrlSafeBase64.encode(key));
        int size = 0;
        byte[] data = null;
        FileInputStream stream = null;
        try {
            // A missing file reports a last-modified time of 0, so it counts as expired and load
            // returns null.
            if (isExpired(file)) {
                file.delete();
                return null;
            }
            data = new byte[(int) file.length()];
            stream = new FileInputStream(file);
            size = stream.read(data);
        } catch (IOException e) {
            e.printStackTrace();
        }
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }

        // An empty file, or an IOException before any read, leaves size at 0 and yields null.
        return size == 0 ? null : data;
    }

    private boolean isExpired(File f) {
        long lastModified = f.lastModified();
        long now = new Date().getTime();
        // records older than two days are stale
        return lastModified + 172800000L < now;
    }

    @Override
    public void discard(String key) {
        new File(directory, UrlSafeBase64.encode(key)).delete();
    }
}
