package com.youzan.canyin.business.settings.common.remote;

import com.youzan.canyin.common.remote.response.account.AccountInfoResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import retrofit2.Response;
import retrofit2.http.GET;
import rx.Observable;

/**
 * The signed-in admin's account.
 */
public interface AccountService {

    @GET("cy.account.info/1.0.0/get")
    Observable<Response<RemoteResponse<AccountInfoResponse>>> getAccountInfo();
}
