/*
 * Renders one goods line in the order list: title, spec line, quantity and line total. When the
 * unit price differs from the original, it also shows a struck-through original total and a red
 * label in front of the title. Prices are integer-style unit values multiplied by num and passed
 * to DigitUtil.formatCents. The quantity can be hidden by a constructor flag.
 */
package com.youzan.canyin.business.orders.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.Paint;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.style.ForegroundColorSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.OrderEntity;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;

public class OrderListGoodsItemView extends LinearLayout {
    /**
     * The constructor sets this field before calling bindGoodsInfo, which reads it as its last
     * step.
     */
    private boolean hideQuantity = false;

    public OrderListGoodsItemView(Context context, OrderEntity.OrderInfo.GoodsInfo goodsInfo,
                                  boolean hideQuantity, String recordAttributes, int num) {
        super(context);
        this.hideQuantity = hideQuantity;
        bindGoodsInfo(context, goodsInfo, recordAttributes, num);
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsInfo(Context context, OrderEntity.OrderInfo.GoodsInfo goodsInfo, String recordAttributes, int num) {
        LayoutInflater.from(context).inflate(R.layout.orders_list_item_goods_layout, this, true);
        TextView name = (TextView) ViewUtil.findViewSafe(this, R.id.name);
        TextView num_tv = (TextView) ViewUtil.findViewSafe(this, R.id.num);
        TextView price = (TextView) ViewUtil.findViewSafe(this, R.id.price);
        TextView sku = (TextView) ViewUtil.findViewSafe(this, R.id.sku);
        TextView old_price = (TextView) ViewUtil.findViewSafe(this, R.id.old_price);

        name.setText(goodsInfo.title);

        //规格名
        String skuKey = "";
        // Only the first SKU entry's v contributes to the spec text.
        if (goodsInfo.sku != null && !goodsInfo.sku.isEmpty()) {
            skuKey = goodsInfo.sku.get(0).v;
        }

        //属性名
        if (StringUtil.isNotEmpty(recordAttributes) && !StringUtil.isEqual(recordAttributes, "`") && !StringUtil.isEqual(recordAttributes, "_")) {
            // Same separator normalisation as the dine-in item view: backticks and underscores
            // become " / " before the text is appended after the SKU text.
            recordAttributes = recordAttributes.replaceAll("`", " / ");
            recordAttributes = recordAttributes.replaceAll("_", " / ");

            if (StringUtil.isEmpty(skuKey)) {
                skuKey = recordAttributes;
            } else {
                skuKey = skuKey + " / " + recordAttributes;
            }
        }

        if (StringUtil.isEmpty(skuKey)) {
            sku.setVisibility(GONE);
        } else {
            sku.setVisibility(VISIBLE);
            sku.setText(skuKey);
        }

        num_tv.setText("x" + num);


        // A differing original price marks the line as discounted. For example, origin 1500, unit
        // 1200 and num 2 show 3000 struck through and 2400 as the price.
        if (goodsInfo.originUnitPrice != goodsInfo.unitPrice) {
            old_price.setVisibility(VISIBLE);
            old_price.setText(context.getString(R.string.orders_yuan, DigitUtil.formatCents(num * goodsInfo.originUnitPrice)));
            // setFlags replaces the paint's flags with exactly strike-through plus anti-alias.
            old_price.getPaint().setFlags(Paint.STRIKE_THRU_TEXT_FLAG | Paint.ANTI_ALIAS_FLAG);
            String sales = context.getString(R.string.order_goods_type_sales);
            // Prepends the sales label to the title already set above and colours only the label's
            // span red. headName starts with the label, so indexOf returns 0.
            String headName = sales + name.getText();
            Spannable spannable = new SpannableString(headName);
            ForegroundColorSpan fcs = new ForegroundColorSpan(Color.parseColor("#FF4444"));
            int start = headName.indexOf(sales);
            int end = start + sales.length();
            spannable.setSpan(fcs, headName.indexOf(sales), end, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
            name.setText(spannable);
        } else {
            old_price.setVisibility(GONE);
        }

        price.setText(context.getString(R.string.orders_yuan, DigitUtil.formatCents(num * goodsInfo.unitPrice)));

        // The quantity text is still set above; this only hides it.
        if (hideQuantity) {
            num_tv.setVisibility(View.GONE);
        }
    }
}
