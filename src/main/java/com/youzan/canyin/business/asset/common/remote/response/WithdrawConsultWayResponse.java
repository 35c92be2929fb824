/*
 * Gson model for getWithdrawConsultWay's payload: an enable flag that defaults to false when
 * "is_enable" is absent, plus strings for the contact number and service hours.
 */
package com.youzan.canyin.business.asset.common.remote.response;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

@Keep
public class WithdrawConsultWayResponse {
    @SerializedName("is_enable")
    public boolean isEnable;
    @SerializedName("contact_number")
    public String contactNumber;
    @SerializedName("service_hours")
    public String serviceHours;
}
