/*
 * Status-bar model whose app_state JSON array is read by Gson into a list of AppStateEntity, one
 * per app.
 */
package com.youzan.canyin.business.overview.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.statusbar.StatusBarModel;

import java.util.List;

@Keep
public class ShopStateEntity extends StatusBarModel{

    @SerializedName("app_state")
    public List<AppStateEntity> appStates;

}
