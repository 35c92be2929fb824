/*
 * Sends a whole file to the upload server in one multipart form request. upload builds a token
 * part and a file part whose body reports write progress, then calls the api with the fixed host.
 * It passes the response stream through UploadTransformer with the work and result schedulers,
 * then retries it. No request is made until the returned Observable is subscribed.
 */
package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.CountingRequestBody;
import com.youzan.mobile.zanuploader.http.ProgressListener;
import com.youzan.mobile.zanuploader.http.QiniuUploadApi;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.http.transformer.UploadTransformer;

import java.io.File;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;

final class QiniuFormUploader {
    private final QiniuUploadApi api;
    private final UploadFile uploadFile;
    private final int retryCount;
    private final String token;
    private final String tag;
    private final Scheduler workScheduler;
    private final Scheduler resultScheduler;

    QiniuFormUploader(
            QiniuUploadApi api,
            UploadFile uploadFile, String tag,
            Scheduler scheduler, Scheduler resultScheduler, int retryCount) {
        // The upload token is taken from the file's hash field and is sent as the form field named
        // token.
        this.token = uploadFile.getHash();
        this.tag = tag;
        this.workScheduler = scheduler;
        this.resultScheduler = resultScheduler;
        this.api = api;
        this.uploadFile = uploadFile;
        this.retryCount = retryCount;
    }

    /**
     * ---------------------------- Direct Upload -----------------------------------
     */
    Observable<QiNiuUploadResponse> upload() {
        final File file = uploadFile.getFile();
        final long fileSize = uploadFile.getSize();
        MultipartBody.Part tokenPart = MultipartBody.Part.createFormData("token", token);
        final CountingRequestBody countingRequestBody = new CountingRequestBody(
                RequestBody.create(MediaType.parse("application/octet-stream"), file),
                new ProgressListener() {
                    @Override
                    public void onProgress(long bytesWritten, long contentLength) {
                        // Every write callback posts an event keyed by tag. The event carries the
                        // bytes written, the request body length and the size recorded in
                        // UploadFile.
                        UploadBus.getInstance().post(
                                new UploadProgressEvent(tag, bytesWritten, contentLength, fileSize));
                    }
                });
        MultipartBody.Part datumPart = MultipartBody.Part.createFormData("file", file.getName(), countingRequestBody);
        Observable<Response<QiNiuUploadResponse>> observable = api
                .upload("https://up.qbox.me/", tokenPart, datumPart);

        // retry resubscribes up to retryCount times after an error, so a count of 0 gives a single
        // attempt.
        return observable.compose(new UploadTransformer(workScheduler, resultScheduler, uploadFile))
                .retry((long) retryCount);
    }
}
