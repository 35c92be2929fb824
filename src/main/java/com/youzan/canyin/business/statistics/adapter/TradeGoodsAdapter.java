/*
 * Adapter that renders trade goods list entries with a goods item view obtained from the router by
 * route string. Each entry is converted into a fresh PanzerGoodsEntity before binding. The routed
 * view must be both a GoodsItemBinderView and a View, because it is cast to each.
 */
package com.youzan.canyin.business.statistics.adapter;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;

import com.youzan.canyin.business.statistics.entity.TradeGoodsListItemEntity;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.listener.GoodsItemBinderView;
import com.youzan.router.Navigator;
import com.youzan.titan.TitanAdapter;
import com.youzan.titan.holder.AutoViewHolder;

import java.util.ArrayList;

public class TradeGoodsAdapter extends TitanAdapter<TradeGoodsListItemEntity> {

    @Override
    protected RecyclerView.ViewHolder createVHolder(ViewGroup parent, int viewType) {
        // The router result is cast here and again to View below; any other returned type throws
        // ClassCastException.
        GoodsItemBinderView itemView = (GoodsItemBinderView) Navigator.b("canyin://goods/item_binder", parent.getContext());

        return new AutoViewHolder((View) itemView);
    }

    @Override
    protected void showItemView(RecyclerView.ViewHolder vHolder, int i) {
        GoodsItemBinderView view = (GoodsItemBinderView) vHolder.itemView;

        // A new entity per bind; only sold count, title, the first picture and price are copied
        // into it.
        PanzerGoodsEntity goodsEntity = new PanzerGoodsEntity();
        TradeGoodsListItemEntity entity = getData().get(i);
        goodsEntity.soldCount = entity.soldCnt;
        goodsEntity.title = entity.title;
        goodsEntity.pictureList = new ArrayList<>();
        // Only the first picture is used; a null or empty picture list leaves pictureList as an
        // empty list rather than null.
        if (entity.picture != null && entity.picture.size() > 0) {
            TradeGoodsListItemEntity.PictureBean pb = entity.picture.get(0);
            goodsEntity.addPic(pb.pictureUrl, pb.pictureId);
        }
        goodsEntity.price = entity.price;

        view.bind(goodsEntity);

    }

    @Override
    public long getAdapterItemId(int i) {
        return i;
    }
}
