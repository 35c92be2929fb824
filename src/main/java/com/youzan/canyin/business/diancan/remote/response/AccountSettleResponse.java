/*
 * Body of the accountSettle reply: the payment url for the QR code.
 */
package com.youzan.canyin.business.diancan.remote.response;

import android.support.annotation.Keep;

@Keep
public class AccountSettleResponse  {

    public String url;
}
