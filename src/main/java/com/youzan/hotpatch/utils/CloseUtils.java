package com.youzan.hotpatch.utils;

import java.io.Closeable;
import java.io.IOException;

/**
 * 关闭流
 */
public final class CloseUtils {

    private CloseUtils() {
    }

    /** Closes each one that is not null, ignoring errors. */
    public static void closeIO(Closeable... closeables) {
        for (Closeable closeable : closeables) {
            if (closeable != null) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // nothing left to do with it
                }
            }
        }
    }
}
