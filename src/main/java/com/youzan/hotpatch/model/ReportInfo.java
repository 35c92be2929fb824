/*
 * Gson-mapped record of one patch outcome: patch id, success flag, device type, operating system,
 * log text and creation time, each under a snake_case JSON key. Every field is a boxed or
 * reference type, so any field never set stays null instead of taking a primitive default such as
 * 0 or false.
 */
package com.youzan.hotpatch.model;

import com.google.gson.annotations.SerializedName;

public class ReportInfo {

    @SerializedName("patch_id")
    private Long patchId;

    @SerializedName("success")
    private Boolean success;

    @SerializedName("device_type")
    private String deviceType;

    @SerializedName("operating_system")
    private String operatingSystem;

    @SerializedName("log")
    private String log;

    /**
     * Stored as given; nothing here converts or checks the time unit, which is up to whoever calls
     * setCreateTime.
     */
    @SerializedName("create_time")
    private Long createTime;


    public ReportInfo() {

    }

    public Long getPatchId() {
        return patchId;
    }

    public void setPatchId(Long patchId) {
        this.patchId = patchId;
    }

    public Boolean getSuccess() {
        return success;
    }

    public void setSuccess(Boolean success) {
        this.success = success;
    }

    public String getDeviceType() {
        return deviceType;
    }

    public void setDeviceType(String deviceType) {
        this.deviceType = deviceType;
    }

    public String getOperatingSystem() {
        return operatingSystem;
    }

    public void setOperatingSystem(String operatingSystem) {
        this.operatingSystem = operatingSystem;
    }

    public String getLog() {
        return log;
    }

    public void setLog(String log) {
        this.log = log;
    }

    public Long getCreateTime() {
        return createTime;
    }

    public void setCreateTime(Long createTime) {
        this.createTime = createTime;
    }
}
