/*
 * Maps one balance top-up record from snake_case JSON keys to string fields. Its helpers turn the
 * stored price into a display amount and pick a string resource for the record type.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.utils.DigitUtil;

@Keep
public class TopUpEntity {
    @SerializedName("recharge_method")
    public String type;
    @SerializedName("recharge_qty")
    public String num;
    @SerializedName("create_time")
    public String time;
    @SerializedName("recharge_price")
    public String price;

    public String getPrice() {
        String price = "0";
        if (!TextUtils.isEmpty(this.price)) {
            // "12345" becomes 123.45 before formatting. A null or empty price stays "0", while
            // non-numeric text makes parseDouble throw.
            price = DigitUtil.formatDecimal(Double.parseDouble(this.price) / 100.00);
        }
        return price;
    }

    public int getTypeName() {
        return "1".equals(type) ? R.string.marketing_message_top_up_team_balance_top_up : R.string.marketing_message_top_up_team_balance_top_up;
    }
}
