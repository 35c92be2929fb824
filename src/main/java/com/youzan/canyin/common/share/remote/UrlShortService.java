/*
 * Retrofit API for the URL-shortening call: a form-encoded POST that carries the long URL in the
 * long_url field and names the remote method in the query string.
 */
package com.youzan.canyin.common.share.remote;

import com.youzan.canyin.common.share.remote.response.UrlResponse;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface UrlShortService {

    @FormUrlEncoded
    @POST("?method=kdt.utility.url.toShort")
    Observable<Response<UrlResponse>> requestShortUrl(@Field("long_url") String longUrl);
}
