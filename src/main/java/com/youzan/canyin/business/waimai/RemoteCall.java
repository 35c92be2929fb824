package com.youzan.canyin.business.waimai;

import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.annotation.Call;

import retrofit2.Response;
import rx.Observable;

/**
 * The takeaway module's calls for other modules (Navigator.invoke by method name).
 */
public class RemoteCall {

    /** The shop's takeaway settings; the request runs when the caller subscribes. */
    @Call
    public static Observable<Response<RemoteResponse<WmConfigEntity>>> getWmConfig() {
        return CanyinCarmenServiceFactory.createService(WmService.class).getWmConfig();
    }
}
