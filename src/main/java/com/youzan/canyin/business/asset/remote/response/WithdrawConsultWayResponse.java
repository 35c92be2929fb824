/*
 * Holds whether consultation is enabled plus a contact number and service hours; isEnable is false
 * when "is_enable" is absent.
 */
package com.youzan.canyin.business.asset.remote.response;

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
