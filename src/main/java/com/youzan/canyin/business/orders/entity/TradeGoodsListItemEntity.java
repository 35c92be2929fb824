/*
 * Gson-mapped line item of a trade: product ids, prices and fees as strings, SKU details, buyer
 * messages, promotions and send flags. Fields without SerializedName, such as oid, price and num,
 * take JSON keys equal to their names.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;
import android.text.Html;

import com.google.gson.annotations.SerializedName;

import java.util.List;

@Keep
public class TradeGoodsListItemEntity {
    public String oid;
    @SerializedName("num_iid")
    public String numiid;

    /**
     * Private, and read only through getTitle, which converts it.
     */
    private String title;
    @SerializedName("pic_path")
    public String picpath;
    @SerializedName("pic_thumb_path")
    public String picthumbpath;
    public String price;

    public String num;
    @SerializedName("item_type")
    public String itemtype;
    @SerializedName("sku_id")
    public String skuid;

    @SerializedName("sku_unique_code")
    public String skuuniquecode;
    @SerializedName("outer_sku_id")
    public String outerskuid;
    @SerializedName("sku_properties_name")
    public String skupropertiesname;

    @SerializedName("outer_item_id")
    public String outeritemid;
    @SerializedName("total_fee")
    public String totalfee;
    @SerializedName("discount_fee")
    public String discountfee;
    public String payment;
    @SerializedName("fenxiao_price")
    public String fenxiaoprice;
    @SerializedName("fenxiao_payment")
    public String fenxiaopayment;
    @SerializedName("buyer_messages")
    public List<TradeBuyerMessageEntity> buyermessages;
    @SerializedName("seller_nick")
    public String sellernick;
    @SerializedName("allow_send")
    public int allowSend;
    @SerializedName("is_send")
    public int isSend;
    @SerializedName("order_promotion_details")
    public List<TradeOrderPromotionEntity> orderpromotiondetails;
    @SerializedName("state_str")
    public String stateStr;


    /**
     * Parses the stored title as HTML and returns its plain text, so an entity such as &amp;
     * becomes & and markup tags are dropped.
     */
    public String getTitle() {
        return Html.fromHtml(title).toString();
    }

}
