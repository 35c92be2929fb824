/*
 * Gson model for getWithdrawCardList's payload; the withdrawal accounts arrive under the JSON key
 * "bank", not under a key named after the field.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.asset.common.entity.WithdrawalAccountEntity;

import java.util.List;

/**
 * 获取提现卡列表-返回类
 */
@Keep
public class PayCardListResponse {
    @SerializedName("bank")
    public List<WithdrawalAccountEntity> banks;
}
