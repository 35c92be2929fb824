/*
 * Holds one parsed group of apps: a category label plus the list of server actions shown together
 * as a grid.
 */
package com.youzan.canyin.business.app.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.action.ServerActionModel;

import java.util.List;

@Keep
public class AppGridEntity {
    public String category;

    @SerializedName("apps")
    public List<ServerActionModel> apps;
}
