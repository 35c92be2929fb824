/*
 * Holds one goods line of an order, filled by Gson from snake_case JSON keys and carried between
 * Android components as a Parcelable. The Parcel constructor reads values in exactly the order
 * writeToParcel writes them, so the two sequences must always change together. getTitle turns the
 * stored HTML title into plain text, and isDiscount compares the list price with the paid price as
 * text.
 */
package com.youzan.canyin.business.orders.common.entity;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.Keep;
import android.text.Html;
import android.text.TextUtils;

import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.List;

/**
 * Keeps the class and its members from being stripped or renamed by code shrinking, which the
 * reflection-based Gson mapping and the Parcelable CREATOR lookup rely on.
 */
@Keep
public class OrderGoodsEntity implements Parcelable {
    @SerializedName("sku_unique_code")
    public String skuuniquecode;

    @SerializedName("pic_path")
    public String picpath;

    @SerializedName("discount_fee")
    public String discountfee; //商品优惠金额

    @SerializedName("num_iid")
    public String numiid; //商品编号

    public String num; //购买数量

    @SerializedName("pic_thumb_path")
    public String picthumbpath;

    public String oid; //商品在交易中的唯一主键（子订单号）

    @SerializedName("item_type")
    public String itemtype;

    @SerializedName("sku_properties_name")
    public String skupropertiesname;

    @SerializedName("total_fee")
    public String totalfee;

    @SerializedName("outer_item_id")
    public String outeritemid;

    @SerializedName("outer_sku_id")
    public String outerskuid;

    @SerializedName("seller_nick")
    public String sellernick;

    public String price; //商品标价

    public String payment; //应付货款的金额（剔除优惠后的商品分摊金额）

    //实付货款的金额
    @SerializedName("pay_price")
    public String payPrice;

    @SerializedName("sku_id")
    public String skuid;

    @SerializedName("state_str")
    public String stateStr;

    @SerializedName("is_send")
    public int isSend; //0：未发货，1：已发货

    @SerializedName("allow_send")
    public int allowSend; //是否能发货

    @SerializedName("fenxiao_payment")
    public String fenxiaopayment;

    @SerializedName("fenxiao_price")
    public String fenxiaoprice;

    @SerializedName("order_promotion_details")
    public List<EatinPromotionEntity> orderpromotiondetails;


    /**
     * Rebuilds an instance from a Parcel. title is read eighth, between oid and outeritemid,
     * because that is its slot in writeToParcel. The two ints come last, with allowSend before
     * isSend. Moving a read here without the same move in writeToParcel shifts every later value
     * into the wrong field.
     */
    protected OrderGoodsEntity(Parcel in) {
        skuuniquecode = in.readString();
        picpath = in.readString();
        discountfee = in.readString();
        numiid = in.readString();
        num = in.readString();
        picthumbpath = in.readString();
        oid = in.readString();
        title = in.readString();
        outeritemid = in.readString();
        sellernick = in.readString();
        itemtype = in.readString();
        skupropertiesname = in.readString();
        totalfee = in.readString();
        outerskuid = in.readString();
        price = in.readString();
        payment = in.readString();
        payPrice = in.readString();
        fenxiaopayment = in.readString();
        fenxiaoprice = in.readString();
        skuid = in.readString();
        stateStr = in.readString();
        allowSend = in.readInt();
        isSend = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(skuuniquecode);
        dest.writeString(picpath);
        dest.writeString(discountfee);
        dest.writeString(numiid);
        dest.writeString(num);
        dest.writeString(picthumbpath);
        dest.writeString(oid);
        dest.writeString(title);
        dest.writeString(outeritemid);
        dest.writeString(sellernick);
        dest.writeString(itemtype);
        dest.writeString(skupropertiesname);
        dest.writeString(totalfee);
        dest.writeString(outerskuid);
        dest.writeString(price);
        dest.writeString(payment);
        dest.writeString(payPrice);
        dest.writeString(fenxiaopayment);
        dest.writeString(fenxiaoprice);
        dest.writeString(skuid);
        dest.writeString(stateStr);
        // allowSend is written before isSend; the constructor reads them in that same order.
        dest.writeInt(allowSend);
        dest.writeInt(isSend);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Lets Parcel and Intent extras recreate instances; createFromParcel delegates to the
     * protected Parcel constructor, and newArray gives a null-filled array of the requested size.
     */
    public static final Creator<OrderGoodsEntity> CREATOR = new Creator<OrderGoodsEntity>() {
        @Override
        public OrderGoodsEntity createFromParcel(Parcel in) {
            return new OrderGoodsEntity(in);
        }

        @Override
        public OrderGoodsEntity[] newArray(int size) {
            return new OrderGoodsEntity[size];
        }
    };

    /**
     * Has no SerializedName, so Gson fills it from the JSON key title through reflection; outside
     * code reads it only through getTitle.
     */
    private String title;

    /**
     * Returns an empty string for a title StringUtil.isEmpty accepts, otherwise the HTML-decoded text,
     * so callers never see tags or entities.
     */
    public String getTitle() {
        return StringUtil.isEmpty(title) ? "" : Html.fromHtml(title).toString();
    }

    /**
     * Compares as text, not as numbers, and TextUtils.equals treats two nulls as equal. For
     * example, price "3.00" with payPrice "3.0" gives true, while both null gives false.
     */
    public boolean isDiscount() {
        return !TextUtils.equals(price, payPrice);
    }
}
