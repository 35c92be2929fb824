/*
 * Adds a popup id and an integer has_popup flag to the fields inherited from DialogEntity; the id
 * comes from the JSON key id.
 */
package com.youzan.canyin.business.overview.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.statusbar.DialogEntity;

@Keep
public class EnhanceEmergencyEntity extends DialogEntity {

    @SerializedName("id")
    public int popupId;

    @SerializedName("has_popup")
    public int hasPopup;//是否显示弹窗. 1:是, 0:否

}
