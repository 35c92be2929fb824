/*
 * Models a response that carries a footer string and a list of app tool groups, each a category
 * with its grid, read from "footer" and "app_tools".
 */
package com.youzan.canyin.business.app.remote.response;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.app.entity.AppGridWithCategoryEntity;
import com.youzan.mobile.remote.response.BaseResponse;

import java.util.List;

public class AppInfosResponse extends BaseResponse {

    @SerializedName("footer")
    public String footer;

    @SerializedName("app_tools")
    public List<AppGridWithCategoryEntity> appTools;
}
