/*
 * Base for goods row views that support multi-choose and bind a GoodsEntity. Subclasses call the
 * protected helpers from their own click handling. Each helper forwards to the listener set with
 * setOpClickListener and drops the event when no listener is set.
 */
package com.youzan.canyin.business.goods.implement;

import android.content.Context;
import android.support.annotation.AttrRes;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.util.AttributeSet;

import com.youzan.canyin.business.goods.entity.GoodsEntity;
import com.youzan.canyin.common.widget.multichoose.MultiChooseItemView;

public abstract class GoodsOpItemView extends MultiChooseItemView implements BinderView<GoodsEntity> {
    /**
     * One listener serves every helper; each setOpClickListener call replaces it, and it may be
     * null.
     */
    protected GoodsOpClickListener mItemOnClickListener;

    public GoodsOpItemView(@NonNull Context context) {
        super(context);
    }

    public GoodsOpItemView(@NonNull Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public GoodsOpItemView(@NonNull Context context, @Nullable AttributeSet attrs, @AttrRes int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public void setOpClickListener(GoodsOpClickListener listener) {
        mItemOnClickListener = listener;
    }

    /**
     * Routes a check change to onItemChecked, inherited from the multi-choose listener, and passes
     * the count along unchanged.
     */
    protected void onGoodsItemCheckChanged(GoodsOpItemView view, GoodsEntity bind, int itemCount) {
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onItemChecked(view, bind, itemCount);
        }
    }

    /**
     * The edit, delete and shelf helpers below all follow the same null-check-then-forward
     * pattern.
     */
    protected void onGoodsEditBtnClicked(GoodsOpItemView view, GoodsEntity bind) {
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onGoodsEditBtnClicked(view, bind);
        }
    }

    protected void onGoodsDeleteBtnClicked(GoodsOpItemView view, GoodsEntity bind) {
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onGoodsDeleteBtnClicked(view, bind);
        }
    }

    protected void onGoodsUpShelfBtnClicked(GoodsOpItemView view, GoodsEntity bind) {
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onGoodsUpShelfBtnClicked(view, bind);
        }
    }

    protected void onGoodsDownShelfBtnClicked(GoodsOpItemView view, GoodsEntity bind) {
        if (mItemOnClickListener != null) {
            mItemOnClickListener.onGoodsDownShelfBtnClicked(view, bind);
        }
    }
}
