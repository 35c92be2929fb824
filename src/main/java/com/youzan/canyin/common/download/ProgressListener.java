/*
 * Receives the bytes read so far, the total length, and whether reading has ended.
 */
package com.youzan.canyin.common.download;

public interface ProgressListener {
    void onProgress(long totalBytesRead, long contentLength, boolean isDone);
}
