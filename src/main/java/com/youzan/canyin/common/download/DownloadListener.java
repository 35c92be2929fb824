/*
 * Callbacks for a download's start, progress, saved file path and failure.
 */
package com.youzan.canyin.common.download;

public interface DownloadListener {

    void onStart();

    void onProgress(Download download);

    void onSuccess(String localFilePath);

    void onFailure();
}
