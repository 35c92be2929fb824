/*
 * Static file helpers that report failure as false instead of throwing. getFileByPath turns blank
 * paths into null, which each helper rejects. Copying validates source and destination and creates
 * the parent directory. It then streams the bytes through writeFileFromStream, which creates the
 * target file and closes both streams.
 */
package com.youzan.hotpatch.utils;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 文件工具类
 */
public final class FileUtils {

    /**
     * Don't let anyone instantiate this class.
     */
    private FileUtils() {
        throw new UnsupportedOperationException("u can't instantiate me...");
    }

    /**
     * 根据文件路径获取文件
     *
     * @param filePath 文件路径
     * @return 文件
     */
    public static File getFileByPath(final String filePath) {
        // A null, empty or whitespace-only path gives null instead of a File.
        return isBlank(filePath) ? null : new File(filePath);
    }

    /**
     * 判断目录是否存在，不存在则判断是否创建成功
     *
     * @param file 目录
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsDir(final File file) {
        // 如果存在，是目录则返回true，是文件则返回false，不存在则返回是否创建成功
        return file != null && (file.exists() ? file.isDirectory() : file.mkdirs());
    }

    /**
     * 判断文件是否存在，不存在则判断是否创建成功
     *
     * @param file 文件
     * @return {@code true}: 存在或创建成功<br>{@code false}: 不存在或创建失败
     */
    public static boolean createOrExistsFile(final File file) {
        if (file == null) return false;
        // 如果存在，是文件则返回true，是目录则返回false
        if (file.exists()) return file.isFile();
        // Parents must exist before createNewFile. A parent that is a plain file, or a path with
        // no parent at all, makes this return false.
        if (!createOrExistsDir(file.getParentFile())) return false;
        try {
            return file.createNewFile();
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }
    }

    /**
     * 复制文件
     *
     * @return {@code true}: 复制成功<br>{@code false}: 复制失败
     */
    private static boolean copyFileInternal(final File srcFile, final File destFile, boolean move) {
        // Rejects a missing or non-file source and an existing destination file, so a copy never
        // overwrites. An existing destination directory passes here but fails later in
        // writeFileFromStream.
        if (srcFile == null
                || destFile == null
                || !srcFile.exists()
                || !srcFile.isFile()
                || destFile.exists() && destFile.isFile()) return false;
        if (!createOrExistsDir(destFile.getParentFile())) return false;
        try {
            // With move true, the source is deleted only after the write succeeds, and a failed
            // delete turns the result false; copyFile always passes false.
            return writeFileFromStream(destFile, new FileInputStream(srcFile), false)
                    && !(move && !deleteFile(srcFile));
        } catch (FileNotFoundException e) {
            e.printStackTrace();
            return false;
        }
    }

    public static boolean copyFileByPath(String srcPath, String destPath) {
        return copyFile(getFileByPath(srcPath), getFileByPath(destPath));
    }

    public static boolean copyFile(File src, File dest) {
        return copyFileInternal(src, dest, false);
    }

    /**
     * 删除文件
     *
     * @return {@code true}: 删除成功<br>{@code false}: 删除失败
     */
    public static boolean deleteFile(File file) {
        // A missing file counts as deleted; an existing directory is never removed and gives
        // false.
        return file != null && (!file.exists() || file.isFile() && file.delete());
    }

    /**
     * 将输入流写入文件
     *
     * @param filePath 文件
     * @param is       输入流
     * @param append   是否追加在文件末
     * @return {@code true}: 写入成功<br>{@code false}: 写入失败
     */
    public static boolean writeFileFromStream(final File filePath, final InputStream is, final boolean append) {
        if (filePath == null || is == null || !createOrExistsFile(filePath)) return false;
        OutputStream os = null;
        try {
            os = new BufferedOutputStream(new FileOutputStream(filePath, append));
            // Copies through a 1024-byte buffer until read returns -1. For example, a 2500-byte
            // stream whose reads fill the buffer is written as 1024, 1024 and 452 bytes.
            byte data[] = new byte[1024];
            int len;
            while ((len = is.read(data, 0, 1024)) != -1) {
                os.write(data, 0, len);
            }
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        } finally {
            // Runs on success and failure, closing the caller's input stream as well as the
            // output.
            CloseUtils.closeIO(is, os);
        }
    }

    private static final char[] EMPTY_CHAR_ARRAY = new char[0];

    private static boolean isBlank(CharSequence cs) {
        int strLen;
        if (cs == null || (strLen = cs.length()) == 0) return true;
        for (int i = 0; i < strLen; i++) {
            if (!Character.isWhitespace(cs.charAt(i))) return false;
        }
        return true;
    }
}
