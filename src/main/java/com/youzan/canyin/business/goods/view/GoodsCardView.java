/*
 * A compact goods card with an 80dp cover, title, price and a multi-SKU badge. The cover's left
 * and bottom corners are rounded. The card greys itself out through its enabled state when the
 * goods cannot be sold.
 */
package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewUtil;

public class GoodsCardView extends FrameLayout {

    private GoodsCoverView goodsCoverView;
    private TextView title;
    private TextView price;
    private TextView btnSku;

    public GoodsCardView(@NonNull Context context) {
        super(context);
        init();
    }

    public GoodsCardView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsCardView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_goods_card, this);
        goodsCoverView = (GoodsCoverView) ViewUtil.findView(this, R.id.goods_cover);
        goodsCoverView.setImageSize(Res.dpToPx(80.0));
        // The arguments follow setRoundCorners(left, top, right, bottom), so only the left and
        // bottom corners are rounded.
        goodsCoverView.setRoundCornerRadius(true, false, false, true);
        title = (TextView) ViewUtil.findView(this, R.id.title);
        price = (TextView) ViewUtil.findView(this, R.id.price);
        btnSku = (TextView) ViewUtil.findView(this, R.id.btn_multi_sku);
    }

    public void bindGoods(GoodsEntity goods) {
        // A null entity leaves whatever the card showed before.
        if (goods == null) return;
        goodsCoverView.bindGoods(goods);
        price.setText(goods.getFormatPrice());
        title.setText(goods.title);
        // The badge is shown only for goods with several SKUs.
        btnSku.setVisibility(goods.multiSku ? VISIBLE : GONE);

        // The card, price and title all follow isCanSold. The cover is not disabled here; it shows
        // its own status mask.
        setEnabled(goods.isCanSold());
        price.setEnabled(goods.isCanSold());
        title.setEnabled(goods.isCanSold());
    }
}
