/*
 * Plain holder that pairs an integer event code with a downloaded file's location, both set in the
 * constructor.
 */
package com.youzan.canyin.common.download;

import android.support.annotation.Keep;

/**
 * 下载成功事件
 */
@Keep
public class DownloadSuccessEvent {

    public int downloadEvent;
    public String downloadLocation;

    public DownloadSuccessEvent(int downloadEvent, String downloadLocation) {
        this.downloadEvent = downloadEvent;
        this.downloadLocation = downloadLocation;
    }
}
