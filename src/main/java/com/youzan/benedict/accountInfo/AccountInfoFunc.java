/*
 * Adapts a retrieved account-info response to its inner AccountInfoItem, returning whatever Gson
 * put in the response field, possibly null.
 */
package com.youzan.benedict.accountInfo;

import com.youzan.benedict.accountInfo.entity.AccountInfoItem;
import com.youzan.benedict.accountInfo.remote.response.RetrieveAccountInfoResponse;

import rx.functions.Func1;

final class AccountInfoFunc implements Func1<RetrieveAccountInfoResponse, AccountInfoItem> {
    @Override
    public AccountInfoItem call(RetrieveAccountInfoResponse response) {
        return response.accountInfo;
    }
}
