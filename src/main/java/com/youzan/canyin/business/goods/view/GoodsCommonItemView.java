/*
 * A row that binds a PanzerGoodsEntity: a 60dp cover with no status mask, the title, the formatted
 * price and the sold count. Each constructor inflates the layout and looks up the views through
 * init.
 */
package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.common.entity.goods.PanzerGoodsEntity;
import com.youzan.canyin.common.listener.GoodsItemBinderView;
import com.youzan.canyin.core.utils.Res;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.router.annotation.Nav;

@Nav
public class GoodsCommonItemView extends RelativeLayout implements GoodsItemBinderView {

    private GoodsCoverView goodsCoverView;
    private TextView title;
    private TextView price;
    private TextView sellCount;

    public GoodsCommonItemView(Context context) {
        super(context);
        init();
    }

    public GoodsCommonItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsCommonItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.item_goods_common, this);
        goodsCoverView = (GoodsCoverView) ViewUtil.findView(this, R.id.goods_cover);
        // 1.0 * 60 passes 60.0 dp as a double to dpToPx.
        goodsCoverView.setImageSize(Res.dpToPx(1.0 * 60));
        title = (TextView) ViewUtil.findView(this, R.id.title);
        price = (TextView) ViewUtil.findView(this, R.id.price);
        sellCount = (TextView) ViewUtil.findView(this, R.id.sell_cnt);
    }

    @Override
    public void bind(PanzerGoodsEntity goods) {
        // Hiding on null, and showing again below, keeps a recycled row correct whichever entity
        // comes next.
        if (goods == null) {
            setVisibility(GONE);
            return;
        }

        setVisibility(VISIBLE);
        // showCover always hides the status mask, so this row never shows sold-out or off-shelf
        // text.
        goodsCoverView.showCover(goods.getCoverUrl());
        price.setText(goods.getFormatPrice());
        title.setText(goods.title);
        // The sold count is inserted into the goods_sell_count format string.
        sellCount.setText(Res.getString(R.string.goods_sell_count, goods.soldCount));
    }
}
