/*
 * Carries the withdrawal accounts found in the JSON array "bank"; the field stays null when that
 * key is absent.
 */
package com.youzan.canyin.business.asset.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.entity.WithdrawalAccountEntity;

import java.util.List;

@Keep
public class PayCardListResponse {
    @SerializedName("bank")
    public List<WithdrawalAccountEntity> banks;
}
