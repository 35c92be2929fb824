/*
 * Mutable holder for client and device details. The platform is fixed to "android", and the OS
 * release and device model are read from Build when an instance is created. Every other field
 * stays null, or 0 for patchCode, until its setter is called.
 */
package com.youzan.hotpatch.model;

import android.os.Build;

public class AppInfo {
    private String platform = "android";
    private String appVersion;
    private String buildVersion;
    /**
     * Final and set from Build at construction, so this and deviceModel have getters but no
     * setters.
     */
    private final String osVersion = Build.VERSION.RELEASE; // os version
    private final String deviceModel = Build.MODEL;
    private String channel;
    private String client;
    private String packageName;

    /**
     * Written only through setPatchCode; the class offers no getter for it.
     */
    private int patchCode;

    public AppInfo() {

    }

    public String getPlatform() {
        return platform;
    }

    public String getAppVersion() {
        return appVersion;
    }

    public void setAppVersion(String appVersion) {
        this.appVersion = appVersion;
    }

    public void setPatchCode(int patchCode) {
        this.patchCode = patchCode;
    }

    public String getBuildVersion() {
        return buildVersion;
    }

    public void setBuildVersion(String buildVersion) {
        this.buildVersion = buildVersion;
    }

    public String getOsVersion() {
        return osVersion;
    }

    public String getDeviceModel() {
        return deviceModel;
    }

    public String getChannel() {
        return channel;
    }

    public void setChannel(String channel) {
        this.channel = channel;
    }

    /**
     * Declared mid-class but behaves like the other fields: null until setDeviceId is called.
     */
    private String deviceId;

    public String getDeviceId() {
        return deviceId;
    }

    public void setDeviceId(String deviceId) {
        this.deviceId = deviceId;
    }

    public String getClient() {
        return client;
    }

    public void setClient(String client) {
        this.client = client;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }
}
