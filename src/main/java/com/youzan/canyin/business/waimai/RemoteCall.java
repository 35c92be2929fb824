package com.youzan.canyin.business.waimai;

import com.youzan.canyin.business.waimai.remote.WmService;
import com.youzan.canyin.common.entity.waimai.DeliveryResultEntity;
import com.youzan.canyin.common.entity.waimai.WmConfigEntity;
import com.youzan.canyin.common.remote.CanyinCarmenServiceFactory;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;
import com.youzan.router.annotation.Call;

import retrofit2.Response;
import rx.Observable;

/**
 * The takeaway module's calls for other modules (Navigator.invoke by method name); each request
 * runs when the caller subscribes.
 */
public class RemoteCall {

    /** The shop's takeaway settings. */
    @Call
    public static Observable<Response<RemoteResponse<WmConfigEntity>>> getWmConfig() {
        // Each call builds its own service. Nothing here is cached, unlike WMConfigLiveData.
        return CanyinCarmenServiceFactory.createService(WmService.class).getWaimaiConfig();
    }

    /** Saves the settings of the JSON object json; the others keep their values. */
    @Call
    public static Observable<Response<BaseResponse>> saveWmConfig(String json) {
        // json must be the text of a JSON object. It is sent as the form field "config".
        return CanyinCarmenServiceFactory.createService(WmService.class).saveTakeawayConfig(json);
    }

    /** Whether third-party delivery serves the shop's address. */
    @Call
    public static Observable<Response<RemoteResponse<DeliveryResultEntity>>> deliveryThirdCheckAddress() {
        // No address is passed; the check uses the address the server holds for the shop.
        return CanyinCarmenServiceFactory.createService(WmService.class).checkThirdDeliveryAddress();
    }
}
