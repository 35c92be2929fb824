/*
 * Response body of the account-settle call; @Keep stops shrinking from renaming or removing it and
 * its single url field.
 */
package com.youzan.canyin.business.pay.remote;

import android.support.annotation.Keep;

@Keep
public class AccountSettleResponse {

  public String url;

}
