/*
 * Gson-mapped patch description that extends CommonResponse, so it inherits that response's
 * fields. It adds read-only patch metadata: ids, file name, publish and gray-release settings,
 * conditions, and success and failure counts. Each field is filled from the snake_case key in its
 * annotation, and with no setters, values come only from deserialization.
 */
package com.youzan.hotpatch.model;

import com.google.gson.annotations.SerializedName;
import com.youzan.hotpatch.http.CommonResponse;

public class PatchInfo extends CommonResponse {
    @SerializedName("gray_value")
    private String grayValue;

    /**
     * Boxed Long, so it stays null when the JSON omits patch_id, while the int fields default to
     * 0.
     */
    @SerializedName("patch_id")
    private Long patchId;

    @SerializedName("failed_count")
    private int failedCount;

    @SerializedName("publish_type")
    private int publishType;

    @SerializedName("patch_file_name")
    private String patchFileName;

    @SerializedName("success_count")
    private int successCount;

    @SerializedName("gray_type")
    private int grayType;

    @SerializedName("conditions")
    private String conditions;

    @SerializedName("patch_publish")
    private boolean patchPublish;

    public PatchInfo() {
    }

    /**
     * 灰度参数
     */
    public String getGrayValue() {
        return grayValue;
    }

    public Long getPatchId() {
        return patchId;
    }

    public int getFailedCount() {
        return failedCount;
    }

    public int getPublishType() {
        return publishType;
    }

    public String getPatchFileName() {
        return patchFileName;
    }

    public int getSuccessCount() {
        return successCount;
    }

    public int getGrayType() {
        return grayType;
    }

    public String getConditions() {
        return conditions;
    }

    public boolean isPatchPublish() {
        return patchPublish;
    }
}
