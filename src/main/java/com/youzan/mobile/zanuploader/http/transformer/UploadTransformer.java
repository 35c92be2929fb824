/*
 * Checks Retrofit upload responses and stamps each good body with the file it was uploaded from,
 * so subscribers get the QiNiuUploadResponse together with its UploadFile.
 */
package com.youzan.mobile.zanuploader.http.transformer;

import com.youzan.mobile.zanuploader.http.UploadErrorException;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;
import com.youzan.mobile.zanuploader.upload.UploadFile;

import retrofit2.Response;

import rx.Observable;
import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

/**
 * transform a [Observable<Response<QiNiuUploadResponse>>] to [Observable<QiNiuUploadResponse>]
 */

public class UploadTransformer implements Observable.Transformer<Response<QiNiuUploadResponse>, QiNiuUploadResponse> {

    private Scheduler subscribeScheduler;
    private Scheduler observeScheduler;
    /**
     * Set on every response this transformer passes on; all of them share this same instance.
     */
    private UploadFile uploadFile;

    public UploadTransformer(Scheduler subscribeScheduler, Scheduler observeScheduler, UploadFile uploadFile) {
        this.subscribeScheduler = subscribeScheduler;
        this.observeScheduler = observeScheduler;
        this.uploadFile = uploadFile;
    }

    @Override
    public Observable<QiNiuUploadResponse> call(Observable<Response<QiNiuUploadResponse>> responseObservable) {

        // A null scheduler falls back to I/O for the request and the Android main thread for
        // delivery, and the map after observeOn runs on the delivering thread.
        return responseObservable.subscribeOn(subscribeScheduler == null ? Schedulers.io() : subscribeScheduler)
                .observeOn(observeScheduler == null ? AndroidSchedulers.mainThread() : observeScheduler)
                .map(new Func1<Response<QiNiuUploadResponse>, QiNiuUploadResponse>() {
                    @Override
                    public QiNiuUploadResponse call(Response<QiNiuUploadResponse> t) {
                        int errorCode = 0;
                        // A 401 maps to -1016, and any other non-2xx code or an empty body maps to
                        // -1013, e.g. a 404 gives -1013; the thrown UploadErrorException ends the
                        // stream with onError.
                        if (t.isSuccessful() && t.body() != null) {
                            errorCode = 0;
                        } else if (t.code() == 401){
                            errorCode = -1016;
                        } else {
                            errorCode = -1013;
                        }
                        if (errorCode < 0) {
                            throw new UploadErrorException(errorCode);
                        }
                        QiNiuUploadResponse response = t.body();
                        // Sets the field on the parsed body itself rather than on a copy.
                        response.uploadFile = uploadFile;
                        return response;
                    }
                });
    }
}
