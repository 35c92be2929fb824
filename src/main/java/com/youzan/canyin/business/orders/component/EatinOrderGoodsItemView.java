/*
 * Renders a single goods line: title, a spec line, an x-prefixed quantity and a price for the
 * whole quantity. Both constructors end in the same binder. One takes an explicit count and
 * attribute string; the other derives them from a RecordItem. The spec line joins the SKU value
 * with the record's attribute text, and the price uses either the goods price or the SKU price.
 */
package com.youzan.canyin.business.orders.component;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.core.utils.DigitUtil;
import com.youzan.canyin.core.utils.StringUtil;
import com.youzan.canyin.core.utils.ViewUtil;

public class EatinOrderGoodsItemView extends LinearLayout {
    public EatinOrderGoodsItemView(Context context, EatinOrderDetailGoodsInfo.GoodsItem goodsItem, EatinOrderDetailGoodsInfo.SkuItem skuItem, RecordItem recordItem) {
        super(context);
        int count = 0;
        String recordAttributes = null;
        // A null record binds a count of 0 and no attribute text. When the record has attributes,
        // recordAttributeNum replaces num as the count.
        if(recordItem!=null){
            count = recordItem.num;
            if (recordItem.attributes!= null && !recordItem.attributes.isEmpty()){
                count = recordItem.recordAttributeNum;
            }
            recordAttributes = recordItem.recordAttributes;
        }
        bindGoodsItem(context,goodsItem,skuItem,count,recordAttributes);
    }

    public EatinOrderGoodsItemView(Context context, EatinOrderDetailGoodsInfo.GoodsItem goodsItem, EatinOrderDetailGoodsInfo.SkuItem skuItem, int num, String recordAttributes) {
        super(context);
        bindGoodsItem(context,goodsItem,skuItem,num,recordAttributes);
    }

    @SuppressLint("SetTextI18n")
    private void bindGoodsItem(Context context, EatinOrderDetailGoodsInfo.GoodsItem goodsItem, EatinOrderDetailGoodsInfo.SkuItem skuItem, int num, String recordAttributes) {
        LayoutInflater.from(context).inflate(R.layout.orders_list_item_goods_layout, this, true);
        TextView name;
        TextView num_tv;
        TextView price;
        TextView sku;
        name = (TextView) ViewUtil.findViewSafe(this, R.id.name);
        num_tv = (TextView) ViewUtil.findViewSafe(this, R.id.num);
        price = (TextView) ViewUtil.findViewSafe(this, R.id.price);
        sku = (TextView) ViewUtil.findViewSafe(this, R.id.sku);
        name.setText(goodsItem.title);
        String skuKey = "";
        // SKU text is used only for a SKU that is not goods-level. An empty key blanks it even
        // when a value exists; otherwise the value is shown.
        if (!skuItem.isGoodsSkuId) {
            if(TextUtils.isEmpty(skuItem.key)){
                skuKey = "";
            } else {
                skuKey = skuItem.value;
            }
        }
        // Attribute text that is empty, or consists of a single backtick or underscore, is
        // ignored.
        if (StringUtil.isNotEmpty(recordAttributes) && !StringUtil.isEqual(recordAttributes, "`") && !StringUtil.isEqual(recordAttributes, "_")){
            // Both separators become " / ". For example, "a`b_c" turns into "a / b / c". Neither
            // character is a regex metacharacter, so replaceAll treats them literally.
            recordAttributes = recordAttributes.replaceAll("`"," / ");
            recordAttributes = recordAttributes.replaceAll("_"," / ");
            if (StringUtil.isEmpty(skuKey)){
                skuKey = recordAttributes;
            } else {
                skuKey = skuKey + " / " + recordAttributes;
            }
        }

        // The spec line is hidden whenever neither the SKU nor the attributes supplied any text.
        if (StringUtil.isEmpty(skuKey)){
            sku.setVisibility(GONE);
        } else {
            sku.setVisibility(VISIBLE);
            sku.setText(skuKey);
        }
        num_tv.setText("x"+num);

        // Prices arrive as strings in fen and are divided by 100 to get yuan. The SKU price
        // replaces the goods price for a SKU that is not goods-level. For example, "1250" with num
        // 2 gives 12.5 * 2 = 25.0 before formatting. A null or non-numeric string makes
        // parseDouble throw.
        final double price_fen_of_goods = Double.parseDouble(goodsItem.price)/100;
        double tprice = price_fen_of_goods;
        if (!skuItem.isGoodsSkuId) {
            tprice = Double.parseDouble(skuItem.price)/100;
        }
        String tpriceString = DigitUtil.formatDecimal(String.valueOf(tprice * num));
        price.setText(context.getString(R.string.orders_yuan,tpriceString));

    }
}
