/*
 * Carries a sale's charge through a Parcel: only amount is a number, and the rest are texts shown
 * as they come. writeToParcel and CREATOR must keep the same field order. Each field is final, so
 * a request does not change once built.
 */
package com.minerex.wangpostoyouzanlibrary.pos;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * What the sale screen charges: the amount in fen, and the order's texts that it shows (the trade
 * amount, the item count, the money to pay, the discount and its kind).
 */
public class TradeRequest implements Parcelable {
    /**
     * In fen: 1250 is 12.50 yuan.
     */
    private final int amount;
    private final String tradeAmount;
    private final String count;
    private final String payMoney;
    private final String discountStyle;
    private final String discountMoney;

    public TradeRequest(int amount, String tradeAmount, String count, String payMoney, String discountStyle,
            String discountMoney) {
        this.amount = amount;
        this.tradeAmount = tradeAmount;
        this.count = count;
        this.payMoney = payMoney;
        this.discountStyle = discountStyle;
        this.discountMoney = discountMoney;
    }

    public int getAmount() {
        return amount;
    }

    public String getTradeAmount() {
        return tradeAmount;
    }

    public String getCount() {
        return count;
    }

    public String getPayMoney() {
        return payMoney;
    }

    public String getDiscountStyle() {
        return discountStyle;
    }

    public String getDiscountMoney() {
        return discountMoney;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // This order is the read order in createFromParcel: the int first, then the five strings
        // in constructor order. Adding a field means adding it in both places at the same
        // position.
        dest.writeInt(amount);
        dest.writeString(tradeAmount);
        dest.writeString(count);
        dest.writeString(payMoney);
        dest.writeString(discountStyle);
        dest.writeString(discountMoney);
    }

    public static final Creator<TradeRequest> CREATOR = new Creator<TradeRequest>() {
        @Override
        public TradeRequest createFromParcel(Parcel in) {
            // Java evaluates arguments left to right, so each readString lands in the parameter at
            // its position.
            return new TradeRequest(in.readInt(), in.readString(), in.readString(), in.readString(), in.readString(),
                    in.readString());
        }

        @Override
        public TradeRequest[] newArray(int size) {
            return new TradeRequest[size];
        }
    };
}
