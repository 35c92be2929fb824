/*
 * Extends the popup data of DialogEntity with the server's popup id and a has_popup flag stored as
 * an int.
 */
package com.youzan.canyin.common.entity.common;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.statusbar.DialogEntity;

@Keep
public class EnhanceEmergencyEntity extends DialogEntity {
    @SerializedName("id")
    public int popupId;
    @SerializedName("has_popup")
    public int hasPopup;

}
