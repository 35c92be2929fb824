/*
 * Builds one diner's block in the dine-in order detail: an optional header row with avatar and
 * nickname, then one goods row per ordered record. The constructor inflates the layout and fills
 * it at once, so the view is complete when construction returns. Each record's goods and SKU
 * details are looked up by id in the two maps passed in. A record that has attributes expands into
 * one row per attribute name; any other record gives a single row.
 */
package com.youzan.canyin.business.orders.component;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.youzan.canyin.business.orders.R;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsInfo;
import com.youzan.canyin.business.orders.common.entity.EatinOrderDetailGoodsItemEntity;
import com.youzan.canyin.business.orders.common.entity.RecordItem;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.yzimg.YzImgView;

import java.util.Map;

public class EatinOrderDetailGoodsContainer extends LinearLayout {
    public EatinOrderDetailGoodsContainer(Context context, EatinOrderDetailGoodsItemEntity eatinOrderDetailGoodsItemInfo, Map<String, EatinOrderDetailGoodsInfo.GoodsItem> goodsItemArray, Map<String, EatinOrderDetailGoodsInfo.SkuItem> skuItemArray, boolean haveHead, boolean haveDividerLine) {
        super(context);
        bindGoodsView(context, eatinOrderDetailGoodsItemInfo, goodsItemArray, skuItemArray, haveHead, haveDividerLine);
    }

    private void bindGoodsView(Context context, EatinOrderDetailGoodsItemEntity eatinOrderDetailGoodsItemInfo, Map<String, EatinOrderDetailGoodsInfo.GoodsItem> goodsItemArray, Map<String, EatinOrderDetailGoodsInfo.SkuItem> skuItemArray, boolean haveHead, boolean haveDividerLine) {
        LayoutInflater.from(context).inflate(R.layout.eatin_detail_goods_item, this, true);

        ViewGroup userItem = (ViewGroup) ViewUtil.findViewSafe(this, R.id.eatin_goods_user);
        YzImgView userHead = (YzImgView) ViewUtil.findViewSafe(this, R.id.eatin_goods_item_image);
        View divider_bottom = ViewUtil.findViewSafe(this, R.id.eatin_detail_goods_item_divider);
        TextView userName = (TextView) ViewUtil.findViewSafe(this, R.id.eatin_goods_item_name);
        LinearLayout goodsContainer = (LinearLayout) ViewUtil.findViewSafe(this, R.id.eatin_goods_item_goods_container);


        // The header shows only when the entity has userInfo and the caller asked for a head. In
        // every other case the header and the bottom divider are both hidden.
        if (eatinOrderDetailGoodsItemInfo.userInfo != null && haveHead) {
            userItem.setVisibility(View.VISIBLE);
            userHead.loadUrl(eatinOrderDetailGoodsItemInfo.userInfo.avatar);
            String flag = "";
            // The waiter suffix depends only on the first record's fromSource, where 1 appends the
            // fixed label after the nickname. An empty or null record list leaves the nickname
            // bare.
            if (eatinOrderDetailGoodsItemInfo.recordList!=null && !eatinOrderDetailGoodsItemInfo.recordList.isEmpty()){
                int fromSource = eatinOrderDetailGoodsItemInfo.recordList.get(0).fromSource;
                if (fromSource == 1){
                    flag = "(服务员)";
                }
            }
            userName.setText(eatinOrderDetailGoodsItemInfo.userInfo.nickName + flag);
            userItem.setVisibility(View.VISIBLE);
            // Inside a visible header, the bottom divider follows the haveDividerLine flag. In the
            // else branch it is always hidden.
            divider_bottom.setVisibility(haveDividerLine ? VISIBLE : GONE);
        } else {
            userItem.setVisibility(View.GONE);
            divider_bottom.setVisibility(View.GONE);
        }
        // Clears the goods container before any rows are added, so the rows reflect only this
        // entity's records.
        goodsContainer.removeAllViews();
        // The null check sits in the loop condition, so a null recordList produces no goods rows
        // at all.
        for (int i = 0; eatinOrderDetailGoodsItemInfo.recordList != null && i < eatinOrderDetailGoodsItemInfo.recordList.size(); i++) {
            RecordItem recordItem = eatinOrderDetailGoodsItemInfo.recordList.get(i);
            // Both lookups return null for an id missing from its map. EatinOrderGoodsItemView
            // reads fields of both objects, so every record's goodsId and skuId need an entry.
            EatinOrderDetailGoodsInfo.GoodsItem goodsItem = goodsItemArray.get(recordItem.goodsId);
            EatinOrderDetailGoodsInfo.SkuItem skuItem = skuItemArray.get(recordItem.skuId);
            if (recordItem.attributes != null && !recordItem.attributes.isEmpty()) {
                // Each attribute name becomes its own row, built with that attribute's count and
                // its name as the attribute text.
                for (String attrName : recordItem.attributes.keySet()) {
                    int num = recordItem.attributes.get(attrName);
                    // An attribute count of zero or less falls back to the record's total. For
                    // example, attributes {A: 0} with num 2 give one row showing x2.
                    if (num <= 0) {
                        num = recordItem.num;
                    }
                    EatinOrderGoodsItemView goodsInfoView = new EatinOrderGoodsItemView(context, goodsItem, skuItem, num, attrName);
                    goodsContainer.addView(goodsInfoView);
                }
            } else {
                // Passing null attributes makes the row show only the SKU text, if there is any.
                EatinOrderGoodsItemView goodsInfoView = new EatinOrderGoodsItemView(context, goodsItem, skuItem, recordItem.num, null);
                goodsContainer.addView(goodsInfoView);
            }
        }
    }
}
