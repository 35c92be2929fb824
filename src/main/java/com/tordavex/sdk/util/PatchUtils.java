package com.tordavex.sdk.util;

/**
 * Whether patching was refused for this device. Nothing in this build refuses it.
 */
public class PatchUtils {
    /**
     * Never assigned in this class, so it stays false.
     */
    private static boolean patchRejected;

    public static boolean isPatchRejected() {
        return patchRejected;
    }
}
