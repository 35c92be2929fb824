/*
 * Carries a business status code that Gson reads from the statusDescNumber key. Status and
 * StatusAction are declared as annotation types with no members.
 */
package com.youzan.canyin.business.waimai.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class BusinessStatusEntity {

    /**
     * 当前营业状态描述code
     *
     * @see Status
     */
    @SerializedName("statusDescNumber")
    public int status;

    public @interface Status{

    }

    public @interface StatusAction{
    }
}
