/*
 * Response body of a cart operation, carrying an id and a num.
 */
package com.youzan.canyin.business.diancan.remote.response;

import android.support.annotation.Keep;

import com.youzan.mobile.remote.response.BaseResponse;

@Keep
public class CartOpResponse extends BaseResponse {

    public int id;
    public int num;

}
