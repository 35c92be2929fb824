/*
 * Retrofit endpoint that fetches any absolute URL as a streamed body instead of buffering it in
 * memory.
 */
package com.youzan.canyin.common.download;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> downloadFile(@Url String fileUrl);
}
