/*
 * Runs one upload job as an RxJava pipeline: get a token, stamp it on every file, compress files
 * where needed, then upload them one at a time in job order through QiniuUploader. upload()
 * subscribes that pipeline and, alongside it, listens on UploadBus for progress events tagged with
 * this process's random id, turning them into running byte totals for the listener. The schedulers
 * given to subscribeOn and observeOn must be set before createUploadObservable runs, because the
 * token request captures them while the chain is built. cancel() unsubscribes everything upload()
 * added.
 */
package com.youzan.mobile.zanuploader.upload;

import android.support.annotation.NonNull;
import android.util.Log;

import com.youzan.mobile.zanuploader.http.RetrofitServiceFactory;
import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.imgcompress.Luban;

import java.io.File;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.Subscriber;
import rx.Subscription;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subscriptions.CompositeSubscription;

final class UploadProcess {

    /**
     * Fresh random UUID per process, so two processes for the same job still differ; progress
     * events and equals both match on it.
     */
    @NonNull
    private final String id;
    /**
     * Built anew by each upload() call and holds both the progress listener and the upload
     * pipeline; it stays null until then, so cancel() does nothing before upload() runs.
     */
    private CompositeSubscription subscriptions;

    /**
     * Copied from the job once at construction; it is the denominator passed with every progress
     * callback.
     */
    private long totalSize;
    /**
     * Grows only when a file's progress event reports it finished, by that file's full size;
     * partial progress is never stored here.
     */
    private long uploadedBytes;

    @NonNull
    private final UploadJob job;
    /**
     * Copied from the job at construction; UploadProcessManage compares it to find this process.
     */
    private String jobId;

    /**
     * Stays null unless subscribeOn is called; the token transformer then falls back to
     * Schedulers.io(), while the compression step and QiniuUploader.upload receive the value as it
     * is.
     */
    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    private Subscription progressSubscription;
    private boolean stopped;

    UploadProcess(UploadJob job) {
        this.job = job;
        this.subscribeScheduler = null;
        this.observeScheduler = null;
        this.id = UUID.randomUUID().toString();
        this.jobId = this.job.getJobId();
        this.totalSize = this.job.getTotalSize();
    }

    /**
     * Returns this for chaining; call it before createUploadObservable, since the token request
     * reads the field when the chain is built.
     */
    UploadProcess subscribeOn(Scheduler subscribeScheduler) {
        this.subscribeScheduler = subscribeScheduler;
        return this;
    }


    UploadProcess observeOn(Scheduler observeScheduler) {
        this.observeScheduler = observeScheduler;
        return this;
    }

    /**
     * Does nothing if upload() has not run or the composite is already unsubscribed.
     */
    void cancel() {
        if (subscriptions != null && !subscriptions.isUnsubscribed()) {
            subscriptions.unsubscribe();
        }
    }

    String getJobId() {
        return this.jobId;
    }

    UploadJob getJob() {
        return this.job;
    }

    void markStopped() {
        this.stopped = true;
    }

    /**
     * Each call replaces the composite, so cancel() only reaches the subscriptions made by the
     * latest call.
     */
    void upload(final UploadListener listener) {
        subscriptions = new CompositeSubscription();

        progressSubscription = UploadBus.getInstance()
                .toObservable(UploadProgressEvent.class)
                .subscribe(new Action1<UploadProgressEvent>() {

                    @Override
                    public void call(UploadProgressEvent event) {
                        handleProgress(event);
                    }

                    public void handleProgress(UploadProgressEvent event) {
                        // The bus is shared by all processes, so only events carrying this
                        // process's id count.
                        if (id.equals(event.getProcessId())) {
                            long bytesSoFar;
                            // A finished file (current ≥ total) or an unknown total (≤ 0) adds the
                            // whole file size for good; otherwise only a scaled share is reported.
                            // Example: uploadedBytes 1000, file size 400, 50 of 200 bytes sent
                            // gives 1000 + 50*400/200 = 1100, with uploadedBytes left at 1000.
                            if (event.getCurrentBytes() >= event.getTotalBytes() || event.getTotalBytes() <= 0) {
                                bytesSoFar = uploadedBytes + event.getFileSize();
                                uploadedBytes += event.getFileSize();
                            } else {
                                // Multiplying before dividing keeps integer precision; dividing
                                // first would floor 50/200 to 0.
                                bytesSoFar = uploadedBytes + event.getCurrentBytes() * event.getFileSize() / event.getTotalBytes();
                            }

                            listener.onProgress(bytesSoFar, totalSize);
                        }
                    }
                });
        subscriptions.add(progressSubscription);

        // Results always arrive on the Android main thread, whatever observeScheduler is.
        subscriptions.add(createUploadObservable()
                .observeOn(AndroidSchedulers.mainThread())
                .doOnTerminate(new Action0() {
                    @Override
                    public void call() {
                        UploadProcessManage.remove(job);
                    }
                })
                .subscribe(new UploadCallbackSubscriber(new UploadCallbackSubscriber.UploadCallback() {
                    @Override
                    public void onCompleted(ArrayList<QiNiuUploadResponse> responses) {
                        listener.onAllComplete(responses);

                        // The progress listener is released only after every file has completed.
                        if (progressSubscription != null && !progressSubscription.isUnsubscribed()) {
                            progressSubscription.unsubscribe();
                        }
                        subscriptions.remove(progressSubscription);
                    }

                    @Override
                    public void onError(int status) {
                        listener.onError(status);
                    }

                    @Override
                    public void onResponse(QiNiuUploadResponse response) {
                        listener.onSingleComplete(response);
                    }
                })));
    }

    /**
     * The token source comes first: an empty job key triggers a network fetch (the
     * compression-typed request when compression is on); otherwise the key itself is used as the
     * token.
     */
    Observable<QiNiuUploadResponse> createUploadObservable() {
        final ZanUploadConfig config = QiniuUploader.getInstance().getConfig();

        return (StringUtils.isEmpty(job.getKey())
                ? (job.isCompressEnabled() ? fetchTokenWithType(job.getToken()) : fetchToken(job.getToken()))
                : Observable.just(job.getKey()))
                .flatMap(new Func1<String, Observable<UploadFile>>() {
                    @Override
                    public Observable<UploadFile> call(String token) {
                        // Every file gets the same token through setHash before any file is
                        // emitted.
                        List<UploadFile> files = job.getFiles();
                        final int len = files.size();
                        for (int i = 0; i < len; i++) {
                            files.get(i).setHash(token);
                        }

                        // Emits the job's files in list order and then completes; the list is read
                        // again at subscription time.
                        return Observable.create(new Observable.OnSubscribe<UploadFile>() {
                            @Override
                            public void call(Subscriber<? super UploadFile> subscriber) {
                                for (UploadFile file : job.getFiles()) {
                                    subscriber.onNext(file);
                                }
                                subscriber.onCompleted();
                            }
                        });
                    }
                })
                .concatMap(new Func1<UploadFile, Observable<UploadFile>>() {
                    @Override
                    public Observable<UploadFile> call(final UploadFile file) {
                        // With overwrite off and an uncompressed file, the path is used as given,
                        // with none of the checks below.
                        if (!job.isOverwrite() && !file.isCompressed()) {
                            file.setFilePath(file.getPath());
                            return Observable.just(file);
                        }

                        // An empty path, a missing file or a directory each throw
                        // UploadErrorException(-1020), which concatMap turns into onError for the
                        // whole chain.
                        final String path = file.getPath();
                        if (StringUtils.isEmpty(path)) {
                            Log.e("ZanUploader", "Could not find file at path: " + path);
                            throw new UploadErrorException(-1020);
                        }
                        File f = new File(file.getPath());
                        if (!f.exists()) {
                            Log.e("ZanUploader", "Could not find file at path: " + path);
                            throw new UploadErrorException(-1020);
                        }
                        if (f.isDirectory()) {
                            Log.e("ZanUploader", "The specified path refers to a directory: " + path);
                            throw new UploadErrorException(-1020);
                        }

                        // Files above the threshold are compressed before upload
                        if (f.length() > config.compressThreshold) {
                            // Example with the default threshold of 262144: a 300000-byte file
                            // goes through Luban capped at that size, and a 200000-byte file is
                            // sent unchanged. The compressed file's path replaces filePath, while
                            // getPath still returns the original.
                            return Luban.compress(config.cacheDir)
                                    .setMaxSize((long) config.compressThreshold)
                                    .putGear(Luban.THIRD_GEAR)
                                    .load(f)
                                    .asObservable()
                                    .subscribeOn(subscribeScheduler)
                                    .map(new Func1<File, UploadFile>() {
                                        @Override
                                        public UploadFile call(File file1) {
                                            file.setFilePath(file1.getPath());
                                            return file;
                                        }
                                    });
                        } else {
                            file.setFilePath(file.getPath());
                            return Observable.just(file);
                        }
                    }
                })
                .concatMap(new Func1<UploadFile, Observable<QiNiuUploadResponse>>() {
                    @Override
                    public Observable<QiNiuUploadResponse> call(UploadFile uploadFile) {
                        return QiniuUploader.getInstance()
                                .upload(uploadFile, id, subscribeScheduler, observeScheduler,
                                        job.isCompressEnabled(), job.getErrorMessage());
                    }
                });
    }

    /**
     * Requests a public token with flag "0". An error code of 40010 becomes -1010, and any other
     * missing response becomes -1014.
     */
    private Observable<String> fetchToken(String type) {
        return RetrofitServiceFactory.createCarmenTokenService(QiniuUploader.getInstance().getBaseClient())
                .getPublicToken(type, "0")
                .compose(new TokenTransFormaer<Response<PublicTokenResponse>, PublicTokenResponse>(subscribeScheduler, observeScheduler))
                .map(new Func1<PublicTokenResponse, String>() {
                    @Override
                    public String call(PublicTokenResponse tokenResponse) {
                        if (tokenResponse.response != null) {
                            return tokenResponse.response.token;
                        }
                        if (tokenResponse.errorResponse != null
                                && tokenResponse.errorResponse.code == 40010) {
                            throw new UploadErrorException(-1010);
                        } else {
                            throw new UploadErrorException(-1014);
                        }
                    }
                });
    }

    /**
     * Same as fetchToken but sends flag "1"; it is used when the job has compression enabled.
     */
    private Observable<String> fetchTokenWithType(String type) {
        return RetrofitServiceFactory.createCarmenTokenService(QiniuUploader.getInstance().getBaseClient())
                .getPublicToken(type, "1")
                .compose(new TokenTransFormaer<Response<PublicTokenResponse>, PublicTokenResponse>(subscribeScheduler, observeScheduler))
                .map(new Func1<PublicTokenResponse, String>() {
                    @Override
                    public String call(PublicTokenResponse tokenResponse) {
                        if (tokenResponse.response != null) {
                            return tokenResponse.response.token;
                        }
                        if (tokenResponse.errorResponse != null
                                && tokenResponse.errorResponse.code == 40010) {
                            throw new UploadErrorException(-1010);
                        } else {
                            throw new UploadErrorException(-1014);
                        }
                    }
                });
    }

    /**
     * Equality goes by the random id only, so list removal in UploadProcessManage matches this
     * exact instance.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        UploadProcess that = (UploadProcess) o;
        return id.equals(that.id);
    }

    /**
     * Unwraps a Retrofit Response into its body on the given schedulers, defaulting to io and the
     * main thread, and turns HTTP failures into UploadErrorException.
     */
    private static class TokenTransFormaer<T extends Response<R>, R> implements Observable.Transformer<T, R> {
        private Scheduler subscribeScheduler;
        private Scheduler observeScheduler;

        public TokenTransFormaer(Scheduler subsSche, Scheduler obsSche) {
            this.subscribeScheduler = subsSche;
            this.observeScheduler = obsSche;
        }

        @Override
        public Observable<R> call(Observable<T> tObservable) {
            return tObservable
                    .subscribeOn(subscribeScheduler == null ? Schedulers.io() : subscribeScheduler)
                    .observeOn(observeScheduler == null ? AndroidSchedulers.mainThread() : observeScheduler)
                    .map(new Func1<T, R>() {
                        @Override
                        public R call(T response) {
                            int errorCode = 0;
                            // A 401 maps to -1016 and any other failure to -1013; for example, a
                            // 500 gives -1013.
                            if (!response.isSuccessful() || response.body() == null) {
                                errorCode = response.code() == 401 ? -1016 : -1013;
                            }

                            // A successful answer with a null body throws -1010; a failed one,
                            // whose body is always null, throws its -1016/-1013.
                            if (response.isSuccessful() && response.body() == null) {
                                throw new UploadErrorException(-1010);
                            }
                            if (errorCode < 0) {
                                throw new UploadErrorException(errorCode);
                            }

                            return response.body();
                        }
                    });
        }
    }
}
