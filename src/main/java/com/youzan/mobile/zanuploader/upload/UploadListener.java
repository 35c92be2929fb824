package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import java.util.ArrayList;

/**
 * Told of an UploadProcess's progress, each uploaded file, the whole job's results or its error.
 */
interface UploadListener {

    /**
     * uploaded and total are in bytes; onError is given the uploader's error code.
     */
    void onProgress(long uploaded, long total);

    void onSingleComplete(QiNiuUploadResponse result);

    void onAllComplete(ArrayList<QiNiuUploadResponse> responses);

    void onError(int errorCode);
}
