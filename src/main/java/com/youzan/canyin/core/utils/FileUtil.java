package com.youzan.canyin.core.utils;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;

/**
 * Files of the app on external storage: saved images under {@link #IMAGE_PATH}, downloaded
 * content under named folders beside it.
 */
public class FileUtil {

    /**
     * Read once, when the class loads.
     */
    public static final String ROOT_PATH = Environment.getExternalStorageDirectory().getPath() + File.separator + "canyin";

    public static final String IMAGE_PATH = ROOT_PATH + File.separator + "images";

    public static void checkDirExist() {
        new File(IMAGE_PATH).mkdirs();
    }

    /**
     * A new name for a saved image, from the current time: IMG_20171001_120000123.jpg.
     */
    public static String getImageFileName() {
        // Locale.CHINA keeps the digits ASCII. Two calls within the same millisecond give the same
        // name.
        return "IMG_" + new SimpleDateFormat("yyyyMMdd_HHmmssSSS", Locale.CHINA).format(new Date()) + ".jpg";
    }

    public static String getImageFilePath(String fileName) {
        // Makes the folder on every call so the returned path can be written to.
        checkDirExist();
        return IMAGE_PATH + File.separator + fileName;
    }

    public static String getImageFilePath() {
        return getImageFilePath(getImageFileName());
    }

    public static File getImageFile() {
        return new File(getImageFilePath());
    }

    /**
     * Creates the folder of that name beside the images and returns its path ending in a
     * separator.
     */
    public static String createContentDir(String name) {
        File dir = new File(ROOT_PATH, name);
        // The result is ignored, so a folder that already exists is fine.
        dir.mkdirs();
        return dir.getPath() + File.separator;
    }

    public static boolean deleteFile(String path) {
        // False for null, a missing file or a failed delete.
        return path != null && new File(path).delete();
    }

    /**
     * 0 when the file does not exist.
     */
    public static long getFileLength(String path) {
        return new File(path).length();
    }

    /**
     * Copies the stream into the file and closes the stream; false when writing failed.
     */
    public static boolean writeFile(File file, InputStream input) {
        OutputStream output = null;
        try {
            // Parent folders are created so that writing into a new folder works.
            file.getParentFile().mkdirs();
            output = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            int read;
            while ((read = input.read(buffer)) != -1) {
                output.write(buffer, 0, read);
            }
            // Only IOException is caught. The input is closed in every case, so the caller must
            // not read it again.
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // The input is closed before the output, and each close swallows its own failure.
            closeQuietly(input);
            closeQuietly(output);
        }
    }

    /**
     * The asset's text in UTF-8; null when it can't be read.
     */
    public static String readAssetFileToString(Context context, String fileName) {
        InputStream input = null;
        try {
            input = context.getAssets().open(fileName);
            java.io.ByteArrayOutputStream bytes = new java.io.ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            int read;
            while ((read = input.read(buffer)) != -1) {
                bytes.write(buffer, 0, read);
            }
            // Decoded only after the whole asset is read, so a multi-byte character split across
            // buffers stays whole.
            return bytes.toString("UTF-8");
        } catch (IOException e) {
            e.printStackTrace();
            return null;
        } finally {
            closeQuietly(input);
        }
    }

    private static void closeQuietly(java.io.Closeable closeable) {
        if (closeable != null) {
            try {
                closeable.close();
            } catch (IOException ignored) {
            }
        }
    }
}
