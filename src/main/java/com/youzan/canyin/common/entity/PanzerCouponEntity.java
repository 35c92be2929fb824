/*
 * Gson model of a coupon group from the server, holding its amount as a whole number of cents and
 * formatting it for display.
 */
package com.youzan.canyin.common.entity;

import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class PanzerCouponEntity {
    @SerializedName("kdt_id")
    public long kdtId;
    @SerializedName("coupon_group_id")
    public long couponGroupId;
    @SerializedName("name")
    public String name = "";
    @SerializedName("value")
    public long value;

    /**
     * Divides the cents by 100 as a float, so 1250 becomes 12.5, which DigitUtil.formatDecimal
     * then formats.
     */
    public String getValue(){
        return DigitUtil.formatDecimal(value / 100f);
    }
}
