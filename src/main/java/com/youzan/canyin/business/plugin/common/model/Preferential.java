/*
 * Models a spend-and-reduce rule with a postage flag, keeping meet and cash as whole cents in
 * longs. The String getters and setters convert between cents and decimal units through
 * BigDecimal. toJsonString writes the raw cents under the same keys Gson uses. equals and hashCode
 * compare all three fields, so two rules with the same values match. The Parcel constructor reads
 * fields in the order writeToParcel writes them.
 */
package com.youzan.canyin.business.plugin.common.model;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;

import com.google.gson.annotations.SerializedName;

import java.math.BigDecimal;

@Keep
public class Preferential implements Parcelable {
    /**
     * 是否包邮
     * true 不包邮, false 包邮
     */
    @SerializedName("postage")
    public boolean postFree = false;

    /**
     * 满多少
     */
    @SerializedName("meet")
    public long meet = 0;

    /**
     * 减多少
     */
    @SerializedName("cash")
    public long cash = 0;

    /**
     * 转换满多少
     */
    public String getMeet() {
        // Dividing by 100 always gives an exact result, so divide needs no rounding mode. A meet
        // of 1250 gives "12.5" and 1200 gives "12".
        return new BigDecimal(meet).divide(BigDecimal.valueOf(100)).toString();
    }

    /**
     * 转换满多少
     */
    public void setMeet(String value) {
        // "12.345" becomes 1234.5, and longValue drops the fraction, storing 1234. Null input or
        // non-numeric text throws.
        meet = (new BigDecimal(value).multiply(BigDecimal.valueOf(100))).longValue();
    }

    /**
     * 转换减多少
     */
    public String getCash() {
        return new BigDecimal(cash).divide(BigDecimal.valueOf(100)).toString();
    }

    /**
     * 转换减多少
     */
    public void setCash(String value) {
        // Uses the same conversion as setMeet, so any fraction of a cent is dropped.
        cash = (new BigDecimal(value).multiply(BigDecimal.valueOf(100))).longValue();
    }

    public Preferential() {
    }

    /**
     * 验证是否一致
     *
     * @param o Preferential
     * @return boolean
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Preferential that = (Preferential) o;

        return postFree == that.postFree && meet == that.meet && cash == that.cash;
    }

    @Override
    public int hashCode() {
        int result = (postFree ? 1 : 0);
        // Folds each 64-bit value into an int by XOR of its high and low halves, matching equals
        // on the same fields.
        result = 31 * result + (int) (meet ^ (meet >>> 32));
        result = 31 * result + (int) (cash ^ (cash >>> 32));
        return result;
    }

    public String toJsonString(){
       return "{\"postage\":"+postFree+", \"meet\":"+meet+", \"cash\":"+cash+"}" ;
    }

    protected Preferential(Parcel in) {
        postFree = in.readByte() != 0;
        meet = in.readLong();
        cash = in.readLong();
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeByte((byte) (postFree ? 1 : 0));
        dest.writeLong(meet);
        dest.writeLong(cash);
    }

    public static final Creator<Preferential> CREATOR = new Creator<Preferential>() {
        @Override
        public Preferential createFromParcel(Parcel in) {
            return new Preferential(in);
        }

        @Override
        public Preferential[] newArray(int size) {
            return new Preferential[size];
        }
    };
}
