/*
 * Close-reason list from getCloseReasons, read from the JSON key close_reasons. It extends
 * BaseResponse, so it also holds that type's fields.
 */
package com.youzan.canyin.business.orders.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.orders.common.entity.CloseReasonEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

@Keep
public class OrderCloseReasonResponse extends BaseResponse {
    @SerializedName("close_reasons")
    public List<CloseReasonEntity> list;
}
