package com.youzan.mobile.zanuploader.http;

/**
 * Told the bytes written so far and the total length while a request body is sent.
 */
public interface ProgressListener {

    /**
     * Both counts are in bytes; bytesWritten grows toward contentLength.
     */
    void onProgress(long bytesWritten, long contentLength);
}
