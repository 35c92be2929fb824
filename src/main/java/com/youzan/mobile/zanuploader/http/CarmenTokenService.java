package com.youzan.mobile.zanuploader.http;

import com.youzan.mobile.zanuploader.http.response.PublicTokenResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import retrofit2.http.Query;

import rx.Observable;

/**
 * Fetches a public upload token from the API gateway when a job carries none.
 */
public interface CarmenTokenService {

    /**
     * Relative path, resolved against the Retrofit base URL; type and compress are sent as query
     * parameters.
     */
    @GET("upload.token/1.0.0/get")
    Observable<Response<PublicTokenResponse>> getPublicToken(@Query("type") String type,
            @Query("compress") String compress);
}
