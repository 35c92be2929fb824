package com.youzan.canyin.business.settings;

import com.youzan.canyin.business.settings.common.remote.AccountService;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.canyin.common.remote.response.account.AccountInfoResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.annotation.Call;

import retrofit2.Response;
import rx.Observable;

/**
 * The settings module's calls for other modules (Navigator.invoke by method name).
 */
public class RemoteCall {

    /** The signed-in admin's account; the request runs when the caller subscribes. */
    @Call
    public static Observable<Response<RemoteResponse<AccountInfoResponse>>> getAccountInfo() {
        // Found by method name through Navigator.invoke, so renaming it breaks callers in other
        // modules.
        return CanyinCarmenServiceFactory.createService(AccountService.class).getAccountInfo();
    }
}
