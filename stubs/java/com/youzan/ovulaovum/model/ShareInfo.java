// Stand-in for the maker's unserved com.youzan.ovulaovum share SDK: what to share, where, and the
// callbacks that hear how it went.
package com.youzan.ovulaovum.model;

import android.app.Activity;

import com.youzan.ovulaovum.OnImageDownloadCallback;
import com.youzan.ovulaovum.OnNetworkFailedCallback;
import com.youzan.ovulaovum.OnPlatformNotInstalledCallback;
import com.youzan.ovulaovum.OnQQShareCallback;

public class ShareInfo {
    private Activity activity;
    private SharePlatform platform;
    private ShareType shareType;
    private String title;
    private String description;
    private String content;
    private String text;
    private String url;
    private String link;
    private String imageUrl;
    private ImageResource imageResource;
    private String appName;
    private int retryTimes;
    private boolean cancelable;
    private OnNetworkFailedCallback networkFailedCallback;
    private OnImageDownloadCallback imageDownloadCallback;
    private OnPlatformNotInstalledCallback platformNotInstalledCallback;
    private OnQQShareCallback qqShareCallback;

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }

    public SharePlatform getPlatform() {
        return platform;
    }

    public void setPlatform(SharePlatform platform) {
        this.platform = platform;
    }

    public void setShareType(ShareType shareType) {
        this.shareType = shareType;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /** Body of an SMS. */
    public String getContent() {
        return content;
    }

    public void setContent(String content) {
        this.content = content;
    }

    /** Text put on the clipboard. */
    public String getText() {
        return text;
    }

    public void setText(String text) {
        this.text = text;
    }

    /** For the clipboard: the message shown once the text is copied. */
    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public void setImageUrl(String imageUrl) {
        this.imageUrl = imageUrl;
    }

    public void setImageResource(ImageResource imageResource) {
        this.imageResource = imageResource;
    }

    public void setAppName(String appName) {
        this.appName = appName;
    }

    public void setRetryTimes(int retryTimes) {
        this.retryTimes = retryTimes;
    }

    public void setCancelable(boolean cancelable) {
        this.cancelable = cancelable;
    }

    public void setNetworkFailedCallback(OnNetworkFailedCallback callback) {
        networkFailedCallback = callback;
    }

    public void setImageDownloadCallback(OnImageDownloadCallback callback) {
        imageDownloadCallback = callback;
    }

    public OnPlatformNotInstalledCallback getPlatformNotInstalledCallback() {
        return platformNotInstalledCallback;
    }

    public void setPlatformNotInstalledCallback(OnPlatformNotInstalledCallback callback) {
        platformNotInstalledCallback = callback;
    }

    public void setQqShareCallback(OnQQShareCallback callback) {
        qqShareCallback = callback;
    }
}
