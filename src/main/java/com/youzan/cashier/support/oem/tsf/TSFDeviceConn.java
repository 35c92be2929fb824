package com.youzan.cashier.support.oem.tsf;

import retrofit2.Call;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.POST;

import rx.Observable;

/**
 * The cloud printer service: a printer is named by its device number and key.
 */
interface TSFDeviceConn {

    /**
     * Paths are relative to the base URL. The Observable return needs the Rx call adapter that
     * HttpUtil adds, and print returns a Call the caller executes.
     */
    @FormUrlEncoded
    @POST("queryStatus")
    Observable<TSFDeviceResp> queryStatus(@Field("deviceNo") String deviceNo, @Field("key") String key);

    @FormUrlEncoded
    @POST("print")
    Call<TSFDeviceResp> print(@Field("deviceNo") String deviceNo, @Field("key") String key,
                              @Field("printContent") String content, @Field("times") int times);
}
