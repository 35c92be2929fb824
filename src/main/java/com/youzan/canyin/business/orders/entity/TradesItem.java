/*
 * Gson-mapped trade with its amounts, status texts, buyer and receiver details, delivery window,
 * promotions, coupons, fan, pickup and delivery blocks, and its line items under orders. Identity
 * rests on tid alone, since equals and hashCode use nothing else. The button list stays a raw
 * JsonArray and becomes ServerActionModel objects only when getButtonList is called.
 */
package com.youzan.canyin.business.orders.entity;

import android.support.annotation.Keep;

import com.google.gson.JsonArray;
import com.google.gson.annotations.SerializedName;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.JsonUtil;

import java.util.List;

@Keep
public class TradesItem {
    /**
     * Fields without SerializedName, such as type and tid, use JSON keys equal to their names.
     */
    public String type;
    public String tid;

    @SerializedName("total_fee")
    public double totalFee;
    public double price;
    public String distributionPrice;
    @SerializedName("discount_fee")
    public double discountFee;

    @SerializedName("payment")
    public double payment;
    @SerializedName("post_fee")
    public double postFee;
    public String created;

    @SerializedName("order_type_str")
    public String orderType;
    @SerializedName("status")
    public String status;
    @SerializedName("buy_way_str")
    public String buyWayStr;
    @SerializedName("status_str")
    public String statusStr;

    public String skuInfo;
    @SerializedName("num_iid")
    public long numIid;
    @SerializedName("pic_path")
    public String picPath;
    @SerializedName("pic_thumb_path")
    public String picThumbPath;
    @SerializedName("title")
    public String title;
    @SerializedName("weixin_user_id")
    public long weixinUserId;

    @SerializedName("num")
    public int num;
    @SerializedName("send_num")
    public int sendNum;
    @SerializedName("seller_flag")
    public int sellerFlag;
    @SerializedName("feedback_num")
    public int feedBackNum;
    public int feedback;

    @SerializedName("buyer_nick")
    public String buyerNick;
    @SerializedName("buyer_message")
    public String buyerMessage;
    @SerializedName("order_mark")
    public String orderMark;
    @SerializedName("trade_memo")
    public String tradeMemo;
    @SerializedName("pay_type")
    public String payType;
    @SerializedName("pay_time")
    public String payTime;
    @SerializedName("buyer_area")
    public String buyerArea;
    @SerializedName("outer_tid")
    public String outerTid;
    @SerializedName("shipping_type")
    public String shippingType;

    @SerializedName("receiver_name")
    public String receiverName;
    @SerializedName("receiver_mobile")
    public String receiverMobile;
    @SerializedName("receiver_zip")
    public String receiverZip;
    @SerializedName("receiver_address")
    public String receiverAddress;
    @SerializedName("receiver_state")
    public String receiverState;
    @SerializedName("receiver_city")
    public String receiverCity;
    @SerializedName("receiver_district")
    public String receiverDistrict;

    @SerializedName("delivery_start_time")
    public String deliveryStartTime;
    @SerializedName("delivery_end_time")
    public String deliveryEndTime;

    @SerializedName("promotion_details")
    public List<TradeOrderPromotionEntity> promotionDetails;
    @SerializedName("coupon_details")
    public List<CouponDetailEntity> couponDetails;

    @SerializedName("button_list")
    public JsonArray buttonList;

    @SerializedName("fans_info")
    public FansInfoEntity fansInfo;

    @SerializedName("fetch_detail")
    public FetchDetailEntity fetchDetailEntity;

    @SerializedName("delivery_info")
    public OrderDeliveryInfo deliveryInfo;

    @SerializedName("group_no")
    public String groupNo;

    public List<TradeGoodsListItemEntity> orders;

    /**
     * Starts false. Gson sets it only if the JSON has an isOpen key, and it plays no part in
     * equality.
     */
    public boolean isOpen = false;

    /**
     * Two items are equal when their tids match, whatever their other fields, and two null tids
     * also count as equal. Because getClass is compared, a subclass instance never equals a
     * TradesItem.
     */
    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        TradesItem that = (TradesItem) o;

        // Reads as: if tid is null, equal only when that.tid is null too; otherwise
        // tid.equals(that.tid).
        return !(tid != null ? !tid.equals(that.tid) : that.tid != null);

    }

    @Override
    public int hashCode() {
        // Hashes tid only, with 0 for null, which matches equals for use in hash sets and maps.
        return tid != null ? tid.hashCode() : 0;
    }

    /**
     * String.valueOf yields the array's JSON text, or "null" when the field is null. The
     * conversion runs on every call and nothing is cached.
     */
    public List<ServerActionModel> getButtonList() {
        return JsonUtil.fromJson(String.valueOf(buttonList), ServerActionModel.class);
    }

    /**
     * Never returns null, because a missing address becomes an empty string.
     */
    public String getReceiverAddress() {
        return receiverAddress == null ? "": receiverAddress;
    }
}
