/*
 * Downloads a file into the public Downloads folder and names it after the last segment of the URL
 * path. A client built for each call wraps every response body in ProgressResponseBody, so each
 * read reports progress. The body is written to disk on an I/O thread, and then the saved path is
 * delivered on the main thread. Start, success and failure go to the listener if one is given, and
 * otherwise to toasts.
 */
package com.youzan.canyin.common.download;

import android.content.Context;
import android.os.Environment;
import android.text.TextUtils;

import com.youzan.canyin.common.R;
import com.youzan.canyin.core.utils.FileUtil;
import com.youzan.canyin.core.utils.LogUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ToastUtil;

import java.io.File;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;

import rx.Observable;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Action0;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class DownloadUtils {
    public static void download(final Context context, String url, final DownloadListener listener) {

        File downloadDir = Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS);
        // mkdirs is tried only when the folder is missing; if it cannot be created, the call ends
        // before any request is made.
        if (!downloadDir.exists() && !downloadDir.mkdirs()) {
            ToastUtil.showToastText(context, String.format(context.getString(R.string.download_dir_not_found), downloadDir.getPath()));
            return;
        }

        if (TextUtils.isEmpty(url)) {
            return;
        }

        //根据下载路径截取文件名
        String[] urlPaths = url.split("/");
        String fileName = urlPaths.length != 0 ? urlPaths[urlPaths.length - 1] : url;
        final File file = new File(Environment.getExternalStoragePublicDirectory(Environment.DIRECTORY_DOWNLOADS), fileName);


        final ProgressListener progressListener = new ProgressListener() {
            @Override
            public void onProgress(long currentFileSize, long totalFileSize, boolean isDone) {
                Download download = new Download();
                download.totalFileSize = totalFileSize;
                download.currentFileSize = currentFileSize;
                // Multiplying before dividing keeps whole-percent precision: 512 of 2048 bytes
                // gives 51200 / 2048 = 25.
                download.progress = (int) ((currentFileSize * 100) / totalFileSize);
                LogUtil.log("DOWNLOAD", "progress: " + download.progress);
                if (listener != null) {
                    // This runs on the I/O thread that reads the body, not on the main thread.
                    listener.onProgress(download);
                }
            }
        };

        // Redirects across SSL are followed, and connecting may take up to 10 seconds.
        OkHttpClient client = new OkHttpClient.Builder()
                .addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        // The body is wrapped before Retrofit reads it, so every byte written to
                        // the file passes through the counting source.
                        Response response = chain.proceed(chain.request());
                        return response.newBuilder()
                                .body(new ProgressResponseBody(response.body(), progressListener))
                                .build();
                    }
                })
                .followSslRedirects(true)
                .connectTimeout(10, TimeUnit.SECONDS)
                .build();

        Retrofit retrofit = new Retrofit.Builder()
                .baseUrl(StringUtil.getBaseUrl(url))
                .client(client)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .build();

        DownloadService downloadService = retrofit.create(DownloadService.class);

        // subscribeOn puts the request and the file write in map on an I/O thread; observeOn moves
        // only doOnNext and doOnError to the main thread, and doOnSubscribe runs on the thread
        // that calls subscribe.
        Observable<String> downloadFileObservable = downloadService.downloadFile(url)
                .subscribeOn(Schedulers.io())
                .map(new Func1<ResponseBody, String>() {
                    @Override
                    public String call(ResponseBody responseBody) {
                        FileUtil.writeFile(file, responseBody.byteStream());
                        return file.getAbsolutePath();
                    }
                })
                .observeOn(AndroidSchedulers.mainThread())
                .doOnSubscribe(new Action0() {
                    @Override
                    public void call() {
                        if (listener != null) {
                            listener.onStart();
                        } else {
                            ToastUtil.showToastWithResId(context, R.string.download_start);
                        }
                    }
                })
                .doOnNext(new Action1<String>() {
                    @Override
                    public void call(String s) {
                        if (listener != null) {
                            listener.onSuccess(s);
                        } else {
                            ToastUtil.showToastWithResId(context, R.string.download_complete);
                        }
                    }
                })
                .doOnError(new Action1<Throwable>() {
                    @Override
                    public void call(Throwable throwable) {
                        if (listener != null) {
                            listener.onFailure();
                        } else {
                            ToastUtil.showToastWithResId(context, R.string.download_failed);
                        }
                    }
                });
        // Subscribing starts the request, and download returns at once. The error action is needed
        // because without it RxJava throws OnErrorNotImplementedException.
        downloadFileObservable.subscribe(new Action1<String>() {
            @Override
            public void call(String s) {
            }
        }, new Action1<Throwable>() {
            @Override
            public void call(Throwable throwable) {
                // Already reported to the user in doOnError.
            }
        });
    }
}
