/*
 * Maps one top-up record's time, quantity, price and method from JSON. It turns the price string
 * into display text and the method into a string resource id.
 */
package com.youzan.canyin.business.plugin.model;

import android.support.annotation.Keep;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.business.plugin.R;
import com.youzan.canyin.core.utils.MoneyFormatter;

@Keep
public class TopUpEntity {
    @SerializedName("create_time")
    public String time;
    @SerializedName("recharge_qty")
    public String num;
    @SerializedName("recharge_price")
    public String price;
    @SerializedName("recharge_method")
    public String type;

    public String getPrice() {
        if (!TextUtils.isEmpty(price)) {
            // Divides the stored value by 100 before formatting and drops any ".00", so "1500"
            // becomes 15.0 and, if formatted as "15.00", shows as "15". An empty or null price
            // returns "0" without parsing.
            return MoneyFormatter.format(Double.parseDouble(price) / 100).replace(".00", "");
        }
        return "0";
    }

    public int getTypeName() {
        return "1".equals(type)
                ? R.string.marketing_message_top_up_team_balance_top_up
                : R.string.marketing_message_top_up_team_balance_top_up;
    }
}
