/*
 * Gson model of the version-check result: @SerializedName fixes the JSON keys and @Keep keeps the
 * class under shrinking. needUpgrade and isValid drive AppUpdateUtil's choice of prompt.
 */
package com.youzan.canyin.common.update.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class VersionInfo {
    @SerializedName("title")
    public String title;

    @SerializedName("content")
    public String content;

    @SerializedName("version")
    public String version;

    @SerializedName("is_valid")
    public boolean isValid;

    @SerializedName("download")
    public String download;

    @SerializedName("file_size")
    public long fileSize;

    @SerializedName("need_upgrade")
    public boolean needUpgrade;
}
