/*
 * Declares the Retrofit calls for sending files to Qiniu. Each call returns an RxJava Observable
 * of the raw Retrofit Response, so callers can read the HTTP status as well as the parsed body.
 * Whole files go through the multipart form upload. For the resumable path, makeBlock opens each
 * block, uploadChunk sends the rest of that block, and makeFile joins the blocks.
 */
package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.BlockUploadResponse;
import com.youzan.mobile.zanuploader.http.response.QiNiuUploadResponse;

import okhttp3.MultipartBody;
import okhttp3.RequestBody;

import retrofit2.Response;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import retrofit2.http.Url;

import rx.Observable;

/**
 * Qiniu's upload API: form upload, and the resumable mkblk / bput / mkfile requests.
 */
public interface QiniuUploadApi {

    @Multipart
    @POST
    Observable<Response<QiNiuUploadResponse>> upload(@Url String url, @Part MultipartBody.Part token,
            @Part MultipartBody.Part file);

    /**
     * Host, Content-Type, Content-Length and Authorization are all passed in by the caller as
     * explicit headers on every call.
     */
    @POST
    Observable<Response<BlockUploadResponse>> makeBlock(@Url String url, @Header("Host") String host,
            @Header("Content-Type") String contentType, @Header("Content-Length") int contentLength,
            @Header("Authorization") String authorization, @Body RequestBody body);

    @POST
    Observable<Response<BlockUploadResponse>> uploadChunk(@Url String url, @Header("Host") String host,
            @Header("Content-Type") String contentType, @Header("Content-Length") int contentLength,
            @Header("Authorization") String authorization, @Body RequestBody body);

    @POST
    Observable<Response<QiNiuUploadResponse>> makeFile(@Url String url, @Header("Host") String host,
            @Header("Content-Type") String contentType, @Header("Content-Length") int contentLength,
            @Header("Authorization") String authorization, @Body RequestBody body);
}
