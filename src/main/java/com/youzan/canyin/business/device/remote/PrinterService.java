package com.youzan.canyin.business.device.remote;

import com.youzan.canyin.common.print.PanzerPrintOrderEntity;
import com.youzan.canyin.common.print.RemotePrinterEntity;
import com.youzan.mobile.remote.response.BaseResponse;
import com.youzan.mobile.remote.response.RemoteResponse;

import java.util.List;

import retrofit2.Response;
import retrofit2.http.Field;
import retrofit2.http.FormUrlEncoded;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;

/**
 * The shop's printers and print records on the server. No first-commit file names these paths;
 * they are chosen here (README, "Printers").
 */
public interface PrinterService {

    /**
     * The shop's network (cloud) printers.
     */
    @GET("cy.printer.list/1.0.0/get")
    Observable<Response<RemoteResponse<List<RemotePrinterEntity>>>> getPrinters();

    /**
     * What to print for an order, as a printer on the device prints it.
     */
    @GET("cy.printer.order/1.0.0/get")
    Observable<Response<RemoteResponse<PanzerPrintOrderEntity>>> getPrintOrder(
            @Query("businessType") String businessType,
            @Query("businessUniqueNo") String businessUniqueNo,
            @Query("printType") int printType,
            @Query("printDetail") int printDetail);

    /**
     * Has a network printer print the order.
     */
    @FormUrlEncoded
    @POST("cy.printer.order/1.0.0/print")
    Observable<Response<BaseResponse>> printOnRemote(@Field("printerId") int printerId,
                                                     @Field("deviceKey") String deviceKey,
                                                     @Field("orderNo") String orderNo,
                                                     @Field("printPageType") String printPageType);

    /**
     * Tells the server that these orders (numbers joined by commas) were printed on the device.
     */
    @FormUrlEncoded
    @POST("cy.printer.records/1.0.0/update")
    Observable<Response<BaseResponse>> localPrintSuccess(@Field("businessUniqueNos") String businessUniqueNos);
}
