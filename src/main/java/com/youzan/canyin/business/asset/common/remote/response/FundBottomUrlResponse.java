/*
 * Gson model with a show flag, a URL and a title; a missing "is_show" key leaves isShow false,
 * while missing strings stay null.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * 获取底部帮助类详情链接的返回类
 */
@Keep
public class FundBottomUrlResponse {

    @SerializedName("is_show")
    public boolean isShow;
    @SerializedName("url")
    public String url;
    @SerializedName("title")
    public String title;

}
