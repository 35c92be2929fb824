package com.youzan.canyin.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.team.entity.AdminListCompoundEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Answer of cy.shop.admin/1.0.0/list: the shop's admins, the names of the admin levels and the
 * caller's own level.
 */
@Keep
public class AdminListResponse extends BaseResponse {
    @SerializedName("response")
    public AdminListCompoundEntity adminList;
}
