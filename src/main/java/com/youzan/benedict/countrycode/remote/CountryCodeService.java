/*
 * Retrofit declaration of the form-encoded POST that fetches the country list. Its parameter map
 * comes from BenedictAccountUtil.buildParams, and the body decodes into
 * RetrieveCountryCodeResponse.
 */
package com.youzan.benedict.countrycode.remote;

import com.youzan.benedict.countrycode.remote.response.RetrieveCountryCodeResponse;

import java.util.Map;

import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

public interface CountryCodeService {

    @FormUrlEncoded
    @POST("account.countryCode.CountryCodeService/1.0.0/getFirstPyCountryMap")
    Observable<Response<RetrieveCountryCodeResponse>> getFirstPyCountryMap(@FieldMap Map<String, String> params);
}
