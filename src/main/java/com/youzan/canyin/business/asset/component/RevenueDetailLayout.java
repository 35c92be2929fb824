/*
 * A card that shows one revenue record. It is filled entirely in its constructor from a
 * PayTradeEntity plus a goods-name string the caller has already joined. It inflates its layout
 * into itself, looks up each field and copies the entity's values in once. There are no setters,
 * so showing a changed record needs a new instance. Incoming money is tinted green, and the goods
 * and from-to rows can be hidden.
 */
package com.youzan.canyin.business.asset.component;

import android.content.Context;
import android.support.v4.content.ContextCompat;
import android.view.LayoutInflater;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.asset.R;
import com.youzan.canyin.business.asset.common.entity.PayTradeEntity;
import com.youzan.canyin.core.utils.DateUtil;
import com.youzan.canyin.core.utils.StringUtil;

public class RevenueDetailLayout extends RelativeLayout {

    public RevenueDetailLayout(Context context, PayTradeEntity entity, String goodsNames, boolean hasGoodsInfo) {
        super(context);
        populate(context, entity, goodsNames, hasGoodsInfo);
    }

    private void populate(Context context, PayTradeEntity entity, String goodsNames, boolean hasGoodsInfo) {
        // attachToRoot is true, so the inflated views become children of this layout and the
        // findViewById calls below, made on this, can find them.
        LayoutInflater.from(context).inflate(R.layout.layout_revenue_detail_card, this, true);
        TextView typeName = (TextView) findViewById(R.id.layout_revenue_detail_card_type_name);
        TextView money = (TextView) findViewById(R.id.layout_revenue_detail_card_money);
        TextView goodsTitle = (TextView) findViewById(R.id.layout_revenue_detail_goods_name_title);
        TextView goodsName = (TextView) findViewById(R.id.layout_revenue_detail_goods_name);
        TextView fromToTitle = (TextView) findViewById(R.id.layout_revenue_detail_from_to_title);
        TextView fromTo = (TextView) findViewById(R.id.layout_revenue_detail_from_to);
        TextView stateName = (TextView) findViewById(R.id.layout_revenue_detail_state_name);
        TextView createTime = (TextView) findViewById(R.id.layout_revenue_detail_create_time);
        TextView updateTime = (TextView) findViewById(R.id.layout_revenue_detail_finish_time);
        TextView channel = (TextView) findViewById(R.id.layout_revenue_detail_channel);
        TextView orderName = (TextView) findViewById(R.id.layout_revenue_detail_order_name);
        TextView tid = (TextView) findViewById(R.id.layout_revenue_tid);
        // Only inOut equal to 1 turns the amount green; any other value keeps the color set in the
        // layout.
        if (1 == entity.inOut) {
            money.setTextColor(ContextCompat.getColor(context, R.color.font_green));
        }
        // Both the title and the value of the goods and from-to rows are hidden. Their text is
        // still set below; it just is not shown.
        if (!hasGoodsInfo) {
            goodsTitle.setVisibility(GONE);
            goodsName.setVisibility(GONE);
            fromToTitle.setVisibility(GONE);
            fromTo.setVisibility(GONE);
        }
        typeName.setText(entity.typeName);
        // The list_item_yuan string is put directly in front of entity.money, and the amount
        // itself gets no formatting here.
        money.setText(context.getString(R.string.list_item_yuan) + entity.money);
        goodsName.setText(goodsNames);
        fromTo.setText(entity.fromTo);
        stateName.setText(entity.stateName);
        // Times arrive as numeric strings of epoch seconds; an empty value shows blank, but a
        // non-numeric one throws NumberFormatException.
        createTime.setText(StringUtil.isEmpty(entity.createTime)
                ? ""
                : DateUtil.formatSecondsToDateTime(Long.parseLong(entity.createTime)));
        // Follows the same rule as createTime: empty shows blank, otherwise the value is parsed as
        // epoch seconds.
        updateTime.setText(StringUtil.isEmpty(entity.updateTime)
                ? ""
                : DateUtil.formatSecondsToDateTime(Long.parseLong(entity.updateTime)));
        channel.setText(entity.tradeChannel);
        orderName.setText(entity.orderName);
        tid.setText(entity.tid);
    }
}
