package com.youzan.canyin.business.settings.common.remote;

import com.youzan.canyin.common.remote.response.account.AccountInfoResponse;
import com.youzan.canyin.core.remote.response.SuccessResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.Map;

import okhttp3.MultipartBody;
import retrofit2.Response;
import retrofit2.http.FieldMap;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.Multipart;
import retrofit2.http.POST;
import retrofit2.http.Part;
import rx.Observable;

/**
 * The signed-in admin's account: read it, change fields of it (nick_name, gender, qq, words) or
 * its avatar (a file part).
 */
public interface AccountService {

    @GET("cy.account.info/1.0.0/get")
    Observable<Response<RemoteResponse<AccountInfoResponse>>> getAccountInfo();

    @FormUrlEncoded
    @POST("cy.account.info/1.0.0/update")
    Observable<Response<SuccessResponse>> updateAccountFields(@FieldMap Map<String, String> fields);

    @Multipart
    @POST("cy.account.info/1.0.0/update")
    Observable<Response<SuccessResponse>> updateAccountPart(@Part MultipartBody.Part part);
}
