package com.tordavex.sdk.util;

/**
 * The SDK's record of patch tries: the md5 of the patch last tried and how often it was tried. Nothing
 * in this build records a try, so it stays empty (no tries).
 */
public class PatchConfig {
    /**
     * A single instance, created when the class loads.
     */
    private static final PatchConfig INSTANCE = new PatchConfig();

    private int patchTryCount;
    /**
     * An empty string rather than null, so callers can compare it without a null check.
     */
    private String savedPatchMd5 = "";

    public static PatchConfig getInstance() {
        return INSTANCE;
    }

    public int getPatchTryCount() {
        return patchTryCount;
    }

    public String getSavedPatchMd5() {
        return savedPatchMd5;
    }
}
