/*
 * Receives upload events from QiNiuService; only onSuccess must be implemented, and the other
 * methods default to doing nothing.
 */
package com.youzan.canyin.core.module.qiniu;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

public abstract class QiNiuCallBack {

    /**
     * totalCount is the running number of upload responses this service has reported, counting
     * from 1.
     */
    public abstract void onSuccess(QiNiuUploadResponse response, int totalCount);

    public void onError(Throwable error) {
    }

    public void onStart() {
    }

    public void onFinish() {
    }
}
