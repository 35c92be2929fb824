/*
 * Gson model carrying a patch download URL from the patch_file_url JSON key.
 */
package com.youzan.hotpatch.model;

import com.google.gson.annotations.SerializedName;

public class PatchFile {
    @SerializedName("patch_file_url")
    private String patchFileUrl;

    public String getPatchFileUrl() {
        return patchFileUrl;
    }
}
