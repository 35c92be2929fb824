/*
 * BaseResponse subtype whose nested generic Response class declares no fields.
 */
package com.youzan.canyin.core.remote.response;

import com.youzan.mobile.remote.response.BaseResponse;

public class MaxIdListResponse<T> extends BaseResponse {

    public static final class Response<T>{
    }
}
