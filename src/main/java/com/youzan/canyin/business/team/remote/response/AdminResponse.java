package com.youzan.canyin.business.team.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.team.entity.AdminEntity;
import com.youzan.mobile.remote.response.BaseResponse;

/**
 * Answer of cy.shop.admin/1.0.0/get and /add: one admin.
 */
@Keep
public class AdminResponse extends BaseResponse {
    @SerializedName("response")
    public AdminEntity admin;
}
