package com.youzan.canyin.business.settings.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

/**
 * The shop's universal settings: 1 shows the goods' sales volume to customers, 0 hides it.
 */
@Keep
public class UniversalSettingEntity {

    @SerializedName("show_sales_volume")
    public int showSalesVolume;
}
