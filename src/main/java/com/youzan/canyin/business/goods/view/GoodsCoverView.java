/*
 * A goods cover image with a text mask overlaid at the same size. bindGoods loads the image and
 * picks the mask text from sale and shelf state. showCover loads only a URL, with no mask.
 * setImageSize and setRoundCornerRadius adjust the layout and are called once by the owning views
 * after construction.
 */
package com.youzan.canyin.business.goods.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.youzan.canyin.business.goods.R;
import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.core.utils.ViewUtil;
import com.youzan.yzimg.YzImgView;

public class GoodsCoverView extends FrameLayout {

    private YzImgView mGoodsCover;
    private TextView mStatusMask;

    public GoodsCoverView(Context context) {
        super(context);
        init();
    }

    public GoodsCoverView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public GoodsCoverView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    private void init() {
        inflate(getContext(), R.layout.view_goods_cover, this);
        mGoodsCover = (YzImgView) findViewById(R.id.cover);
        mStatusMask = (TextView) findViewById(R.id.status_mask);
    }

    /**
     * Sizes the image and the mask identically, in pixels, so the mask covers the image exactly.
     */
    public void setImageSize(int size) {
        new ViewUtil.Builder(mGoodsCover)
                .setHeight(size)
                .setWidth(size)
                .apply();

        new ViewUtil.Builder(mStatusMask)
                .setHeight(size)
                .setWidth(size)
                .apply();
    }

    /**
     * Forwards to the image controller, creating it if it does not exist yet.
     */
    public void setRoundCornerRadius(boolean left, boolean top, boolean right, boolean bottom) {
        mGoodsCover.getOrCreateImageController().setRoundCorners(left, top, right, bottom);
    }

    public void bindGoods(GoodsEntity goods) {
        // A null entity leaves the previous image and mask unchanged.
        if (goods == null) return;

        // Sets default_image as the retry resource before loading the entity's cover URL.
        mGoodsCover
                .setRetryResource(R.drawable.default_image)
                .loadUrl(goods.getCoverUrl());

        // soldStatus 2 means sold out
        if (goods.soldStatus == 2) {
            mStatusMask.setText(R.string.goods_status_sold_out);
            mStatusMask.setVisibility(VISIBLE);
        } else if (goods.isDisplay == 0) {
            mStatusMask.setText(R.string.goods_status_down_shelf);
            mStatusMask.setVisibility(VISIBLE);
        } else {
            mStatusMask.setVisibility(GONE);
        }
    }

    public void showCover(String coverUrl) {
        mGoodsCover
                .setRetryResource(R.drawable.default_image)
                .loadUrl(coverUrl);

        // A URL-only bind carries no status, so any mask left over from an earlier bindGoods is
        // cleared.
        mStatusMask.setVisibility(GONE);
    }
}
