/*
 * Static helpers that bind order entities to Android views: a status label and its color, paid
 * amounts converted from cents, optional text rows, item counts, goods item views, promotion
 * summaries, and the action buttons allowed for each order state. Each method writes straight into
 * the views it is given and keeps no state of its own. setStatusText picks its color by passing
 * its own output text to getStatusColor. buildActionButtons builds every entry through
 * createGotoNativeAction from the base class.
 */
package com.youzan.canyin.business.orders.common.adapter;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.converter.GoodsConverter;
import com.youzan.canyin.business.orders.common.entity.EatinOrderBaseInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailEntity;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsItemEntity;
import com.youzan.canyin.business.orders.common.entity.EatinOrderEntity;
import com.youzan.canyin.business.orders.common.entity.EatinOrderGoodsEntity;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.business.orders.component.EatinOrderDetailGoodsContainer;
import com.youzan.canyin.business.orders.component.EatinOrderGoodsItemView;
import com.youzan.canyin.common.action.ServerActionModel;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;

import java.util.ArrayList;
import java.util.List;

public class EatinOrderHelper extends BaseOrderHelper {

    /**
     * Maps an order flag to a label, and adds the refunded amount (in cents) when it is positive.
     * orderFlag must not be null, because a switch on a null String throws NullPointerException.
     * Any unlisted flag leaves the label empty.
     */
    public static void setStatusText(Context context, TextView statusView, String orderFlag, int refundedFee) {
        String statusText = "";
        switch (orderFlag) {
            case "ALL":
                statusText = "全部";
                break;
            case "ALL_WAIT_PAY":
                // Because the left side is already a String, the char '￥' is appended as a
                // character. For refundedFee 150 the label is "待付款(已退￥" followed by
                // formatCents(150) and ")".
                statusText = refundedFee > 0 ? "待付款(已退"+'￥'+DigitUtil.formatCents(refundedFee)+")" : "待付款";
                break;
            case "TRADE_SUCCESS":
                statusText = refundedFee > 0 ? "已完成(已退"+'￥'+DigitUtil.formatCents(refundedFee)+")" : "已完成";
                break;
            case "ALL_CLOSED":
                // A closed order with any refund shows a full-refund label with no amount.
                statusText = refundedFee > 0 ? "已关闭(全额退款)" : "已关闭";
                break;
        }
        statusView.setText(statusText);
        // The color follows the final text, so an unpaid label with a refund suffix does not equal
        // "待付款" exactly and keeps the default color.
        statusView.setTextColor(getStatusColor(context, statusText));
    }

    public static void setOrderPayAmount(Context context, TextView amountView, EatinOrderEntity entity) {
        // Fields are in cents. An order that has an order number shows realPay, otherwise
        // totalFee. For example, realPay 1250 becomes 12.5 before formatting.
        String amountText = DigitUtil
                .formatDecimal(StringUtil.isNotEmpty(entity.orderNo) ? entity.realPay / 100.0 : entity.totalFee / 100.0);
        // If formatting returns an empty result, the method shows "0" instead of an empty amount.
        amountText = StringUtil.isEmpty(amountText) ? "0" : amountText;
        amountView.setText(context.getString(R.string.yuan_format2, amountText));
    }

    public static void setDetailPayAmount(Context context, TextView amountView, EatinOrderDetailEntity entity) {
        // Same rule as setOrderPayAmount. baseInfo and goodsInfo must both be non-null, since
        // either may be read.
        String amountText = DigitUtil
                .formatDecimal(StringUtil.isNotEmpty(entity.baseInfo.orderNo) ? entity.baseInfo.realPay / 100.0 : entity.goodsInfo.totalFee / 100.0);
        amountText = StringUtil.isEmpty(amountText) ? "0" : amountText;
        amountView.setText(context.getString(R.string.yuan_format2, amountText));
    }

    /**
     * An empty first string hides the whole container. An empty second string hides only text2.
     * Hidden views keep their old text.
     */
    public static void setOptionalTexts(View containerView, TextView text1, TextView text2, String string1, String string2) {
        if (StringUtil.isEmpty(string1)) {
            containerView.setVisibility(View.GONE);
        } else {
            containerView.setVisibility(View.VISIBLE);
            text1.setText(string1);
            if (StringUtil.isEmpty(string2)) {
                text2.setVisibility(View.GONE);
            } else {
                text2.setVisibility(View.VISIBLE);
                text2.setText(string2);
            }
        }
    }

    /**
     * A null list counts as zero.
     */
    public static int sumRecordNum(List<RecordItem> records) {
        int totalNum = 0;
        if (records != null) {
            for (RecordItem record : records) {
                totalNum += record.num;
            }
        }
        return totalNum;
    }

    public static int sumGoodsNum(List<EatinOrderDetailGoodsItemEntity> goodsList) {
        int totalNum = 0;
        if (goodsList != null) {
            for (EatinOrderDetailGoodsItemEntity goodsItem : goodsList) {
                // The outer list is null-checked, but each item's recordList is not, so it must be
                // non-null.
                for (RecordItem record : goodsItem.recordList) {
                    totalNum += record.num;
                }
            }
        }
        return totalNum;
    }

    public static void addGoodsItemViews(Context context, ViewGroup container, EatinOrderGoodsEntity data) {
        // Clearing first lets the same container be rebound without duplicating rows.
        container.removeAllViews();
        List<RecordItem> records = GoodsConverter.expandItemAttributes(data.list);
        for (int i = 0; i < records.size(); i++) {
            RecordItem record = records.get(i);
            // Goods and sku are looked up by the ids on each expanded record, and the results are
            // passed on as returned.
            EatinOrderDetailGoodsInfo.GoodsItem goods = data.goodsList.get(record.goodsId);
            EatinOrderDetailGoodsInfo.SkuItem sku = data.skuList.get(record.skuId);
            EatinOrderGoodsItemView goodsItemView = new EatinOrderGoodsItemView(context, goods, sku, record);
            container.addView(goodsItemView);
        }
    }

    public static void addGoodsContainers(Context context, ViewGroup container, EatinOrderDetailGoodsInfo goodsInfo) {
        container.removeAllViews();
        for (int i = 0; i < goodsInfo.list.size(); i++) {
            EatinOrderDetailGoodsItemEntity data = goodsInfo.list.get(i);
            // The first flag is true when there is more than one entry. The second is true for
            // every entry except the last. With three entries, indexes 0 and 1 get true and index
            // 2 gets false.
            container.addView(new EatinOrderDetailGoodsContainer(context, data, goodsInfo.goodsList, goodsInfo.skuList, 1 < goodsInfo.list.size(), i < goodsInfo.list.size() - 1));
        }
    }

    public static void setPromotionSummary(Context context, View container, TextView text, EatinOrderEntity entity) {
        // Hidden only when there are no promotions (null or empty) and no coupon. In every visible
        // case at least one line is built, so the later substring(1) always has a character to
        // drop.
        if ((entity.promotionDetails == null || entity.promotionDetails.size() == 0) && entity.couponDetails == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            String summaryText = "";
            if (entity.promotionDetails != null) {
                for (int i = 0; i < entity.promotionDetails.size(); i++) {
                    // Each line is prefixed with a line break, so lines stay separated and only
                    // the first break has to be removed.
                    summaryText = summaryText + "\n" + String.format(context.getString(R.string.orders_favourable),
                            entity.promotionDetails.get(i).promotionName, DigitUtil.formatDecimal(entity.promotionDetails.get(i).discountFee / 100.0));
                }
            }
            if (entity.couponDetails != null) {
                summaryText = summaryText + "\n" + String.format(context.getString(R.string.orders_favourable),
                        entity.couponDetails.couponName, DigitUtil.formatDecimal(Double.parseDouble(entity.couponDetails.discountFee) / 100.0));
            }
            // drop the leading line break
            text.setText(summaryText.substring(1));
        }
    }

    /**
     * Same logic as the entity overload, but reads from the detail's base info.
     */
    public static void setPromotionSummary(Context context, View container, TextView text, EatinOrderBaseInfo baseInfo) {
        if ((baseInfo.promotionDetails == null || baseInfo.promotionDetails.size() == 0) && baseInfo.couponDetails == null) {
            container.setVisibility(View.GONE);
        } else {
            container.setVisibility(View.VISIBLE);
            String summaryText = "";
            if (baseInfo.promotionDetails != null) {
                for (int i = 0; i < baseInfo.promotionDetails.size(); i++) {
                    summaryText = summaryText + "\n" + String.format(context.getString(R.string.orders_favourable),
                            baseInfo.promotionDetails.get(i).promotionName, DigitUtil.formatDecimal(baseInfo.promotionDetails.get(i).discountFee / 100.0));
                }
            }
            if(baseInfo.couponDetails != null) {
                summaryText = summaryText + "\n" + String.format(context.getString(R.string.orders_favourable),
                        baseInfo.couponDetails.couponName, DigitUtil.formatDecimal(Double.parseDouble(baseInfo.couponDetails.discountFee) / 100.0));
            }
            // drop the leading line break
            text.setText(summaryText.substring(1));
        }
    }

    /**
     * The order of the adds is the order of the buttons. The memo action is always first, and any
     * flag not listed yields only that memo action. For a waiting order, printFlag "0" gives memo,
     * cancel, print, retreat, add, settle_accounts. printFlag "1" gives memo, cancel, retreat,
     * add, add_order_and_pay.
     */
    public static List<ServerActionModel> buildActionButtons(Context context, String orderFlag, String printFlag, boolean hasRefunds) {
        List<ServerActionModel> actions = new ArrayList<>();
        actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_memo), "trade_memo"));
        switch (orderFlag) {
            case "TRADE_SUCCESS":
                // Refund is offered only while the order has no refunds yet.
                if (!hasRefunds) {
                    actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_refund), "trade_refund"));
                }
                actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_print), "trade_print"));
                break;
            case "ALL_WAIT_PAY":
                actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_cancel), "trade_cancel"));

                // Print appears for a waiting order only when printFlag is exactly "0".
                if (StringUtil.isNotEmpty(printFlag) && printFlag.equals("0")) {
                    actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_print), "trade_print"));
                }

                actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_retreat_food), "retreat_food"));

                actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_add_food), "add_food"));

                // The settle button opens a different action depending on printFlag. An empty or
                // other value adds no settle button at all.
                if (StringUtil.isNotEmpty(printFlag) && printFlag.equals("1")) {
                    actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_settle), "add_order_and_pay"));
                } else if (StringUtil.isNotEmpty(printFlag) && printFlag.equals("0")) {
                    actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_settle), "settle_accounts"));
                }
                break;
            case "ALL_CLOSED":
                // A closed order offers only print after the memo.
                actions.add(createGotoNativeAction(context.getString(R.string.orders_action_button_print), "trade_print"));
                break;
        }
        return actions;
    }

    /**
     * Only the exact unpaid label is red. Empty text and all other labels use the default text
     * color.
     */
    public static int getStatusColor(Context context, String statusText) {
        if (TextUtils.isEmpty(statusText)) {
            return ContextCompat.getColor(context, R.color.Text);
        } else if (statusText.equals("待付款")) {
            return ContextCompat.getColor(context, R.color.Text_Red);
        } else {
            return ContextCompat.getColor(context, R.color.Text);
        }
    }

}
