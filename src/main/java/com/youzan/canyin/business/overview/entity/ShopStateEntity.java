/*
 * Adds the app_state list of AppStateEntity items to the fields inherited from StatusBarModel.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.statusbar.StatusBarModel;

import java.util.List;

@Keep
public class ShopStateEntity extends StatusBarModel{
    @SerializedName("app_state")
    public List<AppStateEntity> appStates;
}
