/*
 * Uploads a set of local files. It first fetches an upload token from the server, then builds an
 * upload job from the file paths and that token, and hands the job to an uploader created once per
 * service. Callers configure the service with the fluent setters and then call start, which shows
 * the optional progress view before sending the request. Each upload response is reported to the
 * callback with a running count. On completion or error the progress view is hidden and onFinish
 * is called, with onError called first in the error case.
 */
package com.youzan.canyin.core.module.qiniu;

import android.content.Context;

import com.youzan.canyin.core.remote.rx.transformer.RemoteTransformerWrapper;
import com.youzan.mobile.remote.CarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadFile;
import com.youzan.mobile.zanuploader.upload.UploadJob;
import com.youzan.mobile.zanuploader.upload.ZanUploadConfig;
import com.youzan.mobile.zanuploader.upload.ZanUploader;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;

import rx.Observable;
import rx.Subscriber;
import rx.functions.Func1;

public class QiNiuService {

    private List<String> filePaths;

    private QiniuProgress progress;

    private QiNiuCallBack callback;

    private Context context;

    private ZanUploader uploader;

    /**
     * Only the value 1003 turns on compression when the job is built; the constructor sets 1002.
     */
    private int uploadMode;

    /**
     * Not reset between start calls, so the counts from a second start continue from the total of
     * the first.
     */
    private AtomicInteger uploadedCount = new AtomicInteger();

    public QiNiuService(Context context) {
        this.context = context;
        uploadMode = 1002;
        // The uploader is built here from the context's cache directory, so the context is needed
        // at construction time.
        uploader = createUploader();
    }

    /**
     * Stores the caller's list object itself, so a later addFilePath appends to that same list.
     */
    public QiNiuService setFilePaths(List<String> paths) {
        filePaths = paths;
        return this;
    }

    public QiNiuService addFilePath(String path) {
        if (filePaths == null) {
            filePaths = new ArrayList<>();
        }
        filePaths.add(path);
        return this;
    }

    public QiNiuService setProgress(QiniuProgress progress) {
        this.progress = progress;
        return this;
    }

    /**
     * A null callback is replaced with one that does nothing; if this setter is never called,
     * callback stays null, and the null checks below allow for that.
     */
    public QiNiuService setCallback(QiNiuCallBack callback) {
        this.callback = callback;
        if (this.callback == null) {
            this.callback = new QiNiuCallBack() {
                @Override
                public void onSuccess(QiNiuUploadResponse response, int totalCount) {

                }
            };
        }
        return this;
    }

    public QiNiuService setUploadMode(int mode) {
        uploadMode = mode;
        return this;
    }

    /**
     * 开始
     */
    public void start() {
        showProgress();
        fetchTokenAndUpload();
    }

    private ZanUploader createUploader() {
        // getCacheDir returns a File, and its path is joined to the subfolder name by string
        // concatenation.
        String cacheDir = context.getCacheDir() + "/upload_cache_dir";
        return ZanUploader.create(
                new ZanUploadConfig.Builder()
                        .directUploadLimit(256)
                        .maxFileSize(512)
                        .chunkSize(10240)
                        .retryCount(30)
                        .timeoutSeconds(30)
                        .quality(1)
                        .concurrency(99)
                        .cacheDir(cacheDir)
                        .build()
        );
    }

    private UploadJob createJob(boolean useCompress, String uploadToken) {
        // The file paths are read only when the token arrives, so paths added after start but
        // before the response are still included.
        ArrayList<UploadFile> uploadFiles = UploadFile.fromList(filePaths);
        UploadJob.Builder builder = new UploadJob.Builder().addFiles(uploadFiles)
                .setKey(uploadToken)
                .disableCompress();
        // Compression is disabled by default and enabled again only when useCompress is true.
        if (useCompress) {
            builder.enableCompress();
        }
        UploadJob uploadJob = builder.build();
        return uploadJob;
    }

    private void fetchTokenAndUpload() {
        if (callback != null) {
            callback.onStart();
        }
        CarmenServiceFactory.createService(QiniuTokenService.class)
                .fetchToken()
                .compose(new RemoteTransformerWrapper(context.getApplicationContext()))
                .filter(new Func1<RemoteResponse<QiniuToken>, Boolean>() {
                    @Override
                    public Boolean call(RemoteResponse<QiniuToken> remoteResponse) {
                        // A missing response or payload is filtered out, so no job runs; if the
                        // source then completes, onFinish is reached without any onSuccess.
                        return (remoteResponse != null && remoteResponse.response != null);
                    }
                })
                .map(new Func1<RemoteResponse<QiniuToken>, UploadJob>() {
                    @Override
                    public UploadJob call(RemoteResponse<QiniuToken> qiniuTokenRemoteResponse) {
                        String token = qiniuTokenRemoteResponse.response.uploadToken;

                        // Mode 1003 produces a compressed job, while the default 1002 builds the
                        // job with compression disabled.
                        return createJob(uploadMode == 1003, token);
                    }
                })
                .flatMap(new Func1<UploadJob, Observable<QiNiuUploadResponse>>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(UploadJob uploadJob) {
                        return uploader.upload(uploadJob);
                    }
                })
                .subscribe(new Subscriber() {

                    @Override
                    public void onNext(Object o) {
                        handleResponse((QiNiuUploadResponse) o);
                    }

                    @Override
                    public void onCompleted() {
                        hideProgress();
                        notifyFinish();
                    }

                    @Override
                    public void onError(Throwable e) {
                        hideProgress();
                        if (callback != null) {
                            callback.onError(e);
                        }
                        notifyFinish();
                    }

                    public void handleResponse(QiNiuUploadResponse res) {
                        if (callback != null) {
                            // The count rises only when a callback exists; without one, responses
                            // are not counted.
                            uploadedCount.addAndGet(1);
                            callback.onSuccess(res, uploadedCount.get());
                        }
                    }
                });
    }

    private void notifyFinish() {
        if (callback != null) {
            callback.onFinish();
        }
    }

    /**
     * 显示进度
     */
    private void showProgress() {
        if (progress != null) {
            // The progress view is set to non-cancelable with a timeout of 10000 before it is
            // shown, and show is skipped if it is already showing.
            progress.setCancelable(false);
            progress.setTimeout(10000);
            progress.prepare();
            if (!progress.isShowing())
                progress.show();
        }
    }

    /**
     * 停止显示进度
     */
    private void hideProgress() {
        if (progress != null) {
            progress.reset();
            progress.dismiss();
        }
    }
}
