package com.youzan.mobile.zanuploader.upload;

import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import okhttp3.Interceptor;
import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

/**
 * ZanUploader是个可供调用的工具类, 初始化时要传入ZanUploadConfig,
 * 然后传入UploadJob既可以执行上传
 */
public class ZanUploader {
    public static boolean enabled = false;
    private ZanUploadConfig config;

    /**
     * Adds an interceptor to the uploader's HTTP client (e.g. the app's API host setting); call it
     * before the first upload.
     */
    public static void addInterceptor(Interceptor interceptor) {
        QiniuUploader.interceptors.add(interceptor);
    }

    public static ZanUploader create(ZanUploadConfig config) {
        ZanUploader uploader = new ZanUploader();
        uploader.config = config;
        return uploader;
    }

    public Observable<QiNiuUploadResponse> upload(UploadJob job) {
        // Re-initializes the shared QiniuUploader with this instance's config on every upload.
        QiniuUploader.getInstance().init(config);
        // Uses create, not register, so these uploads are not tracked or removed by the manager.
        return UploadProcessManage.create(job)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .createUploadObservable();
    }
}
